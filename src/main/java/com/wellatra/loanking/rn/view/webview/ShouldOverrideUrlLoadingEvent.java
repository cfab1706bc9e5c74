/*
 * Reports a URL the WebView is about to load; the manager sends it from shouldOverrideUrlLoading
 * and it reaches the onShouldOverrideUrlLoading prop. Sending it does not stop the load.
 */
package com.wellatra.loanking.rn.view.webview;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

public class ShouldOverrideUrlLoadingEvent extends Event<ShouldOverrideUrlLoadingEvent> {

    public static final String EVENT_NAME = "AndroidWebView.ShouldOverrideUrlLoadingEvent";
    private String url;

    public ShouldOverrideUrlLoadingEvent(int viewId, String url) {
        super(viewId);
        this.url = url;
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        rctEventEmitter.receiveEvent(getViewTag(), getEventName(), serializeEventData());
    }

    /**
     * The payload is a one-key map, url, holding the URL string, sent under this view's tag.
     */
    private WritableMap serializeEventData() {
        WritableMap eventData = Arguments.createMap();
        eventData.putString("url", url);
        return eventData;
    }

    @Override
    public String getEventName() {
        return EVENT_NAME;
    }
}
