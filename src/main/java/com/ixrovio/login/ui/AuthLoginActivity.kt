/*
 * Screen that authorizes the logged-in account for a calling app identified by bundleId. It shows
 * the user's avatar and stored mobile number, links to the agreement pages, and checks
 * identity-auth status when the button is pressed. If the status matches, it fetches an app token
 * and returns it with result code 1010 under the "token" extra. Otherwise it offers identity
 * verification. When no one is logged in, it opens the login screen; if the user comes back still
 * not logged in, it finishes with an empty token. Account login events refresh the shown user
 * info.
 */
package com.ixrovio.login.ui

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.alibaba.android.arouter.launcher.ARouter
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.login.R
import com.ixrovio.login.data.api.LoginApi
import com.ixrovio.login.data.response.LoginResponseModel
import com.ixrovio.lux.widget.lux.XxqLuxToolbar
import com.ixrovio.network.ApiConfig
import com.ixrovio.network.ApiSubscriber
import com.ixrovio.userinfo.api.AuthInfoStore
import com.ixrovio.userinfo.api.UserApi
import com.ixrovio.userinfo.bean.AppConfig
import com.ixrovio.userinfo.bean.IdentityAuthInfo
import com.ixrovio.userinfo.bean.UserInfo
import com.ixrovio.userinfo.preference.GeneralPreference
import com.mivomex.common.base.UniverseBaseActivity
import com.elralix.ui.widget.yppmageview.YppImageView
import com.velvatra.accountservice.AccountListener
import com.velvatra.accountservice.AccountService
import com.velvatra.accountservice.IAccountService
import com.velvatra.accountservice.LoginType
import com.velvatra.lux.widget.dialog.LuxAlertDialog
import com.velvatra.lux.widget.toolbar.ToolbarItem
import com.velvatra.tracker.autopoint.AutoTrackerHelper

class AuthLoginActivity : UniverseBaseActivity(), AccountListener {

    /**
     * Only the login screen opened from initData uses this code. The button's login navigation
     * passes no request code, so it never reaches the check in onActivityResult.
     */
    private val loginRequestCode = 1001
    /**
     * Overwritten in initData with the "bundleId" intent extra, which is null when the extra is
     * absent, and then passed unchanged to getAppToken.
     */
    var bundleId: String? = ""

    override fun getLayoutId() = R.layout.login_activity_auth

    override fun initData() {
        AppMethodBeat.i(1395);
        // Added first so that a login finishing while this screen is open calls refreshUserInfo;
        // it is removed in onDestroy.
        AccountService.getInstance().addListener(this)
        super.initData()
        bundleId = intent.getStringExtra("bundleId")
        findViewById<XxqLuxToolbar>(R.id.authLoginToolbar).addLeftItem(
            ToolbarItem(1, R.string.llux_xe6af).setOnClickListener(View.OnClickListener { v ->
                AppMethodBeat.i(1378);
                onBackPressed()
                AutoTrackerHelper.trackViewSelected(v)
                AppMethodBeat.o(1378);
            })
        ).setLineVisible(true).setTitle("星光直播帐号授权")

        refreshUserInfo()

        loginUniverse()

        // Opened with loginRequestCode, so the user's return is checked in onActivityResult.
        if (!AccountService.getInstance().isLogin) {
            ARouter.getInstance().build("/login/entry").navigation(this@AuthLoginActivity, loginRequestCode)
        }
        AppMethodBeat.o(1395);

    }

    private fun refreshUserInfo() {
        AppMethodBeat.i(1397);
        val userInfoService = AccountService.getInstance().getService(UserInfo::class.java)
        // With no UserInfo service, the avatar and mobile views are left as they are until a later
        // onLogin calls this again.
        if(userInfoService == null) {
            AppMethodBeat.o(1397);
            return;
        }
        findViewById<YppImageView>(R.id.ivUserAvatar).loadUrl(userInfoService.avatar)
        val pref: GeneralPreference = GeneralPreference.getInstance()
        val myInfo = pref.getAuthInfo()
        // The placeholder is shown when no auth info is stored.
        findViewById<AppCompatTextView>(R.id.tvMobile).text = if (myInfo == null) "***********" else myInfo.mobile
        AppMethodBeat.o(1397);

    }

    private fun loginUniverse() {
        AppMethodBeat.i(1399);
        // Read once here; both agreement click handlers use this same config, and a null config
        // sends a null url.
        val config: AppConfig? = GeneralPreference.getInstance().getAppConfig()
        findViewById<TextView>(R.id.userAgree).setOnClickListener { v: View ->
            AppMethodBeat.i(1382);
            ARouter.getInstance().build("/webpage/entry").withString("url", config?.xxqLiveAgreementUrl).navigation()
            AutoTrackerHelper.trackViewSelected(v)
            AppMethodBeat.o(1382);
        }
        findViewById<TextView>(R.id.infoAgree).setOnClickListener { v: View? ->
            AppMethodBeat.i(1386);
            ARouter.getInstance().build("/webpage/entry").withString("url", config?.xxqUserPrivacyAgreementUrl).navigation()
            AutoTrackerHelper.trackViewSelected(v)
            AppMethodBeat.o(1386);
        }
        findViewById<Button>(R.id.btnAuthLogin).setOnClickListener { v: View ->
            AppMethodBeat.i(1390);
            // Login is checked again at click time, because the user may have skipped or left the
            // login opened from initData.
            if (!AccountService.getInstance().isLogin) {
                ARouter.getInstance().build("/login/entry").navigation(this@AuthLoginActivity)
                AutoTrackerHelper.trackViewSelected(v)
                AppMethodBeat.o(1390);

                return@setOnClickListener
            }
            fetchIdentityAuth()
            AutoTrackerHelper.trackViewSelected(v)
            AppMethodBeat.o(1390);
        }
        AppMethodBeat.o(1399);

    }

    private fun fetchIdentityAuth() {
        AppMethodBeat.i(1400);
        // Only onData is overridden, so a failed request follows ApiSubscriber's default handling
        // and the screen stays open.
        addDisposable(UserApi.requestAuthInfo().subscribeWith(object : ApiSubscriber<IdentityAuthInfo>() {
            override fun onData(authInfo: IdentityAuthInfo) {
                AppMethodBeat.i(1364);
                super.onData(authInfo)
                AuthInfoStore.authInfo = authInfo
                // Only a status exactly equal to statusCode1 continues to the token request; every
                // other status, null included, shows the verification dialog.
                if (AuthInfoStore.statusCode1 == authInfo.status) {
                    requestLoginToken()
                } else {
                    gotoAuthDialog()
                }
                AppMethodBeat.o(1364);

            }
        }))
        AppMethodBeat.o(1400);

    }

    private fun requestLoginToken() {
        AppMethodBeat.i(1402);
        // A null model sends a null token to returnToken.
        addDisposable(LoginApi.instance.getAppToken(bundleId).subscribeWith(object : ApiSubscriber<LoginResponseModel?>() {
            override fun onData(loginResponseModel: LoginResponseModel?) {
                AppMethodBeat.i(1366);
                super.onData(loginResponseModel)
                returnToken(loginResponseModel?.token)
                AppMethodBeat.o(1366);

            }
        }))
        AppMethodBeat.o(1402);

    }

    /**
     * The success path and the cancelled-login path both use result code 1010; the caller tells
     * them apart only by the "token" value, which is null, empty or a real token.
     */
    private fun returnToken(apiToken: String?) {
        AppMethodBeat.i(1403);
        val data = Intent()
        data.putExtra("token", apiToken)
        setResult(1010, data)
        finish()
        AppMethodBeat.o(1403);

    }

    private fun gotoAuthDialog() {
        AppMethodBeat.i(1405);
        LuxAlertDialog.Builder(this)
            .setTitle("你还不是主播身份，快去认证吧～")
            .setNegativeButton("取消", GotoAuthDialogListener)
            .setPositiveButton("去认证", DialogInterface.OnClickListener { di, i ->
                AppMethodBeat.i(1375);
                // Opens the identity verification page on top of this screen.
                ARouter.getInstance().build("/webpage/entry").withString("url", ApiConfig.identityUrl).navigation(this@AuthLoginActivity)
                AutoTrackerHelper.trackDialogClick(di, i)
                AppMethodBeat.o(1375);
            })
            .show()
        AppMethodBeat.o(1405);

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        AppMethodBeat.i(1407);
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == loginRequestCode) {
            // If the user did log in, the screen stays open and waits for the button; onLogin has
            // already refreshed the user info.
            if (!AccountService.getInstance().isLogin) {
                returnToken("")
            }
        }
        AppMethodBeat.o(1407);

    }

    /**
     * Also runs after the login opened from this screen, so the avatar and mobile are filled in
     * without recreating the activity.
     */
    override fun onLogin(sender: IAccountService, type: LoginType) {
        AppMethodBeat.i(1410);
        refreshUserInfo()
        AppMethodBeat.o(1410);

    }

    override fun onLogout(sender: IAccountService) {
    }

    override fun onUpdated(sender: IAccountService) {
    }

    override fun onDestroy() {
        AppMethodBeat.i(1413);
        AccountService.getInstance().removeListener(this)
        super.onDestroy()
        AppMethodBeat.o(1413);

    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        AppMethodBeat.at(this,hasFocus);

    }
}
