/*
 * TextView that turns a JSON rich-text description into styled text. setRichText picks the parser
 * by the trimmed text's outer brackets: an object goes through RichTextModelUtils into
 * ButterflyStyleInfo and its richtextlist, and an array goes through a Gson whose hierarchy
 * adapter builds each ButterflyContentInfo. Text entries are appended one after another, each with
 * its own spans. Entries with a link or link action get a LinkActionSpan, whose clicks come back
 * to onLinkAction, which forwards them to the OnTextClickListener together with the raw input kept
 * in richText.
 */
package com.bx.jrich;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.bx.jrich.model.ButterflyContentInfo;
import com.bx.jrich.model.ButterflyStyleInfo;
import com.bx.jrich.model.ButterflyTextInfo;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * <pre>
 *     desc   : 富文本 TextView，显示 JRich 格式（{"richtextlist":[…]} 或 […]）的文本，链接点击回调 OnTextClickListener
 * </pre>
 */
public class JRichTextView extends TextView implements LinkActionListener {

    public interface OnTextClickListener {
        void onTextClick(String originString, String clickString);
    }

    /**
     * One Gson is shared by all instances; the hierarchy adapter makes RichTextDeserializer build
     * ButterflyContentInfo and its subtypes.
     */
    private static final Gson LIST_GSON = new GsonBuilder()
            .registerTypeHierarchyAdapter(ButterflyContentInfo.class, new RichTextDeserializer()).create();

    /**
     * The raw string last passed to setRichText, kept so that click callbacks can report the whole
     * source.
     */
    private String richText;
    private OnTextClickListener onTextClickListener;

    public JRichTextView(Context context) {
        super(context);
    }

    public JRichTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTextClickListener(OnTextClickListener listener) {
        onTextClickListener = listener;
    }

    public String getRichText() {
        return richText;
    }

    /**
     * JSON that does not parse is shown as plain text.
     */
    public void setRichText(String text) {
        // Stored before parsing, so getRichText returns the caller's input even when the text
        // falls back to plain display.
        richText = text;
        List<ButterflyContentInfo> list = null;
        // Null becomes an empty string, which matches neither bracket test, so list stays null and
        // the null text is set as is.
        String trimmed = text == null ? "" : text.trim();
        try {
            // Only the outer characters are checked; for example, "{oops" is not treated as JSON
            // and is displayed unchanged.
            if (trimmed.startsWith("{") && trimmed.endsWith("}")) {
                ButterflyStyleInfo style = RichTextModelUtils.fromJson(trimmed, ButterflyStyleInfo.class);
                list = style == null ? null : style.richtextlist;
            } else if (trimmed.startsWith("[") && trimmed.endsWith("]")) {
                list = LIST_GSON.fromJson(trimmed, new TypeToken<List<ButterflyContentInfo>>() { }.getType());
            }
        } catch (Exception e) {
            // Any parse failure, such as malformed JSON, is handled the same way as input that is
            // not JSON.
            list = null;
        }
        // A string that is neither an object nor an array, or an object without a richtextlist, is
        // shown unchanged.
        if (list == null) {
            setText(text);
            return;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder();
        boolean hasLink = false;
        for (ButterflyContentInfo info : list) {
            // Image entries need a loader this view does not hold; only text entries are shown.
            if (!(info instanceof ButterflyTextInfo) || TextUtils.isEmpty(((ButterflyTextInfo) info).text)) {
                continue;
            }
            ButterflyTextInfo textInfo = (ButterflyTextInfo) info;
            // start and end bracket only this entry's text, so its spans cover just its own
            // characters; for example, entries "Hi " and "there" get ranges 0–3 and 3–8.
            int start = builder.length();
            builder.append(textInfo.text);
            int end = builder.length();
            setColorSpan(builder, textInfo.textcolor, start, end, false);
            setColorSpan(builder, textInfo.backgroundcolor, start, end, true);
            if (textInfo.textsize != null) {
                // The true argument makes AbsoluteSizeSpan read the size as dp rather than pixels.
                builder.setSpan(new AbsoluteSizeSpan(textInfo.textsize.intValue(), true), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // The value is matched case-insensitively; any other value, such as "bolditalic", adds
            // no style span.
            if ("bold".equalsIgnoreCase(textInfo.textstyle)) {
                builder.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if ("italic".equalsIgnoreCase(textInfo.textstyle)) {
                builder.setSpan(new StyleSpan(Typeface.ITALIC), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // Boolean.TRUE.equals treats a missing (null) flag as false.
            if (Boolean.TRUE.equals(textInfo.strikethrough)) {
                builder.setSpan(new StrikethroughSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (Boolean.TRUE.equals(textInfo.underline)) {
                builder.setSpan(new UnderlineSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (!TextUtils.isEmpty(textInfo.link) || !TextUtils.isEmpty(textInfo.linkaction)) {
                // A colour given by the entry keeps the span from painting the link colour.
                builder.setSpan(new LinkActionSpan(textInfo.link, textInfo.linkaction, textInfo.textcolor != null,
                        false, textInfo.text), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                hasLink = true;
            }
        }
        // LinkMovementMethod is what lets clickable spans receive touches, so it is installed only
        // when some entry carries a link.
        if (hasLink) {
            setMovementMethod(LinkMovementMethod.getInstance());
        }
        setText(builder);
    }

    /**
     * Colours are parsed by Color.parseColor, for example "#FF0000"; an empty or null value adds
     * no span.
     */
    private static void setColorSpan(SpannableStringBuilder builder, String color, int start, int end, boolean background) {
        if (TextUtils.isEmpty(color)) {
            return;
        }
        try {
            int value = Color.parseColor(color);
            builder.setSpan(background ? new BackgroundColorSpan(value) : new ForegroundColorSpan(value), start, end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (IllegalArgumentException ignored) {
            // an unparsable colour leaves the text in the view's colour
        }
    }

    /**
     * Passes the whole rich text and the clicked part's text to the listener.
     */
    @Override
    public void onLinkAction(String text, String action, String params) {
        // Without a listener the click is dropped; text and action are not passed on.
        if (onTextClickListener != null) {
            onTextClickListener.onTextClick(richText, params);
        }
    }
}
