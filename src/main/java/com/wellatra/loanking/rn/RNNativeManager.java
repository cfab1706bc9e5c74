/*
 * Extends the library ReactNativeManager to remember that a download finished and to notify one
 * registered callback.
 */
package com.wellatra.loanking.rn;

import android.content.Context;

import com.wellatra.library.groups.network.net.httpclient.BaseRestUsage;
import com.wellatra.library.groups.rn.manager.ReactNativeManager;

public class RNNativeManager extends ReactNativeManager {
    private boolean isDownLoad = false;
    private DownLoadCallBack callBack;
    public RNNativeManager(Context context, BaseRestUsage usage) {
        super(context, usage);
    }

    @Override
    protected void downloadComplete() {
        super.downloadComplete();
        // The flag stays true for the life of this manager and is what setCallBack checks.
        isDownLoad = true;
        if(callBack != null){
            callBack.downloadOver();
        }
    }

    public void setCallBack(DownLoadCallBack callBack) {
        this.callBack = callBack;
        // When the download finished before a callback is set, downloadComplete runs again so the
        // new callback still receives downloadOver.
        if(this.callBack != null && isDownLoad){
            downloadComplete();
        }
    }

    public DownLoadCallBack getCallBack() {
        return callBack;
    }

    public interface DownLoadCallBack{
        void downloadOver();
    }

    public boolean isDownLoad() {
        return isDownLoad;
    }
}
