package com.elralix.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.ishumei.sdk.captcha.SmCaptchaWebView;

/** The captcha page of the slide check, placed in layouts. */
public class YppSmcaptchaWebView extends SmCaptchaWebView {

    public YppSmcaptchaWebView(Context context) {
        super(context);
    }

    public YppSmcaptchaWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
