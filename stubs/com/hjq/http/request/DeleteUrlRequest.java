/*
 * Stand-in for EasyHttp (com.hjq.http), which is not available here: a DELETE request without a
 * body.
 */
package com.hjq.http.request;

import com.hjq.http.model.HttpMethod;

public final class DeleteUrlRequest extends HttpRequest<DeleteUrlRequest> {

    @Override
    protected HttpMethod getRequestMethod() {
        return HttpMethod.DELETE;
    }
}
