/*
 * Carries one RecyclerView scroll step to JS: the dx and dy deltas plus an absolute offset nested
 * as contentOffset.y.
 */
package com.wellatra.loanking.rn.view.recyclerview;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

public class ScrolledEvent extends Event<ScrolledEvent> {

    public static final String EVENT_NAME = "AndroidRecyclerView.ScrolledEvent";

    private WritableMap contentOffset;
    private int dx;
    private int dy;

    /**
     * dx and dy are this step's pixel deltas, while y is the total offset. A 40 pixel step ending
     * at offset 400 sends {dx: 0, dy: 40, contentOffset: {y: 400}}.
     */
    public ScrolledEvent(int viewTag, int dx, int dy, int y) {
        super(viewTag);
        contentOffset = Arguments.createMap();
        this.dx = dx;
        this.dy = dy;
        contentOffset.putInt("y", y);
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        rctEventEmitter.receiveEvent(getViewTag(), getEventName(), serializeEventData());
    }

    private WritableMap serializeEventData() {
        WritableMap event = Arguments.createMap();
        event.putInt("dx", dx);
        event.putInt("dy", dy);
        event.putMap("contentOffset", contentOffset);
        return event;
    }

    @Override
    public String getEventName() {
        return EVENT_NAME;
    }
}
