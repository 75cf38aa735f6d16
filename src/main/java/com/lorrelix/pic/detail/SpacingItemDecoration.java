/*
 * For each grid cell, reads the cell's first and last column from its GridLayoutManager params and
 * sets left and right offsets. Every column gives up the same total width, the outer gaps equal
 * edge, and the gaps between columns equal spacing. Every cell gets spacing below it, and only the
 * first row gets edge above, and only when topEdge is set.
 */
package com.lorrelix.pic.detail;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Gaps in a grid: edge at the left and right sides and spacing between columns and below each
 * row, with every column given the same share so the cells stay equally wide. With topEdge the
 * first row also gets edge above it.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;
    private final int edge;
    private final boolean topEdge;

    public SpacingItemDecoration(int spacing, int edge, boolean topEdge) {
        this.spacing = spacing;
        this.edge = edge;
        this.topEdge = topEdge;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Both casts require a GridLayoutManager; any other layout manager throws here.
        GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) view.getLayoutParams();
        GridLayoutManager manager = (GridLayoutManager) parent.getLayoutManager();
        int columns = manager.getSpanCount();
        int first = params.getSpanIndex();
        int last = first + params.getSpanSize() - 1;
        // Each column's share of the gaps; column c starts edge - c * (share - spacing) from its left.
        float share = (2f * edge + (columns - 1) * spacing) / columns;
        // Example with 3 columns, edge 16 and spacing 8: share is 16, so the left/right offsets
        // per column are 16/0, 8/8 and 0/16. Each column gives up 16 px, and both inner gaps come
        // to 8. A cell spanning columns 0 and 1 gets 16/8.
        outRect.left = Math.round(edge - first * (share - spacing));
        outRect.right = Math.round(share - edge + last * (share - spacing));
        outRect.bottom = spacing;
        // The row is found by span group, so a row made of wide cells still counts as one row.
        if (topEdge && manager.getSpanSizeLookup().getSpanGroupIndex(params.getViewLayoutPosition(), columns) == 0) {
            outRect.top = edge;
        }
    }
}
