/*
 * Adds a switch to the React root view that, while on, stops it from intercepting touches. The
 * base intercept logic receives a cancel copy of each event, and children still get the real one.
 */
package com.wellatra.loanking.rn.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.facebook.react.ReactRootView;

public class RNReactRootView extends ReactRootView {

    /**
     * Turned on only through setDisallowInterceptTouchEvent. While it is false, the base behaviour
     * applies unchanged.
     */
    private boolean isDisallowInterceptTouchEvent = false;

    public RNReactRootView(Context context) {
        super(context);
    }

    public RNReactRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RNReactRootView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (isDisallowInterceptTouchEvent) {
            // A copy is made so that the event passed on to children keeps its real action.
            ev = MotionEvent.obtain(ev);
            ev.setAction(MotionEvent.ACTION_CANCEL);
            super.onInterceptTouchEvent(ev);
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    public boolean isDisallowInterceptTouchEvent() {
        return isDisallowInterceptTouchEvent;
    }

    public void setDisallowInterceptTouchEvent(boolean value) {
        isDisallowInterceptTouchEvent = value;
    }
}
