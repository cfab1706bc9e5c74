/*
 * Wraps a CustomRecyclerView in the pull-to-refresh base and decides, from the layout manager's
 * visible positions, whether the list sits at its top (pull start) or at its bottom (pull end).
 * The scroll listener installed in createRefreshableView fires the load-more callback once the
 * last visible item comes within reciprocalCount of the end. The isLoadingMore flag then blocks
 * repeat calls until one of the completion methods clears it. In React mode, that listener and
 * onLayout switch whether the React root may intercept touches. refreshViewforceLayout posts a
 * runnable that refreshes the adapter and may scroll back to the top.
 */
package com.wellatra.loanking.view.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.wellatra.loanking.rn.view.recyclerview.RecyclerAdapter;
import com.wellatra.loanking.rn.view.recyclerview.layoutmanager.ExLinearLayoutManager;

public class PullToRefreshRecycleView extends PullToRefreshBase<CustomRecyclerView> {
    private CustomRecyclerView mRefreshableView;
    private final int DEFAULT_RECIPROCAL_COUNT = 1;/* 倒数第n个 */
    /**
     * Load-more margin: with 20 items and the default of 1, the callback fires once position 18 is
     * visible.
     */
    private int reciprocalCount = DEFAULT_RECIPROCAL_COUNT;
    /**
     * Set true just before the load-more callback runs and cleared only by the three completion
     * methods, so a caller that never completes stops all further load-more calls.
     */
    public boolean isLoadingMore;
    private OnReadyForPullListener onReadyForPullListener;
    private OnLastItemVisibleListener onLastItemVisibleListener;
    public PullToRefreshRecycleView(Context context) {
        super(context);
    }

    public PullToRefreshRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshRecycleView(Context context, Mode mode) {
        super(context, mode);
    }

    public PullToRefreshRecycleView(Context context, Mode mode, AnimationStyle style) {
        super(context, mode, style);
    }

    public PullToRefreshRecycleView(Context context, boolean reactView) {
        super(context, reactView);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Each layout in React mode lets the React root intercept touches again before the item
        // children are realigned.
        if (isReact() && mRefreshableView != null) {
            setReactRootViewDisallowInterceptTouchEvent(false);
            //将每个item首个子View的top偏移复位为0
            for (int index = 0, N = mRefreshableView.getChildCount(); index < N; index++) {
                // Only ViewGroup items with at least one child are touched; a first child whose
                // top is 12 is shifted by -12 so its top becomes 0.
                View childAt = mRefreshableView.getChildAt(index);
                if (childAt != null && childAt instanceof ViewGroup) {
                    ViewGroup itemView = (ViewGroup) childAt;
                    if (itemView.getChildCount() > 0) {
                        View firstView = itemView.getChildAt(0);
                        int top = firstView.getTop();
                        if (top != 0) {
                            firstView.offsetTopAndBottom(top * -1);
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops a pending refresh so it cannot run against the adapter after the view has left the
        // window.
        removeCallbacks(forceLayoutRunnable);
    }

    @Override
    public void onRefreshComplete() {
        // All three completion methods clear the flag and end both the refresh and load-more
        // states on the base, so neither can stay active; only the order of the two base calls
        // differs.
        isLoadingMore = false;
        super.onLoadMoreComplete();
        super.onRefreshComplete();
    }

    @Override
    public void onLoadMoreComplete() {
        isLoadingMore = false;
        super.onRefreshComplete();
        super.onLoadMoreComplete();
    }

    @Override
    public void onLoadMoreCompleteAndNoData() {
        isLoadingMore = false;
        super.onRefreshComplete();
        super.onLoadMoreCompleteAndNoData();

    }

    public void refreshViewforceLayout() {
        // Removing before posting keeps at most one pending run, so several calls before the next
        // frame collapse into one.
        removeCallbacks(forceLayoutRunnable);
        post(forceLayoutRunnable);
    }

    private Runnable forceLayoutRunnable = new Runnable() {

        @Override
        public void run() {
            if (mRefreshableView != null && mRefreshableView.getAdapter() != null) {
                // Clamping turns the -1 from an unrecognised layout manager into 0, which then
                // counts as already at the top.
                int position = Math.max(0, findFirstVisibleItemPosition());
                // The adapter must be a RecyclerAdapter for this cast to succeed.
                RecyclerAdapter adapter = (RecyclerAdapter) mRefreshableView.getAdapter();
                adapter.notifyDataSetChanged();
                if (adapter.isNeedScrollToTop()) {
                    position = 0;
                }
                // A scroll happens only if the list was already at position 0 or the adapter asked
                // for it; with first visible 5 and no request, the list stays where it is.
                if (position == 0) {
                    mRefreshableView.smoothScrollToPositionFromTop(position, 0);
                    adapter.resetNeedScrollToTop();
                }
            }
        }
    };

    @Override
    public Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    protected CustomRecyclerView createRefreshableView(Context context, AttributeSet attrs) {
        mRefreshableView = new CustomRecyclerView(context, attrs);
        mRefreshableView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Idle hands touch interception back to the React root; dragging or settling keeps
                // it held off.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    setReactRootViewDisallowInterceptTouchEvent(false);
                } else {
                    setReactRootViewDisallowInterceptTouchEvent(true);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (Math.abs(dy) > 0) {
                    setReactRootViewDisallowInterceptTouchEvent(true);
                }

                // Trace: 20 items, reciprocalCount 1, scrolling down with dy 8 and last visible 18
                // gives 18 >= 20 - 1 - 1, so the callback fires once and isLoadingMore blocks
                // later scrolls. A negative dy never triggers it.
                if (mRefreshableView.getAdapter() != null) {
                    //支持上拉加载
                    if (findLastVisibleItemPosition() >= 0 && dy >= 0 &&
                            findLastVisibleItemPosition() >= mRefreshableView.getAdapter().getItemCount() - 1 - reciprocalCount &&
                            onLastItemVisibleListener != null && !isLoadingMore) {
                        isLoadingMore = true;
                        onLastItemVisibleListener.onLastItemVisible();
                    }
                }
            }
        });

        return mRefreshableView;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        return isLastItemVisible();
    }

    @Override
    protected boolean isReadyForPullStart() {
        // The listener can veto pull start regardless of scroll position.
        if (onReadyForPullListener != null && onReadyForPullListener.isDisablePullStart()) {
            return false;
        }

        // At the top only if position 0 is the first visible item and its top edge is not above
        // the list's top; with no children this returns false.
        if (findFirstVisibleItemPosition() == 0) {
            View firstVisibleChild = mRefreshableView.getChildAt(0);
            if (firstVisibleChild != null) {
                return firstVisibleChild.getTop() >= mRefreshableView.getTop();
            }
        }
        return false;
    }

    private boolean isLastItemVisible() {
        if (onReadyForPullListener != null && onReadyForPullListener.isDisablePullEnd()) {
            return false;
        }

        // No adapter counts as already at the end, but no layout manager counts as not ready.
        RecyclerView.Adapter adapter = mRefreshableView.getAdapter();
        if (null == adapter) {
            return true;
        }

        if (mRefreshableView.getLayoutManager() == null) {
            return false;
        }
        int lastItemPosition = adapter.getItemCount() - 1;
        int lastVisiblePosition = findLastVisibleItemPosition();
        if (lastVisiblePosition == -1) {
            return false;
        }
        if (lastVisiblePosition >= lastItemPosition) {
            final int firstVisiblePosition = findFirstVisibleItemPosition();
            if (firstVisiblePosition == -1) {
                return false;
            }
            // Child views are in position order from the first visible item, so first 15 and last
            // 19 map to child index 4.
            final int childIndex = lastVisiblePosition - firstVisiblePosition;
            final View lastVisibleChild = mRefreshableView.getChildAt(childIndex);
            if (lastVisibleChild != null) {
                // Ready for pull end only when the last item's bottom edge is fully inside the
                // list, not merely partly shown.
                return lastVisibleChild.getBottom() <= mRefreshableView.getBottom();
            }
        }
        return false;
    }

    /**
     * 获取可见item最后一个位置
     */
    private int findLastVisibleItemPosition() {
        if (mRefreshableView.getLayoutManager() instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) mRefreshableView.getLayoutManager()).findLastVisibleItemPosition();
        } else if (mRefreshableView.getLayoutManager() instanceof GridLayoutManager) {
            return ((GridLayoutManager) mRefreshableView.getLayoutManager()).findLastVisibleItemPosition();
        } else if (mRefreshableView.getLayoutManager() instanceof StaggeredGridLayoutManager) {
            // Takes the largest position across the staggered spans, starting from 0, so spans
            // that all report -1 yield 0 rather than -1.
            int[] lastPositions = ((StaggeredGridLayoutManager) mRefreshableView.getLayoutManager()).findLastVisibleItemPositions(null);
            int last = 0;
            for (int position : lastPositions) {
                last = Math.max(last, position);
            }
            return last;
        }

        // Any other layout manager reports -1, which the callers treat as no visible item.
        return -1; //unknown
    }

    private int findFirstVisibleItemPosition() {
        if (mRefreshableView.getLayoutManager() instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) mRefreshableView.getLayoutManager()).findFirstVisibleItemPosition();
        } else if (mRefreshableView.getLayoutManager() instanceof GridLayoutManager) {
            return ((GridLayoutManager) mRefreshableView.getLayoutManager()).findFirstVisibleItemPosition();
        } else if (mRefreshableView.getLayoutManager() instanceof StaggeredGridLayoutManager) {
            int[] firstPositions = ((StaggeredGridLayoutManager) mRefreshableView.getLayoutManager()).findFirstVisibleItemPositions(null);
            // Takes the smallest position across spans, so a span reporting -1 makes the result
            // -1.
            int first = Integer.MAX_VALUE;
            for (int position : firstPositions) {
                first = Math.min(first, position);
            }
            return first;
        }

        return -1; //unknown
    }


    public OnReadyForPullListener getOnReadyForPullListener() {
        return onReadyForPullListener;
    }

    /**
     * Consulted on every readiness check, so a replacement takes effect on the next pull.
     */
    public void setOnReadyForPullListener(OnReadyForPullListener onReadyForPullListener) {
        this.onReadyForPullListener = onReadyForPullListener;
    }

    public OnLastItemVisibleListener getOnLastItemVisibleListener() {
        return onLastItemVisibleListener;
    }

    public void setOnLastItemVisibleListener(OnLastItemVisibleListener onLastItemVisibleListener) {
        this.onLastItemVisibleListener = onLastItemVisibleListener;
    }

    public int getReciprocalCount() {
        return reciprocalCount;
    }

    /**
     * Read on every scroll event, so a new value applies straight away; a larger value fires the
     * callback earlier.
     */
    public void setReciprocalCount(int reciprocalCount) {
        this.reciprocalCount = reciprocalCount;
    }

    /**
     * Has an effect only when the list uses an ExLinearLayoutManager; with any other layout
     * manager the call does nothing.
     */
    public void setIsComputeOffset(boolean isComputeOffset) {
        CustomRecyclerView recyclerView = getRefreshableView();
        if (recyclerView != null && recyclerView.getLayoutManager() instanceof ExLinearLayoutManager) {
            ((ExLinearLayoutManager) recyclerView.getLayoutManager()).setIsComputeOffset(isComputeOffset);
        }
    }

    /**
     * 控制是否允许上拉/下拉
     */
    public interface OnReadyForPullListener {

        /**
         * 是否禁用上拉
         */
        boolean isDisablePullEnd();

        /**
         * 是否禁用下拉
         */
        boolean isDisablePullStart();

    }

    /**
     * Called from the scroll listener at most once per load; a completion method must be called
     * before it can fire again.
     */
    public interface OnLastItemVisibleListener {

        /**
         * 上拉加载
         */
        void onLastItemVisible();
    }

}
