/*
 * Lists the native modules and view managers React Native builds for this app. createNativeModules
 * makes a fresh instance of each module against the given context, and the HTTP module gets its
 * own new AppBaseRestUsage. createViewManagers does the same for native views; among them, only
 * the web view manager takes the context. Each call returns new lists, and the package itself
 * keeps no state.
 */
package com.wellatra.loanking.rn.module;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.wellatra.loanking.httpClient.AppBaseRestUsage;
import com.wellatra.loanking.rn.module.viewshot.RNViewShotModule;
import com.wellatra.loanking.rn.view.recyclerview.PullRefreshFooterContainerViewManager;
import com.wellatra.loanking.rn.view.recyclerview.PullRefreshFooterEndContainerViewManager;
import com.wellatra.loanking.rn.view.recyclerview.PullRefreshHeaderContainerViewManager;
import com.wellatra.loanking.rn.view.recyclerview.RecyclerViewManager;
import com.wellatra.loanking.rn.view.webview.RNWebViewManager;
import com.wellatra.loanking.rn.view.wheelview.RNWheelViewManager;

import java.util.ArrayList;
import java.util.List;

public class RNReactPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        List<NativeModule> nativeModules = new ArrayList<>();
        // This AppBaseRestUsage belongs to the HTTP module alone, which sets its token and wid
        // before each post.
        nativeModules.add(new RNHttpModule(reactContext, new AppBaseRestUsage()));
        nativeModules.add(new ImagePickerModule(reactContext));
        nativeModules.add(new WellatraNavigationModule(reactContext));
        nativeModules.add(new WellatraUserSessionModule(reactContext));
        nativeModules.add(new StatisticsModule(reactContext));
        nativeModules.add(new SelectWheelDialogManager(reactContext));
        nativeModules.add(new ConfigModule(reactContext));
        nativeModules.add(new ShareModule(reactContext));
        nativeModules.add(new FileUtilModule(reactContext));
        nativeModules.add(new RNViewShotModule(reactContext));
        nativeModules.add(new DownLoadModule(reactContext));
        nativeModules.add(new RNSDKManager(reactContext));
        nativeModules.add(new RNLifeCycleModule(reactContext));
        nativeModules.add(new RNViewUtilModule(reactContext));
        nativeModules.add(new RNUtilModule(reactContext));
        // RNContactModule adds itself as an activity event listener in its constructor, which is
        // how contact picker results reach it.
        nativeModules.add(new RNContactModule(reactContext));
        nativeModules.add(new DialogModule(reactContext));

        return nativeModules;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        List<ViewManager> managers = new ArrayList<>();
        // The NoticeScroll view manager, reached from JS by that name.
        RNNoticeScrollViewManager rnNoticeScrollViewManager = new RNNoticeScrollViewManager();
        managers.add(rnNoticeScrollViewManager);
        managers.add(new RecyclerViewManager());
        managers.add(new PullRefreshHeaderContainerViewManager());
        managers.add(new PullRefreshFooterContainerViewManager());
        managers.add(new PullRefreshFooterEndContainerViewManager());
        managers.add(new RNWebViewManager(reactContext));
        managers.add(new RNWheelViewManager());
        return managers;
    }
}
