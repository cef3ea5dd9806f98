/*
 * Image view that scales its drawable uniformly so it covers the whole padded content box, keeping
 * the top-left corner fixed and cropping the overflow at the right or bottom. The scale is
 * recomputed on every measure and written to the image matrix.
 */
package com.velvatra.paginglist.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.bx.soraka.trace.core.AppMethodBeat;

public class TopCropImageView extends AppCompatImageView {

    public TopCropImageView(Context context) {
        super(context);
        AppMethodBeat.i(32763);
        // MATRIX scale type is required for setImageMatrix to affect drawing.
        setScaleType(ScaleType.MATRIX);
        AppMethodBeat.o(32763);
    }

    public TopCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        AppMethodBeat.i(32764);
        setScaleType(ScaleType.MATRIX);
        AppMethodBeat.o(32764);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        AppMethodBeat.i(32767);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Matrix matrix = getImageMatrix();
        float scale;
        int viewWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        // Without a drawable the matrix is left as it is.
        if (getDrawable() == null) {
            AppMethodBeat.o(32767);
            return;
        }
        int drawableWidth = getDrawable().getIntrinsicWidth();
        int drawableHeight = getDrawable().getIntrinsicHeight();

        // Compares aspect ratios by cross-multiplying. Example: a 200x100 drawable in a 100x100
        // box gives 20000 > 10000, so scale = 100/100 = 1; the image is 200x100, fills the height
        // and loses its right 100 px. A narrower drawable scales by width instead and overflows at
        // the bottom.
        if (drawableWidth * viewHeight > drawableHeight * viewWidth) {
            scale = (float) viewHeight / (float) drawableHeight;
        } else {
            scale = (float) viewWidth / (float) drawableWidth;
        }
        // Scale only, no translation, which keeps the image anchored at the top-left.
        matrix.setScale(scale, scale);
        setImageMatrix(matrix);
        AppMethodBeat.o(32767);
    }
}
