/*
 * Spaces a two-column list and picks each item's column side from the parity of its adapter
 * position. View types 103 and 102 get fixed vertical insets. Every other item gets side insets,
 * and which side is outer depends on position%2 against firstLivePos, mirrored for positions after
 * bannerPosition. getItemOffsets also writes firstLivePos and bannerPosition, so the offsets
 * depend on the order in which RecyclerView measures the items.
 */
package com.ixrovio.live.pages.view;

import android.graphics.Rect;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.ixrovio.live.R;
import com.mivomex.common.util.ResourceUtil;
import com.velvatra.util.base.ScreenUtil;

public class LiveItemDecoration extends RecyclerView.ItemDecoration {
    private boolean flipped;
    private int firstLivePos;
    private int bannerPosition;
    private int sideMarginLarge;
    private int verticalMargin;
    private int horizontalGap;
    /**
     * When isfilped is false, bannerPosition starts at -1, so every position counts as after the
     * banner. When it is true, bannerPosition starts at 65530, so positions up to that value count
     * as on or before it until a type-102 item is measured.
     */
    public LiveItemDecoration(boolean isfilped) {
       AppMethodBeat.i(28395);
        firstLivePos = 0;
        bannerPosition = 65530;
        sideMarginLarge= ResourceUtil.getDimensionPixelSize(R.dimen.margin_twelve);
        verticalMargin= ResourceUtil.getDimensionPixelSize(R.dimen.margin_two);
        horizontalGap= ResourceUtil.getDimensionPixelSize(R.dimen.margin_nine);
        flipped = isfilped;
        if(!isfilped){
            bannerPosition=-1;
        }
        AppMethodBeat.o(28395);
    }

    /**
     * Sets the parity that position%2 is compared against. A value other than 0 or 1 never
     * matches, so every item takes the else side; measuring a type-103 item also overwrites it
     * with 1.
     */
    public void setFirstLivePos(int pos){
        firstLivePos = pos;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        AppMethodBeat.i(28396);
        int position  = parent.getChildAdapterPosition(view);
        final RecyclerView.Adapter adapter = parent.getAdapter();
        final int itemViewType = adapter != null ? adapter.getItemViewType(position) : 101;
        // Runs on every offset query, meaning once per item per layout pass.
        Log.i("LiveItemDecoration","position: "+position+"--ItemType:"+itemViewType+"---bannerPosition:"+bannerPosition+"----firstLivePos"+firstLivePos);
        if(itemViewType==103){
            outRect.top = 0;
            outRect.bottom= ScreenUtil.dpToPx(8.0F);
            // From here on, all later calls use parity 1, whatever setFirstLivePos was given.
            firstLivePos = 1;
        }else if(itemViewType==102){
            // Records the position of the most recently measured type-102 item and toggles flipped
            // each time one is measured.
            bannerPosition =position;
            flipped = !flipped;

            outRect.top = ScreenUtil.dpToPx(4.0F);
            outRect.bottom=ScreenUtil.dpToPx(14.0F);
        }else {
            // Example with firstLivePos 1 and bannerPosition 4: position 5 has 5%2==1 and lies
            // after the banner, so it gets left=horizontalGap/2 and right=sideMarginLarge.
            // Position 3 lies before the banner and gets left=sideMarginLarge and
            // right=horizontalGap/2. The same parity therefore lands on opposite sides across the
            // banner.
            if(position>bannerPosition){
                if(position%2 == firstLivePos){
                    outRect.left=horizontalGap/2;
                    outRect.right = sideMarginLarge;
                }else{

                    outRect.left=sideMarginLarge;
                    outRect.right = horizontalGap/2;
                }
            }else if(position<=bannerPosition){
                if(position%2==firstLivePos){

                    outRect.left=sideMarginLarge;
                    outRect.right = horizontalGap/2;
                }else
                {

                    outRect.left=horizontalGap/2;
                    outRect.right = sideMarginLarge;
                }
            }


            // The top and bottom inset are the same for both columns and on both sides of the
            // banner.
            outRect.top =  verticalMargin;
            outRect.bottom=verticalMargin;
        }
        AppMethodBeat.o(28396);
    }
}
