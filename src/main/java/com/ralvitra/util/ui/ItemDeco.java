/*
 * Grid spacing decoration that gives outer edges a full gap and inner edges half gaps, so the
 * halves of two neighbouring cells add up to one full gap between them.
 */
package com.ralvitra.util.ui;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ItemDeco extends RecyclerView.ItemDecoration {

    private int mSpacePx;
    private int mSpanCount;

    public ItemDeco(int spacePx, int spanCount) {
        mSpacePx = spacePx;
        mSpanCount = spanCount;
    }

    @Override
    public void getItemOffsets(Rect outrect, View view, RecyclerView parent, RecyclerView.State state) {
        // The adapter position decides row and column. For example, with spanCount 3 and space 8,
        // position 3 starts row two and gets top 4, left 8, right 4 and bottom 4. Bottom is always
        // half, so the last row gets only half a gap below it.
        int pos = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewAdapterPosition();

        //top
        if (pos < mSpanCount) {//top row
            outrect.top = mSpacePx;
        } else {
            outrect.top = mSpacePx / 2;
        }

        //left and right
        if (pos % mSpanCount == 0) {//left col
            outrect.left = mSpacePx;
            outrect.right = mSpacePx / 2;
        } else if ((pos + 1) % mSpanCount == 0) {//right col
            outrect.right = mSpacePx;
            outrect.left = mSpacePx / 2;
        } else {
            outrect.right = mSpacePx / 2;
            outrect.left = mSpacePx / 2;
        }

        //bottom:spacePx/2
        outrect.bottom = mSpacePx / 2;
    }
}
