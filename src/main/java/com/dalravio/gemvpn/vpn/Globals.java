package com.dalravio.gemvpn.vpn;

import android.content.Context;

/**
 * Paths of the files the proxy works with, all in the app's files directory, and the one client
 * config VPNHelper fills. setup must run once per process, before any other call.
 */
public class Globals {

    private static String sFilesDir;
    private static TrojanConfig sTrojanConfig;

    public static void setup(Context context) {
        sFilesDir = context.getFilesDir().getAbsolutePath();
        sTrojanConfig = new TrojanConfig();
        sTrojanConfig.setCaCertPath(getCaCertPath());
    }

    public static String getCaCertPath() {
        return sFilesDir + "/cacert.pem";
    }

    public static String getCountryMmdbPath() {
        return sFilesDir + "/Country.mmdb";
    }

    public static String getClashConfigPath() {
        return sFilesDir + "/clash_config.yaml";
    }

    public static String getTrojanConfigPath() {
        return sFilesDir + "/config.json";
    }

    public static TrojanConfig getTrojanConfigInstance() {
        return sTrojanConfig;
    }
}
