/*
 * Routes each pass-through push message: while the app is in the foreground the raw text goes to
 * JS through RNSDKManager, otherwise it is parsed as JSON and shown as a notification.
 */
package com.wellatra.loanking.thirdsdk;

import android.content.Context;

import com.wellatra.loanking.application.VkerApplication;
import com.wellatra.loanking.rn.module.RNSDKManager;
import com.wellatra.loanking.utils.L;
import com.wellatra.loanking.utils.NotificationUtil;

import org.json.JSONObject;

/**
 * 各推送通道透传消息的统一处理：应用在前台时直接发给JS，否则弹出通知栏消息。
 * A message is JSON: "content" is the notification text and "segue" the page to open.
 */
public class PushHandlerManager {

    private static final PushHandlerManager INSTANCE = new PushHandlerManager();

    public static PushHandlerManager getInstance() {
        return INSTANCE;
    }

    public void registerNewMessage(Context context, String message) {
        // The foreground check comes before parsing, so JS receives even text that is not valid
        // JSON.
        if (VkerApplication.getInstance().isAppOnForeground(context)) {
            RNSDKManager.sendGeTuiMessage(context, true, message);
            return;
        }
        try {
            JSONObject json = new JSONObject(message);
            // optString gives an empty string for a missing key; the raw message is passed along
            // as well.
            NotificationUtil.notify(context, json.optString("content"), json.optString("segue"), message);
        } catch (Exception e) {
            L.e("PushHandlerManager 消息解析失败: " + message);
        }
    }
}
