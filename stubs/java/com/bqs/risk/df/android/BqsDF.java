package com.bqs.risk.df.android;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.security.MessageDigest;

/**
 * Stand-in for the BqsDF (白骑士) device-fingerprint SDK: initialize computes this device's token
 * from its identifiers (ANDROID_ID, model, maker, app package and, when the app may read the
 * phone state, the SIM operator); getTokenKey returns it until destroy.
 */
public class BqsDF {

    private static String tokenKey;

    public static void initialize(Context context, String partnerId, boolean gatherPhoneState) {
        StringBuilder sb = new StringBuilder(String.valueOf(partnerId));
        sb.append('|').append(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        sb.append('|').append(android.os.Build.MANUFACTURER).append('|').append(android.os.Build.MODEL);
        sb.append('|').append(context.getPackageName());
        if (gatherPhoneState) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            sb.append('|').append(tm == null ? "" : tm.getSimOperator());
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(sb.toString().getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            tokenKey = hex.toString();
        } catch (Exception e) {
            tokenKey = null;
        }
    }

    public static String getTokenKey() {
        return tokenKey;
    }

    public static void destroy() {
        tokenKey = null;
    }
}
