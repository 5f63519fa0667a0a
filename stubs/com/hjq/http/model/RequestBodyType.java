/*
 * Stand-in for EasyHttp (com.hjq.http), which is not available here: the request body forms a
 * server can ask for.
 */
package com.hjq.http.model;

import com.hjq.http.config.IRequestBodyStrategy;

public enum RequestBodyType implements IRequestBodyStrategy {
    /** JSON text. */
    JSON
}
