/*
 * Stand-in for the ReactPackage of npm's react-native-smart-pull-to-refresh-listview, which targets
 * the old support library and an older React Native API and does not build against 0.61. It
 * registers one pull-to-refresh view manager built on React Native's own swipe-refresh layout.
 */
package com.reactnativecomponent.swiperefreshlayout;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RCTSwipeRefreshLayoutPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return new ArrayList<>();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.<ViewManager>singletonList(new RCTSwipeRefreshLayoutManager());
    }
}
