/*
 * Stand-in for EasyHttp (com.hjq.http), which is not available here: turns each finished call
 * into what the listener gets.
 */
package com.hjq.http.config;

import okhttp3.Response;

public interface IRequestHandler {

    /**
     * Called on the network thread with the response of a call that went through. The returned
     * value goes to onHttpSuccess; a thrown exception is passed to requestFail.
     */
    Object requestSuccess(Response response) throws Exception;

    /**
     * Called on the network thread for a failed call or for an exception thrown by
     * requestSuccess. The returned throwable goes to onHttpFail.
     */
    Throwable requestFail(Throwable throwable);
}
