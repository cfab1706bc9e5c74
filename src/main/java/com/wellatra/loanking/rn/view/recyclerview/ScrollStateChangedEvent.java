/*
 * Reports a change in RecyclerView scroll state to JS as a direct event under EVENT_NAME, with the
 * new state in a "newState" field. The manager's scroll listener creates it with the view's id.
 */
package com.wellatra.loanking.rn.view.recyclerview;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

public class ScrollStateChangedEvent extends Event<ScrollStateChangedEvent> {

    public static final String EVENT_NAME = "AndroidRecyclerView.ScrollStateChangedEvent";

    private int newState;

    public ScrollStateChangedEvent(int viewTag, int newState) {
        super(viewTag);
        this.newState = newState;
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        rctEventEmitter.receiveEvent(getViewTag(), getEventName(), serializeEventData());
    }

    private WritableMap serializeEventData() {
        WritableMap event = Arguments.createMap();
        // The value is one of RecyclerView's SCROLL_STATE constants: 0 idle, 1 dragging, 2
        // settling.
        event.putInt("newState", newState);
        return event;
    }

    @Override
    public String getEventName() {
        return EVENT_NAME;
    }
}
