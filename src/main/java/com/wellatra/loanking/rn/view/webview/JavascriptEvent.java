package com.wellatra.loanking.rn.view.webview;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

/**
 * Carries any other bridge call from the page: its "methodName" and "params".
 * EVENT_NAME keys the onJavascript registration in RNWebViewManager, so both names must stay identical.
 */
public class JavascriptEvent extends Event<JavascriptEvent> {

    public static final String EVENT_NAME = "AndroidWebView.JavascriptEvent";
    private String methodName;
    private String params;

    public JavascriptEvent(int viewId, String methodName, String params) {
        super(viewId);
        this.methodName = methodName;
        this.params = params;
    }

    @Override
    public boolean canCoalesce() {
        return false;
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        rctEventEmitter.receiveEvent(getViewTag(), getEventName(), serializeEventData());
    }

    private WritableMap serializeEventData() {
        WritableMap eventData = Arguments.createMap();
        eventData.putString("methodName", methodName);
        eventData.putString("params", params);
        return eventData;
    }

    @Override
    public String getEventName() {
        return EVENT_NAME;
    }
}
