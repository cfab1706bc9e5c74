/*
 * Sends app log lines to android.util.Log under the "loanking" tag or a caller's tag. A static
 * debug flag, off until writeDebugLogs(true), gates every level except e.
 */
package com.wellatra.loanking.utils;

import android.util.Log;

/**
 * App log. Debug, info, verbose and statistics (psd) lines are written only in debug mode;
 * errors always.
 */
public class L {

    private static final String TAG = "loanking";
    private static boolean debug = false;

    public static void writeDebugLogs(boolean writeDebugLogs) {
        debug = writeDebugLogs;
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (debug) {
            // String.valueOf turns a null message into "null", which Log would otherwise reject.
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String msg) {
        if (debug) {
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public static void v(String msg) {
        if (debug) {
            Log.v(TAG, String.valueOf(msg));
        }
    }

    public static void psd(String msg) {
        if (debug) {
            // Statistics lines use the tag "loanking-statistics", so they can be filtered apart
            // from ordinary debug lines.
            Log.d(TAG + "-statistics", String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
