/*
 * An event with no payload, sent to JavaScript as AndroidRecyclerView.PullUpToRefreshEvent for the
 * view whose tag it was built with.
 */
package com.wellatra.loanking.rn.view.recyclerview;

import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

public class PullUpToRefreshEvent extends Event<PullUpToRefreshEvent> {

    public static final String EVENT_NAME = "AndroidRecyclerView.PullUpToRefreshEvent";

    public PullUpToRefreshEvent(int viewTag) {
        super(viewTag);
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        // Only the tag and the event name are sent, with no data map.
        rctEventEmitter.receiveEvent(getViewTag(), getEventName(), null);
    }

    @Override
    public String getEventName() {
        return EVENT_NAME;
    }
}
