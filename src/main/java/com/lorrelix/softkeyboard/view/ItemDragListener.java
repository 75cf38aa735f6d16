/*
 * Tracks where a dragged list row began and where it was last moved to. The drag library calls
 * onItemDragMoving for each step, and the caller asks isMoved once the drag is over. Start and end
 * events carry nothing this class needs.
 */
package com.lorrelix.softkeyboard.view;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.listener.OnItemDragListener;

/**
 * Told of a list row's drag; {@link #isMoved()} says whether the drag left the row somewhere else
 * than where it began.
 */
public class ItemDragListener implements OnItemDragListener {

    private int startPos = -1;
    private int endPos = -1;

    @Override
    public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos) {
    }

    @Override
    public void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to) {
        // The first step of a drag fixes the start, so moving 2→3→4 and back to 2 gives start 2,
        // end 2, and isMoved returns false.
        if (startPos < 0) {
            startPos = from;
        }
        endPos = to;
    }

    @Override
    public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos) {
    }

    /** Whether the drag that ends now moved its row; the next drag starts afresh. */
    public boolean isMoved() {
        // A drag with no moving steps leaves startPos at -1, so any endPos left over from an
        // earlier drag cannot make this true.
        boolean moved = startPos >= 0 && startPos != endPos;
        startPos = -1;
        return moved;
    }
}
