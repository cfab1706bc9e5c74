/*
 * A plain RelativeLayout type that serves as the pull-refresh header container managed by
 * PullRefreshHeaderContainerViewManager.
 */
package com.wellatra.loanking.rn.view.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 封装AndroidPullRefreshHeaderContainerView
 */

public class PullRefreshHeaderContainerView extends RelativeLayout {

    public PullRefreshHeaderContainerView(Context context) {
        super(context);
    }

    public PullRefreshHeaderContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullRefreshHeaderContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
