package com.huawei.android.hms.agent;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.push.handler.GetTokenHandler;
import com.huawei.hms.support.api.push.PushReceiver;

import java.nio.charset.Charset;
import java.util.UUID;

/**
 * Stand-in for the Huawei HMS agent (HMS push). connect always succeeds; getToken gives this
 * install a token (made once and kept in the app's preferences) and broadcasts it to the app's
 * {@link PushReceiver}, as HMS does. There is no push server: {@link Push#receivePassThrough} is
 * the local way to deliver a pass-through message.
 */
public final class HMSAgent {

    private static Context appContext;
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static boolean init(Application application) {
        appContext = application.getApplicationContext();
        return true;
    }

    public static void connect(Activity activity, final ConnectHandler handler) {
        appContext = activity.getApplicationContext();
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                handler.onConnect(0);
            }
        });
    }

    public static final class Push {

        public static void getToken(final GetTokenHandler handler) {
            if (appContext == null) {
                handler.onResult(-1);
                return;
            }
            SharedPreferences sp = appContext.getSharedPreferences("hms_push", Context.MODE_PRIVATE);
            String token = sp.getString("token", null);
            if (token == null) {
                token = UUID.randomUUID().toString().replace("-", "") + Long.toHexString(System.currentTimeMillis());
                sp.edit().putString("token", token).apply();
            }
            appContext.sendBroadcast(new Intent(PushReceiver.ACTION_TOKEN).setPackage(appContext.getPackageName())
                    .putExtra(PushReceiver.EXTRA_TOKEN, token));
            handler.onResult(0);
        }

        /**
         * Delivers a pass-through message to the app's receiver, as a push from the server would.
         */
        public static void receivePassThrough(Context context, String content) {
            context.sendBroadcast(new Intent(PushReceiver.ACTION_PUSH_MESSAGE).setPackage(context.getPackageName())
                    .putExtra(PushReceiver.EXTRA_MESSAGE, content.getBytes(Charset.forName("UTF-8"))));
        }
    }
}
