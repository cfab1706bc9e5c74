/*
 * Holds the launch screen until two things finish: a hidden React Native load of the App component
 * and a location attempt. Each of these paths sets its own flag and calls sendEnterMainMsg, which
 * posts MSG_ENTER_MAIN to DelHandler only once both flags are true and the handler still exists.
 * Location starts after the permission request is granted, with a timeout message that calls
 * setLocationFail if no result arrives within MAX_LOACTION_TIME; a denial fails location at once.
 * enterMain then opens the guide on a first start or the main screen otherwise, forwarding the
 * deep-link string and any globalMessageData extra.
 */
package com.wellatra.loanking.module.launch;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.huawei.android.hms.agent.common.ThreadUtil;
import com.wellatra.loanking.R;
import com.wellatra.loanking.application.VkerApplication;
import com.wellatra.loanking.base.BaseActivity;
import com.wellatra.loanking.module.home.MDLMainActivity;
import com.wellatra.loanking.rn.ReactDelegate;
import com.wellatra.loanking.rn.module.RNLifeCycleManager;
import com.wellatra.loanking.utils.AnalysisURLUtil;
import com.wellatra.loanking.utils.FileHelper;
import com.wellatra.loanking.utils.L;
import com.wellatra.loanking.utils.LocationCallback;
import com.wellatra.loanking.utils.LocationUtil;
import com.wellatra.loanking.utils.PermissionCallback;
import com.wellatra.loanking.utils.Util;

import java.lang.ref.WeakReference;
import java.util.Map;

public class MDLSplashActivity extends BaseActivity implements LocationCallback {
    /**
     * Milliseconds to wait after permission is granted before location is marked failed.
     */
    private final int MAX_LOACTION_TIME = 1500;
    private static final int MSG_LOACTION_TIMEOUT = 100;
    private static final int MSG_ENTER_MAIN = 200;
    private DelHandler handler;
    private boolean isFirstStartApp; //是否是第一次启动
    private String uriString = null;
    private boolean getLocationCompleted;
    private boolean mRNLoadCompleted;

    @Override
    protected int getLayoutResID() {
        return R.layout.mdl_activity_splash;
    }

    @Override
    public void initUI() {
        super.initUI();
        VkerApplication.getInstance().setPageName("mdlsplash");
    }

    /**
     * Holds the activity only weakly so queued messages do not keep a destroyed splash alive;
     * messages arriving after it is collected are dropped.
     */
    private static class DelHandler extends Handler {
        private WeakReference<MDLSplashActivity> mContext;

        DelHandler(MDLSplashActivity cxt) {
            mContext = new WeakReference<>(cxt);
        }

        @Override
        public void handleMessage(Message msg) {
            MDLSplashActivity cxt = mContext.get();
            if (cxt == null) {
                return;
            }
            switch (msg.what) {
                case MSG_ENTER_MAIN: { //进入主页面.
                    cxt.enterMain();
                }
                break;
                case MSG_LOACTION_TIMEOUT: { //定位超时
                    L.d(" == 定位超时，setLocationFail ");
                    LocationUtil.getInstance(cxt).setLocationFail();
                }
                break;

            }
        }
    }

    @Override
    public void onBackPressed() {
        //禁止返回
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initIntentUri();
        // The handler must exist before the RN listener and the permission callback run, since
        // both post through it.
        this.handler = new DelHandler(this);
        initRN();

        // Read before requesting permissions because the flag is passed to requestAppPermission
        // and later chooses the guide over the main screen.
        isFirstStartApp = Util.isFirstStartApp(this.getApplicationContext());
        requestAppPermissionsResult();
        // Default file creation runs on a worker thread so it does not block the splash.
        ThreadUtil.INST.excute(new Runnable() {
            @Override
            public void run() {

                FileHelper.create_default_file();
            }
        });
    }

    private void initIntentUri() {
         Intent intent = getIntent();
        if (intent != null && Intent.ACTION_VIEW.equals(intent.getAction())) {
            Uri uri = intent.getData();
            if (uri != null) { // completely start by scheme
                uriString = uri.toString();

            }
        }
        // Only links whose string starts with dkwapp are parsed; a smsLabel query value, when
        // present, is kept on the application.
        if (!Util.isEmpty(uriString) && uriString.startsWith("dkwapp")) {
            Map<String, String> paramMap = AnalysisURLUtil.getUrlParam(uriString);
            if (paramMap.containsKey("smsLabel")) {
                String smsLabel = paramMap.get("smsLabel");
                VkerApplication.getInstance().setSmsLabel(smsLabel);
            }
        }
    }
    private void initRN() {
        RNLifeCycleManager.getInstance().setRnLifeCycleListener(new RNLifeCycleManager.RNLifeCycleListener() {
            @Override
            public void componentDidMount() {
                // The listener is released on the first mount, then the React Native half of the
                // gate is marked done.
                RNLifeCycleManager.getInstance().release();
                mRNLoadCompleted = true;
                sendEnterMainMsg();
            }
        });

        ReactDelegate reactDelegate = new ReactDelegate(this, "App", getIntent().getExtras());
        reactDelegate.loadApp("App", false); //加载rn页面，但是不进行显示
    }

    private void sendEnterMainMsg() {
        L.d("sendEnterMainMsg  ==>"+ mRNLoadCompleted + "  " + getLocationCompleted);
        // Example: if location finishes first, this call does nothing; the later RN mount call
        // finds both flags true and posts the message.
        if (this.handler != null && mRNLoadCompleted && getLocationCompleted) {
            this.handler.sendEmptyMessage(MSG_ENTER_MAIN);
        }
    }

    private void enterMain() {
        if (isFirstStartApp) {  //引导页
           MDLGuideActivity.startActivity(this);
        } else {
            // Any existing main activity is removed from the stack before a fresh one starts with
            // the deep-link string, which may be null.
            VkerApplication.getInstance().popStackActivity(MDLMainActivity.class);
            Intent intent = new Intent(this, MDLMainActivity.class);
            intent.putExtra("uriStr", uriString);
            String globalData = getIntent().getStringExtra("globalMessageData");
            if(!TextUtils.isEmpty(globalData)){
                intent.putExtra("globalMessageData", globalData);
            }
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending timeout and enter-main messages are removed and the handler is nulled, so late
        // callbacks see null and post nothing.
        this.handler.removeCallbacksAndMessages(null);
        this.handler = null;
        RNLifeCycleManager.getInstance().release();
    }

    public void requestAppPermissionsResult() {
        // The callback is registered before permissions are requested so a success or failure
        // reported by LocationUtil reaches this activity.
        LocationUtil.getInstance(this.getApplicationContext()).setmLocationCallback(this);
        Util.requestAppPermission(getApplicationContext(), isFirstStartApp, new PermissionCallback() {
            @Override
            public void onGranted() {
                if (handler != null) {
                    handler.sendEmptyMessageDelayed(MSG_LOACTION_TIMEOUT, MAX_LOACTION_TIME);
                }
                LocationUtil.getInstance(MDLSplashActivity.this.getApplicationContext()).initLBS();
            }

            @Override
            public void onDenied() {
                LocationUtil.getInstance(MDLSplashActivity.this.getApplicationContext()).setLocationFail();
            }
        });
    }

    @Override
    public void onLocationSuccess() {
        L.d("定位成功 ，进入主页 =====> ");
        // Each result path unregisters the callback and cancels the pending timeout, then counts
        // location as complete whether it succeeded or not.
        LocationUtil.getInstance(this.getApplicationContext()).setmLocationCallback(null);
        if (this.handler != null) {
            this.handler.removeMessages(MSG_LOACTION_TIMEOUT);
        }
        getLocationCompleted = true;
        sendEnterMainMsg();
    }

    @Override
    public void onLocationFail() {
        L.d("定位失败 =====> ");
        // As on success, a failed location still lets the app proceed once React Native has
        // loaded.
        LocationUtil.getInstance(this.getApplicationContext()).setmLocationCallback(null);
        if (this.handler != null) {
            this.handler.removeMessages(MSG_LOACTION_TIMEOUT);
        }
        getLocationCompleted = true;
        sendEnterMainMsg();
    }
}
