/*
 * Stand-in for the trojan core and its tun2socks, native libraries that are not available here.
 * It reads the client config it is given and refuses one without remote address or password.
 * While it runs it holds the config's local port open with a ServerSocket, and closes it on stop.
 * It forwards no traffic and does nothing with the TUN descriptor.
 */
package io.trojan.core;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public final class TrojanCore {

    private static ServerSocket localSocket;

    private TrojanCore() {
    }

    /**
     * Starts the core on the client config at configPath, with tunFd as the TUN to read packets
     * from. Returns false when the config is unreadable or incomplete, the port cannot be taken,
     * or the core already runs.
     */
    public static synchronized boolean start(String configPath, int tunFd) {
        if (localSocket != null) {
            return false;
        }
        try {
            String text = new String(Files.readAllBytes(Paths.get(configPath)), StandardCharsets.UTF_8);
            JSONObject config = new JSONObject(text);
            String remoteAddr = config.optString("remote_addr", "");
            JSONArray passwords = config.optJSONArray("password");
            if (remoteAddr.isEmpty() || passwords == null || passwords.isNull(0)
                    || passwords.optString(0, "").isEmpty()) {
                return false;
            }
            localSocket = new ServerSocket(config.optInt("local_port", 1080), 50,
                    InetAddress.getByName(config.optString("local_addr", "127.0.0.1")));
            return true;
        } catch (IOException | JSONException e) {
            return false;
        }
    }

    public static synchronized void stop() {
        if (localSocket != null) {
            try {
                localSocket.close();
            } catch (IOException e) {
                // already closed
            }
            localSocket = null;
        }
    }
}
