/*
 * Stand-in for EasyHttp (com.hjq.http), which is not available here: base type of the errors a
 * request listener gets.
 */
package com.hjq.http.exception;

public class HttpException extends Exception {

    public HttpException(String message) {
        super(message);
    }

    public HttpException(String message, Throwable cause) {
        super(message, cause);
    }
}
