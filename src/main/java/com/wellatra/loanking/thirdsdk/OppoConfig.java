/*
 * Holds the OPPO push credentials and the registration callback that ThirdSDKManager passes to
 * PushManager.register. On code 0 the callback stores the registration id here and in
 * ThirdSDKManager, then tells RN that the device ids changed; any other code stores "fail".
 */
package com.wellatra.loanking.thirdsdk;

import com.coloros.mcssdk.callback.PushCallback;
import com.wellatra.loanking.application.VkerApplication;
import com.wellatra.loanking.rn.module.RNSDKManager;
import com.wellatra.loanking.utils.L;

/**
 * OPPO推送配置
 */
public class OppoConfig {

    public static final String APP_KEY = "YOUR_OPPO_APP_KEY";
    public static final String APP_SECRET = "YOUR_OPPO_APP_SECRET";

    /**
     * The last registration id, or "fail" after a failed register (MDLMainActivity then asks
     * again).
     */
    public static String mOppoRegId;

    public static final PushCallback mPushCallback = new PushCallback() {
        @Override
        public void onRegister(int code, String regId) {
            L.d("OPPO推送 onRegister code:" + code + " regId:" + regId);
            if (code == 0) {
                mOppoRegId = regId;
                ThirdSDKManager.getInstance().setmOppoDeviceId(regId);
                RNSDKManager.sendDeviceIdUpdate(VkerApplication.getInstance());
            } else {
                mOppoRegId = "fail";
            }
        }
    };
}
