package com.dalravio.gemvpn;

import android.app.Application;

import com.tencent.mmkv.MMKV;
import com.dalravio.gemvpn.managers.BillingManager;
import com.dalravio.gemvpn.managers.HttpHelper;
import com.dalravio.gemvpn.managers.TrackManager;
import com.dalravio.gemvpn.vpn.Globals;

/**
 * Sets up storage, the VPN paths, HTTP, tracking and billing once per process, before any screen.
 */
public class GemApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        MMKV.initialize(this);
        Globals.setup(this);
        HttpHelper.setup(this);
        // A missing key reads as true, as in SplashActivity.
        TrackManager.getInstance().setup(this, MMKV.defaultMMKV().getBoolean("key_new_user", true));
        BillingManager.getInstance().setup(this);
    }
}
