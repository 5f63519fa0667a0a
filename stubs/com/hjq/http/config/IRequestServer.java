/*
 * Stand-in for EasyHttp (com.hjq.http), which is not available here: the server a request's api
 * path is joined to.
 */
package com.hjq.http.config;

public interface IRequestServer {

    /** Base address; a request's url is this followed by its api path. */
    String getHost();

    /** The body form the server expects. */
    IRequestBodyStrategy getBodyType();
}
