/*
 * Handles Xiaomi push callbacks. Pass-through messages with content go to PushHandlerManager, the
 * same entry point the Huawei receiver uses. A successful registration result stores the
 * registration id in ThirdSDKManager and tells the React Native side that device ids changed.
 * Notification arrival and command results are logged. Each callback also calls the base receiver.
 */
package com.wellatra.loanking.thirdsdk.xiaomi;

import android.content.Context;

import com.wellatra.loanking.rn.module.RNSDKManager;
import com.wellatra.loanking.thirdsdk.PushHandlerManager;
import com.wellatra.loanking.thirdsdk.ThirdSDKManager;
import com.wellatra.loanking.utils.L;
import com.wellatra.loanking.utils.Util;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

public class MiMessageReceiver extends PushMessageReceiver {

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        super.onReceivePassThroughMessage(context, message);
        L.d("MiMessageReceiver小米推送 接收到的新消息==========>  " + message.getContent());
        // Empty content ends the call after logging, so PushHandlerManager only receives non-empty
        // payloads.
        if (Util.isEmpty(message.getContent())) {
            return;
        } else {
            PushHandlerManager.getInstance().registerNewMessage(context, message.getContent());
        }

    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        super.onNotificationMessageClicked(context, message);

    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        L.d("MiMessageReceiver" + "小米通知栏推送 regId====" + " content:" + message.getTitle() + " title:" + message.getContent());
        super.onNotificationMessageArrived(context, message);
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        super.onCommandResult(context, message);
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // The first command argument is the registration id; a null or empty argument list yields
        // null instead of throwing.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        if ("register".equals(command)) {
            // Only result code 0 is acted on here; any other code does nothing.
            if (message.getResultCode() == 0L) {
                L.d("MiMessageReceiver" + "小米推送 regId====", cmdArg1);

            }
        }
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        super.onReceiveRegisterResult(context, message);
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        // Unlike onCommandResult, which only logs, this callback stores the id for a successful
        // "register" command.
        if ("register".equals(command)) {
            if (message.getResultCode() == 0L) {
                L.d("MiMessageReceiver" + "小米推送 regId==== sendXiaoMiDeviceIdUpdate：", cmdArg1);
                // The id is stored before the React Native side is notified of the device id
                // change.
                ThirdSDKManager.getInstance().setXiaomiDeviceid(cmdArg1);
                RNSDKManager.sendDeviceIdUpdate(context);
            }
        }
    }

}
