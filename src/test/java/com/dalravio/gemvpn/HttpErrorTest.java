package com.dalravio.gemvpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalravio.gemvpn.managers.UserManager;

import org.junit.Test;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.List;

public class HttpErrorTest extends AppTestBase {

    /** Sends a feedback post and waits for its callback: {success, data}. */
    private static List<Object> feedback(String msg) {
        Object[] answer = new Object[2];
        UserManager.getInstance().feedback(msg, "user@mail.example", (success, data) -> {
            answer[0] = success;
            answer[1] = data;
        });
        waitFor(() -> answer[0] != null);
        return Arrays.asList(answer);
    }

    @Test
    public void onlySuccessfulAnswersReachTheCallbackWithData() throws IOException {
        // 2xx: the body text
        List<Object> ok = feedback("It works");
        assertEquals(true, ok.get(0));
        assertTrue(((String) ok.get(1)).contains("feedback received"));

        // the server refuses an empty message with 400
        assertEquals(Arrays.asList(false, null), feedback(""));

        // nothing listening: the I/O failure ends the same way
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        String host = System.getProperty("gemvpn.api.host");
        System.setProperty("gemvpn.api.host", "http://127.0.0.1:" + closedPort + "/api");
        try {
            assertEquals(Arrays.asList(false, null), feedback("It works"));
        } finally {
            System.setProperty("gemvpn.api.host", host);
        }
    }
}
