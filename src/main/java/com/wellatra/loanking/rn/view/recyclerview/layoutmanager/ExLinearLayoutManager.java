package com.wellatra.loanking.rn.view.recyclerview.layoutmanager;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The "list" layout of AndroidRecyclerView. When offsets are computed, it remembers the size of
 * every item it has laid out, so getScrollY can give the absolute scroll offset of the list.
 */
public class ExLinearLayoutManager extends LinearLayoutManager {

    private final SparseIntArray mItemSizes = new SparseIntArray();
    private boolean mIsComputeOffset;

    public ExLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public void setIsComputeOffset(boolean isComputeOffset) {
        mIsComputeOffset = isComputeOffset;
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        recordItemSizes();
    }

    /**
     * Distance scrolled from the top (or left) of the first item; 0 while offsets are not computed.
     */
    public int getScrollY() {
        if (!mIsComputeOffset || getChildCount() == 0) {
            return 0;
        }
        recordItemSizes();
        int first = findFirstVisibleItemPosition();
        View firstView = findViewByPosition(first);
        if (firstView == null) {
            return 0;
        }
        int offset = 0;
        for (int i = 0; i < first; i++) {
            offset += mItemSizes.get(i);
        }
        int start = getOrientation() == VERTICAL ? getDecoratedTop(firstView) - getPaddingTop()
                : getDecoratedLeft(firstView) - getPaddingLeft();
        return offset - start;
    }

    private void recordItemSizes() {
        if (!mIsComputeOffset) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            mItemSizes.put(getPosition(child), getOrientation() == VERTICAL
                    ? getDecoratedMeasuredHeight(child) : getDecoratedMeasuredWidth(child));
        }
    }
}
