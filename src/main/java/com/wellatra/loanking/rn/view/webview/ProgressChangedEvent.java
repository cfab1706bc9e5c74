/*
 * Sends one WebView's load progress to its React handler as an integer under EVENT_NAME.
 */
package com.wellatra.loanking.rn.view.webview;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

/**
 * Reports the loading progress, 0 to 100, in "progress".
 * EVENT_NAME keys the onProgressChanged registration in RNWebViewManager, so both names must stay identical.
 */
public class ProgressChangedEvent extends Event<ProgressChangedEvent> {

    public static final String EVENT_NAME = "AndroidWebView.ProgressChangedEvent";
    /**
     * Stored as given; nothing here clamps it to 0..100.
     */
    private int progress;

    public ProgressChangedEvent(int viewId, int progress) {
        super(viewId);
        this.progress = progress;
    }

    /**
     * canCoalesce is left at React's default, so queued updates for one view may be merged and the
     * latest kept.
     */
    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        rctEventEmitter.receiveEvent(getViewTag(), getEventName(), serializeEventData());
    }

    private WritableMap serializeEventData() {
        WritableMap eventData = Arguments.createMap();
        // Sent as an int, so JavaScript receives a whole number such as 42.
        eventData.putInt("progress", progress);
        return eventData;
    }

    @Override
    public String getEventName() {
        return EVENT_NAME;
    }
}
