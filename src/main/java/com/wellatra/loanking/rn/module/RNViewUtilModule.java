/*
 * Lets JS, as "ViewUtil", pass a React view tag to correctContext, which queues a ViewBlock on the
 * UIManagerModule. When the UI manager runs the block against the native view hierarchy, the tag
 * is resolved to a View and handed to a new ReactDelegate built on the current activity. The
 * promise resolves with null whether or not the view was found, so JS learns only that the block
 * has run.
 */
package com.wellatra.loanking.rn.module;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.uimanager.NativeViewHierarchyManager;
import com.facebook.react.uimanager.UIBlock;
import com.facebook.react.uimanager.UIManagerModule;
import com.wellatra.loanking.rn.ReactDelegate;

/**
 * 暴露Native调用JS方法
 */

public class RNViewUtilModule extends ReactContextBaseJavaModule {

    public RNViewUtilModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "ViewUtil";
    }

    @ReactMethod
    public void correctContext(int tag, Promise promise) {
        getReactApplicationContext().getNativeModule(UIManagerModule.class)
                .addUIBlock(new ViewBlock(tag, getReactApplicationContext(), promise));
    }

    static class ViewBlock implements UIBlock {

        private int tag;
        private ReactApplicationContext reactApplicationContext;
        private Promise promise;

        public ViewBlock(int tag, ReactApplicationContext context, Promise promiseObj) {
            this.tag = tag;
            this.reactApplicationContext = context;
            this.promise = promiseObj;
        }

        @Override
        public void execute(NativeViewHierarchyManager nativeViewHierarchyManager) {
            View view = null;
            try {
                // resolveView throws for a tag with no view; the catch leaves view null, and the
                // promise is still resolved.
                view = nativeViewHierarchyManager.resolveView(tag);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (view != null) {
                // The delegate is built fresh for each call with an empty name, and the current
                // activity is passed as a FragmentActivity.
                ReactDelegate reactDelegate = new ReactDelegate((FragmentActivity) reactApplicationContext.getCurrentActivity(), "", null);
                reactDelegate.correctContext(view);
            }
            promise.resolve(null);
        }

    }
}
