package com.wellatra.loanking.webview.Model.Notification;

import com.wellatra.loanking.webview.Model.BaseModel.BaseObject;

import java.util.ArrayList;

/**
 * Type defaults to 0 and the list to null.
 * One alarm: alarmday (its ddmm day, the NotificationCenter key), type, list, and whether it
 * sounds. Two alarms are the same alarm when all but voice agree.
 */
public class MNotification extends BaseObject {

	private Integer notificationType = 0;
	private ArrayList<Object> notificationList = null;
	private int alarmday = 0;
	private boolean voice = false;

	public String getAlarmdayName() {
		return String.valueOf(alarmday);
	}

	public boolean isVoice() {
		return voice;
	}

	public void setVoice(boolean voice) {
		this.voice = voice;
	}

	public boolean checkMatching(MNotification other) {
		return this.equals(other);
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof MNotification)) {
			return false;
		}
		MNotification other = (MNotification) o;
		return alarmday == other.alarmday
				&& (notificationType == null ? other.notificationType == null : notificationType.equals(other.notificationType))
				&& (notificationList == null ? other.notificationList == null : notificationList.equals(other.notificationList));
	}

	@Override
	public int hashCode() {
		return alarmday;
	}
}
