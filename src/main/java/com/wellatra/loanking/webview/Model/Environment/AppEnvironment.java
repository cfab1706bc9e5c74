/*
 * Holds the app's environment settings: its type, fixed to android, plus version, environment,
 * device id, channel and service id, which stay null until set.
 */
package com.wellatra.loanking.webview.Model.Environment;

import com.wellatra.loanking.webview.Model.BaseModel.BaseObject;

public class AppEnvironment extends BaseObject {
	private String appType = "android";
	private String appVersion = null;
	private String environment = null;
	private String deviceId = null;
	private String channel = null;
	private String serviceUUID = null;

	public void setAppVersion(String version) {
		this.appVersion = version;
	}

	/**
	 * Maps "dev" and "pl" to themselves and any other name to "release"; a null name throws
	 * NullPointerException.
	 */
	public void setEnvironment(String environmentName) {
		if (environmentName.equals("dev")) {
			this.environment = "dev";
		} else if (environmentName.equals("pl")) {
			this.environment = "pl";
		} else {
			this.environment = "release";
		}
	}

	public void setChannel(String AppChannel) {
		this.channel = AppChannel;
	}
	public void setServiceUUID(String UUID) {
		serviceUUID = UUID;
	}
}
