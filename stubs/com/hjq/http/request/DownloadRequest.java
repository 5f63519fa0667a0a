/*
 * Stand-in for EasyHttp (com.hjq.http), which is not available here: fetches a full url through
 * the shared OkHttp client and writes the body to a file, reporting on the main thread.
 */
package com.hjq.http.request;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.hjq.http.EasyConfig;
import com.hjq.http.exception.HttpException;
import com.hjq.http.listener.OnDownloadListener;
import com.hjq.http.model.HttpMethod;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public final class DownloadRequest {

    private static final String TAG = "EasyHttp";

    private HttpMethod mMethod = HttpMethod.GET;
    private File mFile;
    private String mUrl;
    private OnDownloadListener mListener;

    public DownloadRequest method(HttpMethod method) {
        mMethod = method;
        return this;
    }

    /** Where the body is written; an existing file is overwritten. */
    public DownloadRequest file(File file) {
        mFile = file;
        return this;
    }

    /** Full address, not joined to the server host. */
    public DownloadRequest url(String url) {
        mUrl = url;
        return this;
    }

    public DownloadRequest listener(OnDownloadListener listener) {
        mListener = listener;
        return this;
    }

    /**
     * Sends the request without waiting. The file is written only for a 2xx status; the listener
     * then gets one progress call (100) and onDownloadSuccess, or else onDownloadFail.
     */
    public void start() {
        EasyConfig config = EasyConfig.getInstance();
        Handler mainHandler = new Handler(Looper.getMainLooper());
        File file = mFile;
        OnDownloadListener listener = mListener;

        Request.Builder builder = new Request.Builder()
                .url(mUrl)
                .method(mMethod.name(), null);
        for (Map.Entry<String, String> header : config.getHeaders().entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        if (config.isLogEnabled()) {
            Log.d(TAG, mMethod + " " + mUrl + " -> " + file);
        }

        config.getClient().newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mainHandler.post(() -> listener.onDownloadFail(file, e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        HttpException error = new HttpException(
                                "download failed: " + response.code() + " " + response.message());
                        mainHandler.post(() -> listener.onDownloadFail(file, error));
                        return;
                    }
                    try (InputStream in = response.body().byteStream();
                         OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                        }
                    }
                    mainHandler.post(() -> {
                        listener.onDownloadProgressChange(file, 100);
                        listener.onDownloadSuccess(file);
                    });
                } catch (IOException e) {
                    mainHandler.post(() -> listener.onDownloadFail(file, e));
                } finally {
                    response.close();
                }
            }
        });
    }
}
