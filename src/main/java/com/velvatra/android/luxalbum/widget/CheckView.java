/*
 * Draws a pick mark whose whole look is rebuilt by refresh after each setter, so the order of
 * setCountable, setChecked and setCheckedNum calls does not matter. Which value counts as picked
 * depends on the mode: countable marks read only checkedNum, and plain marks read only checked.
 */
package com.velvatra.android.luxalbum.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The round pick mark on a thumbnail: empty ring when not picked, filled when picked, with the
 * pick order number in countable mode. Disabled marks are drawn faded.
 */
public class CheckView extends AppCompatTextView {

    private boolean countable;
    private boolean checked;
    private int checkedNum;

    public CheckView(Context context) {
        this(context, null);
    }

    public CheckView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setTextSize(12);
        refresh();
    }

    public void setCountable(boolean countable) {
        this.countable = countable;
        refresh();
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        refresh();
    }

    /** 0 means not picked. */
    public void setCheckedNum(int checkedNum) {
        this.checkedNum = checkedNum;
        refresh();
    }

    /**
     * Overridden so the faded alpha follows changes to the enabled state.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        refresh();
    }

    public boolean isChecked() {
        // In countable mode setChecked has no effect: a mark with checkedNum 3 is picked even if
        // checked is false.
        return countable ? checkedNum > 0 : checked;
    }

    private void refresh() {
        boolean on = isChecked();
        // A new oval is made on each call. It is filled blue with a white 2-pixel ring when
        // picked, and translucent black otherwise.
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(on ? Color.parseColor("#FF3D9BFF") : Color.parseColor("#66000000"));
        circle.setStroke(2, Color.WHITE);
        setBackground(circle);
        setAlpha(isEnabled() ? 1f : 0.4f);
        // Countable with checkedNum 3 shows "3", a picked plain mark shows a check mark, and an
        // unpicked mark shows no text.
        setText(!on ? "" : countable ? String.valueOf(checkedNum) : "\u2713");
    }
}
