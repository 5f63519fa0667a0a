/*
 * Makes a view group clickable with the given listener and keeps no other state.
 */
package com.dalravio.gemvpn.ui.home;

import android.view.View;
import android.view.ViewGroup;

public class HomeVIPUpgrade {
    public HomeVIPUpgrade(ViewGroup vg, View.OnClickListener listener){
        vg.setOnClickListener(listener);
    }
}
