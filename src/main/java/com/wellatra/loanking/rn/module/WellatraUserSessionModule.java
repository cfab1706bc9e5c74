/*
 * Bridges the user session between native code and React Native under the module name "user". JS
 * reads the user as JSON through a callback, and writes fields into the UserInfo from
 * GlobalHolder, which GlobalDBController then saves. sendRNUserSessionUpdate goes the other way
 * and pushes the same JSON to JS as a "userSessionUpdate" event.
 */
package com.wellatra.loanking.rn.module;

import android.content.Context;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableNativeMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.wellatra.loanking.base.GlobalHolder;
import com.wellatra.loanking.database.GlobalDBController;
import com.wellatra.loanking.entities.UserInfo;
import com.wellatra.loanking.utils.InvokeUtil;

import java.util.HashMap;
import java.util.Map;

public class WellatraUserSessionModule extends ReactContextBaseJavaModule {

    public WellatraUserSessionModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "user";
    }

    @ReactMethod
    public void fetchUser(Callback callBack) {
        // The callback is invoked at once with the holder's current JSON.
        callBack.invoke(GlobalHolder.getHolder().getUserJson());
    }

    @ReactMethod
    public void updateUserSession(ReadableMap sessionDataMap) {
        // Without a current activity the update is dropped.
        if (getCurrentActivity() == null) {
            return;
        }
        if (sessionDataMap != null && sessionDataMap instanceof ReadableNativeMap) {
            // Fields are written into the object getUser returns, and that same object is saved
            // afterwards.
            UserInfo userInfo = GlobalHolder.getHolder().getUser();
            HashMap<String, Object> dataMap = sessionDataMap.toHashMap();
            for (Map.Entry<String, Object> entry : dataMap.entrySet()) {
                String key = entry.getKey();
                // Each value is sent on in string form. Because toHashMap yields numbers as
                // Double, {"age": 30} arrives as "30.0". Null and empty-string values are skipped,
                // so JS cannot clear a field this way.
                String value = entry.getValue() == null ? "" : entry.getValue().toString();
                if (value == null || "".equals(value)) {
                    continue;
                }
                // Each key is passed as the field name to set on userInfo.
                InvokeUtil.setFieldValue(userInfo, key, value);
            }
            // Saved once after the loop, even if every entry was skipped.
            GlobalDBController.forceSaveUserInfo(userInfo);
        }

    }

    /**
     * RN环境user session数据更新(推送用户数据到RN)
     */
    public static void sendRNUserSessionUpdate(Context context) {
        // The application context must implement ReactApplication, or this cast throws
        // ClassCastException.
        ReactNativeHost reactNativeHost = ((ReactApplication) context.getApplicationContext())
                .getReactNativeHost();
        // When no React instance exists, nothing is sent.
        if (reactNativeHost.hasInstance()) {
            ReactContext reactContext = reactNativeHost.getReactInstanceManager().getCurrentReactContext();
            // The React context can still be null while the instance is loading; the event is then
            // dropped.
            if (reactContext != null) {
                reactContext
                        .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                        .emit("userSessionUpdate", GlobalHolder.getHolder().getUserJson());
            }
        }
    }
}
