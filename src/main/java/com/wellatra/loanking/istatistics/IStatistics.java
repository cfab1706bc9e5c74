/*
 * Collects usage events and sends them as statistics requests. Most event methods fill a parameter
 * map and funnel into pageStatistic, which adds the page name, element id and event type. The base
 * class then merges that map with device and app details into one GET URL and fires it without
 * waiting. pushChannelInfo takes a separate path: it serialises a channel and device record to
 * JSON and posts it, but only when the config enables it. One lazily created instance keeps the
 * context passed on the first call.
 */
package com.wellatra.loanking.istatistics;

import android.content.Context;
import android.os.Build;
import android.util.Base64;

import com.google.gson.Gson;
import com.wellatra.loanking.application.VkerApplication;
import com.wellatra.loanking.entities.model.AppInfo;
import com.wellatra.loanking.entities.model.SpreadAction;
import com.wellatra.loanking.utils.ChannelUtil;
import com.wellatra.loanking.utils.L;
import com.wellatra.loanking.utils.NetworkUtil;
import com.wellatra.loanking.utils.Util;
import com.wellatra.loanking.webview.Model.Segue.GlobalPageSegue;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class IStatistics extends IStatisticsBase {

    private static IStatistics instance;
    private Context context;

    private IStatistics(Context context) {
        this.context = context;
    }

    /**
     * Only the first caller's context is stored; later contexts are ignored.
     */
    public static IStatistics getInstance(Context context) {
        if (instance == null) {
            instance = new IStatistics(context);
        }
        return instance;
    }

    /**
     * RN页面数据点击采集
     *
     * @param params
     */
    public void rnPageStatistic(Map<String, String> params) {
        if (params == null) {
            params = new HashMap<>();
        }
        // Sends only the caller's keys plus the basic device info; no page, element or event keys
        // are added.
        async(getMdAppUrl(context, params));
    }

    /**
     * 页面点击采集
     *
     * @param pageName    页面名称
     * @param elementId   元素ID
     * @param elementType 事件类型
     * @param params      参数
     */
    public void pageStatistic(String pageName, String elementId, String elementType, Map<String, String> params) {
        if (params == null) {
            params = new HashMap<>();
        }
        // An empty or null page name is recorded as "loanking". Keys set here overwrite any
        // same-named keys the caller put in params.
        if (Util.isEmpty(pageName)) {
            params.put("wmpagename", "loanking");//如果为空给一个默认值 loanking
        } else {
            params.put("wmpagename", pageName);
        }
        // A null elementId or event type is stored as null and later becomes the text "null" in
        // the URL. For example, wakeStatistic sends wmelementid=null&wmeventtype=null.
        params.put("wmelementid", elementId);
        params.put("wmeventtype", elementType);
        // The URL is built twice, once for the request and once for the log line, so the logged
        // wmtimestamp can differ from the one sent.
        async(getMdAppUrl(context, params));
        L.e("pageStatistic = " + getMdAppUrl(context, params));
    }

    /**
     * Returns "" for null or empty input and also when encoding throws. Otherwise the value is
     * UTF-8 form-encoded, for example "a b" becomes "a+b".
     */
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

    public void pageStatisticView(String pageName) {
        pageStatistic(pageName, "pv", "view", null);
    }

    public void pageStatisticTap(String pageName, String elementId) {
        pageStatistic(pageName, elementId, "tap", null);
    }

    public void pageStatisticPushMessage(String pageName, String elementId, String pushMessage, GlobalPageSegue segue) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("content", pushMessage);
        // segue must not be null. A null pushMessage is sent as "null".
        params.put("segue", segue.toString());
        pageStatistic(pageName, elementId, "tap", params);
    }

    /**
     * 唤醒数据采集，参数以Base64编码上传
     *
     * @param url
     */
    public void wakeStatistic(String url) {
        if (url == null) {
            url = "";
        }
        Map<String, String> params = new HashMap<>();
        // The URL is sent as single-line Base64 under "param". The page name falls back to
        // "loanking", and the element id and event type are null.
        params.put("param", new String(Base64.encode(url.getBytes(), Base64.NO_WRAP)));
        pageStatistic(null, null, null, params);
    }

    /**
     * H5页数据点击采集
     *
     * @param pageName
     * @param elementType
     * @param eventType
     * @param url
     */
    public void pageStatisticWithWeb(String pageName, String elementType, String eventType, String url) {
        Map<String, String> params = new HashMap<>();
        // The URL is encoded here and encoded again when the request URL is built. For example, "a
        // b" becomes "a+b" and then "a%2Bb".
        params.put("url", urlEncode(url));
        pageStatistic(pageName, elementType, eventType, params);
    }

    /**
     * 分享点击采集
     *
     * @param to
     */
    public void shareStatistic(String to, Map<String, String> params) {
        // params must not be null, because the channel key is written into it directly. The
        // caller's map is modified.
        params.put("channel", to);
        pageStatistic("mdlmakemoney", "share", "tap", params);
    }

    public void pushChannelInfo(ArrayList<String> channel, String phoneNo) {
        // Nothing is built or sent unless the config flag is on.
        if (VkerApplication.getInstance().getConfig().isNeedMengJuStatistic()) {
            AppInfo appInfo = new AppInfo();
            appInfo.setBuildVersion(Util.getVersionName(context));
            // Both the build version and the app version take the version name.
            appInfo.setAppVersion(Util.getVersionName(context));
            appInfo.setDeviceInfo(Build.MODEL);
            appInfo.setDeviceType("Android");
            appInfo.setDeviceVersion(Build.VERSION.RELEASE);
            appInfo.setAppName(Util.getAppName(context));
            SpreadAction spreadAction = new SpreadAction();
            spreadAction.setVid("0");
            spreadAction.setAction(channel);
            spreadAction.setSpreadChannel(ChannelUtil.getChannel(context));
            phoneNo = phoneNo == null ? "" : phoneNo;
            spreadAction.setTele(phoneNo);
            spreadAction.setIp(NetworkUtil.getIp(context));
            spreadAction.setAppinfo(appInfo);
            spreadAction.setMac(Util.getPhoneMacAddr(context));
            // The IMEI is sent in the idfa field, and the visitor id is always "0".
            spreadAction.setIdfa(Util.getIMEI(context));
            String json = new Gson().toJson(spreadAction);
            // The JSON goes as a POST body to the push statistics URL, not through the GET URL
            // path.
            async_post(json);
        }
    }
}
