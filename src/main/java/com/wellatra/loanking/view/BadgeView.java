/*
 * Wraps a target view in a new FrameLayout that takes the target's slot and layout params in its
 * parent, then adds this TextView after the target so it is drawn over it. The corner and margins
 * are kept in fields; each setter stores them and calls applyLayoutParams, which turns them into
 * gravity and margins on the badge's FrameLayout.LayoutParams. If the badge was never put into
 * such a frame, the setters only store values.
 */
package com.wellatra.loanking.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A small badge drawn over a target view. The target is put into a FrameLayout in its own place
 * in the parent, and the badge sits in one corner of that frame. The badge starts hidden.
 */
public class BadgeView extends TextView {

    public static final int POSITION_TOP_LEFT = 1;
    public static final int POSITION_TOP_RIGHT = 2;
    public static final int POSITION_BOTTOM_LEFT = 3;
    public static final int POSITION_BOTTOM_RIGHT = 4;
    public static final int POSITION_CENTER = 5;

    /**
     * Fixed at construction and used as the badge's own width and height inside the frame.
     */
    private final int badgeWidth;
    private final int badgeHeight;
    /**
     * Any value other than the four non-default constants also ends in the top-right branch of
     * applyLayoutParams.
     */
    private int badgePosition = POSITION_TOP_RIGHT;
    /**
     * Used as margins, so in pixels, and set only on the two sides next to the chosen corner;
     * POSITION_CENTER ignores both.
     */
    private int horizontalMargin;
    private int verticalMargin;

    public BadgeView(Context context, View target, int width, int height) {
        super(context);
        this.badgeWidth = width;
        this.badgeHeight = height;
        // GONE keeps the badge out of the frame's layout until show() is called.
        setVisibility(View.GONE);
        // The target must already sit in a ViewGroup, or the badge stays unattached.
        if (target != null && target.getParent() instanceof ViewGroup) {
            attachTo(target, (ViewGroup) target.getParent());
        }
    }

    private void attachTo(View target, ViewGroup parent) {
        // The index is read before removal so the frame takes the target's exact slot among its
        // siblings.
        int index = parent.indexOfChild(target);
        ViewGroup.LayoutParams targetParams = target.getLayoutParams();
        // A view may have only one parent, so the target must leave the parent before the frame
        // can add it.
        parent.removeView(target);
        FrameLayout container = new FrameLayout(getContext());
        parent.addView(container, index, targetParams);
        // The frame received the target's old params, so the target itself only wraps its content.
        container.addView(target, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Added after the target so FrameLayout draws the badge on top of it.
        container.addView(this, new FrameLayout.LayoutParams(badgeWidth, badgeHeight));
        // Only from here on does getLayoutParams return FrameLayout params, so earlier calls were
        // no-ops.
        applyLayoutParams();
    }

    /**
     * One of the POSITION_ constants.
     */
    public void setBadgePosition(int position) {
        this.badgePosition = position;
        applyLayoutParams();
    }

    /**
     * Distance of the badge from the frame's edges next to its corner.
     */
    public void setBadgeMargin(int horizontal, int vertical) {
        this.horizontalMargin = horizontal;
        this.verticalMargin = vertical;
        applyLayoutParams();
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    private void applyLayoutParams() {
        if (!(getLayoutParams() instanceof FrameLayout.LayoutParams)) {
            return;
        }
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
        // Clearing first stops margins from an earlier corner surviving a change, e.g. a left
        // margin left over after moving from top left to bottom right.
        lp.setMargins(0, 0, 0, 0);
        switch (badgePosition) {
            case POSITION_TOP_LEFT:
                lp.gravity = Gravity.LEFT | Gravity.TOP;
                lp.setMargins(horizontalMargin, verticalMargin, 0, 0);
                break;
            case POSITION_BOTTOM_LEFT:
                lp.gravity = Gravity.LEFT | Gravity.BOTTOM;
                lp.setMargins(horizontalMargin, 0, 0, verticalMargin);
                break;
            case POSITION_BOTTOM_RIGHT:
                lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                lp.setMargins(0, 0, horizontalMargin, verticalMargin);
                break;
            case POSITION_CENTER:
                lp.gravity = Gravity.CENTER;
                break;
            default:
                lp.gravity = Gravity.RIGHT | Gravity.TOP;
                lp.setMargins(0, verticalMargin, horizontalMargin, 0);
                break;
        }
        // The params object was changed in place; setting it again makes the frame lay the badge
        // out anew.
        setLayoutParams(lp);
    }
}
