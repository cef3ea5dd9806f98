/*
 * Dialog fragment that hosts the ShuMei slider captcha in a WebView and reports a passed check to
 * its ISlideVerificationListener. newInstance stores the listener on the instance, and initView
 * sizes the WebView, builds the result callbacks and starts the captcha with the option from
 * ShuMeiUtil. Only a passing result builds a SlideCode, notifies the listener and dismisses.
 * Errors and failed attempts are only logged and leave the dialog open, and touching outside does
 * not cancel it.
 */
package com.ixrovio.login.ui.view;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.ishumei.sdk.captcha.SmCaptchaWebView;
import com.ixrovio.login.R;
import com.ixrovio.login.ShuMeiUtil;
import com.ixrovio.login.tools.SlideCode;
import com.mivomex.common.toastview.SnackBarUtil;
import com.mivomex.common.view.BaseDialogFragment;
import com.velvatra.util.base.ResourceUtils;
import com.velvatra.util.base.ScreenUtil;
import com.velvatra.util.log.LogUtil;

/**
 * 滑块验证码，使用数美验证
 */
public class SlideVerificationDialog extends BaseDialogFragment {

    private final static String TAG = "SlideVerificationDialog";

    /**
     * Written into SlideCode.ticket for every passed check, while the captcha request id goes into
     * randomStr.
     */
    public final static String SLIDE_CODE_TYPE = "1";

    private SmCaptchaWebView captchaWebView;
    private ISlideVerificationListener verificationListener;

    /**
     * 滑块认证回调
     */
    public interface ISlideVerificationListener {
        void onSlideVerified(SlideCode slideCode);
    }

    public static SlideVerificationDialog newInstance(ISlideVerificationListener verificationListener) {
        AppMethodBeat.i(703);
        SlideVerificationDialog fragment = new SlideVerificationDialog();
        fragment.setVerificationListener(verificationListener);
        fragment.setArguments(new Bundle());
        AppMethodBeat.o(703);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.login_verifty_captcha_dialog;
    }

    @Override
    protected int getAnimationStyle() {
        return R.style.MenuBottomDialogAnimation;
    }

    @Override
    protected int getDialogHeight() {
        AppMethodBeat.i(704);
        // Height follows screen width, not screen height: 80% of a 1080 px width gives 864.
        int dialogHeight = (int) (ScreenUtil.getScreenWidth() * 0.8);
        AppMethodBeat.o(704);
        return dialogHeight;
    }

    @Override
    protected void initView() {
        AppMethodBeat.i(705);
        captchaWebView = rootView.findViewById(R.id.smCaptchaWebView);
        //验证码WebViewGroup基础属性设置
        ViewGroup.LayoutParams params = captchaWebView.getLayoutParams();
        // Width is 80% of screen width, the same figure getDialogHeight uses; for a 1080 px screen
        // this is 864.
        params.width = (int) (ScreenUtil.getScreenWidth() * 0.8);
        //按照325*236.5的比例设置父容器大小
        params.height = (int) (params.width * 236.5F / 325.0F);
        captchaWebView.setLayoutParams(params);
        //禁用硬件加速
        captchaWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // Stops the WebView from offering to store form passwords.
        captchaWebView.getSettings().setSavePassword(false);
        SmCaptchaWebView.ResultListener listener = new SmCaptchaWebView.ResultListener() {
            /**
             * 验证成功回调
             * @param rid 认证服务唯一请求ID
             * @param b 认证结果
             */
            @Override
            public void onSuccess(CharSequence rid, final boolean b) {
                AppMethodBeat.i(702);
                LogUtil.i(TAG, "onSuccess rid:" + rid + " pass:" + b);
                // A failed pass, or a callback arriving after the fragment has left its activity,
                // is ignored: nothing is shown and the dialog stays open.
                if (b && getActivity() != null && isAdded()) {
                    SnackBarUtil.show(ResourceUtils.getString(R.string.login_verification_success));
                    SlideCode slideCode = new SlideCode();
                    slideCode.ticket = SLIDE_CODE_TYPE;
                    slideCode.randomStr = rid.toString();
                    if (verificationListener != null) {
                        verificationListener.onSlideVerified(slideCode);
                    }
                    // Dismisses only after the listener has run.
                    dismiss();
                }
                AppMethodBeat.o(702);
            }

            /**
             * 验证失败回调
             * @param i 错误码
             */
            @Override
            public void onError(int i) {
                AppMethodBeat.i(701);
                // Errors are only logged; the listener is not called and the dialog stays open.
                LogUtil.d(TAG, "code:" + i);
                AppMethodBeat.o(701);
            }

            /**
             * 验证码初始化成功后回调
             */
            @Override
            public void onReady() {
                AppMethodBeat.i(700);
                LogUtil.d(TAG, "onReady");
                AppMethodBeat.o(700);
            }
        };
        // 验证码参数设置
        SmCaptchaWebView.SmOption smOption = ShuMeiUtil.instance.createCaptchaOption();
        int initResult = captchaWebView.initWithOption(smOption, listener);
        // A failed init is only logged; nothing closes the dialog or tells the listener.
        if (SmCaptchaWebView.SMCAPTCHA_SUCCESS != initResult) {
            LogUtil.e(TAG, "init failed:" + initResult);
        }
        AppMethodBeat.o(705);
    }

    public void setVerificationListener(ISlideVerificationListener verificationListener) {
        this.verificationListener = verificationListener;
    }

    @Override
    protected boolean cancelOnTouchOutside() {
        // Touching outside never closes this dialog.
        return false;
    }
}
