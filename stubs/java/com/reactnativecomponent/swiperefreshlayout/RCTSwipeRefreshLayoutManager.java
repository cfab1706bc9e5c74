/*
 * Part of the stand-in for react-native-smart-pull-to-refresh-listview (see
 * RCTSwipeRefreshLayoutPackage): React Native's swipe-refresh manager (an androidx
 * SwipeRefreshLayout with the "enabled", "colors", "progressBackgroundColor", "size", "refreshing"
 * and "progressViewOffset" props and the onRefresh event) under the name "RCTSwipeRefreshLayout".
 */
package com.reactnativecomponent.swiperefreshlayout;

import com.facebook.react.views.swiperefresh.SwipeRefreshLayoutManager;

public class RCTSwipeRefreshLayoutManager extends SwipeRefreshLayoutManager {

    @Override
    public String getName() {
        return "RCTSwipeRefreshLayout";
    }
}
