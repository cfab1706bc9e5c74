/*
 * Receives Huawei push callbacks. A new token is stored in ThirdSDKManager and announced to the
 * React Native side through RNSDKManager. A pass-through message is decoded as UTF-8 and handed to
 * PushHandlerManager, the same entry point the Xiaomi receiver uses. Notification-opened and
 * button-click events dismiss the matching system notification before the base receiver handles
 * the event. onPushState logs the new connection state.
 */
package com.wellatra.loanking.thirdsdk.huaweipush;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hms.support.api.push.PushReceiver;
import com.wellatra.loanking.rn.module.RNSDKManager;
import com.wellatra.loanking.thirdsdk.PushHandlerManager;
import com.wellatra.loanking.thirdsdk.ThirdSDKManager;
import com.wellatra.loanking.utils.L;

public class HuaweiPushRevicer extends PushReceiver {


    @Override
    public void onToken(Context context, String token, Bundle extras) {
        L.d("onToken === " + token);
        // The token is saved first, then the React Native side is told that a device id changed.
        ThirdSDKManager.getInstance().setHuaweiDeviceId(token);
        RNSDKManager.sendDeviceIdUpdate(context);
    }

    @Override
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        try {
            //CP可以自己解析消息内容，然后做相应的处理
            String content = new String(msg, "UTF-8");

            L.d("华为推送 onPushMsg === " + content);
            // Empty payloads are dropped, so the handler only sees messages with content; decoding
            // or handling failures are caught and logged rather than thrown out of the receiver.
            if (!TextUtils.isEmpty(content)) {
                PushHandlerManager.getInstance().registerNewMessage(context, content);
            }

        } catch (Exception e) {
            L.d("onPushMsg exception === " + e.getMessage());
        }
        // Returns false on every path, including after an exception.
        return false;
    }


    @Override
    public void onEvent(Context context, Event event, Bundle extras) {
        Intent intent = new Intent();
        intent.setAction("action.updateUI");
        int notifyId = 0;
        // Only these two events carry a notification to dismiss; a missing or zero pushNotifyId in
        // the extras leaves notifyId at 0, and nothing is cancelled.
        if (Event.NOTIFICATION_OPENED.equals(event) || Event.NOTIFICATION_CLICK_BTN.equals(event)) {
            notifyId = extras.getInt("pushNotifyId", 0);
            if (0 != notifyId) {
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                if (manager != null) {
                    manager.cancel(notifyId);
                }
            }

        }
        String pushMsg = extras.getString("pushMsg");
        L.d("HuaweiPushRevicer", "onEvent === " +pushMsg);
        intent.putExtra("log", "Received event,notifyId:" + notifyId + " msg:" + pushMsg);


        // The base receiver still gets the event after the local dismissal and logging.
        super.onEvent(context, event, extras);
    }


    @Override
    public void onPushState(Context context, boolean pushState) {
        //CP可以自己处理Push连接状态改变后的消息
        L.d("HuaweiPushRevicer", "onPushState === " +pushState);
        Intent intent = new Intent();
        intent.setAction("action.updateUI");
        intent.putExtra("log", "The Push connection status is:" + pushState);
    }


}
