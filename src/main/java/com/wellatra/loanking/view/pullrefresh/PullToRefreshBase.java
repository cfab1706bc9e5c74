/*
 * Lays out a header frame just above its own top edge and a footer frame just below its bottom
 * edge, so they come into sight only when this group is scrolled with scrollTo: negative scrollY
 * shows the header, positive the footer. onInterceptTouchEvent and onTouchEvent call
 * checkStartDrag until the subclass reports T at its start or end; pullEvent then turns the
 * finger's distance into scroll and the PULL_TO_REFRESH or RELEASE_TO_REFRESH state. Every state
 * change goes through setState, which drives the loading layout, animates the scroll and calls
 * both listeners. mCurrentMode records which side the current pull or refresh belongs to and is
 * read by layout, scroll and callbacks; the completion methods return the view to RESET. In React
 * mode requestLayout can also post its own measure and layout pass.
 */
package com.wellatra.loanking.view.pullrefresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.wellatra.loanking.rn.view.RNReactRootView;
import com.wellatra.loanking.view.pullrefresh.internal.FrameLoadingLayout;
import com.wellatra.loanking.view.pullrefresh.internal.LoadingLayout;

/**
 * Wraps a scrollable view T between a header and a footer. The header sits above and the footer
 * below the view's bounds; pulling at the start or the end of T scrolls one of them in, and
 * releasing it far enough starts a refresh reported to the OnRefreshListener2. Each may show the
 * default LoadingLayout or a custom view (React's header/footer containers); in the no-data state
 * the footer shows its end view.
 */
public abstract class PullToRefreshBase<T extends View> extends ViewGroup {

    /**
     * Finger distance is divided by this: a 200-pixel pull scrolls 100 pixels.
     */
    static final float FRICTION = 2.0f;
    /**
     * Duration of every animated scroll, in milliseconds.
     */
    static final int SMOOTH_SCROLL_DURATION_MS = 200;

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean showHeaderLoadingLayout() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean showFooterLoadingLayout() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public enum State {
        /**
         * REFRESHING follows a release past the threshold, MANUAL_REFRESHING follows
         * setTopRefreshing; isRefreshing treats both alike.
         */
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING, MANUAL_REFRESHING
    }

    public enum Orientation {
        VERTICAL
    }

    public enum AnimationStyle {
        FRAME;

        /**
         * The only style; each call builds a new FrameLoadingLayout for the given side.
         */
        LoadingLayout createLoadingLayout(Context context, Mode mode, Orientation scrollDirection) {
            return new FrameLoadingLayout(context, mode, scrollDirection, null);
        }
    }

    public interface OnPullEventListener<V extends View> {
        void onPullEvent(PullToRefreshBase<V> refreshView, State state, Mode direction);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * Sides the user may pull from; mCurrentMode below is the side of the current pull or refresh
     * and is never BOTH.
     */
    private Mode mMode = Mode.PULL_FROM_START;
    private Mode mCurrentMode = Mode.PULL_FROM_START;
    private State mState = State.RESET;
    private AnimationStyle mLoadingAnimationStyle = AnimationStyle.FRAME;
    private boolean mIsReact;
    /**
     * Set through setReReactRequestLayout; used only when mIsReact is true.
     */
    private boolean mReReactRequestLayout;
    private boolean mReactUseRefreshViewDefault = true;
    /**
     * Set by onLoadMoreCompleteAndNoData and cleared by onLoadMoreComplete; with an end view set,
     * the footer then shows only that view.
     */
    private boolean mNoMoreData;

    private T mRefreshableView;
    private LoadingFrame mHeaderFrame;
    private LoadingFrame mFooterFrame;
    private LoadingLayout mHeaderLayout;
    private LoadingLayout mFooterLayout;
    /**
     * Custom views live in the same frames as the default layouts; updateLoadingViews decides
     * which are visible.
     */
    private View mHeaderCustomView;
    private View mFooterCustomView;
    private View mFooterEndCustomView;

    private int mTouchSlop;
    /**
     * mInitialMotionY is where the pull is measured from; mLastMotionY and mLastMotionX are the
     * latest finger position.
     */
    private float mLastMotionX, mLastMotionY, mInitialMotionY;
    private boolean mIsBeingDragged;
    /**
     * The one scroll animation; smoothScrollTo cancels it before starting another.
     */
    private ValueAnimator mScrollAnimator;

    private OnRefreshListener2<T> mOnRefreshListener2;
    private OnPullEventListener<T> mOnPullEventListener;

    /**
     * Measures with the current size as exact specs and lays out at the current bounds.
     */
    private final Runnable mMeasureAndLayout = new Runnable() {
        @Override
        public void run() {
            measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
            layout(getLeft(), getTop(), getRight(), getBottom());
        }
    };

    public PullToRefreshBase(Context context) {
        super(context);
        init(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public PullToRefreshBase(Context context, Mode mode) {
        super(context);
        // The mode is stored before init so the setMode call at its end applies it.
        mMode = mode;
        init(context, null);
    }

    public PullToRefreshBase(Context context, Mode mode, AnimationStyle animStyle) {
        super(context);
        mMode = mode;
        // Must be set before init, which builds both loading layouts with it.
        mLoadingAnimationStyle = animStyle;
        init(context, null);
    }

    /**
     * reactView: the view is created by a React view manager, which lays it out itself.
     */
    public PullToRefreshBase(Context context, boolean reactView) {
        super(context);
        mIsReact = reactView;
        init(context, null);
    }

    private void init(Context context, AttributeSet attrs) {
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // These abstract methods run from the base constructor, before the subclass's own fields
        // are initialized, so their implementations must not rely on them.
        Orientation orientation = getPullToRefreshScrollDirection();
        mRefreshableView = createRefreshableView(context, attrs);
        mHeaderLayout = mLoadingAnimationStyle.createLoadingLayout(context, Mode.PULL_FROM_START, orientation);
        mFooterLayout = mLoadingAnimationStyle.createLoadingLayout(context, Mode.PULL_FROM_END, orientation);
        mHeaderFrame = new LoadingFrame(context);
        // Each default layout is the first child of its frame; custom views are added after it.
        mHeaderFrame.addView(mHeaderLayout);
        mFooterFrame = new LoadingFrame(context);
        mFooterFrame.addView(mFooterLayout);
        // The header is the first child and the footer the last, as the React manager expects.
        addView(mHeaderFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mFooterFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Run last so the frames' visibility follows the mode.
        setMode(mMode);
    }

    public abstract Orientation getPullToRefreshScrollDirection();

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullEnd();

    protected abstract boolean isReadyForPullStart();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public boolean isReact() {
        return mIsReact;
    }

    public final Mode getMode() {
        return mMode;
    }

    public final Mode getCurrentMode() {
        return mCurrentMode;
    }

    public final State getState() {
        return mState;
    }

    public final boolean isRefreshing() {
        return mState == State.REFRESHING || mState == State.MANUAL_REFRESHING;
    }

    public final void setMode(Mode mode) {
        mMode = mode;
        // With BOTH the pull side starts as the header until a drag picks one.
        mCurrentMode = mode != Mode.BOTH ? mode : Mode.PULL_FROM_START;
        updateLoadingViews();
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
    }

    public void setOnPullEventListener(OnPullEventListener<T> listener) {
        mOnPullEventListener = listener;
    }

    /**
     * After a layout request in React mode, measures and lays the view out again by itself,
     * since React does not do that for native children.
     */
    public void setReReactRequestLayout(boolean reRequestLayout) {
        mReReactRequestLayout = reRequestLayout;
    }

    /**
     * true: the default loading layouts are shown even where custom views are set.
     */
    public void setReactUseRefreshViewDefault(boolean useDefault) {
        mReactUseRefreshViewDefault = useDefault;
        // Reapplies visibility at once with the new choice.
        updateLoadingViews();
    }

    public void setHeaderCustomView(View view) {
        // replace removes the previous custom view from the frame; passing null only removes it.
        mHeaderCustomView = mHeaderFrame.replace(mHeaderCustomView, view);
        updateLoadingViews();
    }

    public void setFooterCustomView(View view) {
        mFooterCustomView = mFooterFrame.replace(mFooterCustomView, view);
        updateLoadingViews();
    }

    /**
     * The view the footer shows in the no-data state.
     */
    public void setFooterEndCustomView(View view) {
        // The end view shares the footer frame with the footer custom view and the default footer
        // layout.
        mFooterEndCustomView = mFooterFrame.replace(mFooterEndCustomView, view);
        updateLoadingViews();
    }

    /**
     * Shows the header refreshing, as if the user had pulled it, and reports onPullDownToRefresh.
     */
    public void setTopRefreshing() {
        if (!isRefreshing() && mMode.showHeaderLoadingLayout()) {
            // The side is set first so setState drives the header and calls onPullDownToRefresh.
            mCurrentMode = Mode.PULL_FROM_START;
            setState(State.MANUAL_REFRESHING);
        }
    }

    public void onRefreshComplete() {
        if (isRefreshing()) {
            // Returns to RESET, which scrolls back to 0 and resets both loading layouts.
            setState(State.RESET);
        }
    }

    public void onLoadMoreComplete() {
        // No-data is cleared before the footer's views are updated.
        mNoMoreData = false;
        updateLoadingViews();
        // Only a refresh from the footer is ended; a header refresh keeps running.
        if (isRefreshing() && mCurrentMode == Mode.PULL_FROM_END) {
            setState(State.RESET);
        }
    }

    public void onLoadMoreCompleteAndNoData() {
        mNoMoreData = true;
        updateLoadingViews();
        if (isRefreshing() && mCurrentMode == Mode.PULL_FROM_END) {
            setState(State.RESET);
        }
    }

    /**
     * Tells the enclosing React root whether it may take touches from this view.
     */
    public void setReactRootViewDisallowInterceptTouchEvent(boolean disallow) {
        // Walks up the ancestors to the first RNReactRootView; without one nothing happens.
        for (ViewParent parent = getParent(); parent != null; parent = parent.getParent()) {
            if (parent instanceof RNReactRootView) {
                ((RNReactRootView) parent).setDisallowInterceptTouchEvent(disallow);
                return;
            }
        }
    }

    private void updateLoadingViews() {
        boolean useDefault = mReactUseRefreshViewDefault;
        // With useDefault the default layouts show and custom views hide; without it the custom
        // view shows and the default layout shows only when no custom view is set.
        showView(mHeaderLayout, useDefault || mHeaderCustomView == null);
        showView(mHeaderCustomView, !useDefault);
        // The end view wins over both other footer views: with no more data and an end view set,
        // the default layout and footer custom view are hidden.
        boolean showEnd = mNoMoreData && mFooterEndCustomView != null;
        showView(mFooterLayout, !showEnd && (useDefault || mFooterCustomView == null));
        showView(mFooterCustomView, !showEnd && !useDefault);
        showView(mFooterEndCustomView, showEnd);
        // A side the mode does not allow is GONE, so its size reads 0 in layout and pulls.
        mHeaderFrame.setVisibility(mMode.showHeaderLoadingLayout() ? VISIBLE : GONE);
        mFooterFrame.setVisibility(mMode.showFooterLoadingLayout() ? VISIBLE : GONE);
    }

    private static void showView(View view, boolean show) {
        if (view != null) {
            view.setVisibility(show ? VISIBLE : GONE);
        }
    }

    private LoadingLayout getCurrentLoadingLayout() {
        return mCurrentMode == Mode.PULL_FROM_END ? mFooterLayout : mHeaderLayout;
    }

    private int getHeaderSize() {
        // A GONE frame counts as zero height, so layout and pull logic ignore that side.
        return mHeaderFrame.getVisibility() == GONE ? 0 : mHeaderFrame.getMeasuredHeight();
    }

    private int getFooterSize() {
        return mFooterFrame.getVisibility() == GONE ? 0 : mFooterFrame.getMeasuredHeight();
    }

    /**
     * Scroll that keeps the refreshing header or footer in sight.
     */
    private int getRefreshingScroll() {
        // Example: a header 120 pixels high gives -120, scrolling it fully into sight above the
        // content.
        return mCurrentMode == Mode.PULL_FROM_END ? getFooterSize() : -getHeaderSize();
    }

    private void setState(State state) {
        mState = state;
        switch (state) {
            case RESET:
                // Dropping the drag flag here stops a later move from continuing the finished
                // pull.
                mIsBeingDragged = false;
                mHeaderLayout.reset();
                mFooterLayout.reset();
                smoothScrollTo(0);
                break;
            case PULL_TO_REFRESH:
                getCurrentLoadingLayout().pullToRefresh();
                break;
            case RELEASE_TO_REFRESH:
                getCurrentLoadingLayout().releaseToRefresh();
                break;
            case REFRESHING:
            case MANUAL_REFRESHING:
                // Both refreshing states hold the current loading view in sight.
                getCurrentLoadingLayout().refreshing();
                smoothScrollTo(getRefreshingScroll());
                break;
        }
        // The pull listener hears each state passed to setState, after that state's own effects.
        if (mOnPullEventListener != null) {
            mOnPullEventListener.onPullEvent(this, mState, mCurrentMode);
        }
        // Each call that enters a refreshing state reports it once to the side in mCurrentMode.
        if (isRefreshing() && mOnRefreshListener2 != null) {
            if (mCurrentMode == Mode.PULL_FROM_END) {
                mOnRefreshListener2.onPullUpToRefresh(this);
            } else {
                mOnRefreshListener2.onPullDownToRefresh(this);
            }
        }
    }

    private void smoothScrollTo(int scrollValue) {
        if (mScrollAnimator != null) {
            // Only one scroll animation runs; a new target replaces the old one.
            mScrollAnimator.cancel();
        }
        // Already at the target: nothing to animate, and any earlier animation is already
        // cancelled.
        if (getScrollY() == scrollValue) {
            return;
        }
        mScrollAnimator = ValueAnimator.ofInt(getScrollY(), scrollValue).setDuration(SMOOTH_SCROLL_DURATION_MS);
        mScrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Scrolls this whole group, moving T, header and footer together.
                scrollTo(0, (Integer) animation.getAnimatedValue());
            }
        });
        mScrollAnimator.start();
    }

    /**
     * Follows the finger: scrolls the header or footer in by half the pulled distance and moves
     * between PULL_TO_REFRESH and RELEASE_TO_REFRESH at the loading view's height.
     */
    private void pullEvent() {
        int newScroll;
        int itemDimension;
        if (mCurrentMode == Mode.PULL_FROM_END) {
            // Footer pull: upward movement gives positive scroll, downward is clamped to 0;
            // initial 500 and last 300 give 100.
            newScroll = Math.round(Math.max(mInitialMotionY - mLastMotionY, 0) / FRICTION);
            itemDimension = getFooterSize();
        } else {
            // Header pull: downward movement gives negative scroll; initial 300 and last 500 give
            // -100.
            newScroll = Math.round(Math.min(mInitialMotionY - mLastMotionY, 0) / FRICTION);
            itemDimension = getHeaderSize();
        }
        // A pull may scroll at most half the view's height: 1000 pixels allow 500.
        int maximumPull = Math.round(getHeight() / FRICTION);
        newScroll = Math.max(-maximumPull, Math.min(maximumPull, newScroll));
        scrollTo(0, newScroll);
        if (newScroll != 0) {
            // onPull gets the pull as a fraction of the loading view: 60 of 120 gives 0.5; the max
            // avoids dividing by a zero size.
            getCurrentLoadingLayout().onPull(Math.abs(newScroll) / (float) Math.max(1, itemDimension));
            // With a 120-pixel header, 100 pixels of scroll means PULL_TO_REFRESH and 130 means
            // RELEASE_TO_REFRESH; the release state is reached only from PULL_TO_REFRESH.
            if (mState != State.PULL_TO_REFRESH && itemDimension >= Math.abs(newScroll)) {
                setState(State.PULL_TO_REFRESH);
            } else if (mState == State.PULL_TO_REFRESH && itemDimension < Math.abs(newScroll)) {
                setState(State.RELEASE_TO_REFRESH);
            }
        }
    }

    /**
     * Starts a pull once the finger has moved past the touch slop toward a side that is ready.
     */
    private void checkStartDrag(MotionEvent event) {
        float y = event.getY();
        float x = event.getX();
        // A side counts only if the mode allows it and the subclass reports T at that edge.
        boolean start = mMode.showHeaderLoadingLayout() && isReadyForPullStart();
        boolean end = mMode.showFooterLoadingLayout() && isReadyForPullEnd();
        if (!start && !end) {
            // The pull is measured from where the view became ready.
            mLastMotionY = mInitialMotionY = y;
            mLastMotionX = x;
            return;
        }
        float diff = y - mLastMotionY;
        // The move must pass the touch slop and be more vertical than horizontal.
        if (Math.abs(diff) > mTouchSlop && Math.abs(diff) > Math.abs(x - mLastMotionX)) {
            // Downward movement picks the header when it is ready, upward the footer.
            if (start && diff >= 1f) {
                mCurrentMode = Mode.PULL_FROM_START;
            } else if (end && diff <= -1f) {
                mCurrentMode = Mode.PULL_FROM_END;
            } else {
                // Past the slop toward a side that is not ready: no drag starts and the reference
                // point stays.
                return;
            }
            // mInitialMotionY is left alone, so the pulled distance still counts from where the
            // finger went down or the view became ready.
            mLastMotionY = y;
            mLastMotionX = x;
            mIsBeingDragged = true;
            // Keeps the React root from taking the rest of the pull.
            setReactRootViewDisallowInterceptTouchEvent(true);
        }
    }

    private boolean isPullEnabled() {
        // No new pull can start while refreshing or when disabled.
        return mMode != Mode.DISABLED && !isRefreshing();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!isPullEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Each new gesture starts from its down point with no drag.
                mLastMotionY = mInitialMotionY = event.getY();
                mLastMotionX = event.getX();
                mIsBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mIsBeingDragged) {
                    checkStartDrag(event);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsBeingDragged = false;
                break;
        }
        // Returning true once dragging sends the rest of the gesture to onTouchEvent instead of T.
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isPullEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached when no child took the down; returning true keeps the gesture here so
                // later moves arrive.
                mLastMotionY = mInitialMotionY = event.getY();
                mLastMotionX = event.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mIsBeingDragged) {
                    checkStartDrag(event);
                }
                if (mIsBeingDragged) {
                    // The latest y is stored before pullEvent reads it.
                    mLastMotionY = event.getY();
                    pullEvent();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsBeingDragged) {
                    mIsBeingDragged = false;
                    // Gives the React root back its touch handling.
                    setReactRootViewDisallowInterceptTouchEvent(false);
                    // Released past the threshold with a listener: refresh; otherwise, including
                    // past the threshold with no listener, scroll back.
                    if (mState == State.RELEASE_TO_REFRESH && mOnRefreshListener2 != null) {
                        setState(State.REFRESHING);
                    } else {
                        setState(State.RESET);
                    }
                    return true;
                }
                // Not dragging: the event is left unhandled.
                break;
        }
        return false;
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
        if (mIsReact && mReReactRequestLayout) {
            // Removing before posting merges repeated requests into one pass.
            removeCallbacks(mMeasureAndLayout);
            post(mMeasureAndLayout);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int exactWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        // The frames take their natural height at full width; T gets exactly this view's size.
        mHeaderFrame.measure(exactWidth, unspecified);
        mFooterFrame.measure(exactWidth, unspecified);
        mRefreshableView.measure(exactWidth, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        // Header above the top edge and footer below the bottom edge, sized from the frames'
        // measured heights.
        mHeaderFrame.layout(0, -getHeaderSize(), width, 0);
        mRefreshableView.layout(0, 0, width, height);
        mFooterFrame.layout(0, height, width, height + getFooterSize());
        // A layout during a refresh puts the scroll back at the refreshing position, unless an
        // animation is moving it there.
        if (isRefreshing() && (mScrollAnimator == null || !mScrollAnimator.isRunning())) {
            scrollTo(0, getRefreshingScroll());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Neither the posted pass nor the animation may run after leaving the window.
        removeCallbacks(mMeasureAndLayout);
        if (mScrollAnimator != null) {
            mScrollAnimator.cancel();
        }
    }

    /**
     * Holds a header's or footer's views at its top, full width. A view React has laid out keeps
     * the height React gave it, and is moved back to the top when React places it elsewhere.
     */
    private static class LoadingFrame extends ViewGroup implements View.OnLayoutChangeListener {

        LoadingFrame(Context context) {
            super(context);
        }

        View replace(View oldView, View newView) {
            // The old view and its listener go only when a different view is passed, so passing
            // the same view again keeps it.
            if (oldView != null && oldView != newView) {
                oldView.removeOnLayoutChangeListener(this);
                removeView(oldView);
            }
            if (newView != null && newView.getParent() != this) {
                // A view can have only one parent, so it leaves its previous one first.
                if (newView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) newView.getParent()).removeView(newView);
                }
                addView(newView);
                // The listener lets the frame see layouts React applies to the view.
                newView.addOnLayoutChangeListener(this);
            }
            return newView;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int exactWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            int height = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child.getVisibility() == GONE) {
                    continue;
                }
                child.measure(exactWidth, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                // A child laid out taller than its natural size keeps that height: natural 0 but
                // laid out at 150 remeasures at exactly 150.
                if (child.getMeasuredHeight() < child.getHeight()) {
                    child.measure(exactWidth, MeasureSpec.makeMeasureSpec(child.getHeight(), MeasureSpec.EXACTLY));
                }
                // The frame is as tall as its tallest visible child.
                height = Math.max(height, child.getMeasuredHeight());
            }
            setMeasuredDimension(width, height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child.getVisibility() != GONE) {
                    // Each visible child sits at the frame's top left at its measured size.
                    child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
                }
            }
        }

        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                   int oldLeft, int oldTop, int oldRight, int oldBottom) {
            if (left != 0 || top != 0) {
                // A child placed away from the origin is shifted back: a top of 40 is offset by
                // -40.
                v.offsetLeftAndRight(-left);
                v.offsetTopAndBottom(-top);
            }
            // When a visible child's height differs from the frame's, a new layout lets the frame
            // follow it.
            if (v.getVisibility() != GONE && bottom - top != getHeight()) {
                requestLayout();
            }
        }
    }
}
