/*
 * Shows text cut to a set number of lines, ending with an ellipsis and a clickable tip that
 * switches between the cut text and the full text. setText picks a path from isCollapsedState: the
 * full-text path appends the tip straight away. The cut path first waits for the first layout to
 * learn the content width, then measures the laid-out lines in setTextInternal and trims the last
 * kept line to make room. Tapping the tip flips the state and calls setText again. skipNextClick
 * stops the view's own click listener from also firing for that tap.
 */
package com.ixrovio.basemoments.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.ixrovio.basemoments.R;
import com.ixrovio.basemoments.util.CharUtils;
import com.velvatra.tracker.autopoint.AutoTrackerHelper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The tip is a ClickableSpan driven by LinkMovementMethod, while taps anywhere on the view reach
 * this class's onClick.
 */
public class XxqExpandableTextView extends AppCompatTextView implements View.OnClickListener {
    private static final String ELLIPSIS_TEXT = "...";
    private static final String DEFAULT_EXPANDED_TEXT = "展开全文";
    private static final String DEFAULT_COLLAPSED_TEXT = "收起全文";
    public static final int DEFAULT_COLLAPSED_LINES = 4;
    public static final int TIPS_GRAVITY_INLINE = 0;
    public static final int TIPS_GRAVITY_NEW_LINE = 1;

    /**
     * A value of 0 turns truncation off in setText. The default of four lines is applied only when
     * XML attributes are supplied, so a view built in code shows plain text until
     * setCollapsedLines is called.
     */
    private int collapsedLines;
    private String expandedText = DEFAULT_EXPANDED_TEXT;
    private String collapsedText = DEFAULT_COLLAPSED_TEXT;
    private Drawable expandedDrawable;
    private Drawable collapsedDrawable;
    private
    @TipsGravityMode
    int tipsGravity;
    private int tipsColor;
    private boolean tipsUnderline;
    private boolean tipsClickable = true;

    /**
     * Normalized text kept so a tip tap can rebuild either form without the caller passing the
     * text again.
     */
    private CharSequence fullText;
    /**
     * True means the full text is shown followed by collapsedText; false means cut text followed
     * by expandedText. Only a tip tap flips it.
     */
    private boolean isCollapsedState;
    /**
     * Content width, which is the view width minus horizontal padding. It is measured once on the
     * first deferred setText and reused for every later one.
     */
    private int viewWidth;
    private View.OnClickListener userClickListener;
    private ExpandedClickableSpan expandedClickableSpan = new ExpandedClickableSpan();

    /**
     * Set to false only between a tip tap and the view click that the same tap produces.
     */
    private boolean skipNextClick = true;

    public XxqExpandableTextView(Context context) {
        this(context, null);
    }

    public XxqExpandableTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XxqExpandableTextView(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
        // Without a movement method, ClickableSpan taps are never dispatched, so the tip would not
        // respond.
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.XxqExpandableTextView);
            collapsedLines = a.getInt(R.styleable.XxqExpandableTextView_collapsedLines, DEFAULT_COLLAPSED_LINES);
            setExpandedText(a.getString(R.styleable.XxqExpandableTextView_expandedText));
            setCollapsedText(a.getString(R.styleable.XxqExpandableTextView_collapsedText));

            setExpandedDrawable(a.getDrawable(R.styleable.XxqExpandableTextView_expandedDrawable));
            setCollapsedDrawable(a.getDrawable(R.styleable.XxqExpandableTextView_collapsedDrawable));

            tipsGravity = a.getInt(R.styleable.XxqExpandableTextView_tipsGravity, TIPS_GRAVITY_INLINE);
            tipsColor = a.getColor(R.styleable.XxqExpandableTextView_tipsColor, 0);
            tipsUnderline = a.getBoolean(R.styleable.XxqExpandableTextView_tipsUnderline, false);
            tipsClickable = a.getBoolean(R.styleable.XxqExpandableTextView_tipsClickable, true);
            a.recycle();
        }
    }

    public void setCollapsedLines(int collapsedLines) {
        this.collapsedLines = collapsedLines;
    }

    public void setExpandedText(String expandedText) {
        // A null or empty label falls back to the default, so the tip is never empty and the span
        // range built in setSpan is never zero-length.
        this.expandedText = TextUtils.isEmpty(expandedText) ? DEFAULT_EXPANDED_TEXT : expandedText;
    }

    public void setCollapsedText(String collapsedText) {
        this.collapsedText = TextUtils.isEmpty(collapsedText) ? DEFAULT_COLLAPSED_TEXT : collapsedText;
    }

    public void setExpandedDrawableRes(int resId) {
        setExpandedDrawable(ContextCompat.getDrawable(getContext(), resId));
    }

    /**
     * A null drawable is ignored and the previous one is kept. Bounds are set to the intrinsic
     * size because ImageSpan draws using the drawable's bounds.
     */
    public void setExpandedDrawable(Drawable expandedDrawable) {
        if (expandedDrawable != null) {
            this.expandedDrawable = expandedDrawable;
            expandedDrawable.setBounds(0, 0,
                    expandedDrawable.getIntrinsicWidth(),
                    this.expandedDrawable.getIntrinsicHeight());
        }
    }

    public void setCollapsedDrawableRes(int resId) {
        setCollapsedDrawable(ContextCompat.getDrawable(getContext(), resId));
    }

    public void setCollapsedDrawable(Drawable collapsedDrawable) {
        if (collapsedDrawable != null) {
            this.collapsedDrawable = collapsedDrawable;
            collapsedDrawable.setBounds(0, 0,
                    collapsedDrawable.getIntrinsicWidth(),
                    this.collapsedDrawable.getIntrinsicHeight());
        }
    }

    public void setTipsGravity(@TipsGravityMode int tipsGravity) {
        this.tipsGravity = tipsGravity;
    }

    public void setTipsColor(int tipsColor) {
        this.tipsColor = tipsColor;
    }

    public void setTipsUnderline(boolean tipsUnderline) {
        this.tipsUnderline = tipsUnderline;
    }

    public void setTipsClickable(boolean tipsClickable) {
        this.tipsClickable = tipsClickable;
    }

    @Override
    public void setText(final CharSequence text, final BufferType type) {
        // Empty text or zero collapsed lines bypasses truncation and any tip.
        if (TextUtils.isEmpty(text) || collapsedLines == 0) {
            super.setText(text, type);
            return;
        }
        // Showing the full text needs no measuring, so this path does not wait for the width.
        if (isCollapsedState) {
            fullText = CharUtils.normalize(text);
            setTextWithSpan(type);
        } else {
            // The width is unknown until the first layout. The listener removes itself so it runs
            // once, and the text stays unchanged until then.
            if (viewWidth == 0) {
                getViewTreeObserver().addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
                                setTextInternal(type, text);
                            }
                        });
                return;
            }
            setTextInternal(type, text);
        }
    }

    private void setTextInternal(BufferType type, CharSequence text) {
        fullText = CharUtils.normalize(text);

        Layout layout = getLayout();
        // The current layout is reused only when it already holds exactly fullText; otherwise the
        // full text is set first so its lines can be counted.
        if (layout == null || !layout.getText().equals(fullText)) {
            super.setText(fullText, type);
            layout = getLayout();
        }
        TextPaint paint = getPaint();
        // Text that fits in collapsedLines is shown as is, without an ellipsis or tip.
        if (layout.getLineCount() <= collapsedLines) {
            super.setText(fullText, type);
            return;
        }

        // Both offsets come from the last kept line; the visible end excludes trailing whitespace.
        int lineStart = layout.getLineStart(collapsedLines - 1);
        int ellipsisEnd = layout.getLineVisibleEnd(collapsedLines - 1);
        //buffer text width
        int bufferWidth = (int) (tipsGravity == TIPS_GRAVITY_INLINE ? paint.measureText(ELLIPSIS_TEXT + " " + expandedText) : paint.measureText(ELLIPSIS_TEXT + " "));
        float lastLineWidth = layout.getLineWidth(collapsedLines - 1) + bufferWidth;

        // Example: a 300px line plus an 80px buffer exceeds a 340px view. breakText then counts
        // backwards from the line end the characters fitting in 80px, say five 16px characters,
        // and ellipsisEnd moves back by 5. The full buffer width is removed, not just the 40px
        // overflow.
        if (lastLineWidth > viewWidth) {
            ellipsisEnd -= paint.breakText(fullText, lineStart, ellipsisEnd, false, bufferWidth, null);
        }

        final SpannableStringBuilder ellipsisText = new SpannableStringBuilder();
        // The kept prefix covers all collapsedLines lines, not only the last one.
        ellipsisText.append(fullText.subSequence(0, ellipsisEnd));
        ellipsisText.append(ELLIPSIS_TEXT);
        setSpan(ellipsisText);
        super.setText(ellipsisText, type);
    }

    private void setTextWithSpan(BufferType type) {
        SpannableStringBuilder spannableText = new SpannableStringBuilder(fullText);
        setSpan(spannableText);
        super.setText(spannableText, type);
    }

    private void setSpan(SpannableStringBuilder ssb) {
        if (tipsGravity == TIPS_GRAVITY_INLINE) {
            ssb.append(" ");
        } else {
            ssb.append("\n");
        }
        final Drawable drawable;
        final int patchIndex;
        if (isCollapsedState) {
            ssb.append(collapsedText);
            drawable = collapsedDrawable;
            // patchIndex is the tip length, so the span covers exactly the tip just appended.
            patchIndex = collapsedText.length();
        } else {
            ssb.append(expandedText);
            drawable = expandedDrawable;
            patchIndex = expandedText.length();
        }
        // INCLUSIVE_EXCLUSIVE keeps the space appended after an image outside both spans.
        ssb.setSpan(expandedClickableSpan, ssb.length() - patchIndex, ssb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        if (drawable != null) {
            // The image is drawn in place of the tip characters over the same range, so the
            // drawable itself is the tap target.
            ssb.setSpan(new ImageSpan(drawable, DynamicDrawableSpan.ALIGN_BOTTOM),
                    ssb.length() - patchIndex, ssb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            ssb.append(" ");
        }
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // The view always registers itself so it can filter the click that follows a tip tap
        // before forwarding to the stored listener.
        this.userClickListener = l;
        super.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A tip tap fires the span first and then this method. That one call is swallowed and the
        // flag is re-armed; otherwise the user listener runs.
        if (!skipNextClick) {
            skipNextClick = true;
        } else if (userClickListener != null) {
            userClickListener.onClick(v);
        }
        // Tracking runs for every click, including a swallowed one.
        AutoTrackerHelper.trackViewSelected(v);
    }

    private class ExpandedClickableSpan extends ClickableSpan {
        @Override
        public void onClick(View widget) {
            // With tipsClickable false, the tip is still drawn but tapping it does nothing.
            if (tipsClickable) {
                skipNextClick = false;
                isCollapsedState = !isCollapsedState;
                // Goes through the overridden setText with the flipped state; fullText is
                // normalized again there.
                setText(fullText);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // A tipsColor of 0, the default, means the paint's link color is used.
            ds.setColor(tipsColor == 0 ? ds.linkColor : tipsColor);
            ds.setUnderlineText(tipsUnderline);
        }
    }

    /**
     * Source-only marker for the gravity ints used on the field and setter.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface TipsGravityMode {
    }
}
