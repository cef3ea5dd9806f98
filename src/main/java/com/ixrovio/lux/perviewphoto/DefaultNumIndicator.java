/*
 * Shows a white "current/total" page counter at the top centre of a FrameLayout, keeps it in step
 * with a ViewPager, and moves its bottom margin while the viewer is dragged or toggled.
 * a(FrameLayout) must run first because it creates numText, and a(ViewPager) uses numText without
 * a null check. The drag callback a(float, float) stores its computed margin in bottomMargin,
 * which a(boolean, boolean) later uses as the start value when animating the counter back in.
 */
package com.ixrovio.lux.perviewphoto;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.bx.soraka.trace.core.AppMethodBeat;

import net.mikaelzero.mojito.interfaces.IIndicator;
import net.mikaelzero.mojito.tools.Utils;

public class DefaultNumIndicator implements IIndicator {

    private TextView numText;
    /**
     * Starts at 10 and is replaced in a(FrameLayout); it also caps bottomMargin and is the target
     * margin when the counter is shown.
     */
    private int maxMargin = 10;
    private int bottomMargin = 10; //距离底部的margin


    @Override
    public void a(FrameLayout parent) {
        AppMethodBeat.i(21012);
        maxMargin = Utils.a(parent.getContext(), 16);
        // Width wraps the text while the height is fixed, so vertical centring inside that height
        // comes from setGravity below.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, Utils.a(parent.getContext(), 36));
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        params.topMargin = maxMargin;
        numText = new TextView(parent.getContext());
        numText.setGravity(Gravity.CENTER_VERTICAL);
        numText.setLayoutParams(params);
        numText.setTextColor(Color.WHITE);
        numText.setTextSize(16);
        parent.addView(numText);
        AppMethodBeat.o(21012);
    }

    @Override
    public void a(final ViewPager viewPager) {
        AppMethodBeat.i(21013);
        numText.setVisibility(View.VISIBLE);
        // With no adapter, no listener is added and no label is set, so the counter becomes
        // visible but stays empty.
        if (viewPager.getAdapter() != null) {
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    AppMethodBeat.i(20487);
                    // Position is zero-based, so page 0 of a 5-item adapter reads "1/5". The count
                    // is read on each selection, so a changed adapter size shows on the next page
                    // change.
                    String label = (position + 1) + "/" + viewPager.getAdapter().getCount();
                    numText.setText(label);
                    AppMethodBeat.o(20487);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            // Adding a listener does not fire onPageSelected for the page already shown, so the
            // first label is set here by hand.
            String label = (viewPager.getCurrentItem() + 1) + "/" + viewPager.getAdapter().getCount();
            numText.setText(label);
        }
        AppMethodBeat.o(21013);
    }

    @Override
    public void a(float translationY, float height) {
        AppMethodBeat.i(21014);
        // Guards calls that arrive before a(FrameLayout) has created the view.
        if (numText == null) {
            AppMethodBeat.o(21014);
            return;
        }
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) numText.getLayoutParams();
        // Taller drags push the margin down: with maxMargin 16 and height 60 the result is 16 - 10
        // = 6, and height 120 gives -4. A negative height such as -30 gives 21, which the check
        // below clamps to 16.
        bottomMargin = Math.round(maxMargin - height/6);
        if (bottomMargin > maxMargin) {
            bottomMargin = maxMargin;
        }
        layoutParams.bottomMargin = bottomMargin;
        numText.setLayoutParams(layoutParams);
        AppMethodBeat.o(21014);
    }

    @Override
    public void a(boolean isVisible, final boolean immediately) {
        AppMethodBeat.i(21015);
        if (numText == null) {
            AppMethodBeat.o(21015);
            return;
        }

        // When hiding, start and end are both 0, so the animator holds the margin at 0 for its 300
        // ms.
        int start = 0;
        int end = 0;
        if (isVisible) {
            start = bottomMargin;
            end = maxMargin;
        }
        // The immediate path sets GONE and returns before any layout params are read or an
        // animator is built.
        if (immediately) {
            numText.setVisibility(View.GONE);
            AppMethodBeat.o(21015);
            return;
        }
        final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) numText.getLayoutParams();
        // Steps bottomMargin from start to end over 300 ms, pushing each step back through
        // setLayoutParams so the layout is redone.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(start, end);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                AppMethodBeat.i(20488);
                params.bottomMargin = (Integer) animation.getAnimatedValue();
                numText.setLayoutParams(params);
                AppMethodBeat.o(20488);
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
            }
        });
        valueAnimator.setDuration(300).start();

        AppMethodBeat.o(21015);
    }

}
