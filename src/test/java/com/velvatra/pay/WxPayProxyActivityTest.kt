package com.velvatra.pay

import android.os.Bundle
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayResp
import com.velvatra.pay.listener.PayCallBack
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import com.ixrovio.helper.container.init.TestApp
import org.robolectric.Shadows.shadowOf

/** WeChat's answer to a payment, sent back to WxPayProxyActivity through the WeChat SDK's channel: the page closes and the payment's callback hears how it ended. */
@RunWith(RobolectricTestRunner::class)
class WxPayProxyActivityTest {

    /** Answers a payment in progress with WeChat's [errCode]; what the payment's callback heard. */
    private fun answer(errCode: Int): List<String> {
        val app = TestApp.start()
        val results = ArrayList<String>()
        val payer = Robolectric.buildActivity(android.app.Activity::class.java).setup()
        // A payment in progress: its callback is the one the proxy page reports to.
        XxqPayManager.instance.startPaymentWithRequest(payer.get(), com.elralix.pay.entity.PayRequestModel.Builder().build(), object : PayCallBack {
            override fun onSuccess() { results.add("success") }
            override fun onFailure(errCode: Int, throwable: Throwable) { results.add("failure $errCode") }
        })
        val bundle = Bundle()
        PayResp().apply { this.errCode = errCode; prepayId = "wx-prepay-1" }.toBundle(bundle)
        MMessageActV2.send(app, MMessageActV2.Args().apply {
            targetPkgName = app.packageName
            targetClassName = WxPayProxyActivity::class.java.name
            token = "com.tencent.mm.openapi.token"
            this.bundle = bundle
        })
        // WeChat marks its replies with its reply token.
        val answer = shadowOf(app).nextStartedActivity.putExtra("wx_token_key", "com.tencent.mm.openapi.token")

        val proxy = Robolectric.buildActivity(WxPayProxyActivity::class.java, answer).setup()

        assertTrue(proxy.get().isFinishing)
        proxy.destroy()
        payer.destroy()
        XxqPayManager.instance.reset()
        return results
    }

    @Test
    fun canceledPaymentClosesThePageAndReportsTheCancel() {
        assertEquals(listOf("failure ${PayConstant.RESULT_CANCELED}"), answer(BaseResp.ErrCode.ERR_USER_CANCEL))
    }

    @Test
    fun failedPaymentClosesThePageAndReportsTheFailure() {
        assertEquals(listOf("failure ${PayConstant.RESULT_FAILED}"), answer(BaseResp.ErrCode.ERR_COMM))
    }
}
