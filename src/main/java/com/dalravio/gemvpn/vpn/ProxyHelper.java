package com.dalravio.gemvpn.vpn;

import android.content.Context;
import android.content.Intent;

/**
 * Starts and stops the proxy service with a plain startService. The action tells the service
 * which one is meant.
 */
public class ProxyHelper {

    public static void startProxyService(Context context) {
        Intent intent = new Intent(context, ProxyService.class);
        intent.setAction(ProxyService.ACTION_START);
        context.startService(intent);
    }

    public static void stopProxyService(Context context) {
        Intent intent = new Intent(context, ProxyService.class);
        intent.setAction(ProxyService.ACTION_STOP);
        context.startService(intent);
    }
}
