/*
 * A TextView that treats every plain String passed to setText as HTML. It parses the string with
 * HtmlParser, passing itself as the image getter, which yields no images, and a fresh
 * CustomTagHandler so font sizes apply. Any other CharSequence, including the Spanned result, goes
 * straight to the superclass.
 */
package com.velvatra.richtext;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.bx.soraka.trace.core.AppMethodBeat;

/**
 * 富文本TextView
 */
public class RichTextView extends AppCompatTextView implements Html.ImageGetter {

    public RichTextView(Context context) {
        // Both shorter constructors pass the standard textViewStyle as the default style
        // attribute.
        this(context, null, android.R.attr.textViewStyle);
    }

    public RichTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public RichTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDetachedFromWindow() {
        AppMethodBeat.i(13693);
        super.onDetachedFromWindow();
        AppMethodBeat.o(13693);
    }

    /**
     * 使用{@link HtmlParser#fromHtml(String, Html.ImageGetter, HtmlParser.TagHandler)} 解析 html 文本
     *
     * @param text    html 文本
     * @param type    见 {@link android.widget.TextView.BufferType}
     */
    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        AppMethodBeat.i(13692);

        if (text instanceof String) {
            // A new handler is made on each call so its font stacks start empty.
            Spanned html = HtmlParser.fromHtml((String) text, this, new CustomTagHandler());
            // The Spanned result re-enters this method and takes the else branch, so the recursion
            // ends after one step.
            setText(html, type);
        } else {
            super.setText(text, type);
        }

        AppMethodBeat.o(13692);
    }

    /**
     * 不加载图片，始终返回 null。
     */
    @Override
    public Drawable getDrawable(String source) {

        return null;
    }
}
