package com.wellatra.loanking.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.wellatra.loanking.webview.BaseWebViewActivity;
import com.wellatra.loanking.webview.Controller.WebViewNativeMethodController;
import com.wellatra.loanking.webview.Model.Segue.GlobalPageSegue;

import java.util.Map;

/**
 * Opens the page a link names.
 * <ul>
 * <li>http(s) links are accepted and left to the web view that met them, which loads them
 * itself.</li>
 * <li>dkwapp links: with a "url" parameter that web page opens (in the phone's browser when the
 * host is "browser", e.g. dkwapp://browser?url=...); with a "segue" parameter, a page segue JSON,
 * that page opens; otherwise the host names the page, e.g. dkwapp://mdlmain.</li>
 * </ul>
 * True when the link was one of these.
 */
public class ResultUtils {

    private static final String SCHEME = "dkwapp";

    public static boolean processResult(Context context, String url) {
        if (context == null || Util.isEmpty(url)) {
            return false;
        }
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return true;
        }
        if (!url.startsWith(SCHEME + ":")) {
            return false;
        }
        String host = url.substring(SCHEME.length() + 1);
        while (host.startsWith("/")) {
            host = host.substring(1);
        }
        int end = host.length();
        for (char c : new char[]{'?', '/', '#'}) {
            if (host.indexOf(c) >= 0) {
                end = Math.min(end, host.indexOf(c));
            }
        }
        host = host.substring(0, end);
        Map<String, String> params = AnalysisURLUtil.getUrlParam(url);

        String webUrl = params.get("url");
        if (!Util.isEmpty(webUrl)) {
            if ("browser".equalsIgnoreCase(host)) {
                Util.routerBrowser(context, webUrl);
            } else {
                String title = params.get("title");
                BaseWebViewActivity.startActivity(context, webUrl, title == null ? "" : title, 0);
            }
            return true;
        }
        GlobalPageSegue segue = null;
        String segueJson = params.get("segue");
        if (!Util.isEmpty(segueJson)) {
            try {
                segue = new Gson().fromJson(segueJson, GlobalPageSegue.class);
            } catch (Exception e) {
                L.e("ResultUtils", "bad segue in " + url);
            }
        } else if (!Util.isEmpty(host)) {
            segue = new GlobalPageSegue();
            segue.setDest(host);
        }
        if (segue != null) {
            new WebViewNativeMethodController(context, null).segueAppSpecifiedPages(segue);
        }
        return true;
    }
}
