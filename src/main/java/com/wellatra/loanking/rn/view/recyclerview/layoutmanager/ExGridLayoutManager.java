/*
 * Adds nothing to GridLayoutManager; its one constructor passes span count, orientation and
 * reverse flag straight to the parent.
 */
package com.wellatra.loanking.rn.view.recyclerview.layoutmanager;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * The "grid" layout of AndroidRecyclerView.
 */
public class ExGridLayoutManager extends GridLayoutManager {

    public ExGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }
}
