/*
 * A freehand stroke kept as an Android Path. The constructor starts the path at the first touch,
 * and lineTo adds a straight segment to each later point. draw strokes the path with a paint built
 * on the first draw call from the stroke's color and width.
 */
package com.ixrovio.live.liveroom.gamecontainer.doodle;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextUtils;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.velvatra.util.base.ScreenUtil;

public class DoodlePath extends Action {


    private Path path;
    private Paint paint;


    public DoodlePath(float startX, float startY, String color, int strokeWidth) {
        super(startX, startY, color, strokeWidth);
        AppMethodBeat.i(25842);
        path = new Path();
        path.moveTo(startX, startY);
        // A zero-length segment gives the path something to stroke even if the finger never moves.
        path.lineTo(startX, startY);
        AppMethodBeat.o(25842);
    }

    /**
     * Accepts colors with or without a leading '#'; for example "42434E" becomes "#42434E". Null,
     * empty or unparseable strings give black.
     */
    private static int parseColor(String colorString) {
        AppMethodBeat.i(25843);
        int color;
        try {
            if (!TextUtils.isEmpty(colorString)) {
                if (colorString.charAt(0) == '#') {
                    color = Color.parseColor(colorString);
                } else {
                    color = Color.parseColor("#" + colorString);
                }
            } else {
                AppMethodBeat.o(25843);
                return Color.BLACK;
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppMethodBeat.o(25843);
            return Color.BLACK;
        }
        AppMethodBeat.o(25843);
        return color;
    }


    @Override
    public void draw(Canvas canvas) {
        AppMethodBeat.i(25844);
        if (canvas == null) {
            AppMethodBeat.o(25844);
            return;
        }
        // The paint is built once and cached, so later changes to color or strokeWidth do not
        // affect this stroke.
        if (null == paint) {
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setDither(true);
            paint.setColor(parseColor(color));
            // The width is treated as dp and converted to pixels, so strokes keep the same visual
            // thickness across screen densities.
            paint.setStrokeWidth(ScreenUtil.dpToPx((float) strokeWidth));
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);
        }
        canvas.drawPath(path, paint);
        AppMethodBeat.o(25844);
    }

    @Override
    public void lineTo(float x, float y) {
        AppMethodBeat.i(25845);
        path.lineTo(x, y);
        AppMethodBeat.o(25845);
    }

}
