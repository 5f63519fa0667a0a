package com.dalravio.gemvpn;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalravio.gemvpn.managers.HttpHelper;

import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.function.Consumer;

/** What the screen tests share: the progress HUD's text, views by text, server calls, a server that is down. */
final class ScreenHelper {

    private ScreenHelper() {
    }

    /** The message the progress HUD shows now, or null when it shows none. */
    static String hudText() {
        Dialog hud = ShadowDialog.getLatestDialog();
        TextView message = hud == null ? null : hud.findViewById(R.id.dialogLoadingMsgTv);
        return message != null && hud.isShowing() && message.getVisibility() == View.VISIBLE
                ? message.getText().toString() : null;
    }

    /** The view under root that shows exactly this text. */
    static View viewWithText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = viewWithText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Makes one of the app's server calls and returns its answer, which must be a success. */
    static String call(Consumer<HttpHelper.OnHttpCallback> request) {
        Object[] answer = new Object[2];
        request.accept((success, data) -> {
            answer[0] = success;
            answer[1] = data;
        });
        AppTestBase.waitFor(() -> answer[0] != null);
        if (!(Boolean) answer[0]) {
            throw new AssertionError("the server call failed");
        }
        return (String) answer[1];
    }

    /** Runs action while the API host is a closed loopback port, then points it back. */
    static void withServerDown(Runnable action) throws IOException {
        String host = System.getProperty("gemvpn.api.host");
        int port;
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = socket.getLocalPort();
        }
        System.setProperty("gemvpn.api.host", "http://127.0.0.1:" + port + "/api");
        try {
            action.run();
        } finally {
            System.setProperty("gemvpn.api.host", host);
        }
    }
}
