package com.wellatra.loanking.rn.view.recyclerview;

import android.view.View;
import android.widget.RelativeLayout;

import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;

public class PullRefreshFooterContainerViewManager extends ViewGroupManager<PullRefreshFooterContainerView> {

    private final String REACT_CLASS = "AndroidPullRefreshFooterContainerView";

    @Override
    protected PullRefreshFooterContainerView createViewInstance(ThemedReactContext reactContext) {
        return new PullRefreshFooterContainerView(reactContext);
    }

    @Override
    public void addView(PullRefreshFooterContainerView parent, View child, int index) {
        // An end-container child is only remembered and not laid out. Any other child replaces all
        // current children and is centred, so at most one normal child is shown, at layout index 0.
        boolean isCustomFooterEndView = child instanceof PullRefreshFooterEndContainerView;
        if (isCustomFooterEndView) {
            parent.setCustomFooterEndView(child);
        } else {
            parent.removeAllViews();
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            child.setLayoutParams(layoutParams);
            super.addView(parent, child, 0);
        }
    }

    /**
     * 为了显示CustomFooterEndView
     * <p>
     * 当Footer真正的子View为null时
     *
     * @param parent
     * @return
     */
    @Override
    public int getChildCount(PullRefreshFooterContainerView parent) {
        // Counts the remembered end view as one more child, e.g. one real child plus the end view
        // gives 2.
        if (parent.getCustomFooterEndView() != null) {
            return super.getChildCount(parent) + 1;
        } else {
            return super.getChildCount(parent);
        }
    }

    @Override
    public View getChildAt(PullRefreshFooterContainerView parent, int index) {
        // Any index past the real children, for which the base returns null, resolves to the end
        // view.
        View footerView = super.getChildAt(parent, index);
        if (footerView == null && parent.getCustomFooterEndView() != null) {
            footerView = parent.getCustomFooterEndView();
        }
        return footerView;
    }

    /**
     * An index past the real children is the remembered end view, which is forgotten instead.
     */
    @Override
    public void removeViewAt(PullRefreshFooterContainerView parent, int index) {
        if (index >= super.getChildCount(parent)) {
            parent.setCustomFooterEndView(null);
        } else {
            super.removeViewAt(parent, index);
        }
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }
}
