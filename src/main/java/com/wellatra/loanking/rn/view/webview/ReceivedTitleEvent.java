/*
 * Carries a page title from RNWebView's chrome client to JS, where the manager's event map
 * delivers it to the onReceivedTitle prop.
 */
package com.wellatra.loanking.rn.view.webview;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

public class ReceivedTitleEvent extends Event<ReceivedTitleEvent> {

    public static final String EVENT_NAME = "AndroidWebView.ReceivedTitleEvent";
    private String title;

    public ReceivedTitleEvent(int viewId, String title) {
        super(viewId);
        this.title = title;
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        rctEventEmitter.receiveEvent(getViewTag(), getEventName(), serializeEventData());
    }

    /**
     * The payload is a map with the single key "title", sent under this view's tag; a null title
     * is passed as null.
     */
    private WritableMap serializeEventData() {
        WritableMap eventData = Arguments.createMap();
        eventData.putString("title", title);
        return eventData;
    }

    @Override
    public String getEventName() {
        return EVENT_NAME;
    }
}
