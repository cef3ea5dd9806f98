/*
 * Runs a one-tap login page that signs in with the device's own phone number. The agreement toggle
 * enables or disables the login button, using that button's enabled flag as the only record of
 * consent. A tap on the button shows a loading dialog and asks OneKeyLoginHelper for a token, then
 * passes it to LoginViewModel. Three LiveData observers either send the user to the
 * profile-completion page or hand the user info to AccountService, and the onLogin callback then
 * closes the page. The loading dialog may be shown by several steps and closed by several others,
 * so its dismissal is idempotent.
 */
package com.ixrovio.login.ui

import com.alibaba.android.arouter.facade.annotation.Route
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.NavCallback
import com.alibaba.android.arouter.launcher.ARouter
import com.bx.soraka.trace.core.AppMethodBeat
import com.ishumei.smantifraud.SmAntiFraud
import com.ixrovio.lego.iconfont.IconFontUtils
import com.ixrovio.login.R
import com.ixrovio.login.data.response.LoginResponseModel
import com.ixrovio.login.dialog.CustomerServiceDialog
import com.ixrovio.login.dialog.DialogViewClick
import com.ixrovio.login.dialog.RemindDialog
import com.ixrovio.login.tools.OneKeyLoginHelper
import com.ixrovio.login.utils.PackageUtils
import com.ixrovio.login.viewmodel.CommonResult
import com.ixrovio.login.viewmodel.LoginViewModel
import com.ixrovio.userinfo.preference.GeneralPreference
import com.mivomex.common.base.UniverseBaseActivity
import com.mivomex.common.util.ResourceUtil
import com.mivomex.common.util.SpanUtils
import com.velvatra.accountservice.AccountListener
import com.velvatra.accountservice.AccountService
import com.velvatra.accountservice.IAccountService
import com.velvatra.accountservice.LoginType
import com.velvatra.lux.widget.toast.LuxToast
import com.velvatra.tracker.YppTracker
import com.velvatra.tracker.annotation.PageId
import com.velvatra.tracker.autopoint.AutoTrackerHelper
import com.velvatra.util.base.ScreenUtil

/**
 * 本机号码一键登录页
 */
@Route(path = "/login/sim")
@PageId(name = "PageId-764F5HF4")
class SimLoginActivity : UniverseBaseActivity(), AccountListener {

    /**
     * Null until the first login tap; each tap replaces it with a new loading toast, and
     * dismissals use a safe call so closing it before any tap does nothing.
     */
    private var loadingDialog: Dialog? = null
    /**
     * Assigned in initData before observeViewModel runs, so observers and startSimLogin can rely
     * on it.
     */
    private lateinit var loginViewModel: LoginViewModel

    /**
     * The account listener is added here and removed in onDestroy, so onLogin can close this page
     * on every path that ends in AccountService.login.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        AppMethodBeat.i(4307)
        AccountService.getInstance().addListener(this)
        // Sets the entry animation; finish sets the matching exit animation.
        overridePendingTransition(R.anim.album_activity_down_open, R.anim.album_activity_hold)
        super.onCreate(savedInstanceState)
        YppTracker.setActivityParams(this, "deviceId", SmAntiFraud.getDeviceId())
        AppMethodBeat.o(4307)
    }

    override fun getLayoutId(): Int {
        return R.layout.login_activity_sim
    }

    override fun initData() {
        AppMethodBeat.i(4308)
        super.initData()
        // Pre-login is started before bindAgreementText reads the phone-number text and the auth
        // service name from the same helper.
        OneKeyLoginHelper.preLoginDefault()
        if (PackageUtils.isHelperApp()) {
            // 助手包使用专属logo
            findViewById<ImageView>(R.id.ivSimLogo)?.setImageResource(R.drawable.login_icon_helper)
        }
        IconFontUtils.applyIconFont(findViewById(R.id.tvAgree))
        loginViewModel = ViewModelProvider(this).get(LoginViewModel::class.java)
        observeViewModel()
        bindClickListeners()
        bindAgreementText()
        // The page starts with the agreement unselected, so the login button begins disabled and
        // dimmed until the user ticks the agreement.
        registerEventBus(false)
        AppMethodBeat.o(4308)
    }

    private fun bindClickListeners() {
        AppMethodBeat.i(4309)
        findViewById<ImageView>(R.id.ivSimClose).setOnClickListener {
            AppMethodBeat.i(4295)
            finish()
            AutoTrackerHelper.trackViewSelected(it)
            AppMethodBeat.o(4295)
        }
        findViewById<TextView>(R.id.tvOtherLoginWay).setOnClickListener {
            AppMethodBeat.i(4296)
            navigateToEntry()
            AutoTrackerHelper.trackViewSelected(it)
            AppMethodBeat.o(4296)
        }
        findViewById<TextView>(R.id.tvAgree).setOnClickListener {
            AppMethodBeat.i(4297)
            toggleAgreement()
            AutoTrackerHelper.trackViewSelected(it)
            AppMethodBeat.o(4297)
        }
        findViewById<TextView>(R.id.tvSimLogin).setOnClickListener {
            AppMethodBeat.i(4298)
            startSimLogin()
            AutoTrackerHelper.trackViewSelected(it)
            AppMethodBeat.o(4298)
        }
        AppMethodBeat.o(4309)
    }

    /**
     * The login button's enabled flag stands in for the agreement state. Enabled means the
     * agreement is ticked, so a tap unticks it, and the reverse. Both branches change the icon
     * text and the color, then call registerEventBus with the new state.
     */
    private fun toggleAgreement() {
        AppMethodBeat.i(4310)
        val isEnabled = findViewById<TextView>(R.id.tvSimLogin).isEnabled
        if (isEnabled) {
            IconFontUtils.applyIconFontWithText(
                findViewById(R.id.tvAgree),
                getString(R.string.login_universe_btn_unselect)
            )
            registerEventBus(false)
            findViewById<TextView>(R.id.tvAgree).setTextColor(ResourceUtil.getColor(R.color.xxqui_C9C9C9))
        } else {
            IconFontUtils.applyIconFontWithText(
                findViewById(R.id.tvAgree),
                getString(R.string.login_universe_btn_select)
            )
            registerEventBus(true)
            findViewById<TextView>(R.id.tvAgree).setTextColor(ResourceUtil.getColor(R.color.lux_c40))
        }
        AppMethodBeat.o(4310)
    }

    /**
     * Styles the login button for the given agreement state and sets its enabled flag, which
     * toggleAgreement later reads back. Unselected gives the button 0.5 alpha and its shadow 0.3
     * alpha. Selected gives both full alpha and white text.
     */
    private fun registerEventBus(isSelect: Boolean) {
        AppMethodBeat.i(4312)
        val btnColorJC = intArrayOf(
            Color.parseColor("#50B4FF"),
            Color.parseColor("#9B7BFF"),
            Color.parseColor("#FF4FDE"),
            Color.parseColor("#FF8922")
        )
        if (isSelect) {
            findViewById<TextView>(R.id.tvSimBtnShadow).alpha = 1f
            findViewById<TextView>(R.id.tvSimLogin).setTextColor(Color.parseColor("#FFFFFF"))
            findViewById<TextView>(R.id.tvSimLogin).alpha = 1f
        } else {
            findViewById<TextView>(R.id.tvSimLogin).alpha = 0.5f
            findViewById<TextView>(R.id.tvSimBtnShadow).alpha = 0.3f
            findViewById<TextView>(R.id.tvSimLogin).setTextColor(Color.parseColor("#B3FFFFFF"))
        }
        findViewById<TextView>(R.id.tvSimLogin).isEnabled = isSelect
        // A new four-color top-left-to-bottom-right gradient with a 24dp corner radius is built
        // and set on every call, whatever the state.
        val btnDrawable =
            GradientDrawable(GradientDrawable.Orientation.TL_BR, btnColorJC).apply {
                cornerRadius = ScreenUtil.dp2px(24f).toFloat()
                findViewById<TextView>(R.id.tvSimLogin).background = this
            }
        AppMethodBeat.o(4312)
    }

    private fun startSimLogin() {
        AppMethodBeat.i(4313)
        // The dialog stays up after a successful token fetch. It is closed later by an observer,
        // by onLogin, or by a failure branch.
        loadingDialog = LuxToast.showLoadingToast(this, "正在登录")
        OneKeyLoginHelper.loginAuth { isSuccess, accessCode, token, uid ->
            AppMethodBeat.i(4305)
            AppMethodBeat.i(4306)
            Log.i(className, "simLogin: $isSuccess--code:$accessCode--gyUid:$uid")
            // On success the token and uid go to the view model, and the loading dialog stays open
            // while the server login runs. On failure the user is offered other ways to log in.
            if (isSuccess) {
                loginViewModel.loginWithToken(token, uid)
            } else {
                showOtherLoginDialog()
                dismissLoadingDialog()
            }
            AppMethodBeat.o(4306)
            AppMethodBeat.o(4305)
        }
        AppMethodBeat.o(4313)
    }

    private fun bindAgreementText() {
        AppMethodBeat.i(4315)
        // The number text comes from getLoginToken, and the auth line names the carrier service
        // doing the verification.
        findViewById<TextView>(R.id.tvMobileNum).text = OneKeyLoginHelper.getLoginToken()
        findViewById<TextView>(R.id.tvAuthWay).text = OneKeyLoginHelper.getAuthServiceName()
        // Null when no app config is loaded; the helper app reads its own agreement URL field.
        val userAgreementLink =
            GeneralPreference.getInstance().getAppConfig()?.let {
                if (PackageUtils.isHelperApp()) it.xxqHelperLiveAgreementUrl else it.xxqLiveAgreementUrl
            }
        val privacyAgreementLink =
            GeneralPreference.getInstance().getAppConfig()?.xxqUserPrivacyAgreementUrl ?: ""
        // Builds "accept … agreement and user agreement, privacy policy, and log in with this
        // number". Each setClickSpan is chained right after the segment it makes clickable.
        val agreementSpan = SpanUtils().apply {
            this.append(resources.getString(R.string.login_accept_agreement))
            this.append(OneKeyLoginHelper.getUserAgreementName())
                .setClickSpan(LinkClickSpan(OneKeyLoginHelper.agreementUrl))
                .append("和")
                .append("用户协议")
                .setClickSpan(LinkClickSpan(userAgreementLink ?: ""))
                .append(",")
                .append("隐私政策")
                .setClickSpan(LinkClickSpan(privacyAgreementLink))
                .append("并使用本机号码登录")
        }.create()
        findViewById<TextView>(R.id.tvSimAgreement).text = agreementSpan
        // ClickableSpan only receives taps when the TextView uses LinkMovementMethod.
        findViewById<TextView>(R.id.tvSimAgreement).movementMethod =
            LinkMovementMethod.getInstance()
        AppMethodBeat.o(4315)
    }

    private fun observeViewModel() {
        AppMethodBeat.i(4317)
        // A result is treated as success only when isSuccess is true and result is non-null. Any
        // other case closes the loader and shows the failure dialog.
        loginViewModel.getLoginResult().observe(this) {
            AppMethodBeat.i(4289)
            AppMethodBeat.i(4290)
            if (it.isSuccess && it.result != null) {
                handleLoginResult(it)
            } else {
                dismissLoadingDialog()
                showLoginFailDialog(it)
            }
            val params = mutableMapOf<String, String>().apply {
                put("deviceId", SmAntiFraud.getDeviceId())
                // A failed result with a null body reports as "login", because only
                // userInfoAbsence == true yields "regist".
                put("loginType", if (it.result?.userInfoAbsence == true) "regist" else "login")
                put("loginResult",
                    if (it.isSuccess && it.result != null) "success" else "fail")
            }
            YppTracker.trackPage("ElementId-G9AGA97A", "PageId-764F5HF4", params)
            AppMethodBeat.o(4290)
            AppMethodBeat.o(4289)
        }

        // Any emitted loading state, whatever its value, closes the loading dialog.
        loginViewModel.getLoadingState().observe(this) {
            AppMethodBeat.i(4291)
            AppMethodBeat.i(4292)
            dismissLoadingDialog()
            AppMethodBeat.o(4292)
            AppMethodBeat.o(4291)
        }

        // A null user closes the loader. Otherwise nothing here dismisses or finishes; that is
        // left to onLogin after AccountService.login.
        loginViewModel.getUserInfo().observe(this) {
            AppMethodBeat.i(4293)
            AppMethodBeat.i(4294)
            if (it == null) {
                dismissLoadingDialog()
            } else {
                AccountService.getInstance().login(it, LoginType.Login)
            }
            AppMethodBeat.o(4294)
            AppMethodBeat.o(4293)
        }
        AppMethodBeat.o(4317)
    }

    /**
     * Called only when result is non-null. A response missing user info goes to the
     * profile-completion page, and this page finishes only once that route arrives. Otherwise user
     * info is loaded and comes back through the getUserInfo observer.
     */
    private fun handleLoginResult(it: CommonResult<LoginResponseModel>) {
        AppMethodBeat.i(4319)
        if (it.result.userInfoAbsence) {
            dismissLoadingDialog()
            ARouter.getInstance().build("/login/perfect")
                .navigation(this, object : NavCallback() {
                    override fun onArrival(postcard: Postcard) {
                        AppMethodBeat.i(4299)
                        finishIfAlive()
                        AppMethodBeat.o(4299)
                    }
                })
        } else {
            loginViewModel.loadUserInfo(true)
        }
        AppMethodBeat.o(4319)
    }

    /**
     * Closes the loader first so the dialog isn't covered. Confirming routes to the general login
     * entry page.
     */
    private fun showOtherLoginDialog() {
        AppMethodBeat.i(4320)
        dismissLoadingDialog()
        val content = getString(R.string.login_other_login_text)
        val rightText = getString(R.string.sure_text)
        RemindDialog.newInstance(content, rightText).setViewClickListener(object : DialogViewClick() {
            override fun onRightClick() {
                AppMethodBeat.i(4301)
                super.onRightClick()
                navigateToEntry()
                AppMethodBeat.o(4301)
            }
        }).show(supportFragmentManager)
        AppMethodBeat.o(4320)
    }

    private fun showLoginFailDialog(commonResult: CommonResult<LoginResponseModel>) {
        AppMethodBeat.i(4321)
        val content = getString(R.string.login_fail_text)
        val rightText = getString(R.string.login_contract_customer_text)
        val leftText = getString(R.string.login_i_try_again)
        // Only the left button is overridden, and it opens the customer service dialog. The right
        // button keeps DialogViewClick's default behavior.
        RemindDialog.newInstance(content, rightText, leftText).setViewClickListener(object : DialogViewClick() {
            override fun onLeftClick() {
                AppMethodBeat.i(4300)
                CustomerServiceDialog().show(supportFragmentManager)
                AppMethodBeat.o(4300)
            }
        }).show(supportFragmentManager)
        AppMethodBeat.o(4321)
    }

    override fun onDestroy() {
        AppMethodBeat.i(4322)
        super.onDestroy()
        // Removing the listener here keeps AccountService from calling back into a destroyed
        // activity.
        AccountService.getInstance().removeListener(this)
        AppMethodBeat.o(4322)
    }

    /**
     * A clickable agreement segment that opens its URL in the web page route and is drawn in the
     * accent color without an underline.
     */
    private class LinkClickSpan constructor(webLink: String) : ClickableSpan() {
        private val link: String

        init {
            AppMethodBeat.i(4287)
            link = webLink
            AppMethodBeat.o(4287)
        }

        override fun onClick(widget: View) {
            AppMethodBeat.i(4285)
            // An empty link, such as the "" used when no app config is loaded, makes the tap do
            // nothing.
            if (link.isNotEmpty()) {
                ARouter.getInstance().build("/webpage/entry").withString("url", link).navigation()
            }
            AppMethodBeat.o(4285)
        }

        override fun updateDrawState(paint: TextPaint) {
            AppMethodBeat.i(4286)
            paint.color = ResourceUtil.getColor(R.color.xxqui_colorAccent)
            paint.isUnderlineText = false
            AppMethodBeat.o(4286)
        }
    }

    /**
     * greenChannel makes ARouter skip its interceptors for this route. This page finishes only in
     * onArrival, so a navigation that never arrives leaves it open.
     */
    private fun navigateToEntry() {
        AppMethodBeat.i(4323)
        ARouter.getInstance().build("/login/entry").greenChannel()
            .navigation(this, object : NavCallback() {
                override fun onArrival(postcard: Postcard) {
                    AppMethodBeat.i(4288)
                    finishIfAlive()
                    AppMethodBeat.o(4288)
                }
            })
        AppMethodBeat.o(4323)
    }

    /**
     * Both route callbacks and onLogin can try to close the page, and this check prevents a second
     * finish call.
     */
    private fun finishIfAlive() {
        AppMethodBeat.i(4324)
        if (!isFinishing) {
            finish()
        }
        AppMethodBeat.o(4324)
    }

    /**
     * Reached after AccountService.login, whatever the login type. It ends the flow by closing the
     * loader and the page.
     */
    override fun onLogin(sender: IAccountService, type: LoginType) {
        AppMethodBeat.i(5163)
        dismissLoadingDialog()
        finishIfAlive()
        AppMethodBeat.o(5163)
    }

    override fun onUpdated(sender: IAccountService) {
    }

    override fun onLogout(sender: IAccountService) {
    }

    private fun dismissLoadingDialog() {
        AppMethodBeat.i(5167)
        loadingDialog?.dismiss()
        AppMethodBeat.o(5167)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        AppMethodBeat.at(this, hasFocus)
    }

    override fun finish() {
        AppMethodBeat.i(5169)
        super.finish()
        // Called after super.finish so that the slide-up close animation replaces the default exit
        // transition.
        overridePendingTransition(R.anim.album_activity_hold, R.anim.login_activity_up_close)
        AppMethodBeat.o(5169)
    }
}
