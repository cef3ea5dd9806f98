// Stand-in for the Shumei captcha SDK (not served): the captcha service can't be reached here, so a
// started captcha reports an error; options without organization or app id are refused at init.
package com.ishumei.sdk.captcha;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebView;

public class SmCaptchaWebView extends WebView {
    public static final int SMCAPTCHA_SUCCESS = 0;
    public static final int SMCAPTCHA_SDK_OPTION_EMPTY = 1001;
    public static final int SMCAPTCHA_SDK_OPTION_NOORG = 1002;
    public static final int SMCAPTCHA_WV_NETWORK_ERROR = 1003;

    public interface ResultListener {
        void onReady();

        void onSuccess(CharSequence rid, boolean pass);

        void onError(int code);
    }

    public static class SmOption {
        private String organization;
        private String appId;
        private String mode = "slide";
        private String deviceId;

        public void setOrganization(String organization) { this.organization = organization; }

        public void setAppId(String appId) { this.appId = appId; }

        public void setMode(String mode) { this.mode = mode; }

        public void setDeviceId(String deviceId) { this.deviceId = deviceId; }

        public String getOrganization() { return organization; }

        public String getAppId() { return appId; }

        public String getMode() { return mode; }

        public String getDeviceId() { return deviceId; }
    }

    public SmCaptchaWebView(Context context) {
        super(context);
    }

    public SmCaptchaWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmCaptchaWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SmCaptchaWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @SuppressWarnings("deprecation")
    public SmCaptchaWebView(Context context, AttributeSet attrs, int defStyleAttr, boolean privateBrowsing) {
        super(context, attrs, defStyleAttr, privateBrowsing);
    }

    /** Checks the options and starts the captcha; its outcome arrives on the listener. */
    public int initWithOption(SmOption option, final ResultListener listener) {
        if (option == null || listener == null) {
            return SMCAPTCHA_SDK_OPTION_EMPTY;
        }
        if (TextUtils.isEmpty(option.getOrganization()) || TextUtils.isEmpty(option.getAppId())) {
            return SMCAPTCHA_SDK_OPTION_NOORG;
        }
        // The stub never loads a page into this WebView, unlike the Shumei SDK, which shows its
        // captcha here; valid options still return SMCAPTCHA_SUCCESS, and the network error then
        // reaches onError on the main thread.
        new Handler(Looper.getMainLooper()).post(() -> listener.onError(SMCAPTCHA_WV_NETWORK_ERROR));
        return SMCAPTCHA_SUCCESS;
    }
}
