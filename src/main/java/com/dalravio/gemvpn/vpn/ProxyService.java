/*
 * Runs the device VPN and reports its state to bound clients. A start command builds a TUN
 * interface, then passes the config path from Globals and the TUN descriptor number to the trojan
 * core. The state moves STARTING to STARTED, or to STOPPED with a message if a step fails. A stop
 * command moves STOPPING to STOPPED, stopping the core before the descriptor is closed. The binder
 * also reports the local proxy address and runs connection tests on a new thread. setState and
 * runTest both broadcast over callbackList and take its lock to do so.
 */
package com.dalravio.gemvpn.vpn;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.VpnService;
import android.os.Build;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.dalravio.gemvpn.ITrojanService;
import com.dalravio.gemvpn.ITrojanServiceCallback;
import com.dalravio.gemvpn.R;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

import io.trojan.core.TrojanCore;

/**
 * The VPN service. It builds the TUN interface, runs the trojan core on the written config and
 * tells every registered callback its state. Started and stopped through ProxyHelper; the app
 * binds it (without an action) for the ITrojanService binder.
 */
public class ProxyService extends VpnService {

    private static final String TAG = "ProxyService";

    public static final String ACTION_START = "com.dalravio.gemvpn.vpn.action.START";
    public static final String ACTION_STOP = "com.dalravio.gemvpn.vpn.action.STOP";

    /**
     * STATE_NONE is held only until the first setState call; every later value is one of the four
     * below.
     */
    public static final int STATE_NONE = -1;
    public static final int STATE_STARTING = 0;
    public static final int STATE_STARTED = 1;
    public static final int STATE_STOPPING = 2;
    public static final int STATE_STOPPED = 3;

    private static final int NOTIFICATION_ID = 1;
    private static final int VPN_MTU = 1500;
    private static final String VPN_ADDRESS = "172.19.0.1";
    private static final int VPN_ADDRESS_PREFIX = 30;
    private static final String VPN_DNS = "8.8.8.8";
    /**
     * The limit applies to the connect and the read separately, so a slow test can last well over
     * 10 seconds in total.
     */
    private static final int TEST_TIMEOUT = 10000;

    /**
     * Volatile because binder threads read it through getState while start and stop write it on
     * the main thread.
     */
    private volatile int state = STATE_NONE;
    private ParcelFileDescriptor vpnFd;
    /**
     * RemoteCallbackList keys callbacks by their binder and drops a callback whose process has
     * died, so the broadcasts skip clients that are gone.
     */
    private final RemoteCallbackList<ITrojanServiceCallback> callbackList = new RemoteCallbackList<>();

    private final ITrojanService.Stub binder = new ITrojanService.Stub() {
        @Override
        public int getState() {
            return state;
        }

        @Override
        public void testConnection(String url) {
            // The binder call returns at once, and the outcome reaches clients later through
            // onTestResult.
            new Thread(() -> runTest(url)).start();
        }

        @Override
        public void showDevelopInfoInLogcat() {
            Log.i(TAG, "state: " + state + ", proxy: " + getProxyHost() + ":" + getProxyPort());
            TrojanHelper.ShowConfig(Globals.getTrojanConfigPath());
        }

        @Override
        public String getProxyHost() {
            // Read from the shared config on every call, so a newly written config shows up
            // without a restart.
            return Globals.getTrojanConfigInstance().getLocalAddr();
        }

        @Override
        public long getProxyPort() {
            return Globals.getTrojanConfigInstance().getLocalPort();
        }

        @Override
        public void registerCallback(ITrojanServiceCallback callback) {
            callbackList.register(callback);
        }

        @Override
        public void unregisterCallback(ITrojanServiceCallback callback) {
            callbackList.unregister(callback);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        // The system binds with the VpnService action; only the app's own bind gets our binder.
        if (SERVICE_INTERFACE.equals(intent.getAction())) {
            return super.onBind(intent);
        }
        // A null action also lands here, because SERVICE_INTERFACE.equals(null) is false.
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, or any action other than STOP, counts as a start.
        if (intent != null && ACTION_STOP.equals(intent.getAction())) {
            stop();
        }
        else {
            start();
        }
        // If the process is killed, the system does not recreate the service, so the VPN stays
        // down until the app starts it again.
        return START_NOT_STICKY;
    }

    @Override
    public void onRevoke() {
        // another VPN took over, or the user revoked it in the system settings
        stop();
    }

    @Override
    public void onDestroy() {
        // Unregisters all callbacks, so later broadcasts reach no one.
        callbackList.kill();
        super.onDestroy();
    }

    private void start() {
        setState(STATE_STARTING, null);
        // The service is made foreground before the slow setup, and the notification's text is
        // replaced once the port is known.
        startForeground(NOTIFICATION_ID, buildNotification(getString(R.string.notification_starting_service)));

        Builder builder = new Builder();
        builder.setSession(getString(R.string.app_name));
        builder.setMtu(VPN_MTU);
        builder.addAddress(VPN_ADDRESS, VPN_ADDRESS_PREFIX);
        // every route is "address/prefix"; the list leaves out the private ranges
        for (String route : getResources().getStringArray(R.array.bypass_private_route)) {
            String[] parts = route.split("/");
            builder.addRoute(parts[0], Integer.parseInt(parts[1]));
        }
        builder.addDnsServer(VPN_DNS);
        try {
            // the core's own connections to the node must not go back into the TUN
            builder.addDisallowedApplication(getPackageName());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // establish returns null when the app has not been prepared for VPN, for example when the
        // user has not given consent.
        vpnFd = builder.establish();
        if (vpnFd == null) {
            failStart("VPN interface not established");
            return;
        }

        // The core receives only the raw descriptor number, while vpnFd stays owned here and is
        // closed by closeVpnFd.
        if (!TrojanCore.start(Globals.getTrojanConfigPath(), vpnFd.getFd())) {
            closeVpnFd();
            failStart("trojan core refused the config");
            return;
        }

        int port = Globals.getTrojanConfigInstance().getLocalPort();
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Posting with the same ID replaces the "starting" text of the foreground notification.
        notificationManager.notify(NOTIFICATION_ID,
                buildNotification(getString(R.string.notification_listen_port, port)));
        setState(STATE_STARTED, null);
    }

    /**
     * May run without a prior successful start, for example on onRevoke or a stray stop;
     * closeVpnFd then finds null and does nothing.
     */
    private void stop() {
        setState(STATE_STOPPING, null);
        TrojanCore.stop();
        closeVpnFd();
        stopForeground(true);
        setState(STATE_STOPPED, null);
        stopSelf();
    }

    /**
     * Unlike stop, this passes the reason on to callbacks and does not call TrojanCore.stop,
     * because the core was never started.
     */
    private void failStart(String msg) {
        Log.e(TAG, msg);
        stopForeground(true);
        setState(STATE_STOPPED, msg);
        stopSelf();
    }

    private void closeVpnFd() {
        if (vpnFd != null) {
            try {
                vpnFd.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Cleared so that a second close, from stop after a failure path, does nothing.
            vpnFd = null;
        }
    }

    private Notification buildNotification(String text) {
        String channelId = getString(R.string.notification_channel_id);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists with the same ID does not make a duplicate,
            // so calling this on every notification is harmless.
            NotificationChannel channel = new NotificationChannel(channelId,
                    getString(R.string.notification_channel_name), NotificationManager.IMPORTANCE_LOW);
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);
        }
        return new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(text)
                .setOngoing(true)
                .build();
    }

    private void setState(int state, String msg) {
        // Written before the broadcast, so a client calling getState from inside its callback
        // already sees the new value.
        this.state = state;
        // RemoteCallbackList allows only one broadcast at a time, and runTest broadcasts from its
        // own thread, so both paths lock on the list.
        synchronized (callbackList) {
            int count = callbackList.beginBroadcast();
            for (int i = 0; i < count; i++) {
                try {
                    callbackList.getBroadcastItem(i).onStateChanged(state, msg);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            callbackList.finishBroadcast();
        }
    }

    /**
     * Runs on its own thread: a HEAD request for url through the local SOCKS5 proxy, reported with
     * its round trip time in milliseconds.
     */
    private void runTest(String url) {
        TrojanConfig config = Globals.getTrojanConfigInstance();
        Proxy proxy = new Proxy(Proxy.Type.SOCKS,
                new InetSocketAddress(config.getLocalAddr(), config.getLocalPort()));
        boolean success = false;
        String error = null;
        // The time is measured for failures too, so a connect timeout reports about TEST_TIMEOUT
        // ms with success false.
        long startTime = System.currentTimeMillis();
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection(proxy);
            connection.setRequestMethod("HEAD");
            connection.setConnectTimeout(TEST_TIMEOUT);
            connection.setReadTimeout(TEST_TIMEOUT);
            // Any HTTP status counts as success, 404 or 500 included, because getResponseCode
            // throws only when no response arrives.
            connection.getResponseCode();
            success = true;
        } catch (IOException e) {
            // getMessage may be null, so clients can get a failure with a null error.
            error = e.getMessage();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        long rtt = System.currentTimeMillis() - startTime;

        synchronized (callbackList) {
            int count = callbackList.beginBroadcast();
            for (int i = 0; i < count; i++) {
                try {
                    callbackList.getBroadcastItem(i).onTestResult(url, success, rtt, error);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            callbackList.finishBroadcast();
        }
    }
}
