/*
 * A RelativeLayout that holds a reference to a footer end view without adding it as a child. The
 * end view can be stored and handed out while the layout shows other children.
 */
package com.wellatra.loanking.rn.view.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * 封装AndroidPullRefreshFooterContainerView
 */

public class PullRefreshFooterContainerView extends RelativeLayout {

    /**
     * Kept outside the child list. It is null when no end view has been set.
     */
    private View customFooterEndView;

    public PullRefreshFooterContainerView(Context context) {
        super(context);
    }

    public PullRefreshFooterContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullRefreshFooterContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public View getCustomFooterEndView() {
        return customFooterEndView;
    }

    public void setCustomFooterEndView(View customFooterEndView) {
        this.customFooterEndView = customFooterEndView;
    }
}
