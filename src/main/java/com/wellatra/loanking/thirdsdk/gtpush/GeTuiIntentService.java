/*
 * Receives GeTui callbacks: a new client id is stored in ThirdSDKManager before RN is told the
 * device ids changed, and a pass-through payload is decoded and handed to PushHandlerManager.
 */
package com.wellatra.loanking.thirdsdk.gtpush;

import android.content.Context;
import android.text.TextUtils;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTTransmitMessage;
import com.wellatra.loanking.rn.module.RNSDKManager;
import com.wellatra.loanking.thirdsdk.PushHandlerManager;
import com.wellatra.loanking.thirdsdk.ThirdSDKManager;
import com.wellatra.loanking.utils.L;

import java.nio.charset.Charset;

/**
 * 个推回调服务：clientid 存入 ThirdSDKManager 并通知 RN，透传消息交给 PushHandlerManager
 */
public class GeTuiIntentService extends GTIntentService {

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        L.d("GeTuiIntentService 个推 clientid====" + clientid);
        ThirdSDKManager.getInstance().setGetuiClientId(clientid);
        RNSDKManager.sendDeviceIdUpdate(context);
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        byte[] payload = msg.getPayload();
        // Messages without payload bytes are ignored.
        if (payload == null) {
            return;
        }
        // Payload bytes are read as UTF-8; an empty result is not forwarded.
        String content = new String(payload, Charset.forName("UTF-8"));
        L.d("GeTuiIntentService 个推透传消息====" + content);
        if (!TextUtils.isEmpty(content)) {
            PushHandlerManager.getInstance().registerNewMessage(context, content);
        }
    }
}
