/*
 * Lets JavaScript start a file download through the "downLoad" native module. Each call creates a
 * DownloadFileFromURL task for the current activity and executes it with the given URL, and does
 * nothing while no activity is attached.
 */
package com.wellatra.loanking.rn.module;

import android.app.Activity;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.wellatra.loanking.utils.DownLoadUtil;
import com.wellatra.loanking.utils.DownloadFileFromURL;

public class DownLoadModule extends ReactContextBaseJavaModule {
    private DownLoadUtil downLoadUtil;

    public DownLoadModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "downLoad";
    }

    /**
     * 从url下载文件
     */
    @ReactMethod
    public void downLoadFromUrl(String downLoadUrl) {
        Activity activity = getCurrentActivity();
        if (activity == null) {
            return;
        }
        // A new task object is built per call, so each download keeps its own state.
        DownloadFileFromURL downloadFileFromURL = new DownloadFileFromURL();
        downloadFileFromURL.initialDialog(getCurrentActivity(), 2);
        downloadFileFromURL.execute(downLoadUrl);
    }

    @ReactMethod
    public void unRegisterReceiver() {
        // Forwards only when the downLoadUtil field holds an instance.
        if (downLoadUtil != null) {
            downLoadUtil.unRegisterReceiver();
        }
    }
}
