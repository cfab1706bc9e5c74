/*
 * A plain holder that only wraps the item view it is given.
 */
package com.wellatra.loanking.rn.view.recyclerview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewHolder extends RecyclerView.ViewHolder {

    public RecyclerViewHolder(View itemView) {
        super(itemView);
    }
}
