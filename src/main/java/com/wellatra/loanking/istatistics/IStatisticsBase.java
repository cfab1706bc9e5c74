/*
 * Builds and sends statistics requests. getMdAppUrl combines the configured statistics URL, a
 * fixed StatType prefix and a sorted, encoded list of device, app, location and caller parameters
 * into one GET URL. async fires that URL. async_post sends a JSON body to a separate configured
 * URL and only logs the outcome. Exceptions thrown while starting either request are caught and
 * printed, so callers never see a failure.
 */
package com.wellatra.loanking.istatistics;

import android.content.Context;

import com.wellatra.library.groups.network.net.httpclient.CustomResponseHandler;
import com.wellatra.library.groups.network.net.httpclient.httputil.HttpUtil;
import com.wellatra.loanking.application.VkerApplication;
import com.wellatra.loanking.utils.ChannelUtil;
import com.wellatra.loanking.utils.L;
import com.wellatra.loanking.utils.LocationUtil;
import com.wellatra.loanking.utils.Util;

import java.net.URLEncoder;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class IStatisticsBase {

    public static String urlEncode(String param) {
        String encode = "";
        try {
            if (!Util.isEmpty(param)) {
                encode = URLEncoder.encode(param, "utf-8");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (encode == null) {
            return "";
        }
        return encode;
    }

    public static String getStatType() {
        // Yields "?StatType=dkwapp&". The trailing "&" lets parameter pairs follow directly.
        return String.format("?StatType=%s&", "dkwapp");
    }

    public static Map<String, String> getMdAppBasicInfo(Context context) {
        Map<String, String> params = new HashMap<>();
        params.put("wmplatform", "android");
        params.put("wmappmarket", ChannelUtil.getChannel(context));
        params.put("wmappversion", Util.getVersionName(context));
        params.put("wmplatformversion", Util.getAndroid_RELEASE());
        params.put("wmimei", Util.getIMEI(context));
        // The model is encoded here and again in getMdAppUrl, so a space arrives as %2B.
        params.put("wmmodel", urlEncode(Util.getPhoneModel()));
        params.put("wmtimestamp", String.valueOf(Calendar.getInstance().getTimeInMillis()));
        // A null service UUID is stored as null and appears as "null" in the URL.
        params.put("wmServiceUUID", VkerApplication.getInstance().getServiceUUID());
        // Latitude and longitude are read from the first two slots of the location helper's array
        // at call time.
        params.put("wmlatitude", String.valueOf(LocationUtil.getInstance(context).tude[0]));
        params.put("wmlongitude", String.valueOf(LocationUtil.getInstance(context).tude[1]));
        // The SMS label key is added only when the label is non-empty.
        if (!Util.isEmpty(VkerApplication.getInstance().getSmsLabel())) {
            params.put("wmSmsLabel", VkerApplication.getInstance().getSmsLabel());
        }
        return params;
    }

    public String getMdAppUrl(Context context, Map<String, String> params) {
        // A TreeMap puts keys in alphabetical order, so the same inputs always give the same
        // parameter order. Caller params are added second and replace basic info on duplicate
        // keys.
        Map<String, String> allParams = new TreeMap<>();
        allParams.putAll(getMdAppBasicInfo(context));
        allParams.putAll(params);
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(VkerApplication.getInstance().getConfig().getI_statistic_url());
        stringBuilder.append(getStatType());
        Set<String> keys = allParams.keySet();
        for (String key : keys) {
            stringBuilder.append(key);
            stringBuilder.append("=");
            // String.valueOf turns null values into "null" before encoding.
            stringBuilder.append(urlEncode(String.valueOf(allParams.get(key))));
            stringBuilder.append("&");
        }
        // Removes the last "&". The basic info always adds keys, so this is a pair separator,
        // never the one from the StatType prefix.
        stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        return stringBuilder.toString();
    }

    public void async(String url) {
        try {
            // The response is not handled. A null handler is passed and failures are only printed.
            HttpUtil.getInstance().get(url,null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void async_post(String data) {
        String url = VkerApplication.getInstance().getConfig().getPush_statistic_url();
        L.psd("async_post=======> url: " + url);
        L.psd("async_post=======> params: " + data);
        try {
            // The handler only logs the status code and, on failure, the response text. Nothing is
            // retried or reported to the caller.
            HttpUtil.getInstance().post(url, data, new CustomResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Map<String, List<String>> headers, byte[] responseBody) {
                    L.psd("async_post========> onSuccess statusCode:" + statusCode);
                }

                @Override
                public void onFailure(int statusCode, Map<String, List<String>> headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    L.psd("async_post========> onFailure statusCode:" + statusCode + "  responseString: " + responseString);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
