/*
 * Handles the answer to a gift reward request. A network success and a direct dispatchResult call
 * both run processResult, which turns a non-null result into local messages and reports true to
 * the optional callback. A failure reports false and can post a recharge-related event.
 */
package com.ixrovio.live.liveroom.giftcontainer.gift

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.baselive.livebus.LiveHelper
import com.ixrovio.baselive.localangle.LocalAngleMsgUtils
import com.ixrovio.live.liveroom.common.LiveRepository
import com.ixrovio.live.liveroom.giftcontainer.gift.bean.GiftRewardResult
import com.ixrovio.live.liveroom.giftcontainer.localangle.LocalAngleGiftParser
import com.ixrovio.network.XxqResultSubscriber
import com.elralix.net.bean.ResponseResult

// 送礼奖励结果subscriber
open class CommonRewardSubscriber(private val rewardBlock: ((Boolean) -> Unit)? = null) : XxqResultSubscriber<GiftRewardResult?>(netErrorToast = true) {

    override fun onSuccesses(t: GiftRewardResult?) {
        AppMethodBeat.i(47066);
        processResult(t)
        AppMethodBeat.o(47066);
    }

    fun dispatchResult(t: GiftRewardResult?) {
        AppMethodBeat.i(47064);
        processResult(t)
        AppMethodBeat.o(47064);
    }

    /**
     * Ever-rewarded is set before the null check, so a null result still counts, but it returns
     * without calling rewardBlock.
     */
    protected open fun processResult(t: GiftRewardResult?) {
        AppMethodBeat.i(47065);
        LiveRepository.getInstance().setEverRewarded(true)
        if (t == null) {
            AppMethodBeat.o(47065);
            return
        }
        // dispatch the reward result as a local message
        LocalAngleMsgUtils.parseAndAddLocalMessages(LocalAngleGiftParser::class.java, t)
        rewardBlock?.invoke(true)
        AppMethodBeat.o(47065);
    }

    override fun onFailure(responseResult: ResponseResult<GiftRewardResult?>?) {
        AppMethodBeat.i(47067);
        super.onFailure(responseResult)
        rewardBlock?.invoke(false)
        // Code "8500" posts RechargeHintEvent and "8501" posts ShowFirstRechargeDialogEvent with
        // the result's ext. Any other code, or a null result, posts nothing.
        when (responseResult?.code) {
            "8500" -> {
                LiveHelper.postEvent(LiveEvent.RechargeHintEvent)
            }

            "8501" -> {
                LiveHelper.postEvent(LiveEvent.ShowFirstRechargeDialogEvent(true, responseResult.ext))
            }

            else -> {}
        }
        AppMethodBeat.o(47067);
    }

}
