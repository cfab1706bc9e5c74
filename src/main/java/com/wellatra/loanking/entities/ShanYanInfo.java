/*
 * Holds the eight string fields of one login result and offers getters only; with no setters and
 * no constructor arguments, every field stays null unless a deserializer fills it from the SDK's
 * JSON.
 */
package com.wellatra.loanking.entities;

/**
 * The one-key login result the ShanYan SDK hands back as JSON.
 */
public class ShanYanInfo {
    private String appId;
    private String accessToken;
    private String device;
    private String randoms;
    private String sign;
    private String telecom;
    private String timestamp;
    private String version;

    public String getAppId() {
        return appId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getDevice() {
        return device;
    }

    public String getRandoms() {
        return randoms;
    }

    public String getSign() {
        return sign;
    }

    public String getTelecom() {
        return telecom;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getVersion() {
        return version;
    }
}
