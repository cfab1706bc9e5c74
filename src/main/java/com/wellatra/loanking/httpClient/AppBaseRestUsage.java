/*
 * Supplies the app's default HTTP settings to the shared REST base class, so every request made
 * through a subclass such as HomeRestUsage uses the configured base URL and a header map built
 * from application state. The token and wid are stored on this object through the setters. The
 * interceptor reads them back from the enclosing instance when it is asked, so values set after
 * construction reach later requests.
 */
package com.wellatra.loanking.httpClient;

import com.wellatra.library.groups.network.net.httpclient.BaseRestUsage;
import com.wellatra.library.groups.network.net.httpclient.httputil.HttpInterceptor;
import com.wellatra.library.groups.network.net.httpclient.httputil.SimpleHttpInterceptor;
import com.wellatra.loanking.application.VkerApplication;

import java.util.HashMap;
import java.util.Map;

public class AppBaseRestUsage extends BaseRestUsage {
    private String token;
    private String wid;

    @Override
    protected HttpInterceptor getHttpInterceptor() {
        // The anonymous interceptor keeps a reference to the enclosing object, so getWid and
        // getToken return whatever the setters last stored, or null if they were never called.
        return new SimpleHttpInterceptor() {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> header = new HashMap<>();
                String wid = AppBaseRestUsage.this.getWid();
                String uuid = VkerApplication.getInstance().getServiceUUID() == null ? "" : VkerApplication.getInstance().getServiceUUID();
                String pageName = VkerApplication.getInstance().getPageName() == null ? "" : VkerApplication.getInstance().getPageName();
                // A missing service UUID or page name is sent as an empty string. The wid is put
                // as it is and may be null.
                header.put("uuid", uuid);
                header.put("pageName", pageName);
                header.put("wid", wid);
                return header;
            }

            @Override
            public String getBaseUrl() {
                return VkerApplication.getInstance().getConfig().getBase_url();
            }

            @Override
            public String getShopId() {
                return super.getShopId();
            }

            @Override
            public String getWid() {
                return AppBaseRestUsage.this.getWid();
            }

            @Override
            public String getToken() {
                return AppBaseRestUsage.this.getToken();
            }
        };
    }

    @Override
    protected boolean isDebug() {
        return false;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getWid() {
        return wid;
    }

    public void setWid(String wid) {
        this.wid = wid;
    }
}
