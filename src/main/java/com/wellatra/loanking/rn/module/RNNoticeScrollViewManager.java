/*
 * Registers a native view named NoticeScroll for JavaScript. Each instance is a new
 * ReactNoticeScrollView, and its model string prop goes directly to setModel.
 */
package com.wellatra.loanking.rn.module;

import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.wellatra.loanking.rn.view.ReactNoticeScrollView;

public class RNNoticeScrollViewManager extends SimpleViewManager<ReactNoticeScrollView> {
    @Override
    protected ReactNoticeScrollView createViewInstance(ThemedReactContext reactContext) {
        ReactNoticeScrollView noticeScrollView = new ReactNoticeScrollView(reactContext);
        return noticeScrollView;
    }

    @Override
    public String getName() {
        return "NoticeScroll";
    }


    /**
     * React Native calls this setter whenever the model prop is set or changed on the JS side.
     */
    @ReactProp(name = "model")
    public void setModel(ReactNoticeScrollView noticeScrollView, String model) {
        noticeScrollView.setModel(model);
    }
}
