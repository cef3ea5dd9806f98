/*
 * Starts recharge payments for the live room and reports their outcome on the live bus. On
 * creation it registers itself with the shared PaySubject for pay-state and balance updates, and
 * onDestroy removes both registrations and resets the payment manager. A FirstRechargePayEvent
 * starts a payment through XxqPayManager. A successful payment shows a toast, reloads the current
 * user into AccountService and posts a RechargeStateEvent. Balance updates become
 * RechargeUpdateDiamond events.
 */
package com.ixrovio.live.liveroom.activitycontainer.recharge

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.base.BaseComponent
import com.ixrovio.baselive.constant.LiveType
import com.ixrovio.baselive.constant.RefreshType
import com.ixrovio.baselive.constant.RoomType
import com.ixrovio.baselive.constant.WhereType
import com.ixrovio.baselive.extension.booleanOrFalse
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.common.data.api.LiveApi
import com.ixrovio.live.liveroom.common.entity.GiftPanelState
import com.ixrovio.live.liveroom.common.entity.GraffitiPanelState
import com.ixrovio.live.liveroom.common.router.RouterUtils
import com.ixrovio.network.ApiSubscriber
import com.ixrovio.userinfo.bean.UserInfo
import com.velvatra.accountservice.AccountService
import com.velvatra.lux.widget.toast.LuxToast
import com.mivomex.common.util.ResourceUtil
import com.velvatra.pay.PaySubject
import com.velvatra.pay.XxqPayManager
import com.velvatra.pay.api.model.AccountBalance
import com.velvatra.pay.api.model.PayParams
import com.velvatra.pay.listener.BalanceObserver
import com.velvatra.pay.listener.PayCallBack
import com.velvatra.pay.listener.PayStateObserver
import com.velvatra.util.app.AppLifecycleManager

/**
 * Starts recharge payments and forwards payment results and balance updates as live events.
 */
class XYZRechargeComponent : BaseComponent(), BalanceObserver, PayStateObserver {

    /**
     * Registers this component on the shared PaySubject for both callback kinds; onDestroy removes
     * the same two registrations.
     */
    override fun onCreate() {
        AppMethodBeat.i(31609);
        super.onCreate()
        val instanceLazy = PaySubject.instance
        instanceLazy.addPayStateObserver(this)
        instanceLazy.addBalanceObserver(this)
        AppMethodBeat.o(31609);
    }

    override fun onDestroy() {
        AppMethodBeat.i(31610);
        super.onDestroy()
        val subject = PaySubject.instance
        subject.removeBalanceObserver(this)
        subject.removePayStateObserver(this)
        // Also resets the shared payment manager, after both observers are removed.
        XxqPayManager.instance.reset()
        AppMethodBeat.o(31610);
    }

    /**
     * Only two event types are acted on here; all others are handled by the base class alone.
     */
    override fun onReceiveEvent(event: LiveEvent) {
        AppMethodBeat.i(31611);
        super.onReceiveEvent(event)
        if (event is LiveEvent.FirstRechargePayEvent) {
            // A logged-out user gets an account refresh instead of a payment, and this recharge
            // request is dropped rather than kept for later.
            if (!AccountService.getInstance().isLogin) {
                AccountService.getInstance().refresh()
                AppMethodBeat.o(31611);
                return
            }
            actionRecharge(event)
        } else if (event is LiveEvent.RechargeHintEvent) {
            RouterUtils.navigateIfLoggedIn("/recharge/entry")
        }
        AppMethodBeat.o(31611);
    }

    private fun actionRecharge(event: LiveEvent.FirstRechargePayEvent) {
        AppMethodBeat.i(31613);
        val topActivity = AppLifecycleManager.getInstance().topActivity
        // The payment is tied to whatever activity is on top at this moment. The enabled flag
        // comes from checkUpdateBalance, so it is true only while the gift or graffiti panel is
        // showing.
        val params = PayParams.Builder()
            .withPayChannel(event.channel)
            .withBizType("DIAMOND_RECHARGE")
            .withPayAmount(event.price)
            .withMode(2)
            .withEnabled(checkUpdateBalance())
            .build()
        XxqPayManager.instance.startPayment(topActivity, params, object : PayCallBack {
            override fun onSuccess() {
                AppMethodBeat.i(31604);
                LuxToast.show(ResourceUtil.getString(R.string.live_recharge_success))
                refreshUserInfo()
                // Calls the observer method directly, so code 1 is posted as a RechargeStateEvent
                // from this success path.
                onReceiver(1)
                AppMethodBeat.o(31604);
            }

            override fun onFailure(errorCode: Int, throwable: Throwable) {
                AppMethodBeat.i(31603);
                AppMethodBeat.o(31603);
            }
        })
        AppMethodBeat.o(31613);
    }

    /**
     * Either panel state may be absent, and booleanOrFalse turns a missing state into false. For
     * example, no gift state and a showing graffiti panel give false || true = true.
     */
    private fun checkUpdateBalance(): Boolean {
        AppMethodBeat.i(31615);
        val giftPanelState = acquire(GiftPanelState::class.java)
        val isGiftPanelShowing = giftPanelState?.panelShowing.booleanOrFalse()
        val graffitiPanelState = acquire(GraffitiPanelState::class.java)
        val graffitiPanelShowing = graffitiPanelState?.panelShowing.booleanOrFalse()
        val result = isGiftPanelShowing || graffitiPanelShowing
        AppMethodBeat.o(31615);
        return result
    }

    /**
     * Fetches the current user and writes it into AccountService when data arrives; addToComposite
     * registers the subscription with the component's composite.
     */
    private fun refreshUserInfo(){
        AppMethodBeat.i(31617);
        val userInfoAPIController = LiveApi.getCurrentUserInfo().subscribeWith(object : ApiSubscriber<UserInfo>() {
            override fun onData(t: UserInfo) {
                AppMethodBeat.i(31606);
                saveUserInfo(t)
                AppMethodBeat.o(31606);
            }

            private fun saveUserInfo(userInfo: UserInfo) {
                AppMethodBeat.i(31605);
                AccountService.getInstance().update(userInfo)
                AppMethodBeat.o(31605);
            }

        })
        userInfoAPIController.addToComposite()
        AppMethodBeat.o(31617);
    }

    /**
     * The room hooks below only record trace markers and change no state.
     */
    override fun onRoomReset(type: WhereType) {
        AppMethodBeat.i(31619);
        AppMethodBeat.o(31619);
    }

    override fun onRoomEnter(type: WhereType) {
        AppMethodBeat.i(31621);
        AppMethodBeat.o(31621);
    }

    override fun onRoomExit(type: WhereType) {
        AppMethodBeat.i(31622);
        AppMethodBeat.o(31622);
    }

    override fun onRoomRefresh(type: RefreshType, roomType: RoomType, liveType: LiveType) {
        AppMethodBeat.i(31624);
        AppMethodBeat.o(31624);
    }

    override fun onChangeOrientation(isVertical: Boolean) {
    }

    /**
     * Posts the result code unchanged as a RechargeStateEvent. It is called by PaySubject, where
     * this component is registered as an observer, and with code 1 from the payment success path.
     */
    override fun onReceiver(resultCode: Int) {
        AppMethodBeat.i(31626);
        postEvent(LiveEvent.RechargeStateEvent(resultCode))
        AppMethodBeat.o(31626);
    }

    /**
     * Only the diamond amount of the balance is forwarded.
     */
    override fun onUpdateBalance(balance: AccountBalance) {
        AppMethodBeat.i(31627);
        postEvent(LiveEvent.RechargeUpdateDiamond(balance.diamondAmount))
        AppMethodBeat.o(31627);
    }

}
