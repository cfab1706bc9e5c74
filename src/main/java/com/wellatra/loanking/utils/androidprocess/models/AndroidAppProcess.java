package com.wellatra.loanking.utils.androidprocess.models;

import java.io.IOException;

/**
 * A running process read from /proc/[pid]: its name (from cmdline) and whether it runs in the
 * foreground (oom_score_adj of 0 or less and not in a background cgroup).
 */
public class AndroidAppProcess {

    public final String name;
    public final boolean foreground;

    public AndroidAppProcess(int pid) throws IOException {
        String cmdline = new ProcFile("/proc/" + pid + "/cmdline").content;
        int end = cmdline.indexOf('\0');
        this.name = (end >= 0 ? cmdline.substring(0, end) : cmdline).trim();
        if (name.length() == 0) {
            throw new IOException("process " + pid + " has no name");
        }
        this.foreground = isForeground(pid);
    }

    private static boolean isForeground(int pid) {
        try {
            String cgroup = new ProcFile("/proc/" + pid + "/cgroup").content;
            if (cgroup.contains("bg_non_interactive") || cgroup.contains("background")) {
                return false;
            }
        } catch (IOException ignored) {
        }
        try {
            return Integer.parseInt(new ProcFile("/proc/" + pid + "/oom_score_adj").content.trim()) <= 0;
        } catch (Exception e) {
            return false;
        }
    }
}
