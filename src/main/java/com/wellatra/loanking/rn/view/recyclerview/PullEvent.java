/*
 * An event sent to JavaScript as AndroidRecyclerView.PullEvent for one view tag. It carries two
 * strings, the pull state and the current mode. Both are fixed at construction and packed into a
 * map only when the event is dispatched.
 */
package com.wellatra.loanking.rn.view.recyclerview;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

public class PullEvent extends Event<PullEvent> {

    public static final String EVENT_NAME = "AndroidRecyclerView.PullEvent";

    private String pullState;

    private String currMode;

    public PullEvent(int viewTag, String pullState, String currMode) {
        super(viewTag);
        this.pullState = pullState;
        this.currMode = currMode;
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {

        rctEventEmitter.receiveEvent(getViewTag(), getEventName(),
                serializeEventData());
    }

    /**
     * Builds a fresh map on each call, using the keys pullState and currMode.
     */
    private WritableMap serializeEventData() {
        WritableMap eventData = Arguments.createMap();
        eventData.putString("pullState", pullState);
        eventData.putString("currMode", currMode);
        return eventData;
    }

    @Override
    public String getEventName() {
        return EVENT_NAME;
    }
}
