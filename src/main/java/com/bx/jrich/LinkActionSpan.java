/*
 * URL link span whose click is forwarded rather than opened. onClick passes the URL, mAction and
 * mText to the clicked view when that view implements LinkActionListener, and otherwise does
 * nothing. updateDrawState applies a fixed link color and an underline unless the matching flag is
 * true.
 */
package com.bx.jrich;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.View;

import com.bx.soraka.trace.core.AppMethodBeat;

/**
 * <pre>
 *     desc   : LinkActionSpan 链接对象，点击时回调 LinkActionListener
 * </pre>
 */
public class LinkActionSpan extends URLSpan {
    String mAction;
    private boolean mIsSetTextColor;
    private boolean mIsSetUnderline;
    /**
     * Stays null when the span is built with a constructor that takes no text.
     */
    private String mText;

    public LinkActionSpan(String url, String action) {
        super(url);
        mAction = action;
        mIsSetTextColor = false;
        mIsSetUnderline = false;
    }

    public LinkActionSpan(String url, String action, String text) {
        this(url, action);
        mText = text;
    }

    public LinkActionSpan(String url, String action, boolean isSetTextColor, boolean isSetUnderline) {
        super(url);
        mAction = action;
        mIsSetTextColor = isSetTextColor;
        mIsSetUnderline = isSetUnderline;
    }

    public LinkActionSpan(String url, String action, boolean isSetTextColor, boolean isSetUnderline, String text) {
        this(url, action, isSetTextColor, isSetUnderline);
        mText = text;
    }

    /**
     * 点击时回调 LinkActionListener
     */
    @Override
    public void onClick(View view) {
        AppMethodBeat.i(31814);
        // URLSpan's own onClick is not called, so the URL is never opened here.
        if (view instanceof LinkActionListener) {
            ((LinkActionListener) view).onLinkAction(this.getURL(), mAction, mText);
        }
        AppMethodBeat.o(31814);
    }

    /**
     * 设置文本颜色、是否显示下划线
     */
    @Override
    public void updateDrawState(TextPaint ds) {
        AppMethodBeat.i(31815);
        // A true flag leaves the paint as it is; super.updateDrawState is not called, so no
        // default link style is added.
        if (!mIsSetTextColor) {
            ds.setColor(Color.argb(255, 51, 136, 187));
        }
        if (!mIsSetUnderline) {
            ds.setUnderlineText(true);
        }
        AppMethodBeat.o(31815);
    }
}
