/*
 * Stand-in for EasyHttp (com.hjq.http), which is not available here: a request described as an
 * object that gives its api path.
 */
package com.hjq.http.config;

public interface IRequestApi {

    /** Path joined to the server host. */
    String getApi();
}
