/*
 * Forwards React Native analytics, under the name "statistics", to IStatistics. track turns a JS
 * object into string values for rnPageStatistic, and trackPush pulls out an action list and a
 * phone value for pushChannelInfo. Both ignore null input or a map that is not a
 * ReadableNativeMap, because toHashMap is taken from that class.
 */
package com.wellatra.loanking.rn.module;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableNativeMap;
import com.wellatra.loanking.application.VkerApplication;
import com.wellatra.loanking.istatistics.IStatistics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class StatisticsModule extends ReactContextBaseJavaModule {

    public StatisticsModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "statistics";
    }

    @ReactMethod
    public void track(ReadableMap params) {
        if (params == null || !(params instanceof ReadableNativeMap)) {
            return;
        }
        HashMap<String, Object> dataMap = ((ReadableNativeMap) params).toHashMap();
        HashMap<String, String> statisticsMap = new HashMap<>();
        for (Map.Entry<String, Object> entry : dataMap.entrySet()) {
            // Values go through toString, and JS numbers arrive as Double, so 3 becomes "3.0";
            // null values stay null.
            statisticsMap.put(entry.getKey(), entry.getValue() == null ? null : entry.getValue().toString());
        }
        IStatistics.getInstance(VkerApplication.getInstance()).rnPageStatistic(statisticsMap);
    }

    @ReactMethod
    public void trackPush(ReadableMap params) {
        if (params == null || !(params instanceof ReadableNativeMap)) {
            return;
        }
        HashMap<String, Object> dataMap = ((ReadableNativeMap) params).toHashMap();
        // A JS array arrives as an ArrayList whose elements are not checked here; a missing
        // "action" or "phone" key gives null.
        ArrayList<String> actionList = (ArrayList<String>) dataMap.get("action");
        String phone = (String) dataMap.get("phone");
        IStatistics.getInstance(VkerApplication.getInstance()).pushChannelInfo(actionList, phone);
    }
}
