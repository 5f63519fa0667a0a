/*
 * Stand-in for EasyHttp (com.hjq.http), which is not available here: the kind of request body a
 * server asks for. Bodies given through json(...) are always sent as JSON.
 */
package com.hjq.http.config;

public interface IRequestBodyStrategy {
}
