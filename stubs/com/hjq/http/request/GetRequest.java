/*
 * Stand-in for EasyHttp (com.hjq.http), which is not available here: a GET request without a
 * body.
 */
package com.hjq.http.request;

import com.hjq.http.model.HttpMethod;

public final class GetRequest extends HttpRequest<GetRequest> {

    @Override
    protected HttpMethod getRequestMethod() {
        return HttpMethod.GET;
    }
}
