/*
 * Concrete tab that inflates its own item layout, binds the view fields the base tab drives, and
 * animates selection changes. initViews reads padding and label-size dimensions, binds the views,
 * then lets the base set layout params. select and deselect start a title scale animation, run the
 * base state change, and then animate the container's top padding toward the active or inactive
 * value over the given duration.
 */
package com.elralix.ui.widget.bottomnavigation;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.opensource.svgaplayer.SVGAImageView;
import com.elralix.ui.R;

class FixedBottomNavigationTab extends BottomNavigationTab {

    float scaleRatio;

    public FixedBottomNavigationTab(Context context) {
        super(context);
    }

    public FixedBottomNavigationTab(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixedBottomNavigationTab(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FixedBottomNavigationTab(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Runs from the base constructor before this class's own initialization. scaleRatio has no
     * initializer, so the value assigned here is kept. The layout must be inflated before the
     * findViewById calls.
     */
    @Override
    void initViews() {
        AppMethodBeat.i(37795);
        paddingTopActive = (int) getResources().getDimension(R.dimen.fixed_height_top_padding_active);
        paddingTopInactive = (int) getResources().getDimension(R.dimen.fixed_height_top_padding_inactive);

        // inflate views
        View.inflate(getContext(), R.layout.fixed_bottom_navigation_item, this);

        container = findViewById(R.id.fixed_bottom_navigation_container);
        layout = (FrameLayout) findViewById(R.id.fixed_bottom_navigation_layout);
        titleView = (TextView) findViewById(R.id.fixed_bottom_navigation_title);
        iconView = (SVGAImageView) findViewById(R.id.fixed_bottom_navigation_icon);
        badgeText = (TextView) findViewById(R.id.fixed_bottom_navigation_badge);
        badgeContainer = (FrameLayout) findViewById(R.id.ll_badge_container);

        float titleScaleActive = getResources().getDimension(R.dimen.fixed_label_active);
        float titleScaleInactive = getResources().getDimension(R.dimen.fixed_label_inactive);
        // Scale for the inactive title relative to the active one. For example, inactive 12 and
        // active 14 give about 0.857, the scale deselect shrinks to.
        scaleRatio = titleScaleInactive / titleScaleActive;

        super.initViews();
        AppMethodBeat.o(37795);
    }

    @Override
    public void select(boolean animate, int duration) {
        AppMethodBeat.i(37796);
        // Scale 1 restores full size. The animation starts before super.select changes the text
        // and color.
        titleView.animate().scaleX(1).scaleY(1).setDuration(duration).start();
        super.select(animate, duration);
        // When the title is GONE the padding is not animated and stays where it was. Starting from
        // the current padding means a change made mid-animation continues from the present offset.
        if (titleView.getVisibility() != GONE) {
            ValueAnimator valueAnimator = ValueAnimator.ofInt(container.getPaddingTop(), paddingTopActive);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    AppMethodBeat.i(37793);
                    // Only the top padding changes; the other sides are re-read on each frame so
                    // they are preserved.
                    container.setPadding(
                            container.getPaddingLeft(),
                            (Integer) valueAnimator.getAnimatedValue(),
                            container.getPaddingRight(),
                            container.getPaddingBottom()
                    );
                    AppMethodBeat.o(37793);
                }
            });
            valueAnimator.setDuration(duration);
            valueAnimator.start();
        }
        AppMethodBeat.o(37796);
    }

    @Override
    public void deselect(boolean animate, int duration) {
        AppMethodBeat.i(37797);
        // Shrinks the title to scaleRatio over the same duration as the padding animation.
        titleView.animate().scaleX(scaleRatio).scaleY(scaleRatio).setDuration(duration).start();
        super.deselect(animate, duration);
        if (titleView.getVisibility() != GONE) {
            ValueAnimator valueAnimator = ValueAnimator.ofInt(container.getPaddingTop(), paddingTopInactive);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    AppMethodBeat.i(37794);
                    container.setPadding(
                            container.getPaddingLeft(),
                            (Integer) valueAnimator.getAnimatedValue(),
                            container.getPaddingRight(),
                            container.getPaddingBottom()
                    );
                    AppMethodBeat.o(37794);
                }
            });
            valueAnimator.setDuration(duration);
            valueAnimator.start();
        }
        AppMethodBeat.o(37797);
    }

}
