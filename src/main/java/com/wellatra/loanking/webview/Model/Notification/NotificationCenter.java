package com.wellatra.loanking.webview.Model.Notification;

import com.wellatra.loanking.webview.Model.BaseModel.BaseObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * class: webview通知中心
 */
public class NotificationCenter extends BaseObject {
	public HashMap<String, ArrayList<MNotification>> getMapNotificationCenter() {
		throw null;
	}
}
