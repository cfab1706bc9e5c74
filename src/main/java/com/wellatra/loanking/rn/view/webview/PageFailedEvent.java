package com.wellatra.loanking.rn.view.webview;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

/**
 * Reports a failed load with its error text in "description", which may be null.
 * EVENT_NAME keys the onPageFailed registration in RNWebViewManager, so both names must stay identical.
 */
public class PageFailedEvent extends Event<PageFailedEvent> {

    public static final String EVENT_NAME = "AndroidWebView.PageFailedEvent";
    private String description;

    public PageFailedEvent(int viewId, String description) {
        super(viewId);
        this.description = description;
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        rctEventEmitter.receiveEvent(getViewTag(), getEventName(), serializeEventData());
    }

    private WritableMap serializeEventData() {
        WritableMap eventData = Arguments.createMap();
        eventData.putString("description", description);
        return eventData;
    }

    @Override
    public String getEventName() {
        return EVENT_NAME;
    }
}
