/*
 * Checks ProxyService's binder as an AIDL client would use it. The tests cover the initial state,
 * the local proxy address, callback registration and removal, a failing connection test, and the
 * states a failed and a successful start report. Recorder turns each callback into a string in a
 * list the assertions read. command calls onStartCommand directly, so each action runs before the
 * next line.
 */
package com.dalravio.gemvpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dalravio.gemvpn.vpn.Globals;
import com.dalravio.gemvpn.vpn.ProxyService;
import com.dalravio.gemvpn.vpn.TrojanConfig;
import com.dalravio.gemvpn.vpn.TrojanHelper;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class ProxyServiceTest extends AppTestBase {

    /** Records what the service tells it, as "state:msg" and "test:url:success". */
    static class Recorder extends ITrojanServiceCallback.Stub {
        final List<String> heard = new ArrayList<>();

        @Override
        public void onStateChanged(int state, String msg) {
            // A null message adds nothing, so a plain state reads "0" while a state with a message
            // reads "3:" and the text.
            heard.add(state + (msg == null ? "" : ":" + msg));
        }

        @Override
        public void onTestResult(String url, boolean success, long rtt, String error) {
            heard.add("test:" + url + ":" + success);
        }
    }

    private void command(String action) {
        proxyService.onStartCommand(new Intent(app(), ProxyService.class).setAction(action), 0, 1);
    }

    @Test
    public void binderReportsStateAndCallbacks() throws Exception {
        ITrojanService service = ITrojanService.Stub.asInterface(
                bindProxyService().onBind(new Intent(app(), ProxyService.class)));
        assertEquals(-1, service.getState());
        assertEquals("127.0.0.1", service.getProxyHost());
        assertEquals(1081, service.getProxyPort());

        Recorder kept = new Recorder();
        Recorder dropped = new Recorder();
        service.registerCallback(kept);
        service.registerCallback(dropped);
        // Registered and then removed, so its list must stay empty through every later report.
        service.unregisterCallback(dropped);

        // no core listens on the proxy port yet: the test fails, and says so
        String url = server.baseUrl() + "/data/none";
        service.testConnection(url);
        waitFor(() -> !kept.heard.isEmpty());
        // remove(0) takes out the test result, so the start states below are read from index 0.
        assertEquals("test:" + url + ":false", kept.heard.remove(0));

        // a config without password: the core refuses it, and the start ends stopped
        TrojanConfig config = Globals.getTrojanConfigInstance();
        config.setRemoteAddr("us1.nodes.example");
        TrojanHelper.WriteTrojanConfig(config, Globals.getTrojanConfigPath());
        command(ProxyService.ACTION_START);
        // Without a password the start reports 0, then 3 with a message, and stays at 3.
        assertEquals("0", kept.heard.get(0));
        assertTrue(kept.heard.get(1).startsWith("3:"));
        assertEquals(3, service.getState());

        config.setPassword("pass-us1");
        TrojanHelper.WriteTrojanConfig(config, Globals.getTrojanConfigPath());
        // Cleared so the second run's states are checked on their own.
        kept.heard.clear();
        command(ProxyService.ACTION_START);
        assertEquals(1, service.getState());
        command(ProxyService.ACTION_STOP);
        // Start then stop reports 0, 1, 2 and 3 in order, each without a message.
        assertEquals(List.of("0", "1", "2", "3"), kept.heard);
        assertEquals(3, service.getState());
        assertTrue(dropped.heard.isEmpty());
    }
}
