package com.dalravio.gemvpn;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.net.VpnService;
import android.os.Looper;
import android.os.ParcelFileDescriptor;

import com.dalravio.gemvpn.vpn.ProxyService;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.function.BooleanSupplier;

import io.trojan.core.TrojanCore;
import server.NodesApiServer;

/**
 * Runs the app under Robolectric with the Application class of the manifest, against the stand-in
 * server on loopback. It also plays the host's part for the VPN: the bind of the proxy service,
 * the start and stop commands the system would deliver, and a TUN descriptor.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTestBase.ShadowVpnBuilder.class)
public abstract class AppTestBase {
    protected static NodesApiServer server;
    protected GemApplication app;
    protected ProxyService proxyService;

    @BeforeClass
    public static void startServer() throws IOException {
        if (server == null) {
            server = NodesApiServer.start();
        }
    }

    protected GemApplication app() {
        if (app == null) {
            app = (GemApplication) RuntimeEnvironment.getApplication();
        }
        return app;
    }

    /** The host's part: binding the app's own proxy service answers with its binder. */
    protected ProxyService bindProxyService() {
        proxyService = Robolectric.buildService(ProxyService.class).create().get();
        shadowOf(app()).setComponentNameAndServiceForBindService(
                new ComponentName(app(), ProxyService.class),
                proxyService.onBind(new Intent(app(), ProxyService.class)));
        return proxyService;
    }

    /**
     * The host's part: the start and stop commands that startService asked for reach the service.
     * Robolectric records the bind among them too; that one carries no action and is no command.
     */
    protected void deliverServiceCommands() {
        ShadowApplication shadow = shadowOf(app());
        Intent intent;
        while ((intent = shadow.getNextStartedService()) != null) {
            if (intent.getAction() != null) {
                proxyService.onStartCommand(intent, 0, 1);
            }
        }
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds, while background calls come back. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        idle();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle();
        }
    }

    /** The app's singletons outlive a test under Robolectric; each test starts from none. */
    @After
    public void resetSingletons() throws Exception {
        TrojanCore.stop();
        String[] classes = {"managers.UserManager", "managers.NodeManager", "managers.VPNHelper",
                "managers.TaskManager", "managers.NotificationManager", "managers.BillingManager", "managers.GooglePlayManager", "managers.UpdateManager",
                "ad.AdHelper", "ui.freetime.ActivityHelper", "ui.home.HomeSlideView"};
        for (String name : classes) {
            Field field = Class.forName("com.dalravio.gemvpn." + name).getDeclaredField("mInstance");
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /**
     * The host's part: a TUN descriptor, which the framework has none of here. The Builder's
     * string overloads parse with an Android-only InetAddress call that the JVM lacks, and its
     * package check asks a package service that is absent here; those values are taken as given.
     */
    @Implements(VpnService.Builder.class)
    public static class ShadowVpnBuilder {
        @RealObject
        private VpnService.Builder builder;

        @Implementation
        protected VpnService.Builder addAddress(String address, int prefixLength) {
            return builder;
        }

        @Implementation
        protected VpnService.Builder addRoute(String address, int prefixLength) {
            return builder;
        }

        @Implementation
        protected VpnService.Builder addDnsServer(String address) {
            return builder;
        }

        @Implementation
        protected VpnService.Builder addDisallowedApplication(String packageName) {
            return builder;
        }

        @Implementation
        protected ParcelFileDescriptor establish() throws IOException {
            File tun = File.createTempFile("tun", null);
            tun.deleteOnExit();
            return ParcelFileDescriptor.open(tun, ParcelFileDescriptor.MODE_READ_WRITE);
        }
    }
}
