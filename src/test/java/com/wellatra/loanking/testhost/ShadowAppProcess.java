package com.wellatra.loanking.testhost;

import android.os.Process;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The device's app process: on Android /proc/&lt;pid&gt;/cmdline of the app is its package name. Here a
 * helper process named so (bash's exec -a) stands for it, and myPid() answers its pid. Writing its
 * oom_score_adj moves the app to the background and back, as Android does.
 */
@Implements(Process.class)
public class ShadowAppProcess extends ShadowProcess {
    public static final String PACKAGE = "com.wellatra.loanking";

    @Implementation
    protected static synchronized int myPid() {
        // One app process for the whole JVM, whichever Robolectric sandbox asks.
        String pid = System.getProperty("loanking.app.pid");
        if (pid == null || !new File("/proc/" + pid).exists()) {
            try {
                java.lang.Process app = new ProcessBuilder("bash", "-c", "exec -a " + PACKAGE + " cat").start();
                Runtime.getRuntime().addShutdownHook(new Thread(app::destroy));
                pid = String.valueOf(app.pid());
                // Until bash has run exec -a, the cmdline still names bash.
                while (!new String(Files.readAllBytes(Paths.get("/proc/" + pid + "/cmdline")), StandardCharsets.UTF_8).startsWith(PACKAGE + "\0")) {
                    Thread.sleep(1);
                }
                System.setProperty("loanking.app.pid", pid);
            } catch (IOException | InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        return Integer.parseInt(pid);
    }

    /** Puts the app process in the foreground (true) or the background (false). */
    public static void setForeground(boolean foreground) throws IOException {
        Files.write(Paths.get("/proc/" + myPid() + "/oom_score_adj"),
                (foreground ? "0" : "900").getBytes(StandardCharsets.UTF_8));
    }
}
