/*
 * Draws a fixed-size image inline in text. The image comes either from a drawable resource looked
 * up by name or from a URL loaded with Glide. The resource constructor leaves lookup to each
 * getDrawable call, while the URL constructor starts a load at once. The Glide callbacks record
 * loadState and the result, then call the update listener so the host can redraw. getSize reserves
 * spanWidth and spanHeight above the baseline, and draw places the image from the baseline,
 * drawableOffset and the optional lineHeight and alignment.
 */
package com.bx.jrich;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bx.soraka.trace.core.AppMethodBeat;

/**
 * <pre>
 *     desc   : DrawableSpan 图片对象，可处理特定数据延迟加载，支持占位图
 * </pre>
 */
public class DPImageSpan extends DynamicDrawableSpan {

    /**
     * Resource type passed to getIdentifier when resourceName is resolved in resource mode.
     */
    public final static String resourceType = "drawable";
    /**
     * sourceMode value for URL mode; the default 0 means resource-name mode.
     */
    public final static int sourceUrl = 1;

    /**
     * loadState starts here because an unset int field is 0, so getDrawable shows the placeholder
     * until a Glide callback changes it.
     */
    public final static int loadStateIdle = 0;
    public final static int loadStateLoaded = 1;

    /**
     * Set by both onLoadFailed and onLoadCleared; getDrawable then returns errorDrawable.
     */
    public final static int loadStateFailed = 2;

    /**
     * Compared against alignment in draw; alignTop matches neither branch there, so it and any
     * unknown value keep the plain baseline position.
     */
    private final static int alignTop = 0;
    private final static int alignCenter = 1;
    private final static int alignBottom = 2;

    private int sourceMode = 0;
    private int loadState;
    //图片路径
    private String imageUrl;
    private String resourceName;

    private Drawable loadedDrawable;
    /**
     * Each constructor loads the placeholder and error drawables from the same ic_default_avatar
     * resource.
     */
    private Drawable placeholderDrawable;
    private Drawable errorDrawable;

    private Context context;

    private TextUpdateListener updateListener;
    private int spanWidth;
    private int spanHeight;
    //行高，用于垂直对齐
    private int lineHeight;
    //相对于行高的对齐方式
    private int alignment;
    private int drawableOffset;


    /**
     * 图片加载结束后通知更新
     */
    private void notifyUpdate(TextUpdateListener updateListener) {
        AppMethodBeat.i(31767);
        // A null listener is allowed; the new state is still picked up by the next getDrawable
        // call.
        if (updateListener != null) {
            updateListener.onTextUpdate();
        }
        AppMethodBeat.o(31767);
    }

    /**
     * Resource-name mode: imagePath is kept as resourceName and nothing is loaded here, because
     * getDrawable resolves the name on every call.
     */
    public DPImageSpan(Context context, String imagePath, int width, int height, int lineHeight, int alignment) {
        super();
        AppMethodBeat.i(31763);
        sourceMode = 0;
        this.context = context;
        this.resourceName = imagePath;
        this.spanWidth = width;
        this.spanHeight = height;
        this.lineHeight = lineHeight;
        this.alignment = alignment;
        // Must run after spanHeight is assigned, since the offset is derived from it.
        computeDrawableOffset();
        placeholderDrawable = this.context.getResources().getDrawable(R.drawable.ic_default_avatar);
        errorDrawable = this.context.getResources().getDrawable(R.drawable.ic_default_avatar);
        AppMethodBeat.o(31763);
    }

    /**
     * URL mode: the listener is stored before loadImage runs, because the Glide callbacks read the
     * field when they notify.
     */
    public DPImageSpan(Context context, String url, int width, int height, int lineHeight, int alignment, TextUpdateListener updateListener) {
        super();
        AppMethodBeat.i(31762);
        sourceMode = 0;
        this.context = context;
        // Overwrites the 0 written above; only this value decides the mode.
        sourceMode = sourceUrl;
        this.imageUrl = url;
        this.spanWidth = width;
        this.spanHeight = height;
        this.lineHeight = lineHeight;
        this.alignment = alignment;
        this.updateListener = updateListener;
        computeDrawableOffset();
        placeholderDrawable = this.context.getResources().getDrawable(R.drawable.ic_default_avatar);
        errorDrawable = this.context.getResources().getDrawable(R.drawable.ic_default_avatar);

        this.loadImage();
        AppMethodBeat.o(31762);
    }

    public void computeDrawableOffset() {
        // Scales drawableOffset linearly with the image height against RichTextUtils' base height
        // and base offset; the int cast truncates toward zero.
        drawableOffset = (int) (spanHeight / RichTextUtils.baseImageHeight * RichTextUtils.baseImageOffset);
    }

    /**
     * In URL mode, a non-null listener given while loadState is still idle starts another Glide
     * load; spans already loaded or failed are not reloaded.
     */
    public void setUpdateListener(TextUpdateListener updateListener) {
        AppMethodBeat.i(31765);
        this.updateListener = updateListener;

        if (sourceMode == sourceUrl) {
            if (loadState == loadStateIdle && updateListener != null) {
                this.loadImage();
            }
        }
        AppMethodBeat.o(31765);
    }

    /**
     * Each callback updates loadState before notifying, so a redraw triggered by the listener
     * already sees the new state.
     */
    private void loadImage() {
        AppMethodBeat.i(31766);
        Glide.with(this.context)
                .asDrawable()
                .load(imageUrl)
                .into(new SimpleTarget<Drawable>() {

                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        AppMethodBeat.i(31753);
                        DPImageSpan.this.loadState = loadStateLoaded;
                        DPImageSpan.this.loadedDrawable = resource;
                        notifyUpdate(updateListener);
                        AppMethodBeat.o(31753);
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                        AppMethodBeat.i(31755);
                        DPImageSpan.this.loadState = loadStateFailed;
                        notifyUpdate(updateListener);
                        AppMethodBeat.o(31755);
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        AppMethodBeat.i(31756);
                        DPImageSpan.this.loadState = loadStateFailed;
                        notifyUpdate(updateListener);
                        AppMethodBeat.o(31756);
                    }
                });
        AppMethodBeat.o(31766);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // fm may be null when only the width is wanted. Setting ascent and top to -spanHeight, and
        // descent and bottom to 0, reserves exactly spanHeight above the baseline and nothing
        // below it.
        if (fm != null) {
            fm.ascent = -spanHeight;
            fm.top = fm.ascent;
            fm.bottom = 0;
            fm.descent = 0;
        }
        return spanWidth;
    }

    @Override
    public Drawable getDrawable() {
        AppMethodBeat.i(31770);
        Drawable drawable = null;

        // URL mode chooses by loadState: loaded gives loadedDrawable, idle gives the placeholder,
        // and failed gives errorDrawable.
        if (sourceMode == sourceUrl) {
            if (this.loadState == loadStateLoaded) {
                drawable = this.loadedDrawable;
            } else if (this.loadState == loadStateIdle) {
                drawable = placeholderDrawable;
            } else {
                drawable = errorDrawable;
            }
        } else {
            try {
                // getIdentifier returns 0 for an unknown name, and getDrawable(0) then throws; the
                // catch turns that into errorDrawable plus a log line.
                drawable = context.getResources().getDrawable(
                        context.getResources().getIdentifier(resourceName, DPImageSpan.resourceType, context.getPackageName()));
            } catch (Exception e) {
                drawable = errorDrawable;
                Log.e("sms", "Unable to find resource: " + resourceName);
            }
        }

        // Bounds are reset to spanWidth by spanHeight on every call, and draw relies on this
        // through getBounds().bottom.
        if (drawable != null) {
            drawable.setBounds(0, 0, spanWidth, spanHeight);
        } else {
            drawable = errorDrawable;
        }

        AppMethodBeat.o(31770);
        return drawable;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        AppMethodBeat.i(31771);
        Drawable drawable = getDrawable();
        // save and restore around translate keep the canvas transform unchanged for the rest of
        // the text.
        canvas.save();

        // With bounds.bottom equal to spanHeight, this is the top edge that puts the image bottom
        // on baseline y, shifted down by drawableOffset.
        int difference = y - drawable.getBounds().bottom + drawableOffset;

        // 未设置行高时不调整位置
        if (lineHeight != 0) {
            // Example: y 40, spanHeight 20 and drawableOffset 2 give difference 22. With
            // lineHeight 30, center subtracts ceil(10 / 2) = 5 for 17, bottom subtracts 10 for 12,
            // and top keeps 22.
            if (alignment == alignCenter) {
                difference -= (int) Math.ceil((float) (lineHeight - spanHeight) / 2);
            } else if (alignment == alignBottom) {
                difference -= lineHeight - spanHeight;
            }
        }

        canvas.translate(x, difference);
        drawable.draw(canvas);
        canvas.restore();
        AppMethodBeat.o(31771);
    }

}
