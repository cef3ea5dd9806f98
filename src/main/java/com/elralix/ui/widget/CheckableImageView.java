/*
 * Shows one of two drawable resources depending on a Checkable state: the unselected icon while
 * unchecked and the selected icon while checked. The icon ids come from the XML attributes read in
 * the constructor or from setIcons and setIconsAndAnimate. setChecked reads them only when the
 * state flips, so icons set later take effect on the next change. Checking can play a fill-after
 * animation when animateOnCheck is on, and unchecking clears it; toggle and isChecked both work
 * from the one checked field.
 */
package com.elralix.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Checkable;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.elralix.ui.R;

public class CheckableImageView extends AppCompatImageView implements Checkable {

    /**
     * Resource ids read whenever the state changes; -1 means none was given, and the constructor
     * and setIcons then leave the current image alone.
     */
    private int selectedIconRes;
    private int unselectedIconRes;

    private boolean checked;
    /**
     * Set only by setIconsAndAnimate and false by default, so views configured purely from XML
     * never animate.
     */
    private boolean animateOnCheck;

    private Animation checkedAnimation;
    private Animation uncheckedAnimation;

    public CheckableImageView(Context context) {
        this(context, null);
    }

    public CheckableImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CheckableImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        AppMethodBeat.i(5373);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CheckableImageView);

            try {
                selectedIconRes = a.getResourceId(R.styleable.CheckableImageView_selectedIcon, -1);
                unselectedIconRes = a.getResourceId(R.styleable.CheckableImageView_unSelectedIcon, -1);
                // A new view starts unchecked, so only the unselected icon is applied here.
                if (unselectedIconRes != -1) {
                    setImageResource(unselectedIconRes);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Recycled in finally so the TypedArray is released even when reading an attribute
                // throws.
                a.recycle();
            }
        }

        checkedAnimation = AnimationUtils.loadAnimation(context, R.anim.input_action_more);
        uncheckedAnimation = AnimationUtils.loadAnimation(context, R.anim.input_action_more_rever);
        // Fill-after keeps the view at the animation's end state instead of snapping back once it
        // finishes.
        uncheckedAnimation.setFillAfter(true);
        checkedAnimation.setFillAfter(true);
        setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        AppMethodBeat.o(5373);
    }

    public void setIcons(int unselectedIconRes, int selectedIconRes) {
        AppMethodBeat.i(5375);
        this.selectedIconRes = selectedIconRes;
        this.unselectedIconRes = unselectedIconRes;
        if (unselectedIconRes != -1) {
            setImageResource(unselectedIconRes);
        }
        AppMethodBeat.o(5375);
    }

    public void setIconsAndAnimate(int unselectedIconRes, int selectedIconRes, boolean animateOnCheck) {
        AppMethodBeat.i(5376);
        setIcons(unselectedIconRes, selectedIconRes);
        this.animateOnCheck = animateOnCheck;
        AppMethodBeat.o(5376);
    }

    @Override
    public void setChecked(boolean checked) {
        AppMethodBeat.i(5377);
        // Repeating the current value does nothing, so there is no image reload or animation
        // restart.
        if (this.checked != checked) {
            this.checked = checked;
            refreshDrawableState();

            if (this.checked) {
                setImageResource(selectedIconRes);
                if (animateOnCheck) {
                    startAnimation(checkedAnimation);
                }
            } else {
                // Cleared before swapping icons so the end state held by the checked animation's
                // fill-after no longer applies to the unselected icon.
                clearAnimation();
                setImageResource(unselectedIconRes);
            }
        }
        AppMethodBeat.o(5377);
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        AppMethodBeat.i(5379);
        setChecked(!checked);
        AppMethodBeat.o(5379);
    }
}
