/*
 * Receives WeChat SDK callbacks. On creation and on each new intent, it passes the intent to an
 * IWXAPI, which reports the payment response through onResp. onResp converts the response into a
 * PayConstant result, hands it to XxqPayManager.onPayResult, and then finishes the activity.
 */
package com.velvatra.pay

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.bx.soraka.trace.core.AppMethodBeat
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * @desc 代理微信支付页
 */
class WxPayProxyActivity : Activity(), IWXAPIEventHandler {
    private var wxApi: IWXAPI? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // AppMethodBeat.i and o bracket the method body with the same id.
        AppMethodBeat.i(19537)
        super.onCreate(savedInstanceState)
        // The API object is created here, and onNewIntent depends on it; through the safe call, a
        // null wxApi turns handling into a no-op.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID")
        wxApi?.handleIntent(intent, this)
        AppMethodBeat.o(19537)
    }

    override fun onNewIntent(intent: Intent?) {
        AppMethodBeat.i(19540)
        super.onNewIntent(intent)
        // setIntent makes getIntent return the newest intent instead of the one that started the
        // activity.
        setIntent(intent)
        wxApi?.handleIntent(intent, this)
        AppMethodBeat.o(19540)
    }

    /**
     * Incoming requests are ignored.
     */
    override fun onReq(req: BaseReq?) {

    }

    /**
     * errCode 0 is forwarded as success, a user cancel as canceled and any other code as failed; a
     * null response forwards nothing.
     */
    override fun onResp(resp: BaseResp?) {
        AppMethodBeat.i(19542)
        if (resp != null) {
            if (resp.errCode == 0) {
                XxqPayManager.instance.onPayResult(PayConstant.RESULT_SUCCESS)
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                XxqPayManager.instance.onPayResult(PayConstant.RESULT_CANCELED)
            } else {
                XxqPayManager.instance.onPayResult(PayConstant.RESULT_FAILED)
            }
        }
        // finish runs even for a null response, so the activity closes after every response
        // callback.
        finish()
        AppMethodBeat.o(19542)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        AppMethodBeat.at(this, hasFocus)
    }
}
