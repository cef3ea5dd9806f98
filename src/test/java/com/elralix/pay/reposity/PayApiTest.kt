/*
 * Signs a new user in through TestApp and creates a recharge order directly on BackendStub's
 * state. It then drives the app's pay code against that order. Query calls are passed to
 * TestApp.await, whose result exposes the emitted values() and errors(). The two screen tests
 * collect listener callbacks into a list and poll it with TestApp.waitUntil. signOut runs after
 * every test. Those two tests also destroy their activity and release or reset the pay singletons
 * before finishing.
 */
package com.elralix.pay.reposity

import android.app.Activity
import com.elralix.net.exception.ApiException
import com.elralix.pay.entity.PayRequestModel
import com.elralix.pay.listener.IPayResultListener
import com.elralix.pay.util.PayUtil
import com.google.gson.JsonParser
import com.ixrovio.backendstub.BackendStub
import com.ixrovio.helper.container.init.TestApp
import com.ixrovio.helper.container.init.TestApp.await
import com.velvatra.pay.PayConstant
import com.velvatra.pay.XxqPayManager
import com.velvatra.pay.api.model.PayParams
import com.velvatra.pay.listener.PayCallBack
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The pay queries go through the app's network stack to the backend stand-in, where an order stays unpaid. */
@RunWith(RobolectricTestRunner::class)
class PayApiTest {

    @After
    fun signOut() = TestApp.signOut()

    @Test
    fun rechargeOrderStaysUnpaidAndUnknownOrderIsNotFound() {
        TestApp.signInNew("payer")
        val state = BackendStub.state
        // Creates the order server-side without going through the app. The returned map's payNo
        // and orderNo keys feed the queries below.
        val order = state.dispatch("POST", "recharge/v1/recharge", emptyMap(),
            JsonParser.parseString("""{"payAmount":6,"payChannel":"ALIPAY"}""").asJsonObject, emptyMap()) as Map<*, *>

        // single() requires exactly one emitted value. An unpaid order is expected to report
        // isSuccess false here and hasPaySuccess false from the unified query.
        val paid = await(PayApi.queryPayOrder(order["payNo"] as String)).values().single()
        assertFalse(paid.isSuccess)
        val unified = await(PayApi.queryUnifyPayResult(order["orderNo"] as String, order["payNo"] as String)).values().single()
        assertFalse(unified.hasPaySuccess())

        // An unknown pay number is expected as an error, not a value. The error is cast to
        // ApiException, whose code must be the string 9000.
        val unknown = await(PayApi.queryPayOrder("P0")).errors().single() as ApiException
        assertEquals("9000", unknown.code)
    }

    @Test
    fun payResultPollIsStillWaitingOnAnUnpaidOrderAfterFiveSeconds() {
        TestApp.signInNew("slow payer")
        val order = BackendStub.state.dispatch("POST", "recharge/v1/recharge", emptyMap(),
            JsonParser.parseString("""{"payAmount":6,"payChannel":"ALIPAY"}""").asJsonObject, emptyMap()) as Map<*, *>
        val payer = Robolectric.buildActivity(Activity::class.java).setup()
        val results = ArrayList<String>()
        PayUtil.startPay(payer.get(), PayRequestModel.Builder().setOrder(true).setPayId(order["payNo"] as String).build(), object : IPayResultListener {
            override fun onPaySuccess() { results.add("success") }
            override fun onPayFailure() { results.add("failure") }
            override fun onPayCancel() { results.add("cancel") }
            override fun onTimeout() { results.add("timeout") }
        })

        // nanoTime measures elapsed time. 5_000_000_000 ns is five seconds, after which the wait
        // condition turns true even if no callback came.
        val started = System.nanoTime()
        TestApp.waitUntil { results.isNotEmpty() || System.nanoTime() - started > 5_000_000_000L }
        PayUtil.release()
        payer.destroy()
        // An empty list means none of the four callbacks fired within the window: no success,
        // failure, cancel or timeout while the order stayed unpaid.
        assertEquals(emptyList<String>(), results)
    }

    @Test
    fun unionPayOrderWithoutUnionPrepayIsReportedAsFailed() {
        TestApp.signInNew("union payer")
        val payer = Robolectric.buildActivity(Activity::class.java).setup()
        val results = ArrayList<Int>()
        // The stand-in's order carries no union prepay.
        XxqPayManager.instance.startPayment(payer.get(), PayParams.Builder().withPayChannel("UNION_PAY").withPayAmount("6").build(), object : PayCallBack {
            override fun onSuccess() { results.add(PayConstant.RESULT_SUCCESS) }
            override fun onFailure(errCode: Int, throwable: Throwable) { results.add(errCode) }
        })

        TestApp.waitUntil { results.isNotEmpty() }
        // The list must hold exactly one entry, the failed code that onFailure passed through. No
        // success may be recorded.
        assertEquals(listOf(PayConstant.RESULT_FAILED), results)
        payer.destroy()
        // The manager is a shared instance, so it is reset after the activity it was given is
        // destroyed.
        XxqPayManager.instance.reset()
    }
}
