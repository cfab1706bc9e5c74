/*
 * Same REST base as the app client, but with a fixed base URL. Headers, token and every other
 * interceptor value are left to what SimpleHttpInterceptor returns.
 */
package com.wellatra.loanking.httpClient;

import com.wellatra.library.groups.network.net.httpclient.BaseRestUsage;
import com.wellatra.library.groups.network.net.httpclient.httputil.HttpInterceptor;
import com.wellatra.library.groups.network.net.httpclient.httputil.SimpleHttpInterceptor;

public class PegasusRestUsage extends BaseRestUsage {
    @Override
    protected HttpInterceptor getHttpInterceptor() {

        return new SimpleHttpInterceptor() {
            @Override
            public String getBaseUrl() {
                return "https://api.service.example";
            }
        };
    }

}
