package com.wellatra.library.groups.network.net.httpclient.httputil;

import java.util.Map;

/**
 * What a client adds to each request: the base URL its paths are joined to, extra headers, and
 * the token, wid and shop id (sent as headers of those names when set).
 */
public interface HttpInterceptor {
    String getBaseUrl();

    Map<String, String> getHeaders();

    String getToken();

    String getWid();

    String getShopId();
}
