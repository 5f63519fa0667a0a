package com.dalravio.gemvpn.models.http;

/**
 * What came back from the server for one request: the HTTP status code, its reason text and the
 * response body.
 */
public class HttpData<T> {

    /** HTTP status code */
    private final int code;
    /** Reason text of the status */
    private final String message;
    /** Response body */
    private final T data;

    public HttpData(int code, String message, T data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
