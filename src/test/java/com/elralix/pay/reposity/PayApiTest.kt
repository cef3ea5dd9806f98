package com.elralix.pay.reposity

import com.elralix.net.exception.ApiException
import com.google.gson.JsonParser
import com.ixrovio.backendstub.BackendStub
import com.ixrovio.helper.container.init.TestApp
import com.ixrovio.helper.container.init.TestApp.await
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** P1: the pay queries go through the app's network stack to the backend stand-in, where an order stays unpaid. */
@RunWith(RobolectricTestRunner::class)
class PayApiTest {

    @After
    fun signOut() = TestApp.signOut()

    @Test
    fun rechargeOrderStaysUnpaidAndUnknownOrderIsNotFound() {
        TestApp.signInNew("payer")
        val state = BackendStub.state
        val order = state.dispatch("POST", "recharge/v1/recharge", emptyMap(),
            JsonParser.parseString("""{"payAmount":6,"payChannel":"ALIPAY"}""").asJsonObject, emptyMap()) as Map<*, *>

        val paid = await(PayApi.queryPayOrder(order["payNo"] as String)).values().single()
        assertFalse(paid.isSuccess)
        val unified = await(PayApi.queryUnifyPayResult(order["orderNo"] as String, order["payNo"] as String)).values().single()
        assertFalse(unified.hasPaySuccess())

        val unknown = await(PayApi.queryPayOrder("P0")).errors().single() as ApiException
        assertEquals("9000", unknown.code)
    }
}
