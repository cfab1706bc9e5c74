/*
 * Shows an ordered list of already-built views in a RecyclerView. Each holder is an empty
 * FrameLayout, and binding moves the view for that position into it. addView and removeViewAt
 * change the list without notifying the RecyclerView. A shared layout listener, attached at bind
 * time, resizes each wrapper to fit its item, and in a vertical LinearLayoutManager it slides the
 * wrapper to touch the previous item, which it finds through position strings stored as tags.
 * Removing a view raises a scroll-to-top flag that callers read and clear.
 */
package com.wellatra.loanking.rn.view.recyclerview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Item views in display order, where an adapter position is an index into this list.
     * getViewList hands the list out live.
     */
    private List<View> viewList = new ArrayList<>();

    /**
     * One listener instance is shared by all items, so removeViewAt can detach it using the same
     * reference.
     */
    private OnLayoutChangeListenerImpl onLayoutChangeListener = new OnLayoutChangeListenerImpl();

    /**
     * Raised by every removeViewAt call, even one with an invalid position, and lowered only by
     * resetNeedScrollToTop.
     */
    private boolean needScrollToTop;


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The wrapper starts empty. The item view is placed in it by onBindViewHolder.
        FrameLayout frameLayout = new FrameLayout(parent.getContext());
        return new RecyclerViewHolder(frameLayout);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        FrameLayout frameLayout = (FrameLayout) holder.itemView;
        View itemView = viewList.get(position);

        itemView.addOnLayoutChangeListener(onLayoutChangeListener);
        // The item and its wrapper both carry the position as a string. The listener reads the
        // item's tag to get its own position, and reads the wrappers' tags to find the previous
        // item.
        itemView.setTag(String.valueOf(position));
        frameLayout.setTag(String.valueOf(position));

        // Cancels any earlier offset so the item sits at the top of its wrapper; for example, a
        // top of 40 is shifted by -40.
        int top = itemView.getTop();
        if (top != 0) {
            itemView.offsetTopAndBottom(-top);
        }

        // Until the item has been measured its height reads 0 or less, so a fallback of 100 pixels
        // gives the wrapper a non-zero size. The layout listener corrects the height later.
        int height = itemView.getMeasuredHeight();
        if (height <= 0) {
            height = 100;
        }

        // An item with no parent is moved into this wrapper. One inside another parent is detached
        // first, since a view can have only one parent. One already in this wrapper is left as it
        // is.
        if (itemView.getParent() == null) {
            frameLayout.removeAllViews();
            frameLayout.addView(itemView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, height));
        } else if (itemView.getParent() != null
                && (itemView.getParent() != frameLayout)) {

            ((ViewGroup) itemView.getParent()).removeView(itemView);
            frameLayout.removeAllViews();
            frameLayout.addView(itemView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, height));
        }
    }

    @Override
    public int getItemCount() {
        return viewList.size();
    }

    public View getItemView(int position) {
        // Out-of-range positions, including negatives and any position in an empty list, return
        // null instead of throwing.
        if (position >= 0 && position < getItemCount()) {
            return viewList.get(position);
        }
        return null;
    }

    public void addView(View view, int index) {
        // An index inside the list inserts before the item at that index; any other index appends.
        // For example, with 3 items, index 3 and index -1 both add at the end.
        if (index >= 0 && index < getItemCount()) {
            viewList.add(index, view);
        } else {
            viewList.add(view);
        }
    }

    public void removeViewAt(int position) {
        needScrollToTop = true; //如果移除了元素，则需要回到RecyclerView的顶部
        // Removal goes by the view object, so an invalid position changes nothing beyond the flag.
        // The listener is detached and the view is pulled out of its wrapper so it can be attached
        // elsewhere.
        View itemView = getItemView(position);
        if (itemView != null) {
            viewList.remove(itemView);
            itemView.removeOnLayoutChangeListener(onLayoutChangeListener);
            if (itemView.getParent() != null) {
                ((ViewGroup) itemView.getParent()).removeView(itemView);
            }
        }
    }

    public List<View> getViewList() {
        return viewList;
    }

    public boolean isNeedScrollToTop() {
        return needScrollToTop;
    }

    public void resetNeedScrollToTop() {
        needScrollToTop = false;
    }

    /**
     * Keeps each wrapper the same height as its item. In vertical lists, it also moves the wrapper
     * so it meets the previous item's wrapper.
     */
    static class OnLayoutChangeListenerImpl implements View.OnLayoutChangeListener {
        @Override
        public void onLayoutChange(View itemView, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            if (itemView == null) {
                return;
            }
            int currPostion = -1;
            try {
                // A missing or non-numeric tag leaves the position at -1, which later stops the
                // gap adjustment.
                currPostion = Integer.parseInt(itemView.getTag().toString());
            }catch (Exception e){
                e.printStackTrace();
            }
            // Keeps the item pinned to the top of its wrapper, as binding does.
            if (top != 0) {
                itemView.offsetTopAndBottom(-top);
            }
            // 修改列表上下之间的间隙距离
            // 自适应
            if (itemView.getParent() != null) {

                ViewGroup parentView = (ViewGroup) itemView.getParent();
                // Lays the wrapper out again with its bottom moved by the difference, so it
                // resizes at once. For example, an item of 240 and a wrapper of 200 give an offset
                // of 40.
                if (parentView.getHeight() != itemView.getHeight()) {
                    int offsetHeight = itemView.getHeight() - parentView.getHeight();
                    parentView.layout(parentView.getLeft(), parentView.getTop(), parentView.getRight(), parentView.getBottom() + offsetHeight);
                }

                // Also writes the measured height into the wrapper's layout params so the next
                // layout pass keeps the new size. A measured height of zero is ignored.
                if (parentView.getMeasuredHeight() != itemView.getMeasuredHeight() && itemView.getMeasuredHeight() > 0) {
                    ViewGroup.LayoutParams parentLayoutParams = parentView.getLayoutParams();
                    if (parentLayoutParams != null) {
                        parentLayoutParams.height = itemView.getMeasuredHeight();
                        parentView.setLayoutParams(parentLayoutParams);
                    }
                }

                // From here on this holds the previous item's position. The adjustment stops for
                // the first item (0 becomes -1), for an unparsed tag, and for a wrapper not placed
                // directly inside a RecyclerView.
                currPostion = currPostion - 1;
                if (parentView.getParent() == null || !(parentView.getParent() instanceof RecyclerView) || currPostion < 0) {
                    return;
                }
                RecyclerView recyclerView = (RecyclerView) parentView.getParent();

                if (recyclerView.getLayoutManager() != null
                        && recyclerView.getLayoutManager() instanceof LinearLayoutManager
                        && ((LinearLayoutManager) recyclerView.getLayoutManager()).getOrientation() == LinearLayoutManager.VERTICAL) {

                    View lastView = null;
                    int childCount = recyclerView.getChildCount();
                    // Scans the attached wrappers for the one tagged with the previous position. A
                    // wrapper whose tag cannot be parsed counts as -1 and never matches.
                    for (int i = 0; i < childCount; i++) {
                        View childView = recyclerView.getChildAt(i);

                        int pos = -1;
                        try {
                            pos = Integer.parseInt(childView.getTag().toString());
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        if(pos == currPostion){
                            lastView = childView;
                            break;
                        }
                    }

                    // Shifts this wrapper so its top meets the previous wrapper's bottom; for
                    // example, a bottom of 300 and a top of 320 give an offset of -20. If the
                    // previous item is not attached, nothing moves.
                    if (lastView != null && lastView.getBottom() != parentView.getTop()) {//第二个卡片的上方 - 第一个卡片的下方
                        parentView.offsetTopAndBottom(lastView.getBottom() - parentView.getTop());
                    }
                }
            }
        }
    }
}
