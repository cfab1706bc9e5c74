/*
 * Adds an optional before-dismiss callback and a dismiss delay to PopupWindow. When a listener is
 * set, dismiss runs it first and then posts the real dismiss to the content view after
 * delayDismiss milliseconds. With no listener, or no content view to post on, it dismisses at
 * once.
 */
package com.wellatra.loanking.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.PopupWindow;

public class CustomPopupWindow extends PopupWindow {

    /**
     * Delay in milliseconds, used only when a listener is set; the default 0 still defers the
     * dismiss to a later pass of the message queue.
     */
    private long delayDismiss;
    private OnDismissBeforeListener onDismissBeforeListener;

    public CustomPopupWindow(Context context) {
        super(context);
    }

    public CustomPopupWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomPopupWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CustomPopupWindow(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public CustomPopupWindow(View contentView) {
        super(contentView);
    }

    public CustomPopupWindow(int width, int height) {
        super(width, height);
    }

    public CustomPopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    public CustomPopupWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
    }

    @Override
    public void dismiss() {
        if (null != onDismissBeforeListener) {
            onDismissBeforeListener.onDismissBefore();
            // Posting needs a view, so without a content view the dismiss happens immediately
            // after the callback.
            if (null != getContentView()) {
                getContentView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Calls PopupWindow's dismiss directly, because this.dismiss would run the
                        // listener again and post another delayed dismiss.
                        CustomPopupWindow.super.dismiss();
                    }
                }, delayDismiss);
            } else {
                super.dismiss();
            }
        } else {
            super.dismiss();
        }
    }

    public OnDismissBeforeListener getOnDismissBeforeListener() {
        return onDismissBeforeListener;
    }

    public void setOnDismissBeforeListener(OnDismissBeforeListener onDismissBeforeListener) {
        this.onDismissBeforeListener = onDismissBeforeListener;
    }

    public long getDelayDismiss() {
        return delayDismiss;
    }

    public void setDelayDismiss(long delayDismiss) {
        this.delayDismiss = delayDismiss;
    }

    public interface OnDismissBeforeListener {
        void onDismissBefore();
    }

}
