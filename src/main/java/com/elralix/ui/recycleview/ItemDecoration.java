/*
 * Gives every item the same fixed gap on its right and below it, whatever the layout manager,
 * while the left and top offsets stay zero.
 */
package com.elralix.ui.recycleview;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bx.soraka.trace.core.AppMethodBeat;

/**
 * RecyclerView间隙设置
 */
public class ItemDecoration extends RecyclerView.ItemDecoration {

    private int rightSpacing;
    private int bottomSpacing;

    public ItemDecoration(int rightSpacing, int bottomSpacing) {
        this.rightSpacing = rightSpacing;
        this.bottomSpacing = bottomSpacing;
    }

    @Override
    public void getItemOffsets(@NonNull final Rect outRect, @NonNull final View view, @NonNull final RecyclerView parent, @NonNull final RecyclerView.State state) {
        AppMethodBeat.i(35939);
        // The base call zeroes outRect first, so only the two sides set below are non-zero.
        super.getItemOffsets(outRect, view, parent, state);

        outRect.right = rightSpacing;
        outRect.bottom = bottomSpacing;

        AppMethodBeat.o(35939);

    }
}
