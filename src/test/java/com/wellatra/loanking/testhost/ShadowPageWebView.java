package com.wellatra.loanking.testhost;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

/**
 * WebView's getUrl as a device's engine gives it: a javascript: URL runs script in the page and
 * leaves the page's URL as it was (Robolectric's WebView would report the script URL).
 */
@Implements(WebView.class)
public class ShadowPageWebView extends ShadowWebView {

    @Implementation
    @Override
    protected void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        String page = getUrl();
        super.loadUrl(url, additionalHttpHeaders);
        if (url != null && url.startsWith("javascript:")) {
            ReflectionHelpers.setField(this, "originalUrl", page);
        }
    }
}
