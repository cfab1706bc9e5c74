package com.wellatra.library.groups.network.net.httpclient.httputil;

import java.util.HashMap;
import java.util.Map;

/**
 * Interceptor with no extra headers, token, wid or shop id; subclasses give the base URL.
 */
public abstract class SimpleHttpInterceptor implements HttpInterceptor {
    @Override
    public Map<String, String> getHeaders() {
        return new HashMap<>();
    }

    @Override
    public String getToken() {
        return null;
    }

    @Override
    public String getWid() {
        return null;
    }

    @Override
    public String getShopId() {
        return null;
    }
}
