/*
 * Runs the phone login screen: the user types a phone number, and then either a password or
 * nothing (to get an SMS code), accepts the agreement, and submits. The two RxTextView streams
 * feed a combineLatest check that turns the submit button on or off, and a separate recheck runs
 * when the country prefix changes. Submitting goes to LoginViewModel (password) or
 * VerificationCodeViewModel (send code), and their LiveData results come back into
 * observeViewModel. A failed result may route to a slide check, a verification dialog, a bind page
 * or a snackbar. A successful login ends in AccountService.login, whose onLogin callback finishes
 * this activity.
 */
package com.ixrovio.login.ui

import com.alibaba.android.arouter.facade.annotation.Route
import android.content.DialogInterface
import android.content.Intent
import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.text.Selection
import android.text.Spannable
import android.text.TextUtils
import android.text.method.HideReturnsTransformationMethod
import android.text.method.LinkMovementMethod
import android.text.method.PasswordTransformationMethod
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.alibaba.android.arouter.launcher.ARouter
import com.bx.soraka.trace.core.AppMethodBeat
import com.jakewharton.rxbinding2.widget.RxTextView
import com.ixrovio.lego.iconfont.IconFontUtils
import com.ixrovio.login.R
import com.ixrovio.login.data.response.CountryBean
import com.ixrovio.login.data.response.CountryResult
import com.ixrovio.login.data.response.LoginResponseModel
import com.ixrovio.login.tools.HwLoginUtils
import com.ixrovio.login.tools.LoginTools
import com.ixrovio.login.tools.SlideCode
import com.ixrovio.login.tools.VerificationJumpBuilder
import com.ixrovio.login.ui.view.AgreementView
import com.ixrovio.login.ui.view.CountryPopupWindow
import com.ixrovio.login.ui.view.SlideVerificationDialog
import com.ixrovio.login.utils.PackageUtils
import com.ixrovio.login.viewmodel.CommonResult
import com.ixrovio.login.viewmodel.LoginViewModel
import com.ixrovio.login.viewmodel.SendCodeResult
import com.ixrovio.login.viewmodel.VerificationCodeViewModel
import com.ixrovio.lux.widget.lux.XxqLuxToolbar
import com.ixrovio.network.ApiConfig
import com.mivomex.common.base.UniverseBaseActivity
import com.mivomex.common.toastview.SnackBarUtil
import com.mivomex.common.toastview.ToastUtil
import com.mivomex.common.util.ResourceUtil
import com.velvatra.util.base.rx.SimpleObserver
import com.mivomex.common.util.ViewUtils
import com.mivomex.common.view.MobileEditText
import com.velvatra.accountservice.AccountListener
import com.velvatra.accountservice.AccountService
import com.velvatra.accountservice.IAccountService
import com.velvatra.accountservice.LoginType
import com.velvatra.android.keyboard.IPanelStatusListener
import com.velvatra.android.keyboard.util.KeyboardUtil
import com.velvatra.configservice.ConfigService
import com.velvatra.debugservice.DebugService
import com.velvatra.environment.EnvironmentService
import com.velvatra.lux.utils.LuxDeviceUtil
import com.velvatra.lux.widget.button.LuxButton
import com.velvatra.lux.widget.dialog.LuxAlertDialog
import com.velvatra.lux.widget.toast.LuxToast
import com.velvatra.lux.widget.toolbar.ToolbarItem
import com.velvatra.tracker.YppTracker
import com.velvatra.tracker.annotation.PageId
import com.velvatra.tracker.autopoint.AutoTrackerHelper

import io.reactivex.Observable
import io.reactivex.functions.BiFunction

/**
 * Opened by ARouter at /login/entry. Registers itself as an AccountListener for the whole lifetime
 * between onCreate and onDestroy.
 */
@Route(path = "/login/entry")
@PageId(name = "fca963bf-4028-40ac-9d4a-065264743d72")
class LoginActivity : UniverseBaseActivity(), AccountListener {

    /**
     * Created in initData; every use goes through ?. so a call made before then is skipped
     * silently.
     */
    private var viewModel: LoginViewModel? = null
    private var verificationViewModel: VerificationCodeViewModel? = null
    /**
     * Only created on the password submit path; every result observer dismisses it, so whichever
     * result arrives first closes it.
     */
    private var loadingDialog: Dialog? = null
    /**
     * Starts false; only toggleAgreement flips it, and checkAgreementAccepted gates both login
     * buttons on it.
     */
    private var agreementSelected = false
    /**
     * Holds the ticket from a passed slide check, which sendVerificationCode attaches to the next
     * send. It is cleared on every phone text change and on every failed send, so a ticket is
     * never reused for another number or another attempt.
     */
    private var slideCode: SlideCode? = null
    /**
     * True between a tap on the hw login button and either button of the validation dialog. It
     * decides which mobile number the dialog resends to.
     */
    private var fromHwLogin = false
    /**
     * The last visibility requested by updateHwLoginButton; the delayed show runnable reads it
     * again so that a later hide wins.
     */
    private var hwLoginVisible = false

    /**
     * Compares the prefix label text with "+86" on each read, so it always reflects the current
     * country choice rather than a cached value.
     */
    private val isPhonePrefixChina: Boolean
        get() {
            AppMethodBeat.i(4215)
            val tvPhonePrefix = findViewById<TextView>(R.id.tvPhonePrefix)
            val result = TextUtils.equals(tvPhonePrefix.text, "+86")
            AppMethodBeat.o(4215)
            return result
        }

    /**
     * The listener is added before super.onCreate, so a login reported while the layout is still
     * being set up still reaches onLogin. The open animation pairs with the close animation in
     * finish.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        AppMethodBeat.i(4216)
        AccountService.getInstance().addListener(this)
        overridePendingTransition(R.anim.album_activity_down_open, R.anim.album_activity_hold)
        super.onCreate(savedInstanceState)
        AppMethodBeat.o(4216)
    }

    override fun getLayoutId(): Int = R.layout.login_activity_login_main

    /**
     * Both view models must exist before observeViewModel runs. Otherwise the ?. calls there would
     * skip every observer and no result would ever reach the screen.
     */
    override fun initData() {
        AppMethodBeat.i(4217)
        super.initData()
        viewModel = ViewModelProvider(this).get(LoginViewModel::class.java)
        verificationViewModel = ViewModelProvider(this).get(VerificationCodeViewModel::class.java)
        initTitle()
        initInputListeners()
        observeViewModel()
        bindClickListeners()
        initTraceListeners()
        AppMethodBeat.o(4217)
    }

    /**
     * The helper-app branch only swaps the title and adds the environment item. The other branch
     * also adds a left back item. In both branches the environment item is shown only when
     * EnvironmentService reports logging enabled.
     */
    private fun initTitle() {
        AppMethodBeat.i(4218)
        IconFontUtils.applyIconFont(findViewById<TextView>(R.id.tvSelect))
        IconFontUtils.applyIconFontWithResId(findViewById<TextView>(R.id.cbExaminePwd), R.string.login_universe_eye_close)
        if (PackageUtils.isHelperApp()) {
            findViewById<TextView>(R.id.tvTitle)?.let {
                it.text = resources?.getString(R.string.login_welcome_to_helper)
            }
            findViewById<XxqLuxToolbar>(R.id.loginToolbar)
                    .addRightItem(ToolbarItem(0, ResourceUtil.getString(R.string.login_change_env))
                            .setVisibility(if (EnvironmentService.getInstance().isLogEnabled()) View.VISIBLE else View.GONE)
                            .setOnClickListener(View.OnClickListener {
                                AppMethodBeat.i(4115)
                                DebugService.getInstance().openDebugMenu()
                                AutoTrackerHelper.trackViewSelected(it)
                                AppMethodBeat.o(4115)
                            }))
        } else {
            // The back item hides the keyboard from the phone field before finishing, so the
            // keyboard does not stay up over the previous screen.
            findViewById<XxqLuxToolbar>(R.id.loginToolbar)
                    .addLeftItem(ToolbarItem(1, R.string.llux_xe6bd).setOnClickListener(View.OnClickListener {
                        AppMethodBeat.i(4118)
                        YppTracker.trackPage("ElementId-C9GDG7BE", "fca963bf-4028-40ac-9d4a-065264743d72", null)
                        KeyboardUtil.hideSoftInput(findViewById<MobileEditText>(R.id.etLoginPhone))
                        finish()
                        AutoTrackerHelper.trackViewSelected(it)
                        AppMethodBeat.o(4118)
                    }))
                    .addRightItem(ToolbarItem(0, ResourceUtil.getString(R.string.login_change_env))
                            .setVisibility(if (EnvironmentService.getInstance().isLogEnabled()) View.VISIBLE else View.GONE)
                            .setOnClickListener(View.OnClickListener {
                                AppMethodBeat.i(4120)
                                DebugService.getInstance().openDebugMenu()
                                AutoTrackerHelper.trackViewSelected(it)
                                AppMethodBeat.o(4120)
                            }))
        }
        AppMethodBeat.o(4218)
    }

    /**
     * Sets up three subscriptions on the two text fields: a combined validity check that drives
     * the submit button, and one stream per field that handles its own clear or eye icon. Focus
     * listeners keep those icons in step with focus.
     */
    private fun initInputListeners() {
        AppMethodBeat.i(4220)
        ViewUtils.setCursorDrawable(findViewById<MobileEditText>(R.id.etLoginPhone),
            ResourceUtil.getDrawable(R.drawable.login_cursor_edit))
        ViewUtils.setCursorDrawable(findViewById<EditText>(R.id.etLoginPassword),
            ResourceUtil.getDrawable(R.drawable.login_cursor_edit))
        IconFontUtils.applyIconFont(findViewById<TextView>(R.id.clearPhoneTv))
        val phoneObservable = RxTextView.textChanges(findViewById<MobileEditText>(R.id.etLoginPhone))
        val passwordObservable = RxTextView.textChanges(findViewById<EditText>(R.id.etLoginPassword))
        // combineLatest emits only after both fields have emitted once, and then again on every
        // change to either. The check reads viewModel.loginWay at emit time, so a mode switch
        // alone does not recompute it. updateLoginType therefore re-sets the phone text to force a
        // new emission.
        Observable.combineLatest(phoneObservable,
            passwordObservable,
            object : BiFunction<CharSequence, CharSequence, Boolean> {
                override fun apply(phone: CharSequence, password: CharSequence): Boolean {
                    AppMethodBeat.i(4124)
                    val result = checkLoginInput(phone, password)
                    AppMethodBeat.o(4124)
                    return result
                }

                // An empty phone always fails. In password mode the check also needs a password of
                // at least 6 characters, so a valid number plus "12345" stays disabled and
                // "123456" enables it. In code mode only the phone is checked.
                private fun checkLoginInput(phone: CharSequence, password: CharSequence): Boolean {
                    AppMethodBeat.i(4126)
                    val result = when {
                        TextUtils.isEmpty(phone) -> false
                        viewModel?.loginWay == LoginViewModel.LoginWay.PWD_LOGIN -> {
                            isPhoneValid(phone) && !TextUtils.isEmpty(password) && password.length >= 6
                        }
                        else -> {
                            isPhoneValid(phone)
                        }
                    }
                    AppMethodBeat.o(4126)
                    return result
                }
            })
            .subscribe(object : SimpleObserver<Any>() {
                override fun onNext(enable: Any) {
                    AppMethodBeat.i(4129)
                    // The BiFunction above only returns Boolean, so this cast holds for every
                    // emission.
                    updateLoginButton(enable as Boolean)
                    AppMethodBeat.o(4129)
                }

                private fun updateLoginButton(enable: Boolean) {
                    AppMethodBeat.i(4128)
                    val tvLogin = findViewById<LuxButton>(R.id.tvSureLogin)
                    tvLogin.isEnabled = enable
                    setLoginButtonState(enable)
                    AppMethodBeat.o(4128)
                }
            })
        phoneObservable.subscribe(object : SimpleObserver<Any>() {
            override fun onNext(phone: Any) {
                AppMethodBeat.i(4132)
                onPhoneChanged(phone as CharSequence)
                AppMethodBeat.o(4132)
            }

            // The clear icon shows only while the phone field has focus and text. Any edit drops
            // slideCode, because a ticket belongs to the number it was earned for.
            private fun onPhoneChanged(phone: CharSequence) {
                AppMethodBeat.i(4130)
                if (!TextUtils.isEmpty(phone) && phone.isNotEmpty()) {
                    val etLoginPhone = findViewById<MobileEditText>(R.id.etLoginPhone)
                    findViewById<TextView>(R.id.clearPhoneTv).visibility = if (etLoginPhone.isFocused) View.VISIBLE else View.GONE
                } else {
                    findViewById<TextView>(R.id.clearPhoneTv).visibility = View.GONE
                }
                slideCode = null
                val digits = LoginTools.trimSpaces(phone)
                // Reaching exactly 11 digits in password mode moves focus to the password field,
                // but only if the phone field still has focus. In code mode it returns early and
                // focus stays put. The digit count is checked whatever the prefix is.
                if (!TextUtils.isEmpty(phone) && digits.length == 11) {
                    if (viewModel?.loginWay == LoginViewModel.LoginWay.MOBILE_LOGIN) {
                        AppMethodBeat.o(4130)
                        return
                    }
                    val phoneView = findViewById<MobileEditText>(R.id.etLoginPhone)
                    if (phoneView.isFocused) {
                        findViewById<MobileEditText>(R.id.etLoginPhone).clearFocus()
                        findViewById<EditText>(R.id.etLoginPassword).requestFocus()
                    }
                }
                AppMethodBeat.o(4130)
            }
        })
        passwordObservable.subscribe(object : SimpleObserver<Any>() {
            override fun onNext(password: Any) {
                AppMethodBeat.i(4137)
                onPasswordChanged(password as CharSequence)
                AppMethodBeat.o(4137)
            }

            // The eye icon uses INVISIBLE rather than GONE, unlike the clear icon, so hiding it
            // keeps its space in the layout.
            private fun onPasswordChanged(password: CharSequence) {
                AppMethodBeat.i(4135)
                // Hands the value on to SimpleObserver's own onNext before updating the icon.
                super.onNext(password)
                if (!TextUtils.isEmpty(password) && password.isNotEmpty()) {
                    findViewById<TextView>(R.id.cbExaminePwd).visibility =
                        if (findViewById<EditText>(R.id.etLoginPassword).isFocused) View.VISIBLE else View.INVISIBLE
                } else {
                    findViewById<TextView>(R.id.cbExaminePwd).visibility = View.INVISIBLE
                }
                AppMethodBeat.o(4135)
            }
        })
        // Focus changes do not emit text events, so these listeners redo the icon visibility that
        // the text streams would otherwise only set on typing.
        findViewById<MobileEditText>(R.id.etLoginPhone).onFocusChangeListener =
            object : View.OnFocusChangeListener {
                override fun onFocusChange(v: View, hasFocus: Boolean) {
                    AppMethodBeat.i(4140)
                    findViewById<TextView>(R.id.clearPhoneTv).visibility =
                        if (hasFocus && !TextUtils.isEmpty(findViewById<MobileEditText>(R.id.etLoginPhone).text))
                            View.VISIBLE else View.GONE
                    AppMethodBeat.o(4140)
                }
            }
        findViewById<EditText>(R.id.etLoginPassword).onFocusChangeListener =
            object : View.OnFocusChangeListener {
                override fun onFocusChange(v: View, hasFocus: Boolean) {
                    AppMethodBeat.i(4144)
                    findViewById<TextView>(R.id.cbExaminePwd).visibility =
                        if (hasFocus && !TextUtils.isEmpty(findViewById<EditText>(R.id.etLoginPassword).text))
                            View.VISIBLE else View.INVISIBLE
                    AppMethodBeat.o(4144)
                }
            }
        initAgreement()
        AppMethodBeat.o(4220)
    }

    /**
     * For +86 the digits from LoginTools.trimSpaces must be exactly 11 and pass
     * LoginTools.isValidPhone. For any other prefix, 5 or more digits are enough, so "1234" fails
     * and "12345" passes.
     */
    private fun isPhoneValid(phone: CharSequence): Boolean {
        AppMethodBeat.i(4222)
        val digits = LoginTools.trimSpaces(phone)
        val result = if (isPhonePrefixChina) {
            digits.length == 11 && LoginTools.isValidPhone(digits)
        } else {
            digits.length >= 5
        }
        AppMethodBeat.o(4222)
        return result
    }

    /**
     * The shadow view is dimmed along with the button, so both read as disabled together.
     */
    private fun setLoginButtonState(enabled: Boolean) {
        AppMethodBeat.i(4223)
        if (enabled) {
            findViewById<LuxButton>(R.id.tvSureLogin).alpha = 1F
            findViewById<LuxButton>(R.id.tvSureLogin).setTextColor(Color.parseColor("#FFFFFF"))
            findViewById<TextView>(R.id.tvBtnShadow).alpha = 1F
        } else {
            findViewById<LuxButton>(R.id.tvSureLogin).alpha = 0.5F
            findViewById<TextView>(R.id.tvBtnShadow).alpha = 0.3F
            findViewById<LuxButton>(R.id.tvSureLogin).setTextColor(Color.parseColor("#B3FFFFFF"))
        }
        AppMethodBeat.o(4223)
    }

    /**
     * Wires every LiveData result to the UI, and all results are observed with this activity as
     * the owner. Both send-code and login results are tracked, with 0 for code mode and 1
     * otherwise, before they are handled.
     */
    private fun observeViewModel() {
        AppMethodBeat.i(4224)
        viewModel?.apply {
            // The country list arrives here after requestCountryList from the prefix click, and it
            // opens the picker.
            observeCountryResult(this@LoginActivity,
                Observer<CountryResult> { countryResult ->
                    AppMethodBeat.i(1490)
                    showCountryPopup(countryResult)
                    AppMethodBeat.o(1490)
                })
        }
        verificationViewModel?.sendCodeResult?.observe(this, Observer { b ->
            AppMethodBeat.i(1492)
            b?.let {
                LoginTools.trackLoginResult(it.isResult,
                    if (viewModel?.loginWay == LoginViewModel.LoginWay.MOBILE_LOGIN) 0 else 1)
                // A failed send clears slideCode before handling. So if the failure asks for a new
                // slide check, the fresh ticket replaces the old one rather than the old one being
                // sent again.
                if (it.isResult) {
                    jumpToVerification(it)
                } else {
                    slideCode = null
                    handleSendCodeResult(it)
                }
            }
            AppMethodBeat.o(1492)
        })
        viewModel?.loginResult?.observe(this, Observer { commonResult ->
            AppMethodBeat.i(4106)
            commonResult?.let {
                LoginTools.trackLoginResult(it.isSuccess,
                    if (viewModel?.loginWay == LoginViewModel.LoginWay.MOBILE_LOGIN) 0 else 1)
                // A login whose result reports userInfoAbsence goes to the profile-completion
                // route and never calls AccountService.login here. Otherwise the loading dialog
                // stays up while loadUserInfo(true) runs, and the userInfo observer then closes
                // it.
                if (it.isSuccess && it.result != null) {
                    if (it.result?.userInfoAbsence == true) {
                        loadingDialog?.dismiss()
                        ARouter.getInstance().build("/login/perfect").navigation()
                    } else {
                        viewModel?.loadUserInfo(true)
                    }
                } else {
                    loadingDialog?.dismiss()
                    handleLoginResult(it)
                }
            }
            AppMethodBeat.o(4106)
        })
        viewModel?.loadingState?.observe(this, Observer {
            AppMethodBeat.i(4108)
            loadingDialog?.dismiss()
            AppMethodBeat.o(4108)
        })
        viewModel?.userInfo?.observe(this, Observer { info ->
            AppMethodBeat.i(4111)
            loadingDialog?.dismiss()
            // Handing the user info to AccountService is the step that leads to onLogin and so to
            // finish.
            info?.let { AccountService.getInstance().login(it, LoginType.Login) }
            AppMethodBeat.o(4111)
        })
        AppMethodBeat.o(4224)
    }

    /**
     * Error 41206 goes to the verification screen just as a success would. Error 41208 closes the
     * loading dialog and shows a slide check; once that passes, it resends the same mobile,
     * businessType and mobileEnc with the new ticket. Every other code shows the server message.
     */
    private fun handleSendCodeResult(b: SendCodeResult) {
        AppMethodBeat.i(4225)
        when (b.errorCode) {
            41206 -> jumpToVerification(b)
            41208 -> {
                loadingDialog?.dismiss()
                SlideVerificationDialog.newInstance(object : SlideVerificationDialog.ISlideVerificationListener {
                    override fun onSlideVerified(code: SlideCode?) {
                        AppMethodBeat.i(1488)
                        // A dismissed or empty slide result does nothing, leaving slideCode null,
                        // so no resend happens.
                        if (code == null || TextUtils.isEmpty(code.ticket)) {
                            AppMethodBeat.o(1488)
                            return
                        }
                        slideCode = code
                        sendVerificationCode(LoginTools.getCountryCode(findViewById<TextView>(R.id.tvPhonePrefix)),
                            b.mobile,
                            b.businessType,
                            b.mobileEnc)
                        AppMethodBeat.o(1488)
                    }
                }).show(supportFragmentManager)
            }
            else -> SnackBarUtil.showMessage(b.errorMessage)
        }
        AppMethodBeat.o(4225)
    }

    /**
     * Hides the keyboard and then opens the code-entry screen with everything the send result
     * carried. The nation code is read from the current prefix label, not from the result.
     */
    private fun jumpToVerification(b: SendCodeResult) {
        AppMethodBeat.i(4227)
        KeyboardUtil.hideSoftInput(findViewById<MobileEditText>(R.id.etLoginPhone))
        VerificationJumpBuilder.newBuilder()
                .setContext(this)
                .setPhone(LoginTools.trimSpaces(b.mobile))
                .setBizType(b.bizType)
                .setBusinessType(b.businessType)
                .setAccountExist(b.exist)
                .setCountDownMsg(b.errorMessage)
                .setMobileEnc(b.mobileEnc)
                .setNationCode(LoginTools.getCountryCode(findViewById<TextView>(R.id.tvPhonePrefix)))
                .build()
                .startActivity()
        AppMethodBeat.o(4227)
    }

    /**
     * Error 41209 asks the user to verify by SMS. Error 41307 opens the mobile-bind route with the
     * result's thirdToken as idToken. Anything else is shown as a snackbar.
     */
    private fun handleLoginResult(b: CommonResult<LoginResponseModel>) {
        AppMethodBeat.i(4228)
        when (b.errorCode) {
            41209 -> showValidationDialog(b)
            41307 -> {
                ARouter.getInstance()
                    .build("/login/mobileBind")
                    .withString("idToken", b.thirdToken)
                    .navigation()
            }
            else -> SnackBarUtil.showMessage(b.errorMessage)
        }
        AppMethodBeat.o(4228)
    }

    /**
     * The cancel button only clears fromHwLogin. The confirm button sends a code using the
     * result's mobileEnc, and either the result's mobileHide (hw login) or the typed phone text
     * (normal login), then clears the flag.
     */
    private fun showValidationDialog(b: CommonResult<LoginResponseModel>) {
        AppMethodBeat.i(4229)
        LuxAlertDialog.Builder(this)
                .setMessage(b.errorMessage)
                .setNegativeButton("取消",
                        DialogInterface.OnClickListener { dialog, which ->
                            AppMethodBeat.i(4163)
                            fromHwLogin = false
                            dialog.dismiss()
                            AutoTrackerHelper.trackDialogClick(dialog, which)
                            AppMethodBeat.o(4163)
                        })
                .setPositiveButton(ResourceUtil.getString(R.string.login_goto_validation),
                        DialogInterface.OnClickListener { dialog, which ->
                            AppMethodBeat.i(4165)
                            val mobileEnc = b.result?.mobileEnc
                            val mobile = if (fromHwLogin) {
                                b.result?.mobileHide
                            } else {
                                findViewById<MobileEditText>(R.id.etLoginPhone).text.toString()
                            }
                            sendVerificationCode(getNationCode(b.result),
                                mobile,
                                b.businessType,
                                mobileEnc)
                            fromHwLogin = false
                            AutoTrackerHelper.trackDialogClick(dialog, which)
                            AppMethodBeat.o(4165)
                        })
                .show()
        AppMethodBeat.o(4229)
    }

    /**
     * Prefers the nationCode in the login result and falls back to the prefix label when the
     * result is null or its code is empty. For example, a result with an empty nationCode and
     * "+86" on screen uses LoginTools.getCountryCode on that label.
     */
    private fun getNationCode(result: LoginResponseModel?): String {
        AppMethodBeat.i(4230)
        val code = when {
            result == null || TextUtils.isEmpty(result.nationCode) -> LoginTools.getCountryCode(
                findViewById<TextView>(R.id.tvPhonePrefix))
            else -> result.nationCode
        }
        AppMethodBeat.o(4230)
        return code
    }

    /**
     * A null result opens nothing. The picker is built fresh on each country-list result.
     */
    private fun showCountryPopup(result: CountryResult?) {
        AppMethodBeat.i(4231)
        if (result == null) {
            AppMethodBeat.o(4231)
            return
        }
        val popupWindow = CountryPopupWindow(this, result)
        popupWindow.setOnCountryChooseListener(object : CountryPopupWindow.OnCountryChooseListener {
            override fun onCountryChoose(bean: CountryBean) {
                AppMethodBeat.i(4161)
                // Changing the prefix emits no text change, so the button state is recomputed here
                // with canLogin. The phone length limit is 13 for +86 and 17 for any other code.
                findViewById<TextView>(R.id.tvPhonePrefix).text = bean.countryCode
                val isChina = TextUtils.equals(bean.countryCode, "+86")
                findViewById<MobileEditText>(R.id.etLoginPhone).setMaxLength(if (isChina) 13 else 17)
                val tvLogin = findViewById<LuxButton>(R.id.tvSureLogin)
                tvLogin.isEnabled = canLogin(
                    findViewById<MobileEditText>(R.id.etLoginPhone).text ?: "",
                    findViewById<EditText>(R.id.etLoginPassword)?.text ?: "")
                setLoginButtonState(tvLogin.isEnabled)
                AppMethodBeat.o(4161)
            }
        })
        popupWindow.setPopupGravity(Gravity.BOTTOM)
        popupWindow.showPopup()
        AppMethodBeat.o(4231)
    }

    /**
     * Applies the same rules as the combineLatest check, but written for a direct call. In code
     * mode the password rule is treated as met. For example, "+44" with a 6-digit phone in code
     * mode returns true, and in password mode it also needs a password of 6 or more characters.
     */
    private fun canLogin(phone: CharSequence, password: CharSequence): Boolean {
        AppMethodBeat.i(4233)
        if (TextUtils.isEmpty(phone)) {
            AppMethodBeat.o(4233)
            return false
        }
        val digits = LoginTools.trimSpaces(phone)
        val passwordValid = viewModel?.loginWay == LoginViewModel.LoginWay.MOBILE_LOGIN ||
            (!TextUtils.isEmpty(password) && password.length >= 6)
        val result = if (isPhonePrefixChina) {
            digits.length == 11 && LoginTools.isValidPhone(digits) && passwordValid
        } else {
            digits.length >= 5 && passwordValid
        }
        AppMethodBeat.o(4233)
        return result
    }

    /**
     * All clicks also report the view to AutoTrackerHelper. The login button and the hw button
     * only act once checkAgreementAccepted passes, and that check shows a toast when it fails.
     */
    private fun bindClickListeners() {
        AppMethodBeat.i(4235)
        findViewById<TextView>(R.id.tvPhonePrefix).setOnClickListener {
            AppMethodBeat.i(4181)
            KeyboardUtil.hideSoftInput(it)
            viewModel?.requestCountryList()
            AutoTrackerHelper.trackViewSelected(it)
            AppMethodBeat.o(4181)
        }
        findViewById<TextView>(R.id.clearPhoneTv).setOnClickListener {
            AppMethodBeat.i(4185)
            findViewById<MobileEditText>(R.id.etLoginPhone).text?.clear()
            AutoTrackerHelper.trackViewSelected(it)
            AppMethodBeat.o(4185)
        }
        findViewById<TextView>(R.id.tvForgetPassword).setOnClickListener {
            AppMethodBeat.i(4188)
            openWebPage()
            AutoTrackerHelper.trackViewSelected(it)
            AppMethodBeat.o(4188)
        }
        findViewById<TextView>(R.id.tvSelect).setOnClickListener {
            AppMethodBeat.i(4192)
            toggleAgreement()
            AutoTrackerHelper.trackViewSelected(it)
            AppMethodBeat.o(4192)
        }
        findViewById<TextView>(R.id.cbExaminePwd).setOnClickListener {
            AppMethodBeat.i(4196)
            togglePasswordVisible()
            AutoTrackerHelper.trackViewSelected(it)
            AppMethodBeat.o(4196)
        }
        findViewById<TextView>(R.id.tvLoginType).setOnClickListener {
            AppMethodBeat.i(4199)
            updateLoginType()
            AutoTrackerHelper.trackViewSelected(it)
            AppMethodBeat.o(4199)
        }
        findViewById<LuxButton>(R.id.tvSureLogin).setOnClickListener {
            AppMethodBeat.i(4203)
            if (checkAgreementAccepted()) {
                submitLogin()
            }
            AutoTrackerHelper.trackViewSelected(it)
            AppMethodBeat.o(4203)
        }
        findViewById<AppCompatImageView>(R.id.loginMainHw).setOnClickListener {
            AppMethodBeat.i(4206)
            // The flag is set before sign-in starts, so that a 41209 result from the hw token path
            // resends to the masked number from the result.
            if (checkAgreementAccepted()) {
                fromHwLogin = true
                HwLoginUtils.startSignIn(this)
            }
            AutoTrackerHelper.trackViewSelected(it)
            AppMethodBeat.o(4206)
        }
        AppMethodBeat.o(4235)
    }

    /**
     * Switches between password mode and code mode, swapping the label, the password row, the
     * forgot link and the button text, and tracking state 1 or 2. Re-setting the phone text
     * afterwards re-emits it through the text streams, which re-runs the button check for the new
     * mode and clears slideCode.
     */
    private fun updateLoginType() {
        AppMethodBeat.i(4237)
        if (viewModel?.loginWay == LoginViewModel.LoginWay.MOBILE_LOGIN) {
            YppTracker.trackPage("ElementId-B623823F",
                "fca963bf-4028-40ac-9d4a-065264743d72",
                "state",
                "1")
            findViewById<TextView>(R.id.tvLoginType).text = getString(R.string.login_verification_login)
            findViewById<ConstraintLayout>(R.id.layoutPassword).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvForgetPassword).visibility = View.VISIBLE
            viewModel?.setLoginWay(LoginViewModel.LoginWay.PWD_LOGIN)
            findViewById<LuxButton>(R.id.tvSureLogin).text = ResourceUtil.getString(R.string.login_text_user)
            // When switching to password mode with an 11-digit phone already typed, the keyboard
            // opens on the password field. The method returns before the phone cursor step below,
            // so focus is not pulled back to the phone.
            if (LoginTools.trimSpaces(findViewById<MobileEditText>(R.id.etLoginPhone).text)
                            .length == 11) {
                KeyboardUtil.showSoftInput(findViewById<EditText>(R.id.etLoginPassword))
                findViewById<MobileEditText>(R.id.etLoginPhone).setText(
                    findViewById<MobileEditText>(R.id.etLoginPhone).text.toString())
                AppMethodBeat.o(4237)
                return
            }
        } else {
            YppTracker.trackPage("ElementId-B623823F",
                "fca963bf-4028-40ac-9d4a-065264743d72",
                "state",
                "2")
            findViewById<TextView>(R.id.tvLoginType).text = getString(R.string.login_password_login)
            findViewById<ConstraintLayout>(R.id.layoutPassword).visibility = View.GONE
            findViewById<TextView>(R.id.tvForgetPassword).visibility = View.GONE
            viewModel?.setLoginWay(LoginViewModel.LoginWay.MOBILE_LOGIN)
            findViewById<LuxButton>(R.id.tvSureLogin).text = getString(R.string.login_get_verification_code)
        }
        // Reached in code mode, or in password mode with fewer than 11 digits; puts the keyboard
        // on the phone field and places the cursor at the end of the re-set text.
        KeyboardUtil.showSoftInput(findViewById<MobileEditText>(R.id.etLoginPhone))
        findViewById<MobileEditText>(R.id.etLoginPhone).setText(
            findViewById<MobileEditText>(R.id.etLoginPhone).text.toString())
        findViewById<MobileEditText>(R.id.etLoginPhone).setSelection(
            findViewById<MobileEditText>(R.id.etLoginPhone).text?.length ?: 0)
        AppMethodBeat.o(4237)
    }

    private fun openWebPage() {
        AppMethodBeat.i(4238)
        ARouter.getInstance().build("/webpage/entry").withString("url", ApiConfig.getForgetPasswordUrl()).navigation(this)
        YppTracker.trackPage("ElementId-4HAG55C8", "fca963bf-4028-40ac-9d4a-065264743d72", null)
        AppMethodBeat.o(4238)
    }

    /**
     * The eye view's selected state is the only record of visibility: selected shows the password
     * and the open-eye icon, unselected hides it again.
     */
    private fun togglePasswordVisible() {
        AppMethodBeat.i(4240)
        findViewById<TextView>(R.id.cbExaminePwd).isSelected = !findViewById<TextView>(R.id.cbExaminePwd).isSelected
        if (findViewById<TextView>(R.id.cbExaminePwd).isSelected) {
            findViewById<EditText>(R.id.etLoginPassword)
                    .transformationMethod = HideReturnsTransformationMethod.getInstance()
            IconFontUtils.applyIconFontWithResId(findViewById<TextView>(R.id.cbExaminePwd),
                R.string.login_universe_eye_open)
        } else {
            findViewById<EditText>(R.id.etLoginPassword)
                    .transformationMethod = PasswordTransformationMethod.getInstance()
            IconFontUtils.applyIconFontWithResId(findViewById<TextView>(R.id.cbExaminePwd),
                R.string.login_universe_eye_close)
        }
        findViewById<EditText>(R.id.etLoginPassword).postInvalidate()
        val etText = getEditTextContent(findViewById<EditText>(R.id.etLoginPassword))
        // Puts the cursor back at the end of the password after the transformation method is
        // swapped.
        Selection.setSelection(etText as? Spannable, etText.length)
        AppMethodBeat.o(4240)
    }

    /**
     * Flips agreementSelected and returns the new value, while also swapping the icon text and its
     * color to match.
     */
    private fun toggleAgreement() {
        AppMethodBeat.i(4241)
        agreementSelected = if (agreementSelected) {
            IconFontUtils.applyIconFontWithText(findViewById<TextView>(R.id.tvSelect),
                getString(R.string.login_universe_btn_unselect))
            findViewById<TextView>(R.id.tvSelect).setTextColor(ResourceUtil.getColor(R.color.xxqui_C9C9C9))
            false
        } else {
            IconFontUtils.applyIconFontWithText(findViewById<TextView>(R.id.tvSelect),
                getString(R.string.login_universe_btn_select))
            findViewById<TextView>(R.id.tvSelect).setTextColor(ResourceUtil.getColor(R.color.lux_c40))
            true
        }
        AppMethodBeat.o(4241)
    }

    /**
     * Returns an empty string when the field has no text, so the caller can still read a length.
     */
    private fun getEditTextContent(editText: EditText): CharSequence {
        AppMethodBeat.i(4243)
        val ssb = editText.text ?: ""
        AppMethodBeat.o(4243)
        return ssb
    }

    private fun checkAgreementAccepted(): Boolean {
        AppMethodBeat.i(4245)
        // The toast is the only feedback when the agreement is not accepted; the caller then skips
        // the login.
        val result = if (agreementSelected) true else {
            LuxToast.showIconToast(" 请先阅读并同意协议 ")
            false
        }
        AppMethodBeat.o(4245)
        return result
    }

    /**
     * Password mode shows the loading dialog and logs in with the trimmed account and with the
     * password stripped of leading and trailing characters up to and including space. Code mode
     * sends an SMS code with "login_seccode" and an empty mobileEnc, without any loading dialog. A
     * null loginWay does nothing.
     */
    private fun submitLogin() {
        AppMethodBeat.i(4247)
        when (viewModel?.loginWay) {
            LoginViewModel.LoginWay.PWD_LOGIN -> {
                loadingDialog = LuxToast.showLoadingToast(this, "正在登录")
                val account = LoginTools.trimSpaces(findViewById<MobileEditText>(R.id.etLoginPhone).text)
                viewModel?.loginWithPassword(LoginTools.getCountryCode(findViewById<TextView>(R.id.tvPhonePrefix)),
                    account,
                    findViewById<EditText>(R.id.etLoginPassword).text
                            .toString()
                            .trim { it <= ' ' },
                    "login_password")
            }
            LoginViewModel.LoginWay.MOBILE_LOGIN -> {
                val nationCode = LoginTools.getCountryCode(findViewById<TextView>(R.id.tvPhonePrefix))
                val phone = findViewById<MobileEditText>(R.id.etLoginPhone).text
                sendVerificationCode(nationCode, LoginTools.trimSpaces(phone), "login_seccode", "")
                YppTracker.trackPage("ElementId-B4HEH93F", "fca963bf-4028-40ac-9d4a-065264743d72", null)
            }
        }
        AppMethodBeat.o(4247)
    }

    /**
     * The only path for sending codes, used by submit, by the slide-check retry and by the
     * validation dialog. The ticket is an empty string when no slide check has passed since the
     * last clear.
     */
    private fun sendVerificationCode(nationCode: String?,
            mobile: String?,
            businessType: String?,
            mobileEnc: String?) {
        AppMethodBeat.i(4249)
        val ticket = if (slideCode == null) "" else slideCode?.ticket
        verificationViewModel?.sendCode(this,
            nationCode,
            mobile,
            "1",
            "3",
            ticket,
            businessType,
            "",
            0,
            mobileEnc)
        AppMethodBeat.o(4249)
    }

    /**
     * Turns on link handling for the agreement spans, with a transparent highlight so tapping a
     * link leaves no colored block. The hw button is shown at first, and afterwards follows the
     * keyboard: hidden while the keyboard is up, shown again when it closes.
     */
    private fun initAgreement() {
        AppMethodBeat.i(4251)
        findViewById<TextView>(R.id.tvAgreement).movementMethod = LinkMovementMethod.getInstance()
        findViewById<TextView>(R.id.tvAgreement).highlightColor =
            ResourceUtil.getColor(R.color.transparent)
        findViewById<TextView>(R.id.tvAgreement).text = AgreementView().buildAgreementText(
            resources.getString(R.string.login_accept_agreement))
        updateHwLoginButton(true)
        // the Huawei login button is hidden while the keyboard is showing
        KeyboardUtil.registerKeyboardListenerWithCallback(this,
            object : IPanelStatusListener {
            override fun refreshHeight(i: Int) {
            }

            override fun onKeyboardShowing(isShowing: Boolean) {
                AppMethodBeat.i(1489)
                updateHwLoginButton(!isShowing)
                AppMethodBeat.o(1489)
            }

            override fun getHeight(): Int = 0
        }, null)
        AppMethodBeat.o(4251)
    }

    /**
     * Showing needs both the device check and the "hw_login_switch" config flag, which defaults to
     * false. The show is posted 100 ms later, and the runnable checks hwLoginVisible again, so a
     * keyboard opened within that delay keeps the button hidden. Any hide applies at once.
     */
    private fun updateHwLoginButton(visible: Boolean) {
        AppMethodBeat.i(4252)
        hwLoginVisible = visible
        if (visible) {
            val hwLoginSwitch = ConfigService.getInstance()
                    .getBoolean("hw_login_switch", false)
            if (LuxDeviceUtil.isHuaweiDevice() && hwLoginSwitch) {
                window.decorView.postDelayed({
                    AppMethodBeat.i(4177)
                    if (findViewById<AppCompatImageView>(R.id.loginMainHw) != null &&
                        hwLoginVisible) {
                        findViewById<AppCompatImageView>(R.id.loginMainHw).visibility =
                            View.VISIBLE
                    }
                    AppMethodBeat.o(4177)
                }, 100)
            } else {
                findViewById<AppCompatImageView>(R.id.loginMainHw).visibility = View.GONE
            }
        } else {
            findViewById<AppCompatImageView>(R.id.loginMainHw).visibility = View.GONE
        }
        AppMethodBeat.o(4252)
    }

    /**
     * Hands every activity result to HwLoginUtils with that request code. A returned token goes to
     * setHwToken, whose outcome arrives through loginResult like a password login. A failure
     * message is shown as a toast.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        AppMethodBeat.i(4254)
        super.onActivityResult(requestCode, resultCode, data)
        HwLoginUtils.handleSignInResult(requestCode,
            resultCode,
            data,
            1760001,
            {
                AppMethodBeat.i(4150)
                viewModel?.setHwToken(it)
                AppMethodBeat.o(4150)
            },
            { _, msg ->
                AppMethodBeat.i(4156)
                ToastUtil.showToast(msg)
                AppMethodBeat.o(4156)
            })
        AppMethodBeat.o(4254)
    }

    /**
     * Finishes on any login type once AccountService reports a login to this listener.
     */
    override fun onLogin(sender: IAccountService?, loginType: LoginType?) {
        AppMethodBeat.i(4255)
        finish()
        AppMethodBeat.o(4255)
    }

    private fun initTraceListeners() {
        AppMethodBeat.i(4259)
        // Both touch listeners only track an ACTION_UP and return false, so the touch still
        // reaches the field for focus and cursor handling.
        findViewById<MobileEditText>(R.id.etLoginPhone).setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                AppMethodBeat.i(4166)
                if (event.action == MotionEvent.ACTION_UP) {
                    YppTracker.trackPage("ElementId-H376EG56",
                        "fca963bf-4028-40ac-9d4a-065264743d72", null)
                }
                AppMethodBeat.o(4166)
                return false
            }
        })
        findViewById<EditText>(R.id.etLoginPassword).setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                AppMethodBeat.i(4171)
                if (event.action == MotionEvent.ACTION_UP) {
                    YppTracker.trackPage("ElementId-7C4A35F5",
                        "fca963bf-4028-40ac-9d4a-065264743d72", null)
                }
                AppMethodBeat.o(4171)
                return false
            }
        })
        AppMethodBeat.o(4259)
    }

    /**
     * Closes any leftover loading dialog and removes the listener added in onCreate, so a later
     * login does not call finish on a dead activity.
     */
    override fun onDestroy() {
        AppMethodBeat.i(4261)
        super.onDestroy()
        loadingDialog?.dismiss()
        AccountService.getInstance().removeListener(this)
        AppMethodBeat.o(4261)
    }

    /**
     * The close animation is set right after super.finish, pairing with the open animation set in
     * onCreate.
     */
    override fun finish() {
        AppMethodBeat.i(4262)
        super.finish()
        overridePendingTransition(R.anim.album_activity_hold, R.anim.login_activity_up_close)
        AppMethodBeat.o(4262)
    }

    override fun onLogout(sender: IAccountService?) {
    }

    override fun onUpdated(sender: IAccountService?) {
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        AppMethodBeat.at(this, hasFocus)
    }

}
