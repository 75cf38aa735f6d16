package com.chad.library.adapter.base.listener;

import androidx.recyclerview.widget.RecyclerView;

/** Stands for BaseRecyclerViewAdapterHelper 2.x's OnItemDragListener (not served): told of a row's drag. */
public interface OnItemDragListener {
    void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos);

    /** The dragged row moved from position from to position to, over the row target. */
    void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to);

    void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos);
}
