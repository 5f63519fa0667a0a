/*
 * Counts outstanding tasks: enter adds one, leave removes one, and the finish callback runs each
 * time the count comes back to zero, as ModelManager uses it to wait for two downloads.
 */
package com.dalravio.gemvpn.managers;

public class DispatchHelper {
    public interface  Callback{
        void finishAll();
    }

    private static final String TAG = "DispatchHelper";
    private int count = 0;
    private Callback callback;

    public void enter(){
        count++;
        finishAll();
    }

    public void leave(){
        count--;
        finishAll();
    }

    public void setFinishListener(Callback callback){
        this.callback = callback;
    }

    private void finishAll(){
        if(count != 0) return;
        if(callback != null) callback.finishAll();
    }
}
