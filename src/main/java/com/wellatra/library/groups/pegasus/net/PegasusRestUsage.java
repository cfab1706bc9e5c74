/*
 * Configures the HTTP client used for resource requests: it keeps the base class's shop id, wid,
 * token and headers but fixes the base URL, and it turns debug off.
 */
package com.wellatra.library.groups.pegasus.net;

import com.wellatra.library.groups.network.net.httpclient.BaseRestUsage;
import com.wellatra.library.groups.network.net.httpclient.httputil.HttpInterceptor;
import com.wellatra.library.groups.network.net.httpclient.httputil.SimpleHttpInterceptor;

import java.util.Map;

public class PegasusRestUsage extends BaseRestUsage {
    @Override
    protected HttpInterceptor getHttpInterceptor() {

        // Each call builds a new interceptor instance.
        return new SimpleHttpInterceptor(){

            @Override
            public String getShopId() {
                return super.getShopId();
            }

            @Override
            public String getWid() {
                return super.getWid();
            }

            @Override
            public String getToken() {
                return super.getToken();
            }

            @Override
            public Map<String, String> getHeaders() {
                return super.getHeaders();
            }

            @Override
            public String getBaseUrl() {
                // Every request made through this client is sent to this host.
                return  "https://api.service.example";
            }
        };
    }

    @Override
    protected boolean isDebug() {
        // Debug is off in every build.
        return false;
    }
}
