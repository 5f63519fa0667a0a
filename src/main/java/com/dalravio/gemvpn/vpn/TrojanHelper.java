/*
 * Writes a TrojanConfig to a file as UTF-8 JSON, and logs a config file back at verbose level;
 * both methods are static and hold no state.
 */
package com.dalravio.gemvpn.vpn;

import android.util.Log;

import com.dalravio.gemvpn.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class TrojanHelper {

    private static final String TAG = "TrojanHelper";

    /**
     * Replaces the file at path with the config as JSON.
     */
    public static void WriteTrojanConfig(TrojanConfig config, String path) {
        // FileOutputStream truncates an existing file, and try-with-resources closes it. An
        // IOException is printed and swallowed, so the caller cannot tell the write failed.
        try (FileOutputStream outputStream = new FileOutputStream(new File(path))) {
            outputStream.write(config.toJSON().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void ShowConfig(String path) {
        Log.v(TAG, "config " + path + ":\n" + FileUtils.readInternalStorageFile(new File(path)));
    }
}
