/*
 * Starts a first-recharge payment that an H5 page asks for. handleEvent reads level, channel and
 * price from the event params and stops if the user is not logged in. If a LiveRoomActivity is
 * among the app's activities, it posts a FirstRechargePayEvent carrying all three values;
 * otherwise recharge pays directly through XxqPayManager. onPrepare must register the action name
 * for the event to arrive.
 */
package com.ixrovio.live.liveroom.common.plugins

import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.baselive.livebus.LiveHelper
import com.ixrovio.live.liveroom.LiveRoomActivity
import com.ixrovio.live.R
import com.velvatra.accountservice.AccountService
import com.velvatra.android.h5container.core.H5Event
import com.velvatra.android.h5container.core.H5EventFilter
import com.velvatra.android.h5container.plugin.H5SimplePlugin
import com.velvatra.android.h5container.web.H5BridgeContext
import com.velvatra.lux.widget.toast.LuxToast
import com.velvatra.pay.XxqPayManager
import com.velvatra.pay.api.model.PayParams
import com.velvatra.pay.listener.PayCallBack
import com.velvatra.util.app.AppLifecycleManager

/**
 * @Description: 首充弹窗调用充值接口
 */
class FirstRechargePayPlugin : H5SimplePlugin() {

    companion object {
        private const val RECHARGE_PLUGIN = "yrlive_firstRechargePay"
    }

    override fun handleEvent(ctx: H5BridgeContext?, event: H5Event?) {
        when (event?.action) {
            RECHARGE_PLUGIN -> {
                event.params?.let {
                    val level = it.getIntValue("level")
                    val channel = it.getString("channel")
                    val price = it.getString("price")


                    // Finds the first open LiveRoomActivity, whose presence decides below whether
                    // the room handles the payment or this plugin pays by itself.
                    val activity = AppLifecycleManager.getInstance().allActivities.firstOrNull {
                        it is LiveRoomActivity
                    }

                    // The login check runs after the lookup but before either path, so a
                    // logged-out user gets neither an event nor a payment, and the bridge gets no
                    // reply.
                    if (!AccountService.getInstance().isLogin()) {
                        return
                    }

                    if (activity ==null){
                        recharge(channel,price)
                    }else{
                        LiveHelper.postEvent(LiveEvent.FirstRechargePayEvent(level, price, channel))
                    }

                }

            }
        }
    }

    /**
     * Pays the price as a DIAMOND_RECHARGE over the given channel, started from the present
     * activity; level plays no part on this path, and only a success gives the user feedback, as a
     * toast.
     */
    private fun recharge(channel: String, price: String) {
        val builder = PayParams.Builder()
            .withPayChannel(channel)
            .withBizType("DIAMOND_RECHARGE")
            .withPayAmount(price)
            .withEnabled(true).build()

        XxqPayManager.instance.startPayment(
            AppLifecycleManager.getInstance().presentActivity,
            builder,
            object : PayCallBack {
                override fun onSuccess() {
                    LuxToast.showIconToastRes(R.string.live_recharge_success)
                }

                override fun onFailure(code: Int, throwable: Throwable) {

                }
            })

    }

    override fun onPrepare(h5EventFilter: H5EventFilter?) {
        h5EventFilter?.addEventName(RECHARGE_PLUGIN)
    }
}
