/*
 * Registers the app with Xiaomi push. init keeps the application and registers only when the
 * current process is the app's main process. In debug builds, init also routes the push SDK's log
 * output to Logcat. Registration picks an app id and key pair from the "environment" meta-data
 * value.
 */
package com.wellatra.loanking.thirdsdk.xiaomi;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Process;
import android.util.Log;

import com.wellatra.loanking.utils.Util;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.List;

public class XiaoMiSDK {

    /**
     * Set by init; shouldInit and registerPush read it, so they rely on init having run first.
     */
    private Application application;

    /**
     * 小米推送appid和appkey
     */
    private String[] devAppId = {"YOUR_DEV_APP_ID", "YOUR_DEV_APP_KEY"};
    /**
     * Like devAppId, each array holds the app id at index 0 and the key at index 1, which is how
     * registerPush reads them.
     */
    private String[] hocDevAppId = {"YOUR_HOC_DEV_APP_ID", "YOUR_HOC_DEV_APP_KEY"};
    private String[] plAppId = {"YOUR_PL_APP_ID", "YOUR_PL_APP_KEY"};
    private String[] releaseAppId = {"YOUR_RELEASE_APP_ID", "YOUR_RELEASE_APP_KEY"};

    public void init(Application application,boolean isDebug) {
        this.application = application;
        // The check keeps registration out of any other process this app runs.
        if (shouldInit()) {
            registerPush();
        }
        if (isDebug) {
            Logger.setLogger(application, new LoggerInterface() {

                @Override
                public void log(String content, Throwable t) {
                    Log.d("XiaoMiSDK=====", content, t);
                }

                @Override
                public void log(String content) {
                    Log.d("XiaoMiSDK=====", content);
                }
            });
        }
    }

    // 只在主进程中注册推送
    private boolean shouldInit() {
        ActivityManager am = ((ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = application.getPackageName();
        int myPid = Process.myPid();
        // A match needs both this process's pid and a process name equal to the package name; if
        // no listed process matches, the method returns false.
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }


    private void registerPush() {
        final String environment = Util.getMetaData(application, "environment");
        String[] appId = null;
        // Four environments are matched, including "hoc.dev", which the one-key login setup does
        // not list; an unknown value leaves appId null, and the guard below skips registration.
        if ("dev".equals(environment)) {
            appId = devAppId;
        } else if ("hoc.dev".equals(environment)) {
            appId = hocDevAppId;
        } else if ("pl".equals(environment)) {
            appId = plAppId;
        } else if ("release".equals(environment)) {
            appId = releaseAppId;
        }

        // The length check makes sure both the id and key indexes exist before they are read.
        if (appId != null && appId.length >= 2) {
            MiPushClient.registerPush(application, appId[0], appId[1]);
        }
    }
}
