/*
 * Supplies the release API server settings to the HTTP library: a host read from the
 * gemvpn.api.host system property, with a fixed fallback, and JSON request bodies.
 */
package com.dalravio.gemvpn.models.http;

import com.hjq.http.config.IRequestBodyStrategy;
import com.hjq.http.config.IRequestServer;
import com.hjq.http.model.RequestBodyType;

public class ReleaseServer implements IRequestServer {

    @Override
    public String getHost() {
        return System.getProperty("gemvpn.api.host", "https://nodes.server.example/api");
    }

    /**
     * 获取请求参数类型
     * FORM: 表单提交，例如：StringBody
     * JSON: Json 格式提交
     */
    @Override
    public IRequestBodyStrategy getBodyType() {
        return RequestBodyType.JSON;
    }
}
