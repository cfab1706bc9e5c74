/*
 * Collects six strings about the app build and the device, set one by one before the object is
 * attached to a SpreadAction through setAppinfo. With setters only, its values leave the object
 * only when the enclosing report is serialized, and any field never set stays null.
 */
package com.wellatra.loanking.entities.model;

/**
 * The app and device part of a push channel report.
 */
public class AppInfo {
    private String buildVersion;
    private String appVersion;
    private String deviceInfo;
    private String deviceType;
    private String deviceVersion;
    private String appName;

    public void setBuildVersion(String buildVersion) {
        this.buildVersion = buildVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setDeviceVersion(String deviceVersion) {
        this.deviceVersion = deviceVersion;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }
}
