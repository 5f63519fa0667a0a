/*
 * Stand-in for EasyHttp (com.hjq.http), which is not available here: a request that carries a
 * JSON body.
 */
package com.hjq.http.request;

import com.hjq.gson.factory.GsonFactory;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public abstract class BodyRequest<T extends BodyRequest<?>> extends HttpRequest<T> {

    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    private String mJson = "";

    /** The map is sent as a JSON object. */
    @SuppressWarnings("unchecked")
    public T json(Map<?, ?> map) {
        mJson = GsonFactory.getSingletonGson().toJson(map);
        return (T) this;
    }

    @Override
    protected RequestBody getRequestBody() {
        return RequestBody.create(mJson, JSON);
    }
}
