package com.wellatra.loanking.webview.Model.Notification;

import com.wellatra.loanking.webview.Model.BaseModel.BaseObject;

import java.util.ArrayList;

/**
 * Type defaults to 0 and the list to null.
 */
public class MNotification extends BaseObject {

	private Integer notificationType = 0;
	private ArrayList<Object> notificationList = null;

}
