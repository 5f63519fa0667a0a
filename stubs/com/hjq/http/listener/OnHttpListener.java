/*
 * Stand-in for EasyHttp (com.hjq.http), which is not available here: result callbacks of a
 * request, called on the main thread.
 */
package com.hjq.http.listener;

public interface OnHttpListener<T> {

    /** Gets what the configured handler made of the response. */
    void onHttpSuccess(T result);

    /** Gets what the configured handler made of the failure. */
    void onHttpFail(Throwable throwable);
}
