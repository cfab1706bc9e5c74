/*
 * A vertical picker whose touch events go to a GestureDetector; drags and fling frames call
 * doScroll, which adds pixels to scrollingOffset, turns each whole item height into a change of
 * currentItem and keeps the rest as the offset onDraw applies. Flings and the settling step share
 * one Scroller, advanced frame by frame by scrollStep. When a fling ends, scrollStep calls
 * justify, which starts a short scroll to the nearest item; the justifying flag makes that second
 * run end the cycle instead of justifying again. Every change of currentItem goes through
 * changeCurrentItem, which redraws and notifies the listeners.
 */
package com.wellatra.loanking.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel showing its adapter's items with the current one in the middle. Dragging or
 * flinging moves to another item; every change of the current item is reported to the
 * OnWheelChangedListeners.
 */
public class WheelView extends View {

    /** Items shown at once: the current one and two on each side. */
    private static final int VISIBLE_ITEMS = 5;
    /**
     * In sp; the constructor passes it to setTextSize.
     */
    private static final int DEFAULT_TEXT_SIZE = 16;
    /**
     * Milliseconds for the settle animation started by justify.
     */
    private static final int JUSTIFY_DURATION = 300;
    /**
     * Colors are ARGB; the current color is used for the item within half an item of the center,
     * the other color fades with distance.
     */
    private static final int CURRENT_COLOR = 0xFF333333;
    private static final int OTHER_COLOR = 0xFF999999;
    private static final int LINE_COLOR = 0xFFDDDDDD;

    public interface OnWheelChangedListener {
        /**
         * Called when the current item of the wheel changes.
         */
        void onChanged(WheelView wheel, int oldValue, int newValue);
    }

    /**
     * May be null; getItemsCount then reports zero, so scrolling, flinging, touch and drawing of
     * items all stop early.
     */
    private WheelAdapter adapter;
    /**
     * Changed only by changeCurrentItem, which takes only indexes inside the adapter.
     */
    private int currentItem;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    /**
     * Pixel height of one row, set by setTextSize to 2.5 times the text size.
     */
    private int itemHeight;

    /** Distance the items are moved from their resting place, positive downwards. */
    private int scrollingOffset;
    /**
     * Last Scroller y seen by scrollStep; both fling and justify start the Scroller at y 0 and
     * reset this to 0, so each frame's delta is just that frame's movement.
     */
    private int lastScrollY;
    /**
     * True while the Scroller runs justify's settle, so its end does not trigger another justify.
     */
    private boolean justifying;
    private final Scroller scroller;
    private final GestureDetector gestureDetector;

    private final Runnable scrollStep = new Runnable() {
        @Override
        public void run() {
            // Advances the Scroller to the current time; returns false once the animation is over.
            boolean more = scroller.computeScrollOffset();
            int y = scroller.getCurrY();
            int delta = y - lastScrollY;
            lastScrollY = y;
            if (delta != 0) {
                doScroll(delta);
            }
            if (more && !scroller.isFinished()) {
                // Runs again on the next animation frame while the Scroller is still moving.
                postOnAnimation(this);
            } else if (!justifying) {
                // A fling has ended between items, so settle on the nearest one.
                justify();
            } else {
                // The settle has ended; clear the flag so the next fling is justified again.
                justifying = false;
            }
        }
    };

    public WheelView(Context context) {
        super(context);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceY is the previous position minus the new one, so negating it gives the
                // downward-positive delta scrollingOffset uses.
                doScroll((int) -distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                int count = getItemsCount();
                if (count == 0) {
                    return false;
                }
                // The fling may not carry the wheel beyond its first or last item.
                int maxY = currentItem * itemHeight - scrollingOffset;
                // Example: 10 items, currentItem 3, itemHeight 40, offset 0: maxY is 120 (down to
                // item 0) and minY is -240 (up to item 9).
                int minY = -(count - 1 - currentItem) * itemHeight - scrollingOffset;
                // The fling starts at y 0, so scrollStep's deltas must be measured from 0.
                lastScrollY = 0;
                // Cleared so that when the fling ends scrollStep justifies the wheel.
                justifying = false;
                scroller.fling(0, 0, 0, (int) velocityY, 0, 0, minY, maxY);
                postOnAnimation(scrollStep);
                return true;
            }
        });
        linePaint.setColor(LINE_COLOR);
        // Line width follows screen density but is never below one pixel.
        linePaint.setStrokeWidth(Math.max(1, getResources().getDisplayMetrics().density));
        // Centered text lets onDraw pass the view's middle as the x of every item.
        textPaint.setTextAlign(Paint.Align.CENTER);
        setTextSize(DEFAULT_TEXT_SIZE);
    }

    /**
     * Text size in sp.
     */
    public void setTextSize(int textSize) {
        // Converts sp to pixels with the display metrics.
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize,
                getResources().getDisplayMetrics()));
        // Example: a text size of 32 pixels gives itemHeight 80.
        itemHeight = (int) Math.ceil(textPaint.getTextSize() * 2.5f);
        // The measured height is five item heights, so a new size needs a new layout.
        requestLayout();
        invalidate();
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        // Drops any running animation and offset that belonged to the old items.
        stopScrolling();
        requestLayout();
        invalidate();
    }

    public WheelAdapter getAdapter() {
        return adapter;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Makes index the current item; an index outside the adapter is ignored. A change is reported
     * to the listeners.
     */
    public void setCurrentItem(int index) {
        // Stopping first means the new item is shown at rest with no offset.
        stopScrolling();
        changeCurrentItem(index);
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    /**
     * Reports newValue to the listeners, with the current item as the old value.
     */
    public void notifyChangingListeners(int newValue) {
        // Reports without changing currentItem; the listeners receive currentItem as both values
        // if newValue equals it.
        notifyChangingListeners(currentItem, newValue);
    }

    private void notifyChangingListeners(int oldValue, int newValue) {
        // Iterates a copy so a listener may add listeners during its callback.
        for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
            listener.onChanged(this, oldValue, newValue);
        }
    }

    private int getItemsCount() {
        return adapter != null ? adapter.getItemsCount() : 0;
    }

    private void changeCurrentItem(int index) {
        // Out-of-range indexes and the current index are ignored, so listeners hear only real
        // changes.
        if (index < 0 || index >= getItemsCount() || index == currentItem) {
            return;
        }
        int old = currentItem;
        currentItem = index;
        invalidate();
        notifyChangingListeners(old, currentItem);
    }

    private void stopScrolling() {
        // Removing the pending step and forcing the Scroller to finish makes sure no later frame
        // calls doScroll.
        removeCallbacks(scrollStep);
        scroller.forceFinished(true);
        justifying = false;
        scrollingOffset = 0;
    }

    /**
     * Moves the items by delta pixels; each full item height passed makes the next item current.
     */
    private void doScroll(int delta) {
        int count = getItemsCount();
        if (count == 0 || itemHeight == 0) {
            return;
        }
        scrollingOffset += delta;
        // Division truncates toward zero. Example: itemHeight 40, currentItem 5, offset 95: passed
        // 2, pos 3, remainder 15; offset -95 gives passed -2, pos 7, remainder -15.
        int passed = scrollingOffset / itemHeight;
        int pos = currentItem - passed;
        // At the first item the extra pixels stay in the remainder: currentItem 1, offset 100,
        // itemHeight 40 gives passed 1, pos 0, offset 60.
        if (pos < 0) {
            passed = currentItem;
            pos = 0;
        } else if (pos >= count) {
            passed = currentItem - count + 1;
            pos = count - 1;
        }
        int offset = scrollingOffset - passed * itemHeight;
        // Past either end the items follow the finger only up to half the wheel.
        int limit = itemHeight * (VISIBLE_ITEMS / 2);
        offset = Math.max(-limit, Math.min(limit, offset));
        // While listeners run inside changeCurrentItem the offset reads 0; the remainder is
        // restored afterwards.
        scrollingOffset = 0;
        changeCurrentItem(pos);
        scrollingOffset = offset;
        invalidate();
    }

    /**
     * Settles the wheel on the nearest item.
     */
    private void justify() {
        int offset = scrollingOffset;
        int delta;
        // Past half an item the wheel moves on to the neighbour: itemHeight 40, offset 25 gives
        // delta 15, so doScroll reaches 40 and makes the previous item current; offset -25 gives
        // -15 toward the next item.
        if (offset > itemHeight / 2 && currentItem > 0) {
            delta = itemHeight - offset;
        } else if (offset < -itemHeight / 2 && currentItem < getItemsCount() - 1) {
            delta = -itemHeight - offset;
        } else {
            // Otherwise, and always at the first or last item, it springs back to offset 0.
            delta = -offset;
        }
        // Already at rest: no animation starts and justifying stays false.
        if (delta == 0) {
            return;
        }
        lastScrollY = 0;
        // Marks the coming Scroller run as the settle, so its end clears the flag instead of
        // justifying again.
        justifying = true;
        scroller.startScroll(0, 0, 0, delta, JUSTIFY_DURATION);
        postOnAnimation(scrollStep);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets touches on a disabled or empty wheel go to other views.
        if (!isEnabled() || getItemsCount() == 0) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // A new touch stops any fling or settle so the finger takes the wheel where it is.
            removeCallbacks(scrollStep);
            scroller.forceFinished(true);
            justifying = false;
            if (getParent() != null) {
                // Keeps scrolling parents from taking the vertical drag away from the wheel.
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
        gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        // If the release started a fling the Scroller is running and scrollStep justifies at its
        // end; otherwise the wheel settles now.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scroller.isFinished()) {
            justify();
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxLength = adapter != null ? adapter.getMaximumLength() : 0;
        // Twice the width of "0" per character of the longest item, at least one: a 10-pixel "0"
        // and a maximum length of 6 give 120 plus padding.
        int width = (int) (textPaint.measureText("0") * Math.max(maxLength, 1) * 2)
                + getPaddingLeft() + getPaddingRight();
        // Room for five rows.
        int height = itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
        // resolveSize keeps the result within what the parent's spec allows.
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getItemsCount();
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        // The two lines frame the center row, one item height apart.
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
        if (count == 0 || itemHeight == 0) {
            return;
        }
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // ascent is negative and descent positive, so this shifts the baseline to put the middle
        // of the glyphs on the row's center.
        float baseline = -(fm.ascent + fm.descent) / 2f;
        // Rows that can be on screen plus two for the offset: a height of 400 with itemHeight 80
        // gives range 4.
        int range = getHeight() / itemHeight / 2 + 2;
        for (int i = -range; i <= range; i++) {
            int index = currentItem + i;
            if (index < 0 || index >= count) {
                continue;
            }
            // Center of row i, moved by the current drag or animation offset.
            float y = centerY + i * itemHeight + scrollingOffset;
            float distance = Math.abs(y - centerY) / itemHeight;
            if (distance < 0.5f) {
                textPaint.setColor(CURRENT_COLOR);
            } else {
                // Alpha falls with distance over 3.5 items and never goes below 20 percent: one
                // item away gives 182, two items 109, far items 51.
                int alpha = (int) (255 * Math.max(0.2f, 1f - distance / (VISIBLE_ITEMS / 2f + 1)));
                textPaint.setColor(Color.argb(alpha, Color.red(OTHER_COLOR), Color.green(OTHER_COLOR),
                        Color.blue(OTHER_COLOR)));
            }
            String text = adapter.getItem(index);
            // A null item text is drawn as an empty string.
            canvas.drawText(text != null ? text : "", centerX, y + baseline, textPaint);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A pending scroll step must not run once the view has left its window.
        removeCallbacks(scrollStep);
    }
}
