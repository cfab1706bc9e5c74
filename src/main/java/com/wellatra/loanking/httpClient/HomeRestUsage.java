package com.wellatra.loanking.httpClient;

import android.content.Context;

import com.wellatra.library.groups.network.net.httpclient.NewCustomResponseHandler;
import com.wellatra.loanking.entities.AppVersion;
import com.wellatra.loanking.entities.request.BaseRequest;

/**
 * Version-check requests. They inherit the uuid/pageName/wid headers from AppBaseRestUsage.
 */
public class HomeRestUsage extends AppBaseRestUsage {

    public void versionUpdate(Context context, int requestId, String identification) {
        String url = "/MxdService/versionUpdate";
        // The empty body makes an anonymous subclass, so AppVersion is kept in its generic
        // superclass. The result is tagged with requestId and identification.
        NewCustomResponseHandler<AppVersion> responseHandler = new NewCustomResponseHandler<AppVersion>(requestId, identification) {
        };
        // The request body is an empty BaseRequest.
        post(context, url, new BaseRequest(), responseHandler);
    }

}
