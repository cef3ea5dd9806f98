/*
 * Runs one SMS sign-in against BackendStub. It sends a code, verifies a wrong code and then the
 * right one to get a ticket, logs in with that ticket, and then tries the ticket again. The
 * encrypted mobile returned by the send call is passed to every later call.
 */
package com.ixrovio.login.data.api

import com.elralix.net.exception.ApiException
import com.ixrovio.backendstub.BackendStub
import com.ixrovio.helper.container.init.TestApp.await
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A code sent to the number is checked for a ticket, and the ticket logs in once. */
@RunWith(RobolectricTestRunner::class)
class LoginApiTest {

    @Test
    fun codeGivesATicketThatLogsInOnce() {
        BackendStub.start()
        val api = LoginApi.instance
        val mobile = "13800001234"
        val sent = await(api.sendSmsCode("86", mobile, "1", "3", "", "", 0, false, "")).values().single()

        // A wrong code yields an error rather than a value; the test expects ApiException code
        // 41202.
        val wrong = await(api.verifySmsCode("86", mobile, "0000", "1", sent.mobileEnc)).errors().single() as ApiException
        assertEquals("41202", wrong.code)

        // 4321 is 1234, the number's last four digits, reversed, and this verify succeeds; its
        // checkResult is the ticket used to log in.
        val ticket = await(api.verifySmsCode("86", mobile, "4321", "1", sent.mobileEnc)).values().single().checkResult
        val login = await(api.loginWithCode("86", sent.mobileEnc, ticket, "login_seccode")).values().single()
        assertEquals(BackendStub.state.users[login.uid]?.mobile, mobile)
        // The stub has no account for this number beforehand, and the login reports
        // userInfoAbsence.
        assertTrue(login.userInfoAbsence)

        // A second login with the same ticket must fail with 41404.
        val spent = await(api.loginWithCode("86", sent.mobileEnc, ticket, "login_seccode")).errors().single() as ApiException
        assertEquals("41404", spent.code)
    }
}
