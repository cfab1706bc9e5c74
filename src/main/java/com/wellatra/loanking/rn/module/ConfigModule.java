/*
 * Exposes app and device values to JavaScript as the constants of the "configure" native module.
 * getConstants builds the map when the bridge calls it, from the application's config object,
 * utility helpers and android.os.Build, so the map is a snapshot rather than a live view. Base
 * URLs gain a trailing slash, an empty environment becomes "release", and the phone model passes
 * through urlEncode.
 */
package com.wellatra.loanking.rn.module;

import android.os.Build;
import android.text.TextUtils;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.google.gson.Gson;
import com.wellatra.loanking.application.VkerApplication;
import com.wellatra.loanking.utils.ChannelUtil;
import com.wellatra.loanking.utils.Util;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * @desc 获取各种常量
 */
public class ConfigModule extends ReactContextBaseJavaModule {

    public ConfigModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    private Gson gson = new Gson();

    @Override
    public Map<String, Object> getConstants() {
        final Map<String, Object> constants = new HashMap<>();
        // The slash is appended unconditionally, so a configured base such as "host/api" reaches
        // JS as "host/api/" and relative paths can be joined directly.
        constants.put("webAddress", VkerApplication.getInstance().getConfig().getH5_base_url() + "/");
        constants.put("serverAddress", VkerApplication.getInstance().getConfig().getBase_url() + "/");
        String environment = VkerApplication.getInstance().getConfig().getEnvironment();
        // TextUtils.isEmpty covers both null and "", so either falls back to "release".
        constants.put("environment", TextUtils.isEmpty(environment) ? "release" : environment);
        boolean isDebug = VkerApplication.getInstance().getConfig().isDebugMode();
        constants.put("debug", isDebug);
        constants.put("packageName", VkerApplication.getInstance().getPackageName());
        constants.put("appVersion", Util.getVersionName(VkerApplication.getInstance()));
        // deviceId and serviceUUID below carry the same value from getServiceUUID.
        constants.put("deviceId", VkerApplication.getInstance().getServiceUUID());
        constants.put("channel", ChannelUtil.getChannel(VkerApplication.getInstance()));
        constants.put("imei", Util.getIMEI(VkerApplication.getInstance()));
        // URLEncoder turns spaces into "+" and escapes other unsafe characters, so a model such as
        // "AB 12" is exposed as "AB+12".
        constants.put("model", urlEncode(Util.getPhoneModel()));
        constants.put("systemVersion", Build.VERSION.RELEASE);
        constants.put("hardware", Build.DEVICE);
        constants.put("serviceUUID", VkerApplication.getInstance().getServiceUUID());
        constants.put("needSwitch", false);
        constants.put("isMajia", false);
        constants.put("privacyUrl", VkerApplication.getInstance().getConfig().getPrivacyUrl());
        constants.put("userProtocal", VkerApplication.getInstance().getConfig().getUserProtocal());
        return constants;
    }

    @Override
    public String getName() {
        return "configure";
    }

    /**
     * Returns "" for an empty model or when encoding throws, so the "model" constant is never
     * null.
     */
    private String urlEncode(String model) {
        String desmodel = "";
        try {
            if (!Util.isEmpty(model))
                desmodel = URLEncoder.encode(model, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return desmodel == null ? "" : desmodel;
    }

}
