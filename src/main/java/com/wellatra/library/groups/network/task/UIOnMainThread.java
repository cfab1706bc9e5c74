/*
 * Runs a Runnable at once when called on the main thread; otherwise posts it to a Handler on the
 * main looper, created on first use.
 */
package com.wellatra.library.groups.network.task;

import android.os.Handler;
import android.os.Looper;

public class UIOnMainThread {
    private static Handler handler;

    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
            return;
        }
        synchronized (UIOnMainThread.class) {
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }
        }
        handler.post(runnable);
    }
}
