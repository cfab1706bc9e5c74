/*
 * Bridges a WheelView to React. Props build a string adapter and set the index and the text size,
 * and each wheel change becomes a topChange event that JavaScript receives as onChange.
 * ReactWheelView stores the last requested index so setItems can apply it again after swapping the
 * adapter, whichever order the props arrive in.
 */
package com.wellatra.loanking.rn.view.wheelview;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.wellatra.loanking.view.WheelAdapter;
import com.wellatra.loanking.view.WheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered in JS as "RNWheelView": a WheelView over the "items" prop (strings), with
 * "selectedIndex" and "textSize". A change of the current item is sent as "topChange" (onChange)
 * with "index" and "value".
 */
public class RNWheelViewManager extends SimpleViewManager<RNWheelViewManager.ReactWheelView> {

    /**
     * Keeps the wanted index, since the items may arrive after it.
     */
    public static class ReactWheelView extends WheelView {
        /**
         * Starts at 0 until the selectedIndex prop is applied.
         */
        private int selectedIndex;

        public ReactWheelView(ThemedReactContext context) {
            super(context);
        }
    }

    private static class ListWheelAdapter implements WheelAdapter {
        private final List<String> items;

        ListWheelAdapter(List<String> items) {
            this.items = items;
        }

        @Override
        public int getItemsCount() {
            return items.size();
        }

        @Override
        public String getItem(int index) {
            // An index outside the list gives an empty string rather than throwing.
            return index >= 0 && index < items.size() ? items.get(index) : "";
        }

        @Override
        public int getMaximumLength() {
            // Length of the longest item; 0 for an empty list.
            int max = 0;
            for (String item : items) {
                max = Math.max(max, item.length());
            }
            return max;
        }
    }

    @Override
    public String getName() {
        return "RNWheelView";
    }

    @Override
    protected ReactWheelView createViewInstance(ThemedReactContext reactContext) {
        return new ReactWheelView(reactContext);
    }

    @ReactProp(name = "items")
    public void setItems(ReactWheelView view, ReadableArray items) {
        List<String> list = new ArrayList<>();
        // A null array yields an empty adapter, and null entries become empty strings, so the
        // adapter holds no null.
        for (int i = 0; items != null && i < items.size(); i++) {
            list.add(items.isNull(i) ? "" : items.getString(i));
        }
        view.setAdapter(new ListWheelAdapter(list));
        // The stored index is applied again after the adapter changes; for example, selectedIndex
        // 2 sent before items [a, b, c] is set here, onto c.
        view.setCurrentItem(view.selectedIndex);
    }

    @ReactProp(name = "selectedIndex")
    public void setSelectedIndex(ReactWheelView view, int selectedIndex) {
        // Stored first so a later setItems can apply it again.
        view.selectedIndex = selectedIndex;
        view.setCurrentItem(selectedIndex);
    }

    /**
     * When the prop is absent or reset, 16 is passed.
     */
    @ReactProp(name = "textSize", defaultInt = 16)
    public void setTextSize(ReactWheelView view, int textSize) {
        view.setTextSize(textSize);
    }

    @Override
    protected void addEventEmitters(final ThemedReactContext reactContext, final ReactWheelView view) {
        view.addChangingListener(new WheelView.OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                WritableMap event = Arguments.createMap();
                event.putInt("index", newValue);
                // value is read through the adapter, so an out-of-range index or a missing adapter
                // gives an empty string.
                event.putString("value", wheel.getAdapter() != null ? wheel.getAdapter().getItem(newValue) : "");
                // The view id is its React tag, which routes the event to this component instance.
                reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(wheel.getId(), "topChange", event);
            }
        });
    }
}
