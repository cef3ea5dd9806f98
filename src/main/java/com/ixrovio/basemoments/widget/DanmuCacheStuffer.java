/*
 * Draws each danmaku as a translucent rounded pill holding an avatar bitmap followed by bold white
 * text. The danmaku engine calls measure for the item's paint size and later drawDanmaku to paint
 * it at a given left/top. Both read the same per-item map in danmaku.tag, keyed by the public
 * constants, so both compute the same geometry.
 */
package com.ixrovio.basemoments.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import java.util.Map;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.AndroidDisplayer;
import master.flame.danmaku.danmaku.model.android.BaseCacheStuffer;

public class DanmuCacheStuffer extends BaseCacheStuffer {

    /**
     * Keys of the Map<String, Object> that callers put in danmaku.tag: image holds a Bitmap,
     * bg_color a color string for Color.parseColor, and the two padding keys hold Integer pixel
     * values.
     */
    public static final String imageKey = "image";
    public static final String bgColorKey = "bg_color";
    public static final String avatarPaddingKey = "avatar_padding";
    public static final String drawablePaddingKey = "drawable_padding";
    public static final String tagIndexKey = "tag_index";
    /**
     * Trailing space after the text, 10dp converted to pixels once when the class loads.
     */
    private static final int defaultPadding;
    private int avatarPadding;
    private int drawablePadding;

    static {
        AppMethodBeat.i(4853);
        defaultPadding = QMUIDisplayHelper.dpToPx(10);
        AppMethodBeat.o(4853);
    }

    /**
     * Reads the image and both paddings from the item's map. A missing padding entry fails when it
     * is unboxed. The paddings are also kept in fields, which hold the last measured item's
     * values; the draw method reads each item's own paddings from its map.
     */
    @Override
    public void measure(BaseDanmaku danmaku, TextPaint paint, boolean fromWorkerThread) {
        AppMethodBeat.i(4848);
        paint.setTextSize(danmaku.textSize);
        float textW = paint.measureText(danmaku.text.toString());
        Map<String, Object> extraData = (Map<String, Object>) danmaku.tag;
        Bitmap bitmap = (Bitmap) extraData.get(imageKey);
        avatarPadding = (int) extraData.get(avatarPaddingKey);
        drawablePadding = (int) extraData.get(drawablePaddingKey);
        // 宽度：头像内边距 + 头像 + 头像与文字间距 + 文字 + 右侧留白
        danmaku.paintWidth = avatarPadding + bitmap.getWidth() + drawablePadding + textW + defaultPadding;
        // Height adds one avatar padding above and one below the bitmap: a 60x60 bitmap, 9px
        // avatar padding, 30px drawable padding, 100px text and 30px default padding give 229 x
        // 78.
        danmaku.paintHeight = bitmap.getHeight() + avatarPadding + avatarPadding;
        AppMethodBeat.o(4848);
    }

    @Override
    public void clearCaches() {
        AppMethodBeat.i(4850);
        System.gc();
        AppMethodBeat.o(4850);
    }

    @Override
    public void drawDanmaku(BaseDanmaku danmaku, Canvas canvas, float left, float top, boolean fromWorkerThread, AndroidDisplayer.DisplayerConfig displayerConfig) {
        AppMethodBeat.i(4852);
        Map<String, Object> extraData = (Map<String, Object>) danmaku.tag;
        // Items whose tag has been cleared, as the gallery view's proxy does in releaseResource,
        // draw nothing.
        if (extraData == null) {
            AppMethodBeat.o(4852);
            return;
        }


        Bitmap bitmap = (Bitmap) extraData.get(imageKey);
        String bgColor = (String) extraData.get(bgColorKey);
        int avatarPadding = (int) extraData.get(avatarPaddingKey);
        int drawablePadding = (int) extraData.get(drawablePaddingKey);

        Paint paint = new Paint();
        paint.setTextSize(danmaku.textSize);
        paint.setColor(Color.parseColor(bgColor));

        // The right edge repeats measure's width formula, measured before the bold typeface is
        // set, so the background spans paintWidth.
        float right = left + avatarPadding + bitmap.getWidth() + drawablePadding + paint.measureText(danmaku.text.toString()) + defaultPadding;
        float bottom = top + bitmap.getHeight() + avatarPadding + avatarPadding;
        RectF rectF = new RectF(left, top, right, bottom);
        // The radius is half the bitmap height plus one padding, which is half the pill height, so
        // both ends are semicircles: 30 + 9 = 39 for a 78px pill. bitmap.getHeight() / 2 is
        // integer division, so an odd height rounds down.
        canvas.drawRoundRect(rectF, bitmap.getHeight() / 2 + avatarPadding, bitmap.getHeight() / 2 + avatarPadding, paint);

        // The avatar is scaled into a square whose side is the bitmap's height, inset by
        // avatarPadding from the top-left corner.
        float avatarRight = left + bitmap.getHeight() + avatarPadding;
        float avatarBottom = top + bitmap.getHeight() + avatarPadding;
        paint.setColor(Color.WHITE);
        canvas.drawBitmap(bitmap, null, new RectF(left + avatarPadding, top + avatarPadding, avatarRight, avatarBottom), paint);

        paint.setColor(Color.WHITE);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        float textLeft = left + bitmap.getHeight() + drawablePadding + avatarPadding;
        // fontMetrics.top is negative and bottom positive, so subtracting their average from the
        // avatar's centre line puts the middle of the glyph box on that line.
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // 文字基线与头像垂直居中
        int textTop = (int) (top + bitmap.getHeight() / 2F + avatarPadding - fontMetrics.top / 2F - fontMetrics.bottom / 2F);
        canvas.drawText(danmaku.text.toString(), textLeft, textTop, paint);
        AppMethodBeat.o(4852);
    }
}
