/*
 * Sets up and launches Shanyan one-key login. init picks an app id and key pair from the
 * "environment" meta-data value and registers them with OneKeyLoginManager. On the first
 * requestToken call, the user is asked once for READ_PHONE_STATE, and the call continues to
 * loginStart whether or not the permission is granted. Later calls go straight to loginStart,
 * which applies the ConfigUtils theme and opens the authorization page with the caller's two
 * listeners.
 */
package com.wellatra.loanking.thirdsdk.onekeylogin;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.wellatra.loanking.database.BaseSimpleDB;
import com.wellatra.loanking.utils.L;
import com.wellatra.loanking.utils.Util;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.List;

public class OneKeyLoginSDK {

    /**
     * There is one id and key pair per build environment; init chooses a pair by the "environment"
     * meta-data value.
     */
    private static String DEBUG_APPID = "YOUR_DEBUG_APPID";
    private static String DEBUG_APPKEY = "YOUR_DEBUG_APPKEY";

    private static String PL_APPID = "YOUR_PL_APPID";
    private static String PL_APPKEY = "YOUR_PL_APPKEY";

    private static String RELEASE_APPID = "YOUR_RELEASE_APPID";
    private static String RELEASE_APPKEY = "YOUR_RELEASE_APPKEY";


    public static void init(Context context) {
        final String environment = Util.getMetaData(context, "environment");
        String appId = null;
        String appKey = null;
        // Only "dev", "pl" and "release" are matched; any other or missing value leaves appId and
        // appKey null, and those nulls are passed to init.
        if ("dev".equals(environment)) {
            appId = DEBUG_APPID;
            appKey = DEBUG_APPKEY;
        } else if ("pl".equals(environment)) {
            appId = PL_APPID;
            appKey = PL_APPKEY;
        } else if ("release".equals(environment)) {
            appId = RELEASE_APPID;
            appKey = RELEASE_APPKEY;
        }
        OneKeyLoginManager.getInstance().init(context, appId, appKey, null);
    }


    /**
     * 首次调用时先申请读取手机状态权限，无论授权与否都进入一键登录
     */
    public static void requestToken(final Activity context, final OpenLoginAuthListener loginAuthListener,final OneKeyLoginListener listener) {
        // The prompt runs only while the stored flag is true; false is stored before the request
        // starts, so later calls skip the prompt whatever the user answers.
        if (BaseSimpleDB.getBoolean(context, "first_ask_onkeylogin") ) {
            BaseSimpleDB.store(context, "first_ask_onkeylogin", false);
            AndPermission.with(context)
                    .permission(Manifest.permission.READ_PHONE_STATE)
                    .onGranted(new Action() {
                        @TargetApi(Build.VERSION_CODES.M)
                        @Override
                        public void onAction(List<String> permissions) {
                            // A grant continues into loginStart.
                            loginStart(context, loginAuthListener, listener);
                        }
                    })
                    .onDenied(new Action() {
                        @Override
                        public void onAction(List<String> permissions) {
                            // A denial takes the same path as a grant, so refusing the permission
                            // never blocks one-key login.
                            loginStart(context, loginAuthListener, listener);
                        }
                    }).start();
        } else {
            loginStart(context, loginAuthListener, listener);
        }

    }


    /**
     * 执行登录获取Token接口
     */
    private static void loginStart(Context context, OpenLoginAuthListener loginAuthListener,OneKeyLoginListener listener) {
        // The theme is set ahead of openLoginAuth, and each call builds a fresh configuration with
        // new views.
        OneKeyLoginManager.getInstance().setAuthThemeConfig(ConfigUtils.getAuthThemeConfigBuilderFromSp(context).build());
        OneKeyLoginManager.getInstance().openLoginAuth(true, loginAuthListener, listener);
        L.d("OneKeyLoginSDK ==>requestToken  LoginStart ");
    }


}
