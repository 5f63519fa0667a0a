/*
 * Client side of the proxy service binding. connect binds with BIND_AUTO_CREATE.
 * onServiceConnected registers serviceCallback, optionally links to death, and passes the current
 * state on to the Callback. The service's calls arrive on binder threads and are re-posted to the
 * main handler. disconnect undoes these steps and clears callback, so runnables that land after it
 * are dropped.
 */
package com.dalravio.gemvpn.vpn.connection;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.dalravio.gemvpn.ITrojanService;
import com.dalravio.gemvpn.ITrojanServiceCallback;
import com.dalravio.gemvpn.vpn.ProxyService;

/**
 * Binds the proxy service and passes its state changes and test results to a Callback, always on
 * the main thread. With listenToDeath the binder is watched, and its death is reported through
 * onBinderDied.
 */
public class TrojanConnection implements ServiceConnection, IBinder.DeathRecipient {

    public interface Callback {
        void onServiceConnected(ITrojanService service);

        void onServiceDisconnected();

        void onStateChanged(int state, String msg);

        void onTestResult(String testUrl, boolean connected, long delay, String error);

        void onBinderDied();
    }

    /**
     * Fixed at construction; it decides both the linkToDeath in onServiceConnected and the
     * matching unlinkToDeath in disconnect.
     */
    private final boolean listenToDeath;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Callback callback;
    private ITrojanService trojanService;
    private IBinder binder;
    /**
     * Holds bindService's result, so unbindService runs only for a bind that succeeded.
     */
    private boolean bound = false;

    private final ITrojanServiceCallback serviceCallback = new ITrojanServiceCallback.Stub() {
        @Override
        public void onStateChanged(int state, String msg) {
            // Callback is checked when the runnable runs, not when it is posted, so a result
            // posted just before disconnect is dropped.
            handler.post(() -> {
                if (callback != null) {
                    callback.onStateChanged(state, msg);
                }
            });
        }

        @Override
        public void onTestResult(String testUrl, boolean connected, long delay, String error) {
            handler.post(() -> {
                if (callback != null) {
                    callback.onTestResult(testUrl, connected, delay, error);
                }
            });
        }
    };

    public TrojanConnection(boolean listenToDeath) {
        this.listenToDeath = listenToDeath;
    }

    public void connect(Context context, Callback callback) {
        this.callback = callback;
        Intent intent = new Intent(context, ProxyService.class);
        bound = context.bindService(intent, this, Context.BIND_AUTO_CREATE);
    }

    public void disconnect(Context context) {
        // Unregistered while the service reference is still held; the fields are cleared only
        // afterwards.
        if (trojanService != null) {
            try {
                trojanService.unregisterCallback(serviceCallback);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        if (bound) {
            context.unbindService(this);
            bound = false;
        }
        if (listenToDeath && binder != null) {
            binder.unlinkToDeath(this, 0);
        }
        binder = null;
        trojanService = null;
        callback = null;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        binder = service;
        trojanService = ITrojanService.Stub.asInterface(service);
        try {
            if (listenToDeath) {
                service.linkToDeath(this, 0);
            }
            trojanService.registerCallback(serviceCallback);
            callback.onServiceConnected(trojanService);
            // The current state is passed on with a null message, so the client matches the
            // service even if no state change follows.
            callback.onStateChanged(trojanService.getState(), null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // The binding itself stays in place, so bound is left true and disconnect still unbinds.
        binder = null;
        trojanService = null;
        if (callback != null) {
            callback.onServiceDisconnected();
        }
    }

    @Override
    public void binderDied() {
        // called on a binder thread
        handler.post(() -> {
            if (callback != null) {
                callback.onBinderDied();
            }
        });
    }
}
