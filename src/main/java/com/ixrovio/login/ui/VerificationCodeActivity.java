/*
 * Drives the screen where a user types an SMS verification code that was already sent to their
 * phone, then either logs in or binds that phone. Intent extras supply the phone, country code,
 * encrypted mobile, business types and an optional preset countdown. Two view models do the
 * network work and publish results through LiveData that this activity observes. A completed code
 * goes to requestSmsInfo, and the returned check result becomes a ticket for login or bindMobile.
 * A successful login then loads user info and hands it to AccountService, and the activity
 * finishes when its account listener hears of a login.
 */
package com.ixrovio.login.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bx.soraka.trace.core.AppMethodBeat;
import com.ixrovio.login.R;
import com.ixrovio.login.data.response.CodeSmsInfo;
import com.ixrovio.login.data.response.LoginResponseModel;
import com.ixrovio.login.tools.LoginTools;
import com.ixrovio.login.ui.view.VerificationCodeView;
import com.ixrovio.login.viewmodel.CommonResult;
import com.ixrovio.login.viewmodel.LoginViewModel;
import com.ixrovio.login.viewmodel.SendCodeResult;
import com.ixrovio.login.viewmodel.VerificationCodeViewModel;
import com.ixrovio.lux.widget.lux.XxqLuxToolbar;
import com.ixrovio.userinfo.bean.UserInfo;
import com.mivomex.common.base.UniverseBaseActivity;
import com.mivomex.common.dialog.XxqCommonDialog;
import com.mivomex.common.toastview.SnackBarUtil;
import com.mivomex.common.util.ConvertUtils;
import com.mivomex.common.util.ResourceUtil;
import com.velvatra.accountservice.AccountListener;
import com.velvatra.accountservice.AccountService;
import com.velvatra.accountservice.IAccountService;
import com.velvatra.accountservice.LoginType;
import com.velvatra.android.keyboard.util.KeyboardUtil;
import com.velvatra.lux.widget.toast.LuxToast;
import com.velvatra.lux.widget.toolbar.ToolbarItem;
import com.velvatra.tracker.YppTracker;
import com.velvatra.tracker.annotation.PageId;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Map;
import java.util.concurrent.TimeUnit;

@PageId(name = "a9d95f81-b33f-4802-ab55-6f1d415ebe02")
public class VerificationCodeActivity extends UniverseBaseActivity implements AccountListener {
    private static final String TAG = "VerificationCodeActivity";

    /**
     * Used for the first countdown when no preset message is supplied, and for every restart after
     * a successful resend.
     */
    private static final Long DEFAULT_COUNTDOWN_SECONDS = 60L;


    private String nationCode;//国家代码，国内为86
    private String phone;//电话号码
    /**
     * Encrypted phone; replaced by the server's value after each successful send and after each
     * successful code check, and it is what login sends instead of the raw phone.
     */
    private String mobileEnc;
    private String bizType;//业务场景

    private VerificationCodeViewModel codeViewModel;
    private LoginViewModel loginViewModel;

    /**
     * Chooses the follow-up to a checked code: "bind_mobile" binds the phone, "login_seccode" or
     * "login_password" log in, and any other or empty value does nothing further.
     */
    private String businessType;

    @BindView(5836)
    TextView seccodePhoneTv;
    @BindView(6105)
    VerificationCodeView verificationCodeView;
    @BindView(6106)
    TextView verificationLint;
    @BindView(5079)
    TextView againGetCode;
    @BindView(6139)
    TextView voiceGetCode;
    @BindView(5510)
    ImageView ivVoiceGetCode;
    @BindView(6104)
    XxqLuxToolbar luxToolbar;

    private Boolean accountExist;

    /**
     * Optional preset countdown text from the previous screen; initData splits it into a seconds
     * value and a hint message.
     */
    private String countDownMsg;
    /**
     * Loading toast shown while a code is checked; each completed code replaces it, and the
     * failure paths dismiss it.
     */
    private Dialog loadingDialog;
    /**
     * Used only by the bind_mobile flow, passed to bindMobile and to the send-code requests.
     */
    private String bindMobileToken;
    private boolean forceBindState;

    @Override
    protected int getLayoutId() {
        return R.layout.login_verification_code;
    }

    /**
     * Without an extras bundle every field keeps its default; getBoolean without a default yields
     * false for a missing key, so accountExist becomes false rather than null.
     */
    private void readIntentExtras() {
        AppMethodBeat.i(643);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            nationCode = extras.getString("sendcode_nation_code");
            phone = extras.getString("sendcode_phone");
            mobileEnc = extras.getString("mobileEnc");
            bizType = extras.getString("sendcode_biztype");
            businessType = extras.getString("business_type");
            accountExist = extras.getBoolean("sendcode_account_exist");
            countDownMsg = extras.getString("sendcode_countDownMsg");
            bindMobileToken = extras.getString("bind_mobile_token", "");
            forceBindState = extras.getBoolean("force_bind_state", false);
        }
        AppMethodBeat.o(643);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppMethodBeat.i(644);
        super.onCreate(savedInstanceState);
        // Registered here and removed in onDestroy, so onLogin can close this screen when
        // AccountService reports a login.
        AccountService.getInstance().addListener(this);
        AppMethodBeat.o(644);
    }

    @Override
    protected void initData() {
        AppMethodBeat.i(645);
        super.initData();

        luxToolbar.addItem(new ToolbarItem(1, R.string.llux_xe6af)
                .setClickListener(v -> onNavigationClick(v)));

        // Must run before the phone hint and before any request, because both read the fields it
        // fills.
        readIntentExtras();
        showPhoneHint();
        // Creates both view models, so it has to run before startCountDown below uses
        // codeViewModel.
        observeViewModels();
        setupCodeListener();

        long countDownSeconds = DEFAULT_COUNTDOWN_SECONDS;
        // With a preset message, its first part gives the seconds and its second part is shown as
        // a hint; e.g. parts {"45", text} start the countdown at 45 instead of 60. A non-empty
        // message is expected to split into at least two parts.
        if (!TextUtils.isEmpty(countDownMsg)) {
            String[] countDownArray = LoginTools.splitRegionText(countDownMsg);
            countDownSeconds = ConvertUtils.toLong(countDownArray[0]);
            showLintMessage(countDownArray[1]);
        }
        codeViewModel.startCountDown(countDownSeconds);
        // Drawn at once so the resend button is disabled before the first LiveData tick arrives.
        showCountdown(countDownSeconds); //初始显示

        // Opens the keyboard 200 ms after setup, on the code view's focusable child if it has one.
        verificationCodeView.postDelayed(() -> showKeyboard(), 200);

        AppMethodBeat.o(645);
    }

    private void onNavigationClick(View v) {
        AppMethodBeat.i(684);
        onBackPressed();
        YppTracker.trackEvent("ElementId-B35BE74H", (Map) null);
        AppMethodBeat.o(684);
    }

    private void showKeyboard() {
        AppMethodBeat.i(683);
        View focusableView = verificationCodeView.getFocusableView();
        if (null != focusableView) {
            KeyboardUtil.showSoftInput(focusableView);
        }
        AppMethodBeat.o(683);
    }

    /**
     * Each observer is tied to this activity's lifecycle, so callbacks arrive only while it is
     * active and stop once it is destroyed.
     */
    private void observeViewModels() {
        AppMethodBeat.i(646);
        codeViewModel = ViewModelProviders.of(this).get(VerificationCodeViewModel.class);
        loginViewModel = ViewModelProviders.of(this).get(LoginViewModel.class);

        codeViewModel.getCountDown().observe(this, countDown -> {
            onCountdownChanged(countDown);
        });

        codeViewModel.getSendCodeResult().observe(this, sendCodeResult -> {
            onSendCodeResult(sendCodeResult);
        });

        codeViewModel.getCommonResult().observe(this, response -> {
            onCheckCodeResult(response);
        });

        loginViewModel.getLoginResult().observe(this, response -> {
            onLoginResult(response);
        });

        loginViewModel.getUserInfo().observe(this, userInfoModel -> {
            onUserInfoLoaded(userInfoModel);
        });

        // The login loading state and the code request errors both just clear the input and close
        // the loading toast; neither Boolean value is inspected.
        loginViewModel.getLoadingState().observe(this, aBoolean -> {
            onVerifyFailed(aBoolean);
        });

        codeViewModel.getRequestError().observe(this, aBoolean -> {
            onRequestFailed(aBoolean);
        });
        AppMethodBeat.o(646);
    }


    /**
     * Each value updates the disabled button text. At zero the view-model countdown is cancelled,
     * and one second later on the main thread the button is re-enabled, so the zero-second text
     * stays visible for about a second.
     */
    private void onCountdownChanged(Long countDown) {
        AppMethodBeat.i(681);
        // AppMethodBeat.o runs before every early return so each i call stays paired with its o.
        if (null == countDown) {
            AppMethodBeat.o(681);
            return;
        }

        showCountdown(countDown);

        if (countDown == 0) {
            codeViewModel.cancelCountDown();
            addDisposable(Single.timer(1, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((Long aLong) -> {
                        onCountdownTick(aLong);
                    })
            );
        }
        AppMethodBeat.o(681);
    }

    private void onCountdownTick(Long aLong) throws Exception {
        AppMethodBeat.i(682);
        resetGetCodeButton();
        AppMethodBeat.o(682);
    }

    /**
     * On success, the server's encrypted mobile and existence flag replace the current ones and a
     * fresh 60-second countdown starts, which hides the resend and voice options again. On failure
     * the message appears in a snackbar and the button stays re-enabled. The hint is cleared
     * either way.
     */
    private void onSendCodeResult(SendCodeResult result) {
        AppMethodBeat.i(680);
        if (null == result) {
            AppMethodBeat.o(680);
            return;
        }

        showLintMessage("");

        if (result.isResult) {
            mobileEnc = result.mobileEnc;
            accountExist = result.exist;
            long countSeconds = DEFAULT_COUNTDOWN_SECONDS;
            showCountdown(countSeconds);//重新开始倒计时
            codeViewModel.startCountDown(countSeconds);
        } else {
            SnackBarUtil.showMessage(result.errorMessage);
        }
        AppMethodBeat.o(680);
    }

    /**
     * A null response, a null result or an empty check result all close the loading toast and
     * clear the input. Error code 41202 puts the server message in the inline hint; any other
     * error clears the hint and shows the message in a snackbar instead.
     */
    private void onCheckCodeResult(CommonResult response) {
        AppMethodBeat.i(679);
        if (null == response) {
            dismissLoading();
            resetCodeInput();
            AppMethodBeat.o(679);
            return;
        }
        if (null == response.result
                || TextUtils.isEmpty(((CodeSmsInfo) response.result).getCheckResult())) {
            dismissLoading();
            resetCodeInput();
            if (response.errorCode == 41202) {
                showLintMessage(response.errorMessage);
            } else {
                showLintMessage("");
                SnackBarUtil.showMessage(response.errorMessage);
            }
            AppMethodBeat.o(679);
            return;
        }
        // The check result acts as the ticket for the next step, and the encrypted mobile stored
        // here is what login sends.
        mobileEnc = ((CodeSmsInfo) response.result).getMobileEnc();
        showLintMessage("");

        verifyCode(((CodeSmsInfo) response.result).getCheckResult());

        AppMethodBeat.o(679);
    }

    /**
     * Success continues in onLoginResponse, which keeps the loading toast open while user info
     * loads. Failure closes the toast: codes 41404 and 41405 only clear the typed code so the user
     * can retry here, while any other code shows the message and closes the screen.
     */
    private void onLoginResult(CommonResult response) {
        AppMethodBeat.i(678);
        if (null == response) {
            dismissLoading();
            AppMethodBeat.o(678);
            return;
        }
        if (response.isSuccess) {
            onLoginResponse((LoginResponseModel) response.result);
            AppMethodBeat.o(678);
            return;
        } else {
            //登录异常
            dismissLoading();

            if (response.errorCode != 41404
                    && response.errorCode != 41405) {
                SnackBarUtil.showMessage(response.errorMessage);
                finish();
                AppMethodBeat.o(678);
                return;
            }
            verificationCodeView.clearCode();
            AppMethodBeat.o(678);
            return;
        }
    }

    /**
     * The loading toast closes whether or not user info arrived. Non-null info goes to
     * AccountService.login, and this activity's onLogin finishes it once that login is reported.
     */
    private void onUserInfoLoaded(UserInfo userInfo) {
        AppMethodBeat.i(677);
        dismissLoading();
        if (null == userInfo) {
            AppMethodBeat.o(677);
            return;
        }
        AccountService.getInstance().login(userInfo, LoginType.Login);
        AppMethodBeat.o(677);
    }

    private void onVerifyFailed(Boolean aBoolean) {
        AppMethodBeat.i(676);
        resetCodeInput();
        dismissLoading();
        AppMethodBeat.o(676);
    }

    private void onRequestFailed(Boolean aBoolean) {
        AppMethodBeat.i(675);
        resetCodeInput();
        dismissLoading();
        AppMethodBeat.o(675);
    }

    /**
     * The bind flow sends the raw phone with the bind token and force flag. Both login types send
     * the encrypted mobile and pass "login_seccode" as the type. An empty businessType skips the
     * switch entirely.
     */
    private void verifyCode(String ticket) {
        AppMethodBeat.i(647);
        if (!TextUtils.isEmpty(businessType)) {
            switch (businessType) {
                case "bind_mobile":
                    loginViewModel.bindMobile(phone, ticket, bindMobileToken, forceBindState);
                    break;
                case "login_seccode":
                case "login_password":
                    loginViewModel.login(nationCode, mobileEnc, ticket, "login_seccode");
                    break;
                default:
            }
        }
        AppMethodBeat.o(647);
    }

    /**
     * When the server reports missing user info, the user is routed to /login/perfect and this
     * screen closes. Otherwise user info is loaded, and the flow continues in onUserInfoLoaded.
     */
    private void onLoginResponse(LoginResponseModel loginResponse) {
        AppMethodBeat.i(648);
        if (null == loginResponse) {
            AppMethodBeat.o(648);
            return;
        }

        if (loginResponse.userInfoAbsence) {
            dismissLoading();
            ARouter.getInstance().build("/login/perfect").navigation();
            finish();
        } else {
            loginViewModel.loadUserInfo(true);
        }

        AppMethodBeat.o(648);
    }

    /**
     * 安全码变更监听
     */
    private void setupCodeListener() {
        AppMethodBeat.i(649);
        verificationCodeView.setOnPutCodeListener(new VerificationCodeView.OnPutCodeListener() {

            @Override
            public void onCodeComplete(String ticket) {
                // An empty code is ignored. The loading toast is created before the request so
                // that the result handlers can dismiss it.
                AppMethodBeat.i(640);
                if (!TextUtils.isEmpty(ticket)) {
                    loadingDialog = LuxToast.showLoadingToast(VerificationCodeActivity.this, "正在登录");

                    codeViewModel.requestSmsInfo(nationCode, phone, ticket, bizType, mobileEnc);
                    YppTracker.trackEvent("ElementId-7EB932H3", (Map) null);
                }
                AppMethodBeat.o(640);
            }

            @Override
            public void onCodeChanged() {
                // Editing the code clears any previous error hint.
                AppMethodBeat.i(641);
                showLintMessage("");
                AppMethodBeat.o(641);
            }
        });
        AppMethodBeat.o(649);
    }

    @OnClick(5079)
    public void onViewClicked(View view) {
        // The resend button requests a new code with receive way "1".
        AppMethodBeat.i(650);
        YppTracker.trackEvent("ElementId-4G5DF38E", (Map) null);
        requestCode("1");
        AppMethodBeat.o(650);
    }


    @OnClick(6139)
    public void onVoiceClicked() {
        // Voice resend asks for confirmation first. Only the positive button requests a code, with
        // receive way "2"; the negative button does nothing.
        AppMethodBeat.i(651);
        YppTracker.trackEvent("ElementId-H4G6FDA5", (Map) null);
        //弹窗提示
        XxqCommonDialog.create(this,
                ResourceUtil.getString(R.string.login_sendcode_voice_lint),
                ResourceUtil.getString(R.string.login_is_not_convenient),
                ResourceUtil.getString(R.string.login_call_answer),
                new XxqCommonDialog.CallBackListener() {
                    @Override
                    public void onNegativeClick() {

                    }

                    @Override
                    public void onPositiveClick() {
                        AppMethodBeat.i(642);
                        requestCode("2");
                        AppMethodBeat.o(642);
                    }
                }).show();
        AppMethodBeat.o(651);
    }

    private void requestCode(String receiveWay) {
        // The bind flow uses sendCodeForceBind with version 5 and the force-bind flag; every other
        // business type uses sendCode with version 0. Results come back through onSendCodeResult.
        AppMethodBeat.i(652);
        int newVersion = 0;
        if ("bind_mobile".equals(businessType)) {
            newVersion = 5;
        }

        if ("bind_mobile".equals(businessType)) {
            codeViewModel.sendCodeForceBind(this, nationCode, phone, receiveWay, bizType, "1", businessType, bindMobileToken, newVersion, forceBindState, mobileEnc);
        } else {
            codeViewModel.sendCode(this, nationCode, phone, receiveWay, bizType, "1", businessType, bindMobileToken, newVersion, mobileEnc);
        }
        AppMethodBeat.o(652);
    }

    private void showCountdown(Long time) {
        // Disables and greys the resend button and hides both voice controls; e.g. a value of 60
        // shows "60秒后重新获取验证码".
        AppMethodBeat.i(653);
        againGetCode.setText(new StringBuffer(time + "秒后重新获取验证码"));
        againGetCode.setTextColor(ResourceUtil.getColor(R.color.xxqui_C9C9C9));
        againGetCode.setEnabled(false);
        voiceGetCode.setVisibility(View.GONE);
        ivVoiceGetCode.setVisibility(View.GONE);
        AppMethodBeat.o(653);
    }

    /**
     * 刷新获取验证码按钮文案
     */
    private void resetGetCodeButton() {
        AppMethodBeat.i(662);
        againGetCode.setText("重新获取验证码");
        againGetCode.setTextColor(ResourceUtil.getColor(R.color.xxqui_222222));
        againGetCode.setEnabled(true);
        //国内显示
        boolean isChina = TextUtils.isEmpty(nationCode) || TextUtils.equals(nationCode, "86");
        voiceGetCode.setVisibility(isChina ? View.VISIBLE : View.GONE);
        ivVoiceGetCode.setVisibility(isChina ? View.VISIBLE : View.GONE);
        AppMethodBeat.o(662);
    }

    /**
     * Builds the "sent to" line with spaces removed from the phone and colours only the number.
     * The prefix is 8 characters, so the span runs from index 8 to the end. Nothing is set when
     * the phone is empty.
     */
    private void showPhoneHint() {
        AppMethodBeat.i(664);
        if (!TextUtils.isEmpty(phone)) {
            StringBuffer prefix = new StringBuffer("验证码已发送至 ");
            int colorStart = prefix.length();
            prefix.append(LoginTools.trimSpaces((CharSequence) phone));

            seccodePhoneTv.setText(prefix);

            SpannableStringBuilder builder = new SpannableStringBuilder(seccodePhoneTv.getText());
            ForegroundColorSpan brandSpan = new ForegroundColorSpan(ResourceUtil.getColor(R.color.lux_c40));
            builder.setSpan(brandSpan, colorStart, seccodePhoneTv.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            seccodePhoneTv.setText(builder);

        }
        AppMethodBeat.o(664);
    }

    private void showLintMessage(String message) {
        AppMethodBeat.i(667);
        verificationLint.setText(message);
        // An empty message hides the hint with INVISIBLE, not GONE, so it keeps its space and the
        // layout does not shift.
        verificationLint.setVisibility(TextUtils.isEmpty(message) ? View.INVISIBLE : View.VISIBLE);
        AppMethodBeat.o(667);
    }

    /**
     * Clears the typed code and reopens the keyboard so the user can type again at once.
     */
    public void resetCodeInput() {
        AppMethodBeat.i(668);
        verificationCodeView.clearCode();
        View focusableView = verificationCodeView.getFocusableView();
        if (null != focusableView) {
            KeyboardUtil.showSoftInput(focusableView);
        }
        AppMethodBeat.o(668);
    }

    @Override
    public void onBackPressed() {
        AppMethodBeat.i(670);
        // Hides the keyboard after the default back handling.
        super.onBackPressed();
        KeyboardUtil.hideSoftInput(verificationCodeView);
        AppMethodBeat.o(670);
    }

    private void dismissLoading() {
        AppMethodBeat.i(672);
        // Only dismisses; the reference stays until onDestroy clears it or the next completed code
        // replaces it.
        if (null != loadingDialog) {
            loadingDialog.dismiss();
        }
        AppMethodBeat.o(672);
    }


    @Override
    protected void onDestroy() {
        AppMethodBeat.i(673);
        // Dismisses any open loading toast so it does not outlive the window, then unregisters the
        // account listener added in onCreate.
        super.onDestroy();
        if (null != loadingDialog) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        AccountService.getInstance().removeListener(this);
        AppMethodBeat.o(673);
    }

    @Override
    public void onLogin(IAccountService accountService, LoginType loginType) {
        // Any login that AccountService reports closes this screen, whatever the login type.
        AppMethodBeat.i(674);
        finish();
        AppMethodBeat.o(674);
    }

    @Override
    public void onLogout(IAccountService accountService) {}

    @Override
    public void onUpdated(IAccountService accountService) {}

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        AppMethodBeat.at(this, hasFocus);
    }
}
