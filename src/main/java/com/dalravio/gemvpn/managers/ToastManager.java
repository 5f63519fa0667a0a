/*
 * Shows a short toast centred on the screen, from a string resource id or from text; both
 * overloads use the same centre gravity with no offset.
 */
package com.dalravio.gemvpn.managers;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ToastManager {

    public static void show(Context context, int resId) {
        Toast t = Toast.makeText(context, resId, Toast.LENGTH_SHORT);
        t.setGravity(Gravity.CENTER, 0,0);
        t.show();
    }

    public static void show(Context context, CharSequence sequence) {
        Toast t = Toast.makeText(context, sequence, Toast.LENGTH_SHORT);
        t.setGravity(Gravity.CENTER, 0,0);
        t.show();
    }
}
