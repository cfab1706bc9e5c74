/*
 * Keeps per-day reminder lists for the signed-in user in a NotificationCenter. Every operation
 * restores that NotificationCenter from storage through the host Context and then stores it back.
 * JSON from the web page becomes an MNotification. opNotification then adds, updates or removes it
 * in a map keyed by the notification's alarm-day name, where each key holds a list.
 * getNotification reads the same map back by a numeric day key. No map is cached between calls,
 * because each method restores a fresh copy, so the stored copy is the only state the calls share.
 */
package com.wellatra.loanking.webview.Controller;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.wellatra.loanking.base.GlobalHolder;
import com.wellatra.loanking.utils.Util;
import com.wellatra.loanking.webview.Model.Notification.MNotification;
import com.wellatra.loanking.webview.Model.Notification.NotificationCenter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Notification 消息管理器
 */

public class NotificationCenterController implements Serializable {

	/**
	 * 宿主上下文
	 */
	private Context context = null;

	/**
	 * The context is used only to restore and store the NotificationCenter.
	 */
	public NotificationCenterController(Context context) {
		super();
		this.context = context;
	}

	private HashMap<String, ArrayList<MNotification>> getNotificationMap(
			NotificationCenter notificationCenter) {
		return notificationCenter.getMapNotificationCenter();
	}

	public boolean opNotification(int operation, String json) {
		MNotification notification = null;
		if (!Util.isEmpty(json)) {
			// JSON that fails to parse yields null, which the overload below turns into a false
			// result.
			notification = WebViewNativeHelperController.INSTANCE.jsonDeserialize(json, new TypeToken<MNotification>() {});
			return this.opNotification(operation, notification);
		}
		return false;
	}
	
	/**
	 * Applies operation 2 (add or update) or 3 (delete) to the list under the notification's
	 * alarm-day name. Any other value, such as 1, changes nothing but still stores the map again.
	 * Returns false when the notification is null, nobody is signed in or the restored map is
	 * null; otherwise returns the result of storing.
	 */
	public boolean opNotification(int operation, MNotification notification) {
		boolean isAddSucceed = false;
		NotificationCenter notificationCenter = null;
		GlobalHolder holder = GlobalHolder.getHolder();
		if (notification != null && holder.hasSignIn()) {
			notificationCenter = this.getNotificationCenter();
			HashMap<String, ArrayList<MNotification>> mapNotificationCenter = this.getNotificationMap(notificationCenter);
			String alarmdayName = notification.getAlarmdayName();
			if (mapNotificationCenter != null) {
				// A day with no list gets a fresh one, which is put into the map only when a
				// notification is added to it.
				ArrayList<MNotification> notificationList = mapNotificationCenter.get(alarmdayName);
				if (notificationList == null) {
					notificationList = new ArrayList<MNotification>();
				}
				if (operation == 2) { // 添加提醒
					isAddSucceed = true;
					// 第一次添加
					if (notificationList.size() <= 0) {
						notificationList.add(notification);
						mapNotificationCenter.put(alarmdayName, notificationList);
					} else {
						// 不存在
						if (notificationList.indexOf(notification) < 0) {
							// Presence is tested with indexOf, so it relies on MNotification's
							// equals.
							notificationList.add(notification);
							mapNotificationCenter.put(alarmdayName, notificationList);
						} else {
							// 获取匹配列表中的某一个
							int index = notificationList
									.indexOf(notification);
							if (index >= 0 && index < notificationList.size()) {
								// 获取列表中的某一个元素
								MNotification notificationArrayItem = notificationList
										.get(index);
								// For an entry already present, only the voice flag is copied
								// over, and only when checkMatching also agrees.
								if (notificationArrayItem != null
										&& notification.checkMatching(notificationArrayItem)) {
									// 同步提醒声音设置
									if (notification.isVoice() != notificationArrayItem.isVoice()) {
										notificationArrayItem.setVoice(notification.isVoice());
										mapNotificationCenter.put(alarmdayName, notificationList);
									}
								}
							}
						}
					}
				} else if (operation == 3) { // 删除提醒
					// 匹配列表中不存在
					if (notificationList.indexOf(notification) < 0) {
						// Deleting a reminder that isn't in the list still counts as success.
						isAddSucceed = true;
					} else {
						// 获取匹配列表中的某一个
						int index = notificationList.indexOf(notification);
						if (index >= 0 && index < notificationList.size()) {
							// 获取列表中的某一个元素
							MNotification notificationArrayItem = notificationList.get(index);
							if (notificationArrayItem != null && notification.checkMatching(notificationArrayItem)) {
								// 删除
								if (notificationList.size() == 1) { // 只剩下一个
									// Removing the last entry drops the day's key rather than
									// leaving an empty list behind.
									mapNotificationCenter.remove(alarmdayName);
								} else {
									notificationList.remove(index);
									mapNotificationCenter.put(alarmdayName,notificationList);
								}
							}
							isAddSucceed = true;
						}
					}
				}

				// Whichever branch ran, the whole map is written back, and the store result
				// replaces the flag set above, so true is returned only if storing succeeds.
				NotificationCenter saveNotificationCenter = new NotificationCenter(mapNotificationCenter);
				isAddSucceed = saveNotificationCenter.store(this.context);
			}
		}
		return isAddSucceed;
	}

	/**
	 * 获取当前指定日期的数据
	 * 
	 * @return
	 */
	public MNotification getNotification(int ddmm) {
		// Only the first entry of the day's list is returned, since index stays 0. For example,
		// ddmm 1503 looks up key "1503", and a missing or empty list gives null.
		int index = 0;
		// 获取通讯中心
		NotificationCenter notificationCenter = this.getNotificationCenter();
		MNotification notification = null;
		// 获取列表信息
		HashMap<String, ArrayList<MNotification>> mapNotificationCenter = this.getNotificationMap(notificationCenter);
		ArrayList<MNotification> notificationList = mapNotificationCenter.get(String.valueOf(ddmm));
		if (notificationList != null && notificationList.size() > 0) {
			// 数据的获取方式，当前取第一个
			if (0 <= index && index < notificationList.size()) {
				notification = notificationList.get(index);
			}
			return notification;
		}
		return null;
	}

	/**
	 * Restores a fresh NotificationCenter from storage on each call, so changes made through
	 * another controller instance are seen.
	 */
	private NotificationCenter getNotificationCenter() {
		return NotificationCenter.restore(this.context);
	}
}
