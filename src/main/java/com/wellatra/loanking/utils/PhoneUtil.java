package com.wellatra.loanking.utils;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

public class PhoneUtil {

    /**
     * Whether the user lets this app post notifications.
     */
    public static boolean isNotificationEnable(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
