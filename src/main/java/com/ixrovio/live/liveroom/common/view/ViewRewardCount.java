/*
 * Shows a number string as a row of digit images aligned along their bottom edge. setData clears
 * the row and calls addDigitView for each character. addDigitView maps '0' to '9' to the matching
 * drawable in imageList and adds an ImageView; any other character adds nothing, so "1,024" shows
 * four images. Empty or null input returns before removeAllViews, leaving the previous digits on
 * screen.
 */
package com.ixrovio.live.liveroom.common.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.ixrovio.live.R;

public class ViewRewardCount extends LinearLayout {


    /**
     * Index i holds the image for digit i; the cases in addDigitView depend on this order.
     */
    private final static int[] imageList = new int[]{R.drawable.live_zero
            , R.drawable.live_one
            , R.drawable.live_two
            , R.drawable.live_three
            , R.drawable.live_four
            , R.drawable.live_five
            , R.drawable.live_six
            , R.drawable.live_seven
            , R.drawable.live_eight
            , R.drawable.live_nine};


    public ViewRewardCount(Context context) {
        this(context, null);
    }

    public ViewRewardCount(Context context, AttributeSet attrs) {
        super(context, attrs);
        AppMethodBeat.i(24205);
        // Bottom gravity lines up digit images of different heights along their lower edge.
        setGravity(Gravity.BOTTOM);
        AppMethodBeat.o(24205);
    }

    public void setData(String rewardCount) {
        AppMethodBeat.i(24206);
        if (TextUtils.isEmpty(rewardCount)) {
            AppMethodBeat.o(24206);
            return;
        }
        removeAllViews();
        int len = rewardCount.length();
        // Characters are added in string order, so the first character becomes the leftmost image.
        for (int i = 0; i < len; i++) {
            addDigitView(rewardCount.charAt(i));
        }
        AppMethodBeat.o(24206);
    }

    private void addDigitView(char digit) {
        AppMethodBeat.i(24207);
        // Created before the switch but added only for a digit character; for anything else it is
        // dropped.
        ImageView imageView = new ImageView(getContext());
        imageView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,  ViewGroup.LayoutParams.WRAP_CONTENT));
        switch (digit) {
            case '0':
                imageView.setImageResource(imageList[0]);
                addView(imageView);
                break;
            case '1':
                imageView.setImageResource(imageList[1]);
                addView(imageView);
                break;
            case '2':
                imageView.setImageResource(imageList[2]);
                addView(imageView);
                break;
            case '3':
                imageView.setImageResource(imageList[3]);
                addView(imageView);
                break;
            case '4':
                imageView.setImageResource(imageList[4]);
                addView(imageView);
                break;
            case '5':
                imageView.setImageResource(imageList[5]);
                addView(imageView);
                break;
            case '6':
                imageView.setImageResource(imageList[6]);
                addView(imageView);
                break;
            case '7':
                imageView.setImageResource(imageList[7]);
                addView(imageView);
                break;
            case '8':
                imageView.setImageResource(imageList[8]);
                addView(imageView);
                break;
            case '9':
                imageView.setImageResource(imageList[9]);
                addView(imageView);
                break;
        }
        AppMethodBeat.o(24207);
    }

}
