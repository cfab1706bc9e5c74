package com.wellatra.loanking.rn;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.wellatra.loanking.rn.view.RNReactRootView;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * Starts a React component in a root view for an activity. A component loaded without being shown
 * (as the splash preloads "App") is kept until an activity shows the same component, which then
 * takes that root view over instead of starting the component again.
 */
public class ReactDelegate {

    private static final Map<String, ReactRootView> sPreloadedViews = new HashMap<>();

    private final FragmentActivity mActivity;
    private final Bundle mLaunchOptions;

    public ReactDelegate(FragmentActivity activity, String mainComponentName, Bundle launchOptions) {
        mActivity = activity;
        mLaunchOptions = launchOptions;
    }

    private ReactInstanceManager getReactInstanceManager() {
        return ((ReactApplication) mActivity.getApplication()).getReactNativeHost().getReactInstanceManager();
    }

    /**
     * With show false the component is started and kept for later; with show true it becomes the
     * activity's content, reusing a preloaded root view of the same name when there is one.
     */
    public ReactRootView loadApp(String appKey, boolean show) {
        ReactRootView rootView = show ? sPreloadedViews.remove(appKey) : null;
        if (rootView == null) {
            rootView = new RNReactRootView(mActivity);
            rootView.startReactApplication(getReactInstanceManager(), appKey, mLaunchOptions);
        } else if (rootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        if (show) {
            correctContext(rootView);
            mActivity.setContentView(rootView);
        } else {
            sPreloadedViews.put(appKey, rootView);
        }
        return rootView;
    }

    /**
     * React views live in a context that wraps the activity their root view was started in, which
     * for a preloaded component is an activity that may be gone. This points the wrapping context
     * of the view and of its descendants at this delegate's activity.
     */
    public void correctContext(View view) {
        if (view == null || mActivity == null) {
            return;
        }
        Context context = view.getContext();
        if (context instanceof ContextWrapper && !(context instanceof Activity)
                && ((ContextWrapper) context).getBaseContext() instanceof Activity
                && ((ContextWrapper) context).getBaseContext() != mActivity) {
            try {
                Field base = ContextWrapper.class.getDeclaredField("mBase");
                base.setAccessible(true);
                base.set(context, mActivity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                correctContext(group.getChildAt(i));
            }
        }
    }
}
