package com.wellatra.loanking.webview.Model.Notification;

import android.content.Context;

import com.google.gson.Gson;
import com.wellatra.loanking.base.GlobalHolder;
import com.wellatra.loanking.database.BaseSimpleDB;
import com.wellatra.loanking.webview.Model.BaseModel.BaseObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * class: webview通知中心
 * The signed-in user's alarms by day name, stored as JSON under a key per user.
 */
public class NotificationCenter extends BaseObject {
	private HashMap<String, ArrayList<MNotification>> mapNotificationCenter = null;

	public NotificationCenter(HashMap<String, ArrayList<MNotification>> mapNotificationCenter) {
		this.mapNotificationCenter = mapNotificationCenter;
	}

	public HashMap<String, ArrayList<MNotification>> getMapNotificationCenter() {
		if (mapNotificationCenter == null) {
			mapNotificationCenter = new HashMap<String, ArrayList<MNotification>>();
		}
		return mapNotificationCenter;
	}

	public boolean store(Context context) {
		BaseSimpleDB.store(context, storeKey(), this.toJson());
		return true;
	}

	/**
	 * The stored center of the signed-in user; an empty one when none is stored.
	 */
	public static NotificationCenter restore(Context context) {
		NotificationCenter center = null;
		try {
			center = new Gson().fromJson(BaseSimpleDB.getString(context, storeKey()), NotificationCenter.class);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return center != null ? center : new NotificationCenter(null);
	}

	private static String storeKey() {
		return "notification_center_" + GlobalHolder.getHolder().getUser().wid;
	}
}
