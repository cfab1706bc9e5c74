/*
 * Registers a broadcast receiver on the application context as soon as it is built, and
 * unregisters it once through unRegisterReceiver.
 */
package com.wellatra.loanking.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

/**
 * Holds a receiver registered for download events so it can be unregistered later.
 */
public class DownLoadUtil {

    private Context context;
    private BroadcastReceiver receiver;

    public DownLoadUtil(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        // Registration and unregistration both use this application context, and they must use the
        // same context for the receiver to be found again.
        this.context = context.getApplicationContext();
        this.receiver = receiver;
        this.context.registerReceiver(receiver, filter);
    }

    public void unRegisterReceiver() {
        if (receiver != null) {
            try {
                context.unregisterReceiver(receiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Clearing the receiver makes a second unRegisterReceiver call do nothing.
            receiver = null;
        }
    }
}
