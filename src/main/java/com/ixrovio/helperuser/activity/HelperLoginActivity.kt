/*
 * Shows a login screen where an agreement checkbox must be ticked before the login button acts.
 * The agreed flag is shared by toggleAgreement, which flips it, and checkAgreed, which gates the
 * button's ScreenUtils.startLogout call. A result with request code 1001 supplies a "token" extra
 * to getUserInfo. That method exchanges the token for auth info and saves the access token, then
 * fetches user info. It stores the user info, logs into the account service and IM, and opens the
 * /stream/start route. The agreement text holds two clickable spans that open the agreement and
 * privacy pages.
 */
package com.ixrovio.helperuser.activity

import com.alibaba.android.arouter.facade.annotation.Route
import android.content.Intent
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.Button
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.helper.common.utils.HelperUserSaveManager
import com.ixrovio.helperuser.R
import com.ixrovio.helperuser.data.api.HelperAuthApi
import com.ixrovio.helperuser.data.api.HelperUserApi
import com.ixrovio.helperuser.data.res.HelperAuthInfo
import com.ixrovio.helperuser.utils.ScreenUtils
import com.ixrovio.im.IMUtil
import com.ixrovio.lego.iconfont.IconFontUtils
import com.ixrovio.userinfo.bean.AuthInfo
import com.ixrovio.userinfo.bean.UserInfo
import com.ixrovio.userinfo.preference.GeneralPreference
import com.mivomex.common.toastview.SnackBarUtil
import com.mivomex.common.util.ResourceUtil
import com.mivomex.common.util.SpanUtils
import com.elralix.ui.base.BaseAppCompatActivity
import com.velvatra.accountservice.AccountService
import com.velvatra.accountservice.LoginType
import com.velvatra.android.luxalbum.ui.LoadingDialogFragment
import com.velvatra.lux.widget.toast.LuxToast
import com.velvatra.tracker.autopoint.AutoTrackerHelper

/**
 * Registers this activity with ARouter under this path so it can be opened by path.
 */
@Route(path = "/helperuser/login")
class HelperLoginActivity : BaseAppCompatActivity() {
    companion object {
        /**
         * Passed as the url extra to the /webpage/entry route when the matching span is tapped.
         */
        private const val USER_AGREEMENT_URL = "https://web.example/pandora/351"
        private const val PRIVACY_POLICY_URL = "https://web.example/pandora/1880"

        init {
            AppMethodBeat.i(24611)
            AppMethodBeat.o(24611)
        }
    }

    /**
     * Created and shown in getUserInfo; dismissed in both the success and error callbacks.
     */
    private var loadingDialog: LoadingDialogFragment? = null

    override fun getLayoutId(): Int {
        return R.layout.helper_activity_helper_login
    }

    /**
     * Starts false; flipped only by toggleAgreement and read by checkAgreed.
     */
    private var agreed = false
    override fun initData() {
        AppMethodBeat.i(24606)
        findViewById<Button>(R.id.bntLogin).setOnClickListener { view: View ->
            AppMethodBeat.i(24307)
            if (checkAgreed()) {
                ScreenUtils.startLogout(this)
            }
            // The click is tracked whether or not the agreement check passes.
            AutoTrackerHelper.trackViewSelected(view)
            AppMethodBeat.o(24307)
        }
        // Each setter styles the segment appended just before it: grey lead text, an accent
        // clickable agreement link, a grey connector, then an accent clickable privacy link.
        val span = SpanUtils()
        span.append("我已阅读并同意")
            .setForegroundColor(ResourceUtil.getColor(com.ixrovio.login.R.color.xxqui_9F9F9F))
            .append("示例手游助手用户协议")
            .setForegroundColor(ResourceUtil.getColor(com.ixrovio.login.R.color.xxqui_colorAccent))
            .setClickSpan(object : ClickableSpan() {
                override fun onClick(view: View) {
                    AppMethodBeat.i(24599)
                    ARouter.getInstance().build("/webpage/entry").withString("url", USER_AGREEMENT_URL).navigation()
                    AppMethodBeat.o(24599)
                }

                // Removes the ClickableSpan's default underline, so the link shows only by its
                // accent color.
                override fun updateDrawState(ds: TextPaint) {
                    AppMethodBeat.i(24600)
                    ds.isUnderlineText = false
                    AppMethodBeat.o(24600)
                }
            })
            .append("和")
            .setForegroundColor(ResourceUtil.getColor(com.ixrovio.login.R.color.xxqui_9F9F9F))
            .append(" 隐私政策 ")
            .setForegroundColor(ResourceUtil.getColor(com.ixrovio.login.R.color.xxqui_colorAccent))
            .setClickSpan(object : ClickableSpan() {
                override fun onClick(view: View) {
                    AppMethodBeat.i(24389)
                    ARouter.getInstance().build("/webpage/entry").withString("url", PRIVACY_POLICY_URL).navigation()
                    AppMethodBeat.o(24389)
                }

                override fun updateDrawState(ds: TextPaint) {
                    AppMethodBeat.i(24392)
                    ds.isUnderlineText = false
                    AppMethodBeat.o(24392)
                }
            })

        // LinkMovementMethod makes the ClickableSpans respond to taps; the transparent highlight
        // hides the press background.
        findViewById<TextView>(R.id.tvAgreement).setMovementMethod(LinkMovementMethod.getInstance())
        findViewById<TextView>(R.id.tvAgreement).setHighlightColor(ResourceUtil.getColor(com.ixrovio.login.R.color.transparent))
        findViewById<TextView>(R.id.tvAgreement).text = span.create()

        // Prepares the checkbox view for icon-font glyphs; toggleAgreement later swaps its glyph
        // string and color.
        IconFontUtils.applyIconFont(findViewById<TextView>(R.id.tvSelect))
        findViewById<TextView>(R.id.tvSelect)?.setOnClickListener { view: View ->
            AppMethodBeat.i(24287)
            toggleAgreement()
            AutoTrackerHelper.trackViewSelected(view)
            AppMethodBeat.o(24287)
        }
        AppMethodBeat.o(24606)
    }

    /**
     * 切换 勾选状态
     */
    private fun toggleAgreement() {
        AppMethodBeat.i(24607)
        // Example: the first tap with agreed=false shows the selected glyph in lux_c40 and sets
        // agreed=true; a second tap restores the unselected glyph in C9C9C9.
        if (agreed) {
            IconFontUtils.applyIconFontWithText(
                findViewById<TextView>(R.id.tvSelect),
                getString(R.string.login_universe_btn_unselect)
            )
            findViewById<TextView>(R.id.tvSelect).setTextColor(ResourceUtil.getColor(R.color.xxqui_C9C9C9))
            agreed = false
        } else {
            IconFontUtils.applyIconFontWithText(
                findViewById<TextView>(R.id.tvSelect),
                getString(R.string.login_universe_btn_select)
            )
            findViewById<TextView>(R.id.tvSelect).setTextColor(ResourceUtil.getColor(R.color.lux_c40))
            agreed = true
        }
        AppMethodBeat.o(24607)
    }

    private fun checkAgreed(): Boolean {
        AppMethodBeat.i(24608)
        // Both branches close the trace pair before returning, so the i/o calls stay matched.
        if (agreed) {
            AppMethodBeat.o(24608)
            return true
        } else {
            // Asks the user to read and tick the agreement first; the button handler then does
            // nothing more.
            LuxToast.showIconToast("请先阅读并勾选协议")
            AppMethodBeat.o(24608)
            return false
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        AppMethodBeat.i(24609)
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 1001 is handled here; other results go only to super.
        if (1001 == requestCode) {
            var token: String? = null
            if (data != null) {
                token = data.getStringExtra("token")
            }
            // A null intent, a missing extra and an empty string are all treated as a cancelled
            // authorization; only a non-empty token continues.
            if (TextUtils.isEmpty(token)) {
                SnackBarUtil.showError("你已取消示例直播授权登录")
            } else {
                // The token is non-empty here, so the elvis fallback only satisfies the nullable
                // type.
                getUserInfo(token ?: "")
            }
        }
        AppMethodBeat.o(24609)
    }

    private fun getUserInfo(authToken: String) {
        AppMethodBeat.i(24610)
        // 登陆接口与获取用户信息接口
        val authInfoFlowable =
            HelperAuthApi.loginWithAuthToken(authToken)
        // The user-info stream is returned from flatMap, so it is subscribed only after the auth
        // result arrives.
        val userInfoFlowable =
            HelperUserApi.fetchUserInfo()
        // 显示loading
        loadingDialog = LoadingDialogFragment.newInstance()
        loadingDialog?.showDialog(supportFragmentManager)
        // 授权结果中的 accId，稍后写入用户信息
        var accId: String? = ""
        addDisposable(
            authInfoFlowable
                .flatMap { authInfo: HelperAuthInfo ->
                    AppMethodBeat.i(24333);
                    AppMethodBeat.i(24335);
                    val internalAuthInfo = AuthInfo()
                    internalAuthInfo.token = authInfo.accessToken
                    accId = authInfo.accId
                    // Saved before userInfoFlowable is returned, so the save precedes the
                    // user-info subscription.
                    HelperUserSaveManager.getInstance().saveAuthInfo(internalAuthInfo)
                    val result = userInfoFlowable;
                    AppMethodBeat.o(24335);
                    AppMethodBeat.o(24333);
                    result
                }
                .subscribe({ userInfo: UserInfo ->
                    AppMethodBeat.i(24302)
                    AppMethodBeat.i(24304)
                    // accId comes from the auth step, not from the user info response.
                    userInfo.accId = accId
                    GeneralPreference.getInstance().saveUserInfo(userInfo)
                    // Order matters: the user info is stored in preferences before the account
                    // service and IM logins use it.
                    AccountService.getInstance().login(userInfo, LoginType.Login)
                    // im 登录
                    IMUtil.loginIM(userInfo.accId, userInfo, LoginType.Login, false)
                    ARouter.getInstance().build("/stream/start").navigation()
                    loadingDialog?.dismiss()
                    // Closes the login screen after /stream/start has been opened.
                    finish()
                    AppMethodBeat.o(24304)
                    AppMethodBeat.o(24302)
                }, { e: Throwable ->
                    AppMethodBeat.i(24327)
                    AppMethodBeat.i(24330)
                    // Errors from the auth call, the save or the user-info call all end here; this
                    // handler does not undo the auth info saved in flatMap.
                    e.printStackTrace()
                    loadingDialog?.dismiss()
                    SnackBarUtil.showError("登录失败,请重试")
                    AppMethodBeat.o(24330)
                    AppMethodBeat.o(24327)
                })
        )
        AppMethodBeat.o(24610)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Passes the activity and its new focus state to AppMethodBeat.at.
        AppMethodBeat.at(this, hasFocus)
    }
}
