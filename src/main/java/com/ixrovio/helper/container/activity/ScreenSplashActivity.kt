/*
 * Startup screen that decides where the app goes first. If the stored agreement status is 0, it
 * shows the user agreement dialog and only routes once the dialog's listener fires. With an active
 * session it logs into IM and opens the stream start page. With a "token" intent extra it
 * exchanges the token for auth info, then fetches the user's profile. Otherwise it opens the
 * pre-login page. Every route finishes this activity, and the pending network chain is kept in one
 * field so onDestroy can cancel it.
 */
package com.ixrovio.helper.container.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.NavCallback
import com.alibaba.android.arouter.launcher.ARouter
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.helper.common.utils.HelperUserSaveManager
import com.ixrovio.helper.container.dialog.UserAgreementDialog
import com.ixrovio.helperuser.data.api.HelperAuthApi
import com.ixrovio.helperuser.data.api.HelperUserApi
import com.ixrovio.helperuser.data.res.HelperAuthInfo
import com.ixrovio.im.IMUtil
import com.ixrovio.userinfo.bean.AuthInfo
import com.ixrovio.userinfo.bean.UserInfo
import com.ixrovio.userinfo.preference.GeneralPreference
import com.mivomex.common.toastview.SnackBarUtil
import com.velvatra.accountservice.AccountService
import com.velvatra.accountservice.LoginType
import com.velvatra.tracker.annotation.PageId
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

/**
 * 启动页面
 */
@PageId(name = "PageId-3CEF6B6E")
class ScreenSplashActivity : AppCompatActivity() {

    /**
     * Set only by fetchUserInfo and null on the other routes; disposing it in onDestroy stops the
     * auth chain's callbacks from reaching a destroyed activity.
     */
    private var disposable: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        AppMethodBeat.i(15053)
        super.onCreate(savedInstanceState)

        val generalPreference = GeneralPreference.getInstance()
        // Any value other than 0 skips the dialog and routes at once.
        if (generalPreference.agreementStatus == 0) {
            UserAgreementDialog.newInstance(0).withListener {
                AppMethodBeat.i(16120)
                AppMethodBeat.i(16121)
                // Goes through the companion helper, which calls routeToNextPage on this instance.
                continueRouting(this@ScreenSplashActivity)
                AppMethodBeat.o(16121)
                AppMethodBeat.o(16120)
            }.show(supportFragmentManager)
        } else {
            routeToNextPage()
        }

        AppMethodBeat.o(15053)
    }

    private fun routeToNextPage() {
        AppMethodBeat.i(15056)
        // May be null or empty; either one sends a user who is not logged in to pre-login.
        val accessToken = intent.getStringExtra("token")

        // The session check comes first, so an existing login wins over a token passed in the
        // intent.
        if (AccountService.getInstance().isLogin) {
            val userInfo = AccountService.getInstance().getService(UserInfo::class.java)
            IMUtil.loginIM(userInfo.accId, userInfo, LoginType.Login, false)
            // Navigation is posted 20 ms later on the decor view, and finish runs in onArrival, so
            // the splash stays until the target page is reached.
            window.decorView.postDelayed({
                AppMethodBeat.i(16186)
                ARouter.getInstance().build("/stream/start").navigation(this@ScreenSplashActivity, object :
                    NavCallback() {
                    override fun onArrival(postcard: Postcard) {
                        AppMethodBeat.i(13973)
                        finish()
                        AppMethodBeat.o(13973)
                    }
                })
                AppMethodBeat.o(16186)
            }, 20)
        } else if (!TextUtils.isEmpty(accessToken)) {
            // The let only narrows the nullable type, because isEmpty has already ruled out null.
            accessToken?.let { fetchUserInfo(it) }
        } else {
            window.decorView.postDelayed({
                AppMethodBeat.i(13288)
                ARouter.getInstance().build("/splash/prelogin").navigation(this@ScreenSplashActivity, object :
                    NavCallback() {
                    override fun onArrival(postcard: Postcard) {
                        AppMethodBeat.i(16245)
                        finish()
                        AppMethodBeat.o(16245)
                    }
                })
                AppMethodBeat.o(13288)
            }, 20)
        }
        AppMethodBeat.o(15056)
    }

    private fun fetchUserInfo(token: String) {
        AppMethodBeat.i(15058)
        // Both flowables are built here, but the user info request is only subscribed in flatMap
        // after the auth result has been saved.
        val authFlowable = HelperAuthApi.loginWithAuthToken(token)
        val userInfoFlowable = HelperUserApi.fetchUserInfo()
        // The closure writes this in flatMap and the success consumer reads it, which copies the
        // account id from the auth response onto the user info.
        var accId: String? = ""
        val ob = authFlowable
            .flatMap { authRes: HelperAuthInfo ->
                AppMethodBeat.i(13324)
                AppMethodBeat.i(13325)
                val authInfo = AuthInfo()
                authInfo.token = authRes.accessToken
                accId = authRes.accId
                HelperUserSaveManager.getInstance().saveAuthInfo(authInfo)

                AppMethodBeat.o(13325)
                AppMethodBeat.o(13324)
                return@flatMap userInfoFlowable
            }
        // On success the user is saved and logged in, and IM login starts. Then
        // NEW_TASK|CLEAR_TASK replaces the back stack and this activity finishes at once rather
        // than waiting for arrival.
        disposable = ob.subscribe(Consumer {
            AppMethodBeat.i(13898)
            AppMethodBeat.i(13899)
            it.accId = accId
            GeneralPreference.getInstance().saveUserInfo(it)
            AccountService.getInstance().login(it, LoginType.Login)
            IMUtil.loginIM(it.accId, it, LoginType.Login, false)
            ARouter.getInstance().build("/stream/start")
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK).navigation()
            finish()
            AppMethodBeat.o(13899)
            AppMethodBeat.o(13898)
        }, Consumer {
            AppMethodBeat.i(13992)
            AppMethodBeat.i(13994)
            it.printStackTrace()
            SnackBarUtil.showMessage("登录失败,请重试")
            ARouter.getInstance().build("/splash/prelogin").navigation(this@ScreenSplashActivity, object :
                NavCallback() {
                override fun onArrival(postcard: Postcard) {
                    finish()
                }
            })
            AppMethodBeat.o(13994)
            AppMethodBeat.o(13992)
        })
        AppMethodBeat.o(15058)
    }

    override fun onDestroy() {
        AppMethodBeat.i(15060)
        super.onDestroy()
        // Stays null unless the token path ran, so the safe call covers the other routes.
        disposable?.dispose()
        AppMethodBeat.o(15060)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        AppMethodBeat.at(this, hasFocus)
    }

    companion object {
        private fun continueRouting(activity: ScreenSplashActivity) {
            AppMethodBeat.i(15064)
            activity.routeToNextPage()
            AppMethodBeat.o(15064)
        }
    }
}
