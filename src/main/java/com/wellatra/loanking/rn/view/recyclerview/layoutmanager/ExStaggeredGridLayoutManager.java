/*
 * Adds nothing to StaggeredGridLayoutManager; its constructor forwards span count and orientation
 * unchanged to the parent.
 */
package com.wellatra.loanking.rn.view.recyclerview.layoutmanager;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * The "waterflow" layout of AndroidRecyclerView.
 */
public class ExStaggeredGridLayoutManager extends StaggeredGridLayoutManager {

    public ExStaggeredGridLayoutManager(int spanCount, int orientation) {
        super(spanCount, orientation);
    }
}
