/*
 * A plain RelativeLayout type. Having its own class lets the footer container's manager tell an
 * end container apart from other children.
 */
package com.wellatra.loanking.rn.view.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 封装AndroidPullRefreshFooterEndContainerView
 */

public class PullRefreshFooterEndContainerView extends RelativeLayout {

    public PullRefreshFooterEndContainerView(Context context) {
        super(context);
    }

    public PullRefreshFooterEndContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullRefreshFooterEndContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
