/*
 * Captcha WebView that, on Android 5.0 and 5.1, is built on a context derived from a freshly
 * constructed Configuration, and on any other version on the caller's context unchanged. Each of
 * the five constructors passes its context through wrapContext before calling the matching
 * SmCaptchaWebView constructor.
 */
package com.ixrovio.login.ui.view;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.ishumei.sdk.captcha.SmCaptchaWebView;

/**
 * 在 Android 5.x 上使用新建 Configuration 创建的 Context 的验证码 WebView
 */
class XxqCaptchaWebView extends SmCaptchaWebView {

    public XxqCaptchaWebView(Context context) {
        super(wrapContext(context));
        AppMethodBeat.i(732);
        AppMethodBeat.o(732);
    }

    public XxqCaptchaWebView(Context context, AttributeSet attrs) {
        super(wrapContext(context), attrs);
        AppMethodBeat.i(733);
        AppMethodBeat.o(733);
    }

    public XxqCaptchaWebView(Context context, AttributeSet attrs, int defStyle) {
        super(wrapContext(context), attrs, defStyle);
        AppMethodBeat.i(734);
        AppMethodBeat.o(734);
    }

    public XxqCaptchaWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(wrapContext(context), attrs, defStyleAttr, defStyleRes);
        AppMethodBeat.i(736);
        AppMethodBeat.o(736);
    }

    public XxqCaptchaWebView(Context context, AttributeSet attrs, int defStyleAttr, boolean privateBrowsing) {
        super(wrapContext(context), attrs, defStyleAttr, privateBrowsing);
        AppMethodBeat.i(738);
        AppMethodBeat.o(738);
    }

    /**
     * Static because it runs inside the super(...) arguments, before the instance exists. LOLLIPOP
     * is API 21 and M is API 23, so the branch matches only API 21 and 22.
     */
    public static Context wrapContext(Context context) {
        AppMethodBeat.i(740);
        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M){
            Context newContext = context.createConfigurationContext(new Configuration());
            AppMethodBeat.o(740);
            return newContext;
        }
        AppMethodBeat.o(740);
        return context;
    }

}
