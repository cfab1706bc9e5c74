/*
 * Receives exceptions thrown in React Native native-module calls, logs them and forwards them to
 * ThirdSDKManager as caught exceptions instead of rethrowing.
 */
package com.wellatra.loanking.rn;

import com.facebook.react.bridge.NativeModuleCallExceptionHandler;
import com.wellatra.loanking.thirdsdk.ThirdSDKManager;
import com.wellatra.loanking.utils.L;

public class RNNativeModuleCallExceptionHandler implements NativeModuleCallExceptionHandler {
    @Override
    public void handleException(Exception e) {
        L.e("handleException=========> "+e);
        ThirdSDKManager.getInstance().postCatchedException(e);

    }
}
