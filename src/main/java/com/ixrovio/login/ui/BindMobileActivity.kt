/*
 * Lets a user pick a country prefix, type a phone number and request a verification code to bind
 * that number, then opens the verification screen. initData sets up the toolbar, the observers on
 * the two view models, the input listener and the click listeners, in that order. The send button
 * and the retry paths all go through sendVerificationCode, and the outcome arrives back through
 * the send-code observer. That observer chooses between jumping ahead, a slide check, a
 * forced-bind retry or an error message. idToken and slideCode carry shared state into every
 * request. The activity listens to the account service from onCreate until onDestroy and closes on
 * login.
 */
package com.ixrovio.login.ui

import com.alibaba.android.arouter.facade.annotation.Route
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.alibaba.android.arouter.launcher.ARouter
import com.bx.soraka.trace.core.AppMethodBeat
import com.jakewharton.rxbinding2.widget.RxTextView
import com.ixrovio.lego.iconfont.IconFontUtils
import com.ixrovio.login.R
import com.ixrovio.login.data.response.CountryBean
import com.ixrovio.login.data.response.CountryResult
import com.ixrovio.login.tools.LoginTools
import com.ixrovio.login.tools.SlideCode
import com.ixrovio.login.tools.VerificationJumpBuilder
import com.ixrovio.login.ui.view.CountryPopupWindow
import com.ixrovio.login.ui.view.SlideVerificationDialog
import com.ixrovio.login.viewmodel.LoginViewModel
import com.ixrovio.login.viewmodel.SendCodeResult
import com.ixrovio.login.viewmodel.VerificationCodeViewModel
import com.ixrovio.lux.widget.lux.XxqLuxToolbar
import com.mivomex.common.base.UniverseBaseActivity
import com.mivomex.common.toastview.SnackBarUtil
import com.velvatra.util.base.rx.SimpleObserver
import com.mivomex.common.view.MobileEditText
import com.velvatra.accountservice.AccountListener
import com.velvatra.accountservice.AccountService
import com.velvatra.accountservice.IAccountService
import com.velvatra.accountservice.LoginType
import com.velvatra.android.keyboard.util.KeyboardUtil
import com.velvatra.lux.widget.dialog.LuxAlertDialog
import com.velvatra.lux.widget.toolbar.ToolbarItem
import com.velvatra.tracker.autopoint.AutoTrackerHelper
import com.velvatra.util.base.ScreenUtil

/**
 * The route path lets ARouter open this screen, and the injector class in this package fills
 * idToken from the launching intent.
 */
@Route(path = "/login/mobileBind")
class BindMobileActivity : UniverseBaseActivity(), AccountListener {


    /**
     * Both view models stay null until initData assigns them, and every use checks for null first,
     * so an earlier call does nothing.
     */
    private var verificationCodeViewModel: VerificationCodeViewModel? = null
    private var loginViewModel: LoginViewModel? = null

    // 拖动验证码参数
    private var slideCode: SlideCode? = null

    /**
     * Kept public because the injector assigns it. The value goes unchanged into every send
     * request and into the verification screen.
     */
    var idToken: String? = null

    override fun getLayoutId(): Int = R.layout.login_activity_bind_mobile

    /**
     * Registering here pairs with removeListener in onDestroy, so onLogin can close this screen
     * only while it exists.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        AppMethodBeat.i(1462);
        super.onCreate(savedInstanceState)
        AccountService.getInstance().addListener(this)
        AppMethodBeat.o(1462);
    }

    override fun initData() {
        AppMethodBeat.i(1465);
        super.initData()
        // Must run before anything reads idToken, because it copies the "idToken" extra into the
        // field.
        ARouter.getInstance().inject(this)
        // The view models are fetched before initObserve, which skips its observers for a null
        // model.
        loginViewModel = ViewModelProvider(this).get(LoginViewModel::class.java)
        verificationCodeViewModel = ViewModelProvider(this).get(VerificationCodeViewModel::class.java)

        // 设置Toolbar
        val toolbar = findViewById<XxqLuxToolbar>(R.id.bindToolbar)
        toolbar.addItem(ToolbarItem(1, R.string.llux_xe6af).setOnClickListener(View.OnClickListener { view ->
            AppMethodBeat.i(1449);
            // Going through onBackPressed makes the toolbar button hide the keyboard the same way
            // the system back key does.
            onBackPressed()
            AutoTrackerHelper.trackViewSelected(view)
            AppMethodBeat.o(1449);
        }))

        // 初始化ViewModel观察者
        initObserve()

        // 初始化输入框
        initPhoneInput()

        // 初始化按钮点击事件
        initClickListeners()
        AppMethodBeat.o(1465);
    }

    private fun isChinaPrefix(): Boolean {
        AppMethodBeat.i(1466);
        val tvPhonePrefix = findViewById<TextView>(R.id.tvPhonePrefix)
        // Only the exact text "+86" counts as the China prefix; any other text, including empty,
        // gets the looser non-China length rule.
        val result = TextUtils.equals(tvPhonePrefix.getText(), "+86")
        AppMethodBeat.o(1466);
        return result
    }

    /**
     * 初始化手机号输入框
     */
    private fun initPhoneInput() {
        AppMethodBeat.i(1468);
        // 设置清除按钮的图标字体
        IconFontUtils.applyIconFont(findViewById<TextView>(R.id.clearPhoneTv))

        // 设置手机号输入监听
        RxTextView.textChanges(findViewById<MobileEditText>(R.id.etBindPhone)).subscribe(object : SimpleObserver<Any>() {
            // The subscription is never disposed here, and every emission is cast to CharSequence
            // before handling.
            override fun onNext(o: Any) {
                AppMethodBeat.i(1426);
                onPhoneChanged(o as CharSequence)
                AppMethodBeat.o(1426);
            }

            // Runs on every text change. The clear button shows only for non-empty text while the
            // field has focus, and the send button enables only when isPhoneValid passes.
            private fun onPhoneChanged(s: CharSequence) {
                AppMethodBeat.i(1424);
                // 控制清除按钮显示
                if (!TextUtils.isEmpty(s) && s.length > 0) {
                    val etPhone = findViewById<MobileEditText>(R.id.etBindPhone)
                    if (etPhone.isFocused) {
                        findViewById<TextView>(R.id.clearPhoneTv).setVisibility(View.VISIBLE)
                    } else {
                        findViewById<TextView>(R.id.clearPhoneTv).setVisibility(View.GONE)
                    }
                } else {
                    findViewById<TextView>(R.id.clearPhoneTv).setVisibility(View.GONE)
                }

                // 控制发送验证码按钮状态
                val trimmedPhone = LoginTools.trimSpaces(s)
                // Example: under a "+1" prefix, "12345" enables the button and "1234" disables it.
                // Under "+86", the text must trim to exactly 11 characters and also pass
                // LoginTools.isValidPhone.
                if (!TextUtils.isEmpty(s)) {
                    val valid = isPhoneValid(trimmedPhone)
                    if (valid) {
                        findViewById<TextView>(R.id.tvSendVerification).isEnabled = true
                        updateSendButtonStyle(true)
                    } else {
                        findViewById<TextView>(R.id.tvSendVerification).isEnabled = false
                        updateSendButtonStyle(false)
                    }
                } else {
                    findViewById<TextView>(R.id.tvSendVerification).isEnabled = false
                    updateSendButtonStyle(false)
                }
                AppMethodBeat.o(1424);
            }
        })

        // 初始化发送验证码按钮为不可用状态
        updateSendButtonStyle(false)
        AppMethodBeat.o(1468);
    }

    /**
     * 手机号是否合法
     * 中国前缀 +86
     * 11位手机号且格式校验通过
     * 非中国前缀 至少5位
     *
     * @param phoneNum 手机号
     * @return 是否合法
     */
    private fun isPhoneValid(phoneNum: CharSequence): Boolean {
        AppMethodBeat.i(1470);
        // Spaces are trimmed here again, so callers may pass the raw field text with its
        // formatting spaces.
        val phone = LoginTools.trimSpaces(phoneNum)
        val phoneValid = if (isChinaPrefix()) {
            // For any other prefix, only the length is checked. No digit or format check is
            // applied.
            phone.length == 11 && LoginTools.isValidPhone(phone)
        } else {
            phone.length >= 5
        }
        AppMethodBeat.o(1470);
        return phoneValid
    }

    /**
     * 初始化点击事件
     */
    private fun initClickListeners() {
        AppMethodBeat.i(1471);
        // 国家区号点击
        findViewById<TextView>(R.id.tvPhonePrefix).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Only requests the list. The popup opens later, when the country observer in
                // initObserve receives the result.
                AppMethodBeat.i(1450);
                // 隐藏键盘
                KeyboardUtil.hideSoftInput(v)
                // 获取国家列表
                if (loginViewModel != null) {
                    loginViewModel!!.requestCountryList()
                }
                AutoTrackerHelper.trackViewSelected(v)
                AppMethodBeat.o(1450);
            }
        })

        // 清除按钮点击
        findViewById<TextView>(R.id.clearPhoneTv).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                AppMethodBeat.i(1454);
                // 清除手机号
                findViewById<MobileEditText>(R.id.etBindPhone).setText("")
                AutoTrackerHelper.trackViewSelected(v)
                AppMethodBeat.o(1454);
            }
        })

        // 发送验证码按钮点击
        findViewById<TextView>(R.id.tvSendVerification).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                AppMethodBeat.i(1458);
                // 发送验证码
                val countryCode = LoginTools.getCountryCode(findViewById<TextView>(R.id.tvPhonePrefix))
                // The raw text, spaces included, is sent with forcedBind false. slideCode is not
                // cleared on success, so a ticket from an earlier slide check goes with this
                // request.
                val phone = findViewById<MobileEditText>(R.id.etBindPhone).getText().toString()
                sendVerificationCode(countryCode, phone, "bind_mobile", false)
                AutoTrackerHelper.trackViewSelected(v)
                AppMethodBeat.o(1458);
            }
        })
        AppMethodBeat.o(1471);
    }

    /**
     * 初始化ViewModel观察者
     */
    private fun initObserve() {
        AppMethodBeat.i(1472);
        if (loginViewModel != null) {
            // A null result reaching this observer is dropped by the null check in
            // showCountryPopup.
            loginViewModel!!.observeCountryResult(this, object : Observer<CountryResult?> {
                override fun onChanged(data: CountryResult?) {
                    AppMethodBeat.i(1429);
                    onCountryResult(data)
                    AppMethodBeat.o(1429);
                }

                private fun onCountryResult(data: CountryResult?) {
                    AppMethodBeat.i(1430);
                    showCountryPopup(data)
                    AppMethodBeat.o(1430);
                }
            })
        }

        // The send-code observer is attached only when the model exists and returns a non-null
        // LiveData.
        if (verificationCodeViewModel != null && verificationCodeViewModel!!.getSendCodeResult() != null) {
            verificationCodeViewModel!!.getSendCodeResult().observe(this, object : Observer<SendCodeResult?> {
                override fun onChanged(data: SendCodeResult?) {
                    AppMethodBeat.i(1445);
                    onSendCodeResult(data)
                    AppMethodBeat.o(1445);
                }

                // The only place send outcomes are handled. A null value does nothing, and success
                // goes straight to the verification screen.
                private fun onSendCodeResult(data: SendCodeResult?) {
                    AppMethodBeat.i(1448);
                    if (data == null) {
                        AppMethodBeat.o(1448);
                        return
                    }
                    if (data.isResult) {
                        jumpToVerification(data)
                    } else {
                        // Every failure clears the stored slide ticket, so the next send goes
                        // without one unless a new slide check sets it.
                        slideCode = null
                        when (data.errorCode) {
                            // Error code 41206 takes the same path as success, and
                            // jumpToVerification receives this failed result.
                            41206 -> jumpToVerification(data)
                            // Error code 41208 opens the slide dialog. Its retry reuses the
                            // mobile, businessType and forceBind values from the result, not the
                            // current field text.
                            41208 -> SlideVerificationDialog.newInstance(object : SlideVerificationDialog.ISlideVerificationListener {
                                override fun onSlideVerified(code: SlideCode?) {
                                    AppMethodBeat.i(1434);
                                    // A null code or an empty ticket leaves slideCode null and
                                    // sends nothing, so the flow simply stops there.
                                    if (code != null && !TextUtils.isEmpty(code.ticket)) {
                                        slideCode = code
                                        sendVerificationCode(LoginTools.getCountryCode(findViewById<TextView>(R.id.tvPhonePrefix)), data.mobile, data.businessType, data.forceBind)
                                    }
                                    AppMethodBeat.o(1434);
                                }
                            }).show(getSupportFragmentManager())
                            // Error code 41309 shows the server message. Confirming resends with
                            // forcedBind true, and cancelling only closes the dialog.
                            41309 -> LuxAlertDialog.Builder(this@BindMobileActivity).setMessage(data.errorMessage).setPositiveButton("确定") { dialog, which ->
                                AppMethodBeat.i(1437);
                                // slideCode was cleared just above, so this retry carries an empty
                                // ticket.
                                sendVerificationCode(LoginTools.getCountryCode(findViewById(R.id.tvPhonePrefix)),
                                        data.mobile,
                                        data.businessType,
                                        true)
                                dialog.dismiss()
                                AutoTrackerHelper.trackDialogClick(dialog, which)
                                AppMethodBeat.o(1437);
                            }.setNegativeButton("取消") { dialog, which ->
                                AppMethodBeat.i(1440);
                                dialog.dismiss()
                                AutoTrackerHelper.trackDialogClick(dialog, which)
                                AppMethodBeat.o(1440);
                            }.show()
                            else -> SnackBarUtil.showMessage(data.errorMessage)
                        }
                    }
                    AppMethodBeat.o(1448);
                }
            })
        }
        AppMethodBeat.o(1472);
    }

    /**
     * 显示国家区号选择弹框
     *
     * @param result 国家列表
     */
    private fun showCountryPopup(result: CountryResult?) {
        AppMethodBeat.i(1473);
        // No popup is shown for a null result.
        if (result == null) {
            AppMethodBeat.o(1473);
            return
        }
        val popupWindow = CountryPopupWindow(this, result)
        popupWindow.setOnCountryChooseListener(object : CountryPopupWindow.OnCountryChooseListener {
            // Only the displayed prefix changes here. The country code for later requests is read
            // back from this TextView by LoginTools.getCountryCode.
            override fun onCountryChoose(bean: CountryBean) {
                AppMethodBeat.i(1460);
                val s = bean.countryCode
                val textView = findViewById<TextView>(R.id.tvPhonePrefix)
                textView.setText(s)

                // 手机号数字限制
                val china = bean.countryCode
                val equals = TextUtils.equals(china, "+86")
                // The length limit follows the chosen prefix, and the send button state is
                // re-checked here against the new prefix.
                findViewById<MobileEditText>(R.id.etBindPhone).setMaxLength(if (equals) 13 else 17)
                // onPhoneChanged runs only on text edits, so without this step a prefix switch
                // would keep the old prefix's button state. Example: "12345" is valid under "+1"
                // but invalid after choosing "+86", because it is not 11 characters.
                val phoneText = findViewById<MobileEditText>(R.id.etBindPhone).getText() ?: ""
                val valid = !TextUtils.isEmpty(phoneText) && isPhoneValid(phoneText)
                findViewById<TextView>(R.id.tvSendVerification).isEnabled = valid
                updateSendButtonStyle(valid)
                AppMethodBeat.o(1460);
            }
        })
        popupWindow.setPopupGravity(Gravity.BOTTOM)
        popupWindow.showPopupWindow()
        AppMethodBeat.o(1473);
    }

    /**
     * 发送验证码
     *
     * @param areaCode     区号
     * @param mobile       手机号
     * @param businessType 业务类型
     * @param forcedBind   是否强制绑定
     */
    private fun sendVerificationCode(areaCode: String, mobile: String, businessType: String, forcedBind: Boolean) {
        AppMethodBeat.i(1474);
        // Does nothing when the model is null. No result is returned, because the outcome arrives
        // later through getSendCodeResult.
        if (verificationCodeViewModel != null) {
            // An empty ticket is sent whenever no slide check has succeeded since the last
            // failure.
            val ticket = if (slideCode == null) "" else slideCode!!.ticket
            verificationCodeViewModel!!.sendCodeForceBind(this@BindMobileActivity, areaCode, mobile, "1", "4", ticket, businessType, idToken, 5, forcedBind, "")
        }
        AppMethodBeat.o(1474);
    }

    /**
     * 跳转到验证码页面
     *
     * @param result 发送验证码结果
     */
    private fun jumpToVerification(result: SendCodeResult) {
        // The phone number comes from the result with spaces trimmed. The nation code is read from
        // the prefix view at jump time, not from the result.
        AppMethodBeat.i(1475);
        // 隐藏键盘
        KeyboardUtil.hideSoftInput(findViewById<MobileEditText>(R.id.etBindPhone))

        // 跳转到验证码页面
        VerificationJumpBuilder.newBuilder()
                .setContext(this@BindMobileActivity)
                .setPhone(LoginTools.trimSpaces(result.mobile))
                .setBizType(result.bizType)
                .setBusinessType(result.businessType)
                .setAccountExist(result.exist)
                .setCountDownMsg(result.errorMessage)
                .setBindMobileToken(idToken)
                .setForceBindState(result.forceBind)
                .setMobileEnc(result.mobileEnc)
                .setNationCode(LoginTools.getCountryCode(findViewById(R.id.tvPhonePrefix)))
                .build()
                .startActivity()
        AppMethodBeat.o(1475);
    }

    /**
     * 更新发送验证码按钮样式
     *
     * @param enabled 是否可用
     */
    private fun updateSendButtonStyle(enabled: Boolean) {
        // The same four-color diagonal gradient is rebuilt on every call. Only the alpha values
        // and text color differ between the two states.
        AppMethodBeat.i(1476);
        val colorRes = intArrayOf(Color.parseColor("#50B4FF"), Color.parseColor("#9B7BFF"), Color.parseColor("#FF4FDE"), Color.parseColor("#FF8922"))

        // 根据是否可用设置透明度和文字颜色
        if (enabled) {
            findViewById<TextView>(R.id.tvSendVerification).setAlpha(1.0f)
            findViewById<TextView>(R.id.tvSendVerification).setTextColor(Color.parseColor("#FFFFFF"))
            findViewById<TextView>(R.id.tvSendVerificationShadow).setAlpha(1.0f)
        } else {
            // When disabled, the button is dimmed less than its shadow view, and its text becomes
            // translucent white.
            findViewById<TextView>(R.id.tvSendVerification).setAlpha(0.5f)
            findViewById<TextView>(R.id.tvSendVerificationShadow).setAlpha(0.3f)
            findViewById<TextView>(R.id.tvSendVerification).setTextColor(Color.parseColor("#B3FFFFFF"))
        }

        // 设置渐变圆角背景
        val drawable = GradientDrawable(GradientDrawable.Orientation.TL_BR, colorRes)
        // The 24dp radius is converted to pixels for the current screen before being applied.
        drawable.setCornerRadius(ScreenUtil.dpToPx(24f).toFloat())
        findViewById<TextView>(R.id.tvSendVerification).setBackground(drawable)
        AppMethodBeat.o(1476);
    }

    override fun onBackPressed() {
        AppMethodBeat.i(1477);
        // Both the toolbar back item and the system back key end here.
        super.onBackPressed()
        // 隐藏键盘
        KeyboardUtil.hideSoftInput(findViewById<MobileEditText>(R.id.etBindPhone))
        AppMethodBeat.o(1477);
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        AppMethodBeat.at(this, hasFocus)
    }

    override fun onDestroy() {
        AppMethodBeat.i(1478);
        super.onDestroy()
        // After removal, the service no longer calls back into this destroyed activity.
        AccountService.getInstance().removeListener(this)
        AppMethodBeat.o(1478);
    }

    /**
     * 账号服务监听器回调
     * 登录后关闭当前界面
     *
     * @param accountService 账号服务接口
     * @param loginType      登录类型
     */
    override fun onLogin(accountService: IAccountService?, loginType: LoginType?) {
        AppMethodBeat.i(1479);
        // Any login the service reports closes this screen, whatever the login type.
        finish()
        AppMethodBeat.o(1479);
    }

    /**
     * Logout leaves this screen unchanged.
     */
    override fun onLogout(accountService: IAccountService?) {

    }

    /**
     * Account updates are ignored too.
     */
    override fun onUpdated(accountService: IAccountService?) {
    }
}
