package com.coloros.mcssdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.coloros.mcssdk.callback.PushCallback;

import java.util.UUID;

/**
 * Stand-in for the OPPO push SDK (ColorOS MCS). Push is supported when the phone carries OPPO's
 * push service app. register (and getRegister, which asks again) reports to the callback on the
 * main thread: a registration id made once per install and kept in the app's preferences, or a
 * failure code when push is unsupported or the app key or secret is missing.
 */
public class PushManager {

    private static final String MCS_PACKAGE = "com.coloros.mcs";
    private static final PushManager INSTANCE = new PushManager();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Context context;
    private String appKey;
    private String appSecret;
    private PushCallback callback;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public static boolean isSupportPush(Context context) {
        try {
            context.getPackageManager().getPackageInfo(MCS_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void register(Context context, String appKey, String appSecret, PushCallback callback) {
        this.context = context.getApplicationContext();
        this.appKey = appKey;
        this.appSecret = appSecret;
        this.callback = callback;
        getRegister();
    }

    public void getRegister() {
        if (context == null || callback == null) {
            return;
        }
        final boolean ok = isSupportPush(context) && !TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(appSecret);
        String id = null;
        if (ok) {
            SharedPreferences sp = context.getSharedPreferences("oppo_push", Context.MODE_PRIVATE);
            id = sp.getString("regid", null);
            if (id == null) {
                id = "OPPO_" + UUID.randomUUID().toString().replace("-", "");
                sp.edit().putString("regid", id).apply();
            }
        }
        final String regId = id;
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onRegister(ok ? 0 : -1, regId);
            }
        });
    }
}
