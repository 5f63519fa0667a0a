/*
 * Stand-in for EasyHttp (com.hjq.http), which is not available here: a POST request with a JSON
 * body.
 */
package com.hjq.http.request;

import com.hjq.http.model.HttpMethod;

public final class PostRequest extends BodyRequest<PostRequest> {

    @Override
    protected HttpMethod getRequestMethod() {
        return HttpMethod.POST;
    }
}
