/*
 * Keeps one pending piece in the fields below, with type saying whether it is text, an image or a
 * space, and setters change only that piece. Each append first calls next, which writes the
 * pending piece into the shared builder, resets the fields and sets the new type, so style calls
 * must follow the append they belong to. create writes the last piece and returns the same builder
 * every time.
 */
package com.mivomex.common.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.ReplacementSpan;
import android.text.style.StyleSpan;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.mivomex.common.util.span.OnLoaderImplCallback;
import com.mivomex.common.util.span.UrlImageSpan;
import com.velvatra.commonlib.utils.CommonModule;

/**
 * Builds styled text one piece at a time: append a text, an image or a space, then style that
 * piece (colour, bold, size, click); the next append closes the piece. create() gives the text.
 */
public class SpanUtils {

    /**
     * TYPE_NONE means no pending piece, so apply does nothing; it holds at the start and after
     * create.
     */
    private static final int TYPE_NONE = -1;
    private static final int TYPE_TEXT = 0;
    private static final int TYPE_IMAGE = 1;
    private static final int TYPE_SPACE = 2;

    private final SpannableStringBuilder builder = new SpannableStringBuilder();
    private int type = TYPE_NONE;

    private CharSequence text;
    private int flag;
    private int foregroundColor;
    private int backgroundColor;
    private boolean bold;
    private int fontSize;
    private boolean fontSizeIsDp;
    private ClickableSpan clickSpan;

    private Drawable imageDrawable;
    private int imageResId;
    private Uri imageUri;
    private int imageAlign;
    private int imageWidth;
    private int imageHeight;
    private int imageMode;
    private OnLoaderImplCallback imageLoader;

    private int spaceWidth;

    public SpanUtils() {
        reset();
    }

    /**
     * fontSize and imageWidth/Height of -1 mean not set; a colour of 0 means no colour span, so a
     * fully transparent colour is treated as none.
     */
    private void reset() {
        text = null;
        flag = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE;
        foregroundColor = 0;
        backgroundColor = 0;
        bold = false;
        fontSize = -1;
        fontSizeIsDp = false;
        clickSpan = null;
        imageDrawable = null;
        imageResId = 0;
        imageUri = null;
        imageAlign = ImageSpan.ALIGN_BOTTOM;
        imageWidth = -1;
        imageHeight = -1;
        imageMode = 0;
        imageLoader = null;
        spaceWidth = 0;
    }

    /**
     * apply must run before reset, or the pending piece's style would be cleared before it reaches
     * the builder.
     */
    private SpanUtils next(int newType) {
        apply();
        reset();
        type = newType;
        return this;
    }

    public SpanUtils append(CharSequence text) {
        next(TYPE_TEXT);
        // A null text becomes empty; apply then sees start equal to end and adds no style spans.
        this.text = text == null ? "" : text;
        return this;
    }

    public SpanUtils appendImage(Drawable drawable, int align) {
        next(TYPE_IMAGE);
        imageDrawable = drawable;
        imageAlign = align;
        return this;
    }

    public SpanUtils appendImage(Bitmap bitmap, int align) {
        return appendImage(new BitmapDrawable(CommonModule.getApplication().getResources(), bitmap), align);
    }

    /**
     * The resource is turned into a drawable only when the piece is applied, against the
     * Application context.
     */
    public SpanUtils appendImage(int resId, int align) {
        next(TYPE_IMAGE);
        imageResId = resId;
        imageAlign = align;
        return this;
    }

    public SpanUtils appendImage(Uri uri, int align) {
        next(TYPE_IMAGE);
        imageUri = uri;
        imageAlign = align;
        return this;
    }

    public SpanUtils appendUriImage(Uri uri, int align) {
        return appendImage(uri, align);
    }

    /**
     * An empty gap of the given width in pixels.
     */
    public SpanUtils appendSpace(int width) {
        next(TYPE_SPACE);
        spaceWidth = width;
        return this;
    }

    /**
     * Leaves room of the given width before the text, for a label drawn over it.
     */
    public SpanUtils setLabelWidth(int width) {
        return appendSpace(width);
    }

    /**
     * The flag is used for every span of the pending piece, including its image or space span.
     */
    public SpanUtils setFlag(int flag) {
        this.flag = flag;
        return this;
    }

    public SpanUtils setForegroundColor(int color) {
        this.foregroundColor = color;
        return this;
    }

    public SpanUtils color(int color) {
        return setForegroundColor(color);
    }

    public SpanUtils setBackgroundColor(int color) {
        this.backgroundColor = color;
        return this;
    }

    public SpanUtils setBold() {
        this.bold = true;
        return this;
    }

    /**
     * Without isDp the size is in px, as AbsoluteSizeSpan reads it.
     */
    public SpanUtils setFontSize(int size) {
        return setFontSize(size, false);
    }

    public SpanUtils setFontSize(int size, boolean isDp) {
        this.fontSize = size;
        this.fontSizeIsDp = isDp;
        return this;
    }

    public SpanUtils setClickSpan(ClickableSpan clickSpan) {
        this.clickSpan = clickSpan;
        return this;
    }

    /**
     * A value of 0 or less keeps the drawable's intrinsic size; for a URI image it becomes 0.
     */
    public SpanUtils setImageWidth(int width) {
        this.imageWidth = width;
        return this;
    }

    public SpanUtils setImageHeight(int height) {
        this.imageHeight = height;
        return this;
    }

    public SpanUtils setDrawableWidth(int width) {
        return setImageWidth(width);
    }

    public SpanUtils setDrawableHeight(int height) {
        return setImageHeight(height);
    }

    /**
     * How a loaded image fills its box (UrlImageSpan styles: 0 crop, 1 fit, 2 stretch).
     */
    public SpanUtils setImageMode(int mode) {
        this.imageMode = mode;
        return this;
    }

    /**
     * Only used when the image comes from a URI, where it is passed to UrlImageSpan.
     */
    public SpanUtils setImageLoader(OnLoaderImplCallback loader) {
        this.imageLoader = loader;
        return this;
    }

    public SpanUtils setOnLoaderImplCallback(OnLoaderImplCallback loader) {
        return setImageLoader(loader);
    }

    /**
     * Setting TYPE_NONE stops a second create from adding the last piece twice; later appends go
     * on the same builder.
     */
    public SpannableStringBuilder create() {
        apply();
        reset();
        type = TYPE_NONE;
        return builder;
    }

    public SpannableStringBuilder build() {
        return create();
    }

    /**
     * Returns the builder without applying the pending piece, so the last appended piece is absent
     * until create.
     */
    public SpannableStringBuilder get() {
        return builder;
    }

    /**
     * Appends the pending piece at the builder's end, then lays each style set for it over exactly
     * that range.
     */
    private void apply() {
        int start = builder.length();
        if (type == TYPE_TEXT) {
            builder.append(text);
        } else if (type == TYPE_IMAGE) {
            // Image and space pieces add characters that their replacement span covers: 5 for an
            // image, 3 for a space.
            builder.append("<img>");
            builder.setSpan(createImageSpan(), start, builder.length(), flag);
        } else if (type == TYPE_SPACE) {
            builder.append("< >");
            builder.setSpan(new SpaceSpan(spaceWidth), start, builder.length(), flag);
        } else {
            return;
        }
        int end = builder.length();
        // An empty text piece leaves start equal to end, so no style is set on a zero-length
        // range.
        if (start == end) {
            return;
        }
        if (foregroundColor != 0) {
            builder.setSpan(new ForegroundColorSpan(foregroundColor), start, end, flag);
        }
        if (backgroundColor != 0) {
            builder.setSpan(new BackgroundColorSpan(backgroundColor), start, end, flag);
        }
        if (bold) {
            builder.setSpan(new StyleSpan(Typeface.BOLD), start, end, flag);
        }
        if (fontSize != -1) {
            builder.setSpan(new AbsoluteSizeSpan(fontSize, fontSizeIsDp), start, end, flag);
        }
        if (clickSpan != null) {
            builder.setSpan(clickSpan, start, end, flag);
        }
    }

    /**
     * Chooses in order: a URI gives a UrlImageSpan; otherwise the drawable, or one loaded from
     * imageResId; with neither, a SpaceSpan of the set width, or 0, keeps the slot.
     */
    private Object createImageSpan() {
        if (imageUri != null) {
            return new UrlImageSpan(imageLoader, imageUri, imageAlign, Math.max(imageWidth, 0), Math.max(imageHeight, 0), imageMode);
        }
        Drawable drawable = imageDrawable;
        if (drawable == null && imageResId != 0) {
            drawable = ContextCompat.getDrawable(CommonModule.getApplication(), imageResId);
        }
        if (drawable == null) {
            return new SpaceSpan(Math.max(imageWidth, 0));
        }
        // Example: a 48x48 drawable with only setImageWidth(24) gets bounds 24x48, so its
        // proportions are not kept.
        int width = imageWidth > 0 ? imageWidth : drawable.getIntrinsicWidth();
        int height = imageHeight > 0 ? imageHeight : drawable.getIntrinsicHeight();
        // ImageSpan draws at these bounds; the max with 0 keeps a drawable without intrinsic size,
        // which reports -1, at 0.
        drawable.setBounds(0, 0, Math.max(width, 0), Math.max(height, 0));
        return new ImageSpan(drawable, imageAlign);
    }

    /**
     * Takes the given width and draws nothing.
     */
    static class SpaceSpan extends ReplacementSpan {
        private final int width;

        SpaceSpan(int width) {
            this.width = width;
        }

        /**
         * fm is left as passed, so the span does not change the line's height.
         */
        @Override
        public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            return width;
        }

        @Override
        public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        }
    }
}
