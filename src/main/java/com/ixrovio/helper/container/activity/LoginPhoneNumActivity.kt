/*
 * Shows a pre-login screen where the user must tick an agreement box before either login button
 * does anything. The agreement sentence carries two clickable spans that open the agreement and
 * policy pages. The phone button takes the SIM one-key path only when app config allows it and
 * READ_PHONE_STATE is granted, and then only if pre-login succeeds. Every other outcome falls back
 * to the login entry page. The agreed flag is flipped by toggleAgreed and read by checkAgreed. Rx
 * subscriptions are collected in disposables, which onDestroy releases.
 */
package com.ixrovio.helper.container.activity

import com.alibaba.android.arouter.facade.annotation.Route
import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.alibaba.android.arouter.launcher.ARouter
import com.bx.soraka.trace.core.AppMethodBeat
import com.jakewharton.rxbinding2.view.RxView
import com.tbruyelle.rxpermissions2.RxPermissions
import com.ixrovio.helper.container.R
import com.ixrovio.lego.iconfont.IconFontUtils
import com.ixrovio.login.R as LoginR
import com.ixrovio.login.tools.OneKeyLoginHelper
import com.ixrovio.userinfo.preference.GeneralPreference
import com.mivomex.common.util.ResourceUtil
import com.mivomex.common.util.SpanUtils
import com.velvatra.android.luxalbum.ui.LoadingDialogFragment
import com.velvatra.lux.widget.toast.LuxToast
import com.velvatra.tracker.autopoint.AutoTrackerHelper
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy
import kotlinx.android.synthetic.main.helper_activity_pre_login.*
import java.util.concurrent.TimeUnit

@Route(path = "/splash/prelogin")
class LoginPhoneNumActivity:AppCompatActivity() {
    /**
     * Reassigned before each pre-login attempt; the result listener dismisses whatever instance
     * this field holds when the result arrives.
     */
    private var loadingDialog = LoadingDialogFragment.newInstance()
    private val disposables = CompositeDisposable()
    /**
     * Starts false, so both login buttons refuse until tvSelect is tapped; only toggleAgreed
     * changes it.
     */
    private var agreed = false
    private fun mainThread(): Scheduler {
        return AndroidSchedulers.mainThread()
    }
    /**
     * Registers the receiver in disposables and returns it unchanged, so a subscription can be
     * chained and still be released in onDestroy.
     */
    private fun Disposable.addDisposable():Disposable {
        this.apply {
            disposables.add(this)
        }
        return  this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.helper_activity_pre_login)
        val spanUtils = SpanUtils()
        // Each setter styles the segment appended just before it; the two accent-coloured segments
        // get ClickableSpans that open the web page route with their URL.
        spanUtils.append("我已阅读并同意").setForegroundColor(ResourceUtil.getColor(LoginR.color.xxqui_9F9F9F)).append("青松手游助手用户协议").setForegroundColor(ResourceUtil.getColor(LoginR.color.xxqui_colorAccent))
            .setClickSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    ARouter.getInstance().build("/webpage/entry")
                        .withString("url",userAgreementUrl).navigation()
                }

                // Drops the default link underline; colour still comes from setForegroundColor.
                override fun updateDrawState(ds: TextPaint) {
                    ds.isUnderlineText = false
                }
            })
            .append("和")
            .setForegroundColor(ResourceUtil.getColor(LoginR.color.xxqui_9F9F9F))
            .append(" 隐私政策 ")
            .setForegroundColor(ResourceUtil.getColor(LoginR.color.xxqui_colorAccent))
            .setClickSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    ARouter.getInstance().build("/webpage/entry")
                        .withString("url",privacyPolicyUrl).navigation()
                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.isUnderlineText = false
                }
            })
        // ClickableSpans receive taps only with LinkMovementMethod; the transparent highlight
        // hides the pressed-link background.
        tvAgreement.setMovementMethod(LinkMovementMethod.getInstance())
        tvAgreement.setHighlightColor(ResourceUtil.getColor(LoginR.color.transparent))
        tvAgreement.setText(spanUtils.create())
        val generalPreference = GeneralPreference.getInstance()
        // Read once here, so later config changes do not affect this screen; a null config takes
        // the same path as a disabled switch.
        val appConfig = generalPreference.getAppConfig()
        // Only the first click in each 2-second window passes: taps at 0 s, 1 s and 2.5 s emit at
        // 0 s and 2.5 s.
        RxView.clicks(toPhoneLogin).throttleFirst(2, TimeUnit.SECONDS, mainThread()).subscribeBy(onNext = {
            if(checkAgreed()){
                if(appConfig != null && appConfig.simLoginSwitch) {
                    RxPermissions(this).request(Manifest.permission.READ_PHONE_STATE)
                        .subscribe { granted ->
                            if (granted) {
                                loadingDialog = LoadingDialogFragment.newInstance()
                                loadingDialog.showDialog(supportFragmentManager)
                                // Commits the dialog transaction at once, so the dialog is
                                // attached before the pre-login result can dismiss it.
                                supportFragmentManager.executePendingTransactions()
                                // The listener is set before preLoginDefault starts, so it is in
                                // place for that call's result.
                                OneKeyLoginHelper.setPreLoginListener(object : OneKeyLoginHelper.IsPreLoginStateListener {
                                    override fun onPreLoginResult(isSuccess: Boolean) {
                                        loadingDialog.dismiss()
                                        if (isSuccess) {
                                            ARouter.getInstance().build("/login/sim")
                                                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK).navigation()
                                            finish()
                                        } else {
                                            goToLoginEntry()
                                        }
                                    }
                                })
                                OneKeyLoginHelper.preLoginDefault()
                            } else {
                                goToLoginEntry()
                            }
                        }.addDisposable()
                }else{
                    goToLoginEntry()
                }
            }
        }).addDisposable()
        // Unlike the phone button, this one is not throttled, and the tap is tracked whether or
        // not the user has agreed.
        toAcountLogin.setOnClickListener {
            if(checkAgreed()) {
                ARouter.getInstance().build("/helperuser/login").navigation()
                finish()
            }
            AutoTrackerHelper.trackViewSelected(it)
        }
        IconFontUtils.applyIconFont(tvSelect)

        tvSelect?.setOnClickListener {
            toggleAgreed()
            AutoTrackerHelper.trackViewSelected(it)
        }

    }

    /**
     * Flips the flag and switches the icon glyph and colour together, so the box always shows the
     * current state.
     */
    private fun toggleAgreed() {
        agreed = if (agreed) {
            IconFontUtils.applyIconFontWithText(
                tvSelect,
                this.resources.getString(R.string.login_universe_btn_unselect)
            )
            tvSelect.setTextColor(ResourceUtil.getColor(R.color.xxqui_C9C9C9))
            false
        } else {
            IconFontUtils.applyIconFontWithText(
                tvSelect,
                resources.getString(R.string.login_universe_btn_select)
            )
            tvSelect.setTextColor(ResourceUtil.getColor(R.color.lux_c40))
            true
        }
    }

    /**
     * Shows a toast and returns false when the box is unticked; callers then do nothing.
     */
    private fun checkAgreed():Boolean {
        if (!agreed) {
            LuxToast.showIconToast("请先阅读并勾选协议")
            return false
        }
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        disposables.dispose()
    }

    /**
     * Shared fallback for a disabled SIM switch, a denied permission and a failed pre-login; the
     * new task replaces this one.
     */
    private fun goToLoginEntry() {
        ARouter.getInstance().build("/login/entry").withFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            .navigation()
        finish()
    }
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        AppMethodBeat.at(this, hasFocus);
    }

    companion object {
        /**
         * Passed as the "url" extra when the matching agreement span is tapped.
         */
        private const val userAgreementUrl = "https://web.helper.example/pandora/351"
        private const val privacyPolicyUrl = "https://web.helper.example/pandora/1880"
    }
}
