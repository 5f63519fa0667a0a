/*
 * Stand-in for EasyHttp (com.hjq.http), which is not available here: a PUT request with a JSON
 * body.
 */
package com.hjq.http.request;

import com.hjq.http.model.HttpMethod;

public final class PutRequest extends BodyRequest<PutRequest> {

    @Override
    protected HttpMethod getRequestMethod() {
        return HttpMethod.PUT;
    }
}
