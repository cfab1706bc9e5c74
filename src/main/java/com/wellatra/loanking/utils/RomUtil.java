/*
 * Reports which customized system build the device runs by reading a fixed series of
 * vendor-specific system properties through the getprop shell command and returning a label for
 * the first one that is set. check also leaves the matched property value in a static field.
 * getProp starts one process per property and returns the first line of its output, or null when
 * the command fails. When no property is set, the build display string and then the manufacturer
 * name decide the label.
 */
package com.wellatra.loanking.utils;

import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/***
 *   rom以及版本判断
 * */

public class RomUtil {

    /**
     * Set on every check call to the value that matched, or to "unknown" when the manufacturer
     * fallback is taken.
     */
    private static String sVersion;

    /**
     * Properties are probed in a fixed order and the first non-empty result wins;
     * TextUtils.isEmpty treats a null from getProp as absent too.
     */
    public static String check() {
        sVersion = getProp("ro.miui.ui.version.name");
        if (!TextUtils.isEmpty(sVersion)) {
            return "MIUI";
        }
        sVersion = getProp("ro.build.version.emui");
        if (!TextUtils.isEmpty(sVersion)) {
            return "EMUI";
        }
        sVersion = getProp("ro.build.version.opporom");
        if (!TextUtils.isEmpty(sVersion)) {
            return "OPPO";
        }
        sVersion = getProp("ro.vivo.os.version");
        if (!TextUtils.isEmpty(sVersion)) {
            return "VIVO";
        }
        sVersion = getProp("ro.smartisan.version");
        if (!TextUtils.isEmpty(sVersion)) {
            return "SMARTISAN";
        }
        sVersion = Build.DISPLAY;
        if (sVersion.toUpperCase().contains("FLYME")) {
            return "FLYME";
        }else {
            sVersion = "unknown";
            // No known marker was found, so the upper-cased manufacturer name is returned, for
            // example "abc" becomes "ABC".
            return Build.MANUFACTURER.toUpperCase();
        }
    }

    /**
     * Only the first output line is read, and null comes back if the process produced no output.
     */
    public static String getProp(String name) {
        String line = null;
        BufferedReader input = null;
        java.lang.Process p = null;
        try {
            p = Runtime.getRuntime().exec("getprop " + name);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            line = input.readLine();
            input.close();
        } catch (Exception ex) {
            // Every failure, including a failure to start the process, ends in null, and the
            // finally block below still releases the reader and the process.
            L.e("RomUtil", "Unable to read prop " + ex);
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Ends the process and closes its other streams.
            if (p != null) {
                p.destroy();
            }
        }
        return line;
    }
}
