/*
 * Shows a row of small prop icons in a padded horizontal strip and slides the row left as props
 * are used, so the next unused prop sits at the strip's start. setImages must come before
 * setProps, which rebuilds all icons and applies the used count at once; consumeProp then hides
 * one icon and animates the shift. Each slot is 18 dp wide with 3 dp margins on both sides, 24 dp
 * in all, which is the step of every shift.
 */
package com.ixrovio.live.liveroom.gamecontainer.strawberry;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.ixrovio.live.R;

import java.util.ArrayList;
import java.util.List;

public class PropListView extends LinearLayout {

    private Drawable firstDrawable;
    private Drawable secondDrawable;
    /**
     * Icons in prop order; null until the first setProps.
     */
    private List<ImageView> faceViews;

    public PropListView(Context context) {
        this(context, null);
    }

    public PropListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PropListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        AppMethodBeat.i(26501);
        setBackgroundResource(R.drawable.live_bg_face_kini_prop);
        setGravity(Gravity.CENTER_VERTICAL);
        setOrientation(HORIZONTAL);
        setPadding(dpToPx(9), 0, dpToPx(9), 0);
        AppMethodBeat.o(26501);
    }

    public void setImages(Drawable first, Drawable second) {
        firstDrawable = first;
        secondDrawable = second;
    }

    /**
     * Values 0 and 1 choose an image and any other value leaves the slot empty. usedCount must not
     * exceed the number of props. With usedCount 2 the first two icons are hidden and all icons
     * shift to -48 dp at once, without animation.
     */
    public void setProps(ArrayList<Integer> props, Integer usedCount) {
        AppMethodBeat.i(26502);
        removeAllViews();
        if (faceViews == null) {
            faceViews = new ArrayList<>();
        } else {
            faceViews.clear();
        }
        for (Integer prop : props) {
            ImageView faceView = new ImageView(getContext());
            if (prop.intValue() == 0) {
                faceView.setImageDrawable(firstDrawable);
            } else if (prop.intValue() == 1) {
                faceView.setImageDrawable(secondDrawable);
            }
            faceViews.add(faceView);
            MarginLayoutParams params = new MarginLayoutParams(dpToPx(18), dpToPx(18));
            params.setMargins(dpToPx(3), 0, dpToPx(3), 0);
            addView(faceView, params);
        }
        for (int i = 0; i < usedCount.intValue(); i++) {
            faceViews.get(i).setAlpha(0f);
        }
        for (ImageView view : faceViews) {
            view.setTranslationX(usedCount.intValue() * dpToPx(-24));
        }
        AppMethodBeat.o(26502);
    }

    /**
     * Needs a prior setProps and an index below the prop count. The shift is absolute, not added
     * to the current one: consumeProp(2) moves all icons to -72 dp over 500 ms.
     */
    public void consumeProp(int index) {
        AppMethodBeat.i(26503);
        faceViews.get(index).setAlpha(0f);
        for (ImageView view : faceViews) {
            view.animate()
                    .translationX((index + 1) * dpToPx(-24))
                    .setDuration(500)
                    .start();
        }
        AppMethodBeat.o(26503);
    }

    private int dpToPx(int dp) {
        AppMethodBeat.i(26504);
        // Rounds half up, as in FaceKiniView.
        int px = (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
        AppMethodBeat.o(26504);
        return px;
    }

    private int pxToDp(int px) {
        AppMethodBeat.i(26505);
        int dp = (int) (px / getResources().getDisplayMetrics().density + 0.5f);
        AppMethodBeat.o(26505);
        return dp;
    }
}
