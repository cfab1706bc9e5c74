/*
 * Hosts one React component as the activity's whole content and passes Android lifecycle,
 * back-button and activity-result calls on to the shared ReactInstanceManager. onCreate builds the
 * root view through ReactDelegate, which may hand over a root view preloaded under the same name,
 * and onDestroy unmounts it. Every relayed call first checks hasInstance, so none of these
 * callbacks creates the React instance itself.
 */
package com.wellatra.loanking.rn;

import android.content.Intent;
import android.os.Bundle;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactRootView;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.wellatra.loanking.base.BaseActivity;

/**
 * A screen showing the React component named by getMainComponentName(). Its lifecycle, the back
 * button and activity results go to the ReactInstanceManager of the application's
 * ReactNativeHost.
 */
public abstract class BaseRNActivity extends BaseActivity implements DefaultHardwareBackBtnHandler {

    /**
     * Set only when getMainComponentName returned a name, and cleared after unmounting in
     * onDestroy.
     */
    private ReactRootView mReactRootView;

    /**
     * The component registered from JavaScript; null shows nothing.
     */
    protected abstract String getMainComponentName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String name = getMainComponentName();
        if (name != null) {
            // Passing true makes the view the content, reusing a root view kept by an earlier
            // preload of this name.
            mReactRootView = new ReactDelegate(this, name, getLaunchOptions()).loadApp(name, true);
        }
    }

    /**
     * The segue this page was opened with reaches the component as its "segue" property (JSON).
     */
    protected Bundle getLaunchOptions() {
        // Without a segue the component starts with no initial properties.
        if (segue == null) {
            return null;
        }
        Bundle options = new Bundle();
        options.putString("segue", segue.toJson());
        return options;
    }

    protected ReactNativeHost getReactNativeHost() {
        return ((ReactApplication) getApplication()).getReactNativeHost();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (getReactNativeHost().hasInstance()) {
            getReactNativeHost().getReactInstanceManager().onHostResume(this, this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (getReactNativeHost().hasInstance()) {
            getReactNativeHost().getReactInstanceManager().onHostPause(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mReactRootView != null) {
            mReactRootView.unmountReactApplication();
            mReactRootView = null;
        }
        if (getReactNativeHost().hasInstance()) {
            getReactNativeHost().getReactInstanceManager().onHostDestroy(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (getReactNativeHost().hasInstance()) {
            getReactNativeHost().getReactInstanceManager().onActivityResult(this, requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // React gets the press first; if JavaScript does not handle it, React calls back
        // invokeDefaultOnBackPressed.
        if (getReactNativeHost().hasInstance()) {
            getReactNativeHost().getReactInstanceManager().onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void invokeDefaultOnBackPressed() {
        // Calls super directly, because this class's onBackPressed would hand the press back to
        // React.
        super.onBackPressed();
    }
}
