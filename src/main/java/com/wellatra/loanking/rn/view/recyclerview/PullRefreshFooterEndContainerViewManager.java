/*
 * Registers the end container with React Native as AndroidPullRefreshFooterEndContainerView and
 * keeps it to one centred child. Each added child replaces whatever the container held before.
 */
package com.wellatra.loanking.rn.view.recyclerview;

import android.view.View;
import android.widget.RelativeLayout;

import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;

public class PullRefreshFooterEndContainerViewManager extends ViewGroupManager<PullRefreshFooterEndContainerView> {

    private final String REACT_CLASS = "AndroidPullRefreshFooterEndContainerView";

    @Override
    protected PullRefreshFooterEndContainerView createViewInstance(ThemedReactContext reactContext) {
        return new PullRefreshFooterEndContainerView(reactContext);
    }

    @Override
    public void addView(PullRefreshFooterEndContainerView parent, View child, int index) {
        // Clearing first means a second child replaces the first instead of stacking on it. The
        // child is then sized to its content and centred.
        parent.removeAllViews();
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        child.setLayoutParams(layoutParams);
        super.addView(parent, child, index);
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }
}
