/*
 * An HTTP exception type with only message and cause constructors, so callers can catch it apart
 * from other failures.
 */
package com.dalravio.gemvpn.models.http;

import com.hjq.http.exception.HttpException;

public final class TokenException extends HttpException {

    public TokenException(String detailMessage) {
        super(detailMessage);
    }

    public TokenException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
