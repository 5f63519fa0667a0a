/*
 * Stand-in for EasyHttp (com.hjq.http), which is not available here: entry points that create
 * requests sent through the OkHttp client set up with EasyConfig.
 */
package com.hjq.http;

import androidx.lifecycle.LifecycleOwner;

import com.hjq.http.request.DeleteUrlRequest;
import com.hjq.http.request.DownloadRequest;
import com.hjq.http.request.GetRequest;
import com.hjq.http.request.PostRequest;
import com.hjq.http.request.PutRequest;

/**
 * The lifecycle owner is taken for the callers' sake only: calls are not cancelled with it.
 */
public final class EasyHttp {

    private EasyHttp() {
    }

    public static GetRequest get(LifecycleOwner lifecycleOwner) {
        return new GetRequest();
    }

    public static PostRequest post(LifecycleOwner lifecycleOwner) {
        return new PostRequest();
    }

    public static PutRequest put(LifecycleOwner lifecycleOwner) {
        return new PutRequest();
    }

    public static DeleteUrlRequest delete(LifecycleOwner lifecycleOwner) {
        return new DeleteUrlRequest();
    }

    public static DownloadRequest download(LifecycleOwner lifecycleOwner) {
        return new DownloadRequest();
    }
}
