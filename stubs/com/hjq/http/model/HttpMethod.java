/*
 * Stand-in for EasyHttp (com.hjq.http), which is not available here: the HTTP methods the
 * requests use. The name is the method sent.
 */
package com.hjq.http.model;

public enum HttpMethod {
    GET,
    POST,
    PUT,
    DELETE
}
