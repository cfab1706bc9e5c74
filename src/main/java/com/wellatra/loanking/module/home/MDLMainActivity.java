/*
 * Hosts the React Native "App" component and runs the app's start-up work on top of it. On
 * creation it closes other activities, registers vendor push on Huawei or OPPO devices, forwards
 * any notification payload from the launch intent to RN, requests a version check and starts
 * third-party SDKs a second later. The version result comes back through refreshUI and is handed
 * to UpdateUtil, which calls back into the four update interfaces. While the activity is resumed,
 * it receives the RN manager's download callback and offers a restart that relaunches the process
 * through an alarm.
 */
package com.wellatra.loanking.module.home;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.coloros.mcssdk.PushManager;
import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.push.handler.GetTokenHandler;
import com.wellatra.library.groups.network.enity.MSG;
import com.wellatra.library.groups.network.net.bean.BaseResponse;
import com.wellatra.loanking.application.VkerApplication;
import com.wellatra.loanking.entities.AppVersion;
import com.wellatra.loanking.httpClient.HomeRestUsage;
import com.wellatra.loanking.rn.BaseRNActivity;
import com.wellatra.loanking.rn.RNNativeManager;
import com.wellatra.loanking.rn.module.RNSDKManager;
import com.wellatra.loanking.thirdsdk.OppoConfig;
import com.wellatra.loanking.thirdsdk.ThirdSDKManager;
import com.wellatra.loanking.utils.D;
import com.wellatra.loanking.utils.ToastUtil;
import com.wellatra.loanking.utils.UpdateUtil;

/**
 * 加载RN的入口界面
 */
public class MDLMainActivity extends BaseRNActivity implements RNNativeManager.DownLoadCallBack,
        UpdateUtil.iRespCDDef, UpdateUtil.IRespCD0, UpdateUtil.IPosNormal, UpdateUtil.IPosMust {

    /**
     * The request id passed to versionUpdate; refreshUI uses the same value to recognise the
     * version response.
     */
    private final int REQ_ID_CHECK_VERSION = 1002;

    /**
     * Returns the name of the main component registered from JavaScript. This is used to schedule
     * rendering of the component.
     */
    @Override
    protected String getMainComponentName() {
        return "App";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //关闭除当前Activity外的所有界面
        VkerApplication.getInstance().exitAllExceptSpecify(this);
        // Huawei devices connect to HMS push. OPPO devices register only if push is supported and
        // the stored registration id equals "fail".
        if (ThirdSDKManager.getInstance().isHuaweiPhone()) {
            connectHuaweiPush();
        } else if (ThirdSDKManager.getInstance().isOPPOPhone()) {
            if (PushManager.isSupportPush(getApplicationContext())) {
                if ("fail".equals(OppoConfig.mOppoRegId)) {
                    PushManager.getInstance().getRegister();
                }
            }
        }
        //处理当前消息通知
        sendMessage(getIntent());
        //请求升级
        checkVersionBase();
        // Runs after a one-second delay on the window's view queue, after the earlier start-up
        // steps have been queued.
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                ThirdSDKManager.getInstance().init();
            }
        }, 1000);//延迟1秒初始化第三方SDK
    }

    /**
     * 请求版本更新检查
     */
    protected void checkVersionBase() {
        // Uses the application context, and getIdentification tags the response for this screen.
        new HomeRestUsage().versionUpdate(this.getApplicationContext(), REQ_ID_CHECK_VERSION, getIdentification());
    }

    private void sendMessage(Intent intent) {
        String messageData = intent.getStringExtra("globalMessageData");
        // The payload is only forwarded when the intent carries a non-empty "globalMessageData"
        // extra.
        if (!TextUtils.isEmpty(messageData)) {
            mNotificationRunnable = new NotificationRunnable(messageData, false);
            // A zero-delay post still runs after onCreate returns. The runnable is kept so
            // onDestroy can cancel it if it has not run yet.
            getWindow().getDecorView().postDelayed(mNotificationRunnable, 0L);
        }
    }

    /**
     * Holds the only pending notification post, or null. A later sendMessage call replaces the
     * reference.
     */
    private NotificationRunnable mNotificationRunnable;

    private class NotificationRunnable implements Runnable {

        /**
         * Always false from sendMessage, so the message is sent to RN as not arriving online.
         */
        boolean isOnline;
        String messageData;

        NotificationRunnable(String messageData, boolean isOnline) {
            this.messageData = messageData;
            this.isOnline = isOnline;
        }

        @Override
        public void run() {
            if (!TextUtils.isEmpty(messageData)) {
                RNSDKManager.sendGeTuiMessage(MDLMainActivity.this.getApplicationContext(), isOnline, messageData);
            }
        }
    }

    /**
     * The default, 0-code and normal-update callbacks deliberately do nothing here.
     */
    @Override
    public void executeDef() {
    }

    @Override
    public void execute0() {
    }

    @Override
    public void exePosNormal(String param) {
    }

    /**
     * A forced update that the user leaves on the positive path exits the whole application.
     */
    @Override
    public void exePosMust(String param) {
        application.exit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        RNNativeManager reactNativeManager = VkerApplication.getInstance().getReactNativeManager();
        // Registered on every resume, so download completion is delivered to the activity in
        // front.
        reactNativeManager.setCallBack(this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        ThirdSDKManager.getInstance().destroy();
        // The application-wide manager outlives this activity, so it lets go of its callback.
        RNNativeManager reactNativeManager = VkerApplication.getInstance().getReactNativeManager();
        // Cleared only if this activity is still the registered callback, so a newer activity's
        // registration is not removed.
        if (reactNativeManager.getCallBack() == this) {
            reactNativeManager.setCallBack(null);
        }
        if (mNotificationRunnable != null) {
            getWindow().getDecorView().removeCallbacks(mNotificationRunnable);
            mNotificationRunnable = null;
        }
    }

    @Override
    public void downloadOver() {
        String str_title = "有新的更新文件";
        String str_content = "请重启APP使用新的功能";
        String str_no = "取消";
        String str_yes = "立即重启";
        // The positive button restarts the app. The negative button only dismisses the dialog, and
        // the new files stay unused until the next launch.
        D.show(this, str_title, str_content, str_no, str_yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        ToastUtil.showCenter(MDLMainActivity.this, "APP即将在1S后重启");
                        restartApp();
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;
                }
            }
        });
    }

    private void restartApp() {
        Intent intent = getBaseContext().getPackageManager().getLaunchIntentForPackage(
                getBaseContext().getPackageName());
        // The one-shot, immutable PendingIntent fires the launcher activity at most once.
        PendingIntent restartIntent = PendingIntent.getActivity(
                getApplicationContext(), 0, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE
        );
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // An RTC alarm does not wake a sleeping device, so the relaunch may wait until the device
        // wakes.
        if (alarmManager != null) {
            //relaunch the app 50 ms after the process is killed
            alarmManager.set(
                    AlarmManager.RTC,
                    System.currentTimeMillis() + 50L,
                    restartIntent
            );
        }
        // The process is killed whether or not an alarm was set. Without an AlarmManager the app
        // closes and does not relaunch.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    private void connectHuaweiPush() {
        // A token is requested only after the HMS connection callback fires. The connect and token
        // result codes are ignored.
        HMSAgent.connect(this, new ConnectHandler() {
            @Override
            public void onConnect(int rst) {
                HMSAgent.Push.getToken(new GetTokenHandler() {
                    @Override
                    public void onResult(int rst) {
                    }
                });
            }
        });
    }

    @Override
    public void refreshUI(int what, MSG msg) {
        switch (what) {
            // Only the version-check id is handled; other request ids fall through with no action.
            case REQ_ID_CHECK_VERSION:
                BaseResponse baseResponse = msg.getBaseResponse();
                if (baseResponse != null) {
                    // The data is cast directly to AppVersion, the type HomeRestUsage's handler
                    // was declared with.
                    AppVersion appVersion = (AppVersion) baseResponse.getData();
                    if (appVersion != null) {
                        // All four callbacks are set to this activity before check runs, so every
                        // outcome of the update check lands here.
                        UpdateUtil updateUtil = new UpdateUtil(this, appVersion, msg.getCode());
                        updateUtil.iRespCDDef = this;
                        updateUtil.iRespCD0 = this;
                        updateUtil.iPosNormal = this;
                        updateUtil.iPosMust = this;
                        updateUtil.check();
                    }
                }
                break;
        }
    }
}
