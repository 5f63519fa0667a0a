/*
 * An HTTP exception that carries the response data along with its message, so a handler that
 * catches it can still read what the server returned.
 */
package com.dalravio.gemvpn.models.http;

import com.hjq.http.exception.HttpException;

public final class ResultException extends HttpException {

    /** Http 请求数据 */
    private final HttpData<?> mData;

    public ResultException(String detailMessage, HttpData<?> data) {
        super(detailMessage);
        mData = data;
    }

    public ResultException(String detailMessage, Throwable throwable, HttpData<?> data) {
        super(detailMessage, throwable);
        mData = data;
    }

    public HttpData<?> getHttpData() {
        return mData;
    }
}
