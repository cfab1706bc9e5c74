/*
 * Singleton that starts the app's third-party SDKs and keeps the push device ids.
 * init(Application, boolean) must run first: it stores the Application that init(), initPush and
 * onTerminate rely on, and sets up crash reporting, analytics, push and one-key login. The
 * no-argument init() starts the device-fingerprint SDK with the phone-permission flag, so
 * setReadPhonePermission should be called before it; destroy() releases that SDK. The device-id
 * setters are called from push callbacks such as GeTuiIntentService and OppoConfig.
 */
package com.wellatra.loanking.thirdsdk;

import android.app.Application;
import android.content.Context;

import com.bqs.risk.df.android.BqsDF;
import com.coloros.mcssdk.PushManager;
import com.huawei.android.hms.agent.HMSAgent;
import com.umeng.analytics.MobclickAgent;
import com.wellatra.loanking.thirdsdk.bugly.BuglySDK;
import com.wellatra.loanking.thirdsdk.gtpush.GeTuiPushSdk;
import com.wellatra.loanking.thirdsdk.onekeylogin.OneKeyLoginSDK;
import com.wellatra.loanking.thirdsdk.xiaomi.XiaoMiSDK;
import com.wellatra.loanking.utils.ChannelUtil;
import com.wellatra.loanking.utils.RomUtil;
import com.wellatra.loanking.utils.Util;

import cn.sharesdk.framework.ShareSDK;

/**
 * 第三方SDK管理：启动时初始化 Bugly、友盟、推送（个推 + 按手机品牌的小米/华为/OPPO）、一键登录；
 * 主页面创建后延迟初始化白骑士设备指纹；分享SDK在首次使用时初始化。各推送通道的设备id也存在这里。
 */
public class ThirdSDKManager {

    private static final String BQS_PARTNER_ID = "YOUR_BQS_PARTNER_ID";
    private static final ThirdSDKManager INSTANCE = new ThirdSDKManager();

    /**
     * null until init(Application, boolean); init() and onTerminate do nothing while it is null.
     */
    private Application application;
    /**
     * null before init, so postCatchedException drops exceptions reported that early.
     */
    private BuglySDK buglySDK;
    private String rom;
    /**
     * false unless setReadPhonePermission was called before init().
     */
    private boolean readPhonePermission;
    private boolean shareSDKInited;

    private String getuiClientId;
    private String xiaomiDeviceid;
    private String huaweiDeviceId;
    private String mOppoDeviceId;

    public static ThirdSDKManager getInstance() {
        return INSTANCE;
    }

    /**
     * 应用启动时（主进程）初始化
     */
    public void init(Application application, boolean isDebug) {
        this.application = application;
        // Cached here; getRom repeats the check only if the value is still null.
        rom = RomUtil.check();
        buglySDK = new BuglySDK();
        buglySDK.init(application, isDebug);
        // Umeng's app key comes from the manifest meta-data UMENG_APPKEY, and the channel from
        // ChannelUtil.
        MobclickAgent.startWithConfigure(new MobclickAgent.UMAnalyticsConfig(application,
                Util.getMetaData(application, "UMENG_APPKEY"), ChannelUtil.getChannel(application)));
        // Push setup uses the stored application, so it comes after that field is set.
        initPush(isDebug);
        OneKeyLoginSDK.init(application);
    }

    /**
     * 主页面创建后延迟初始化（此时已申请过读取手机状态权限）
     */
    public void init() {
        if (application != null) {
            BqsDF.initialize(application, BQS_PARTNER_ID, readPhonePermission);
        }
    }

    private void initPush(boolean isDebug) {
        // GeTui always starts; at most one vendor channel is added, checked in the order Xiaomi,
        // Huawei, OPPO.
        new GeTuiPushSdk().init(application);
        if (isXiaomiPhone()) {
            new XiaoMiSDK().init(application, isDebug);
        } else if (isHuaweiPhone()) {
            HMSAgent.init(application);
        } else if (isOPPOPhone() && PushManager.isSupportPush(application)) {
            // The id arrives later through OppoConfig.mPushCallback, which stores it via
            // setmOppoDeviceId.
            PushManager.getInstance().register(application, OppoConfig.APP_KEY, OppoConfig.APP_SECRET, OppoConfig.mPushCallback);
        }
    }

    public void initShareSDK(Context context) {
        // Later calls do nothing once the flag is set.
        if (!shareSDKInited) {
            ShareSDK.initSDK(context);
            shareSDKInited = true;
        }
    }

    public void postCatchedException(Exception e) {
        if (buglySDK != null) {
            buglySDK.postCatchedException(e);
        }
    }

    /**
     * 主页面销毁时释放延迟初始化的SDK
     */
    public void destroy() {
        BqsDF.destroy();
    }

    public void onTerminate() {
        if (application != null) {
            MobclickAgent.onKillProcess(application);
        }
    }

    private String getRom() {
        if (rom == null) {
            rom = RomUtil.check();
        }
        return rom;
    }

    public boolean isXiaomiPhone() {
        // Exact, case-sensitive matches against the string RomUtil.check returns; either of two
        // values counts.
        return "MIUI".equals(getRom()) || "XIAOMI".equals(getRom());
    }

    public boolean isHuaweiPhone() {
        return "EMUI".equals(getRom()) || "HUAWEI".equals(getRom());
    }

    public boolean isOPPOPhone() {
        return "OPPO".equals(getRom());
    }

    public void setReadPhonePermission(boolean readPhonePermission) {
        this.readPhonePermission = readPhonePermission;
    }

    public String getGetuiClientId() {
        return getuiClientId;
    }

    public void setGetuiClientId(String getuiClientId) {
        this.getuiClientId = getuiClientId;
    }

    public String getXiaomiDeviceid() {
        return xiaomiDeviceid;
    }

    public void setXiaomiDeviceid(String xiaomiDeviceid) {
        this.xiaomiDeviceid = xiaomiDeviceid;
    }

    public String getHuaweiDeviceId() {
        return huaweiDeviceId;
    }

    public void setHuaweiDeviceId(String huaweiDeviceId) {
        this.huaweiDeviceId = huaweiDeviceId;
    }

    public String getmOppoDeviceId() {
        return mOppoDeviceId;
    }

    public void setmOppoDeviceId(String mOppoDeviceId) {
        this.mOppoDeviceId = mOppoDeviceId;
    }
}
