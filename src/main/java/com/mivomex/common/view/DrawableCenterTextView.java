/*
 * A TextView whose compound drawables can be given fixed pixel sizes through XML attributes, and
 * whose text plus its left or right drawable is drawn centred horizontally. initAttributes reads
 * up to eight width and height attributes into fields where -1 means unset, then applies them
 * through setDrawableBounds and setCompoundDrawables. onDraw later reads the same left and right
 * sizes to measure the content, and shifts the canvas before the normal TextView drawing.
 */
package com.mivomex.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.mivomex.common.R;

public class DrawableCenterTextView extends AppCompatTextView {
    /**
     * -1 marks a size not given in XML; a side's drawable is resized only when both its width and
     * height are set.
     */
    private int leftHeight = -1;
    private int leftWidth = -1;
    private int rightHeight = -1;
    private int rightWidth = -1;
    private int topHeight = -1;
    private int topWidth = -1;
    private int bottomHeight = -1;
    private int bottomWidth = -1;
    /**
     * Separate from the view's own paint; used only to measure text bounds in the top-drawable
     * case.
     */
    private Paint textPaint = new Paint();
    private Rect textBounds = new Rect();

    /**
     * This constructor reads no attributes, so every custom size stays -1 and the drawables keep
     * their bounds.
     */
    public DrawableCenterTextView(Context context) {
        super(context);
    }

    public DrawableCenterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, 0);
    }

    public DrawableCenterTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr);
    }


    /**
     * Reads the size attributes with defStyle as the default style attribute, then re-applies all
     * four compound drawables with any custom bounds.
     */
    private void initAttributes(Context context, AttributeSet attrs, int defStyle) {
        // Load attributes
        final TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.TextViewPlus, defStyle, 0);
        if (a != null) {
            int count = a.getIndexCount();
            // Iterates only over the attributes actually present, so absent ones keep the -1
            // default.
            for (int i = 0; i < count; i++) {
                int attr = a.getIndex(i);
                if (attr == R.styleable.TextViewPlus_bottom_height) {
                    bottomHeight = a.getDimensionPixelSize(attr, -1);
                } else if (attr == R.styleable.TextViewPlus_bottom_width) {
                    bottomWidth = a.getDimensionPixelSize(attr, -1);
                } else if (attr == R.styleable.TextViewPlus_left_height) {
                    leftHeight = a.getDimensionPixelSize(attr, -1);
                } else if (attr == R.styleable.TextViewPlus_left_width) {
                    leftWidth = a.getDimensionPixelSize(attr, -1);
                } else if (attr == R.styleable.TextViewPlus_right_height) {
                    rightHeight = a.getDimensionPixelSize(attr, -1);
                } else if (attr == R.styleable.TextViewPlus_right_width) {
                    rightWidth = a.getDimensionPixelSize(attr, -1);
                } else if (attr == R.styleable.TextViewPlus_top_height) {
                    topHeight = a.getDimensionPixelSize(attr, -1);
                } else if (attr == R.styleable.TextViewPlus_top_width) {
                    topWidth = a.getDimensionPixelSize(attr, -1);
                }
            }

            // getCompoundDrawables returns left, top, right, bottom, which is the index order that
            // setDrawableBounds switches on.
            Drawable[] drawables = getCompoundDrawables();
            int index = 0;
            for (Drawable draw : drawables) {
                setDrawableBounds(draw, index);
                index++;
            }
            // Setting the drawables again makes the TextView use the new bounds, since
            // setCompoundDrawables takes each drawable's bounds as they stand.
            setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
            a.recycle();
        }
    }

    /**
     * Applies a side's custom size with its origin at 0,0; a null drawable, or a side missing
     * either dimension, is left unchanged.
     */
    private void setDrawableBounds(Drawable drawable, int index) {
        if (drawable == null) {
            return;
        }
        int targetHeight = -1;
        int targetWidth = -1;
        switch (index) {
            case 0:
                //左边
                targetHeight = leftHeight;
                targetWidth = leftWidth;
                break;
            case 1:
                //上边
                targetHeight = topHeight;
                targetWidth = topWidth;
                break;
            case 2:
                //右边
                targetHeight = rightHeight;
                targetWidth = rightWidth;
                break;
            case 3:
                //下边
                targetHeight = bottomHeight;
                targetWidth = bottomWidth;
                break;
            default:
                break;
        }

        if (targetWidth == -1 || targetHeight == -1) {
            return;
        }

        drawable.setBounds(0, 0, targetWidth, targetHeight);
    }

    /**
     * Only the first drawable found is considered, checking left, then top, then right. The body
     * width is the text width plus the drawable padding plus the drawable width, which is the
     * custom width if both custom sizes are set, otherwise the intrinsic width. For example, a
     * 300px view with 100px of text, 10px padding and a 40px icon is shifted by (300-150)/2 = 75px.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        float bodyWidth;
        Drawable[] drawables = getCompoundDrawables();
        if (drawables.length >= 1 && drawables[0] != null) {
            Drawable leftDrawable = drawables[0];
            // Text is measured with the view's own paint, so the width matches what super.onDraw
            // draws.
            bodyWidth = getPaint().measureText(getText().toString()) + getCompoundDrawablePadding()
                    + (leftWidth > -1 && leftHeight > -1 ? leftWidth : leftDrawable.getIntrinsicWidth());
            canvas.translate((getWidth() - bodyWidth) / 2, 0);
        } else if (drawables.length >= 2 && drawables[1] != null) {
            // A top drawable sits above the text, so no horizontal shift is applied and the text
            // stays where the TextView places it.
            textPaint.getTextBounds(getText().toString(), 0, getText().toString().length(), textBounds);

            canvas.translate(0, 0);
        } else if (drawables.length >= 3 && drawables[2] != null) {
            Drawable leftDrawable = drawables[2];
            // Same sum as the left case, using the right-side custom sizes.
            bodyWidth = getPaint().measureText(getText().toString()) + getCompoundDrawablePadding()
                    + (rightWidth > -1 && rightHeight > -1 ? rightWidth : leftDrawable.getIntrinsicWidth());
            canvas.translate((getWidth() - bodyWidth) / 2, 0);
        } else {
            // With no left, top or right drawable (including a bottom-only drawable), only the
            // text width is centred; e.g. 120px of text in a 300px view shifts by 90px.
            bodyWidth = getPaint().measureText(getText().toString());
            canvas.translate((getWidth() - bodyWidth) / 2, 0);
        }

        // Drawn after the translate, so the text and drawables move together.
        super.onDraw(canvas);
    }

    /**
     * Reads no attributes, like the single-argument constructor.
     */
    public DrawableCenterTextView(Context context, boolean isInEditMode) {
        super(context);
    }
}
