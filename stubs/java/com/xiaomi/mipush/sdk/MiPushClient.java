package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the Xiaomi push SDK's client. registerPush gives this install a regId (made once
 * and kept in the app's preferences) and broadcasts the "register" result to the app's
 * {@link PushMessageReceiver}; without an app id or key it reports a failed register. There is no
 * push server: {@link #receivePassThrough} is the local way to deliver a pass-through message.
 */
public class MiPushClient {

    public static final String COMMAND_REGISTER = "register";

    public static void registerPush(Context context, String appID, String appToken) {
        if (TextUtils.isEmpty(appID) || TextUtils.isEmpty(appToken)) {
            Logger.log("register failed: app id or key missing");
            send(context, new MiPushCommandMessage(COMMAND_REGISTER, Collections.<String>emptyList(), 1L));
            return;
        }
        SharedPreferences sp = context.getSharedPreferences("mipush", Context.MODE_PRIVATE);
        String regId = sp.getString("regid", null);
        if (regId == null) {
            regId = Base64.encodeToString(UUID.randomUUID().toString().getBytes(), Base64.NO_WRAP);
            sp.edit().putString("regid", regId).apply();
        }
        Logger.log("register ok: " + regId);
        List<String> args = Collections.singletonList(regId);
        send(context, new MiPushCommandMessage(COMMAND_REGISTER, args, 0L));
    }

    /**
     * Delivers a pass-through message to the app's receiver, as a push from the server would.
     */
    public static void receivePassThrough(Context context, String content) {
        send(context, new MiPushMessage(null, content));
    }

    private static void send(Context context, Serializable message) {
        Intent intent = new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE);
        intent.setPackage(context.getPackageName());
        intent.putExtra(PushMessageReceiver.EXTRA_MESSAGE, message);
        context.sendBroadcast(intent);
    }
}
