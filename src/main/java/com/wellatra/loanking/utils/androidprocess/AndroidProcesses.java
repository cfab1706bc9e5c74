package com.wellatra.loanking.utils.androidprocess;

import android.content.Context;

import com.wellatra.loanking.utils.androidprocess.models.AndroidAppProcess;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists running app processes from /proc, which works where ActivityManager no longer reports
 * other apps' processes.
 */
public class AndroidProcesses {

    /**
     * App processes (named like a package, e.g. "com.example.app" or "com.example.app:push")
     * that are in the foreground. Empty when /proc cannot be read.
     */
    public static List<AndroidAppProcess> getRunningForegroundApps(Context context) {
        List<AndroidAppProcess> processes = new ArrayList<AndroidAppProcess>();
        File[] files = new File("/proc").listFiles();
        if (files == null) {
            return processes;
        }
        for (File file : files) {
            if (!file.isDirectory() || !file.getName().matches("\\d+")) {
                continue;
            }
            try {
                AndroidAppProcess process = new AndroidAppProcess(Integer.parseInt(file.getName()));
                if (process.foreground && process.name.matches("[A-Za-z][\\w]*(\\.[A-Za-z][\\w]*)+(:[\\w.]+)?")) {
                    processes.add(process);
                }
            } catch (Exception ignored) {
                // the process ended or is not readable
            }
        }
        return processes;
    }
}
