/*
 * Stand-in for EasyHttp (com.hjq.http), which is not available here: common part of the api
 * requests. It sends host + api path with the common headers through OkHttp and hands the outcome
 * to the configured handler, then to the listener on the main thread.
 */
package com.hjq.http.request;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.hjq.http.EasyConfig;
import com.hjq.http.config.IRequestHandler;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.http.model.HttpMethod;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public abstract class HttpRequest<T extends HttpRequest<?>> {

    private static final String TAG = "EasyHttp";

    private String mApi = "";

    /** Path joined to the server host. */
    @SuppressWarnings("unchecked")
    public T api(String api) {
        mApi = api;
        return (T) this;
    }

    protected abstract HttpMethod getRequestMethod();

    /** Body sent with the request; null for none. */
    protected RequestBody getRequestBody() {
        return null;
    }

    /** Sends the request without waiting; listener gets exactly one call on the main thread. */
    @SuppressWarnings("unchecked")
    public void request(OnHttpListener<?> listener) {
        OnHttpListener<Object> target = (OnHttpListener<Object>) listener;
        EasyConfig config = EasyConfig.getInstance();
        IRequestHandler handler = config.getHandler();
        Handler mainHandler = new Handler(Looper.getMainLooper());

        String url = config.getServer().getHost() + mApi;
        Request.Builder builder = new Request.Builder()
                .url(url)
                .method(getRequestMethod().name(), getRequestBody());
        for (Map.Entry<String, String> header : config.getHeaders().entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        if (config.isLogEnabled()) {
            Log.d(TAG, getRequestMethod() + " " + url);
        }

        config.getClient().newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Throwable error = handler.requestFail(e);
                mainHandler.post(() -> target.onHttpFail(error));
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (config.isLogEnabled()) {
                    Log.d(TAG, response.code() + " " + url);
                }
                try {
                    Object result = handler.requestSuccess(response);
                    mainHandler.post(() -> target.onHttpSuccess(result));
                } catch (Exception e) {
                    Throwable error = handler.requestFail(e);
                    mainHandler.post(() -> target.onHttpFail(error));
                } finally {
                    response.close();
                }
            }
        });
    }
}
