package com.ixrovio.im

import com.google.gson.Gson
import com.ixrovio.backendstub.BackendStub
import com.ixrovio.helper.container.init.TestApp
import com.ixrovio.helper.container.init.YppRouterInit
import com.ixrovio.userinfo.bean.UserInfo
import com.netease.nimlib.sdk.NimStandIn
import com.velvatra.imservice.IMService
import com.velvatra.imservice.constant.StatusCodeEnum
import com.velvatra.imservice.sdk.IMObserver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** IM login fetches the account's IM secret from the server and logs the account in on the IM SDK. */
@RunWith(RobolectricTestRunner::class)
class IMUtilTest {

    @Test
    fun loginImUsesTheServerSecretAndReachesLoggedIn() {
        BackendStub.start()
        val state = BackendStub.state
        val user = state.newUser("imuser", null)
        state.login(user, null)
        val app = RuntimeEnvironment.getApplication()
        YppRouterInit().init(app)
        IMUtil.initIM(app, app.packageName)
        // Signed out of the IM SDK, which keeps the observers the app registered on it (the tests after rely on them).
        IMService.getInstance().accountManager.logout()
        val states = mutableListOf<StatusCodeEnum>()
        val observer = IMObserver<StatusCodeEnum> { states.add(it) }
        IMService.getInstance().accountManager.observeLoginStatus(observer, true)

        val info = Gson().fromJson("""{"uid":"${user.uid}","accId":"${user.accId}"}""", UserInfo::class.java)
        IMUtil.loginIM(user.accId, info, null)
        TestApp.waitUntil { IMService.getInstance().accountManager.isLogined() }
        IMService.getInstance().accountManager.observeLoginStatus(observer, false)

        assertTrue(IMService.getInstance().accountManager.isLogined())
        assertEquals(user.accId, NimStandIn.get().account)
        assertEquals(StatusCodeEnum.LOGINED, states.last())
    }
}
