/*
 * Exposes two calls to React Native as "Util": a press-twice-to-leave handler that remembers the
 * first press in mLastBackTime, and a call that exits the app through the application.
 */
package com.wellatra.loanking.rn.module;

import android.widget.Toast;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.wellatra.loanking.R;
import com.wellatra.loanking.application.VkerApplication;
import com.wellatra.loanking.utils.Util;

public class RNUtilModule extends ReactContextBaseJavaModule {

    private long mLastBackTime = 0;

    public RNUtilModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void goDesktop() {
        if (getCurrentActivity() == null) {
            return;
        }
        // A second press within 1500 ms of the press that showed the toast goes to the launcher.
        // Presses at 0 ms and 1200 ms leave the app; presses at 0 ms and 1600 ms only show the
        // toast again and restart the window.
        if (System.currentTimeMillis() - mLastBackTime < 1500L) {
            Util.backToLaucher(getCurrentActivity());
        } else {
            mLastBackTime = System.currentTimeMillis();
            Toast.makeText(getReactApplicationContext(), R.string.hah_quit_tip, Toast.LENGTH_SHORT).show();
        }
    }

    @ReactMethod
    public void exitApp() {
        VkerApplication.getInstance().exit();
    }

    @Override
    public String getName() {
        return "Util";
    }
}
