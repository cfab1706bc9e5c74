/*
 * Gives JavaScript NativeModules.LifeCycleManager.componentDidMount(), which sets the mounted flag
 * on the RNLifeCycleManager singleton and notifies its listener.
 */
package com.wellatra.loanking.rn.module;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

/**
 * 用于js传递rn生命周期
 */
public class RNLifeCycleModule extends ReactContextBaseJavaModule {

    public RNLifeCycleModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "LifeCycleManager";
    }

    @ReactMethod
    public void componentDidMount() {
        RNLifeCycleManager.getInstance().componentDidMount();
    }

}
