package com.dalravio.gemvpn.vpn;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Client settings of the trojan core. The local address and port are where the core listens as
 * a SOCKS5 proxy; the remote ones are the node it connects to.
 */
public class TrojanConfig {

    private String localAddr = "127.0.0.1";
    private int localPort = 1081;
    private String remoteAddr;
    private int remotePort = 443;
    private String password;
    private boolean verifyCert = true;
    private String caCertPath;

    public String getLocalAddr() {
        return localAddr;
    }

    public int getLocalPort() {
        return localPort;
    }

    public void setRemoteAddr(String remoteAddr) {
        this.remoteAddr = remoteAddr;
    }

    public void setRemotePort(int remotePort) {
        this.remotePort = remotePort;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setCaCertPath(String caCertPath) {
        this.caCertPath = caCertPath;
    }

    /**
     * The config file as the core reads it. The password goes in a one-element array, and the
     * node's host name is also sent as SNI.
     */
    public String toJSON() {
        try {
            JSONObject ssl = new JSONObject()
                    .put("verify", verifyCert)
                    .put("verify_hostname", verifyCert)
                    .put("cert", caCertPath)
                    .put("sni", remoteAddr)
                    .put("alpn", new JSONArray().put("h2").put("http/1.1"))
                    .put("reuse_session", true)
                    .put("session_ticket", false);
            JSONObject tcp = new JSONObject()
                    .put("no_delay", true)
                    .put("keep_alive", true)
                    .put("fast_open", false);
            return new JSONObject()
                    .put("run_type", "client")
                    .put("local_addr", localAddr)
                    .put("local_port", localPort)
                    .put("remote_addr", remoteAddr)
                    .put("remote_port", remotePort)
                    .put("password", new JSONArray().put(password))
                    .put("log_level", 2)
                    .put("ssl", ssl)
                    .put("tcp", tcp)
                    .toString(2);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
