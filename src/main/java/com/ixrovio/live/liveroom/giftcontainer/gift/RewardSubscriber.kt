/*
 * Handles the server response to a gift-reward request described by a RewardParameter. On success
 * it marks the room as ever rewarded, logs a SUCCESS monitor event, passes the result to
 * LocalAngleMsgUtils with LocalAngleGiftParser and hands the callback an enabled result. On
 * failure it logs a FAILED event, then either gives the callback an ApiException for the listed
 * codes or runs the base failure handling and sends a plain disabled result.
 */
package com.ixrovio.live.liveroom.giftcontainer.gift

import com.ixrovio.baselive.extension.booleanOrFalse
import com.ixrovio.baselive.extension.removeEmptyStrings
import com.ixrovio.baselive.localangle.LocalAngleMsgUtils
import com.ixrovio.live.liveroom.common.LiveRepository
import com.ixrovio.live.liveroom.giftcontainer.gift.bean.GiftRewardResult
import com.ixrovio.live.liveroom.giftcontainer.localangle.LocalAngleGiftParser
import com.ixrovio.live.liveroom.giftcontainer.monitor.LiveGiftMonitor
import com.ixrovio.live.liveroom.giftcontainer.monitor.ReportEvent
import com.ixrovio.network.XxqResultSubscriber
import com.elralix.net.bean.ResponseResult
import com.elralix.net.exception.ApiException

/**
 * @description 打赏请求响应
 */
class RewardSubscriber(private val rewardParameter: RewardParameter) :
    XxqResultSubscriber<GiftRewardResult?>(netErrorToast = true) {

    /**
     * Codes in this list skip super.onFailure and instead reach the callback with an ApiException.
     */
    private val ignoredCodes = listOf("8020", "8012", "8501", "8500")

    override fun onSuccesses(t: GiftRewardResult?) {
        handleResult(t)
    }

    protected fun handleResult(result: GiftRewardResult?) {
        // Runs before the null check, so even an empty response body marks the user as having
        // rewarded.
        LiveRepository.instance().setEverRewarded(true)
        if (result == null) {
            return
        }

        reportSuccess(result.traceId, result)
        LocalAngleMsgUtils.parseAndAddLocalMessages(LocalAngleGiftParser::class.java, result)

        // code carries rewardAmount, which may be null, and status echoes the request's
        // rewardStatus.
        rewardParameter.callback?.onRewardResult(RewardCallBackResult().apply {
            enabled = true
            status = rewardParameter.rewardStatus
            code = rewardParameter.rewardAmount
            rewardResult = result
            giftDetail = rewardParameter.giftDetail
        })
    }

    /**
     * Returns true only for the four codes in ignoredCodes, e.g. "8500"; any other code, such as
     * "8000", returns false.
     */
    private fun toastIfEnabled(code: String): Boolean {
        return ignoredCodes.contains(code)
    }

    override fun onFailure(responseResult: ResponseResult<GiftRewardResult?>?) {
        if (responseResult == null) return
        val ext = responseResult.ext
        // Title falls back to "" when ext is null or empty; otherwise it is whatever rewardTraceId
        // maps to, which can be null.
        val ret = if (ext == null || ext.isEmpty()) "" else responseResult.ext["rewardTraceId"]

        reportFailure(
            responseResult.code,
            responseResult.msg,
            rewardParameter.giftId,
            ret,
        )
        if (toastIfEnabled(responseResult.code)) {
            rewardParameter.callback?.onRewardResult(RewardCallBackResult().apply {
                enabled = false
                status = rewardParameter.rewardStatus
                error = ApiException(responseResult.code, responseResult.msg)
            })
        } else {
            super.onFailure(responseResult)
            rewardParameter.callback?.onRewardResult(RewardCallBackResult().apply {
                enabled = false
                status = rewardParameter.rewardStatus
            })
        }
    }

    private fun reportSuccess(traceId: String?, result: GiftRewardResult) {
        // Empty entries are stripped only when mp4List really is a MutableList; otherwise the safe
        // cast passes null.
        result.rewardGift?.giftTrick?.mp4List?.let {
            (it as? MutableList<String>).removeEmptyStrings()
        }
        // showEffects is "true" only when the list is non-empty after that step; a missing gift,
        // trick or list gives "false".
        val replaceText = (result.rewardGift?.giftTrick?.mp4List?.isNotEmpty()).booleanOrFalse().toString()

        val event = ReportEvent.Builder()
            .setTitle(traceId)
            .setEvent("SUCCESS")
            .setScene("GIFT_REWARD")
            .setStatus(rewardParameter.rewardType)
            .setErrorCode(rewardParameter.giftId.toString())
            .setUuid(rewardParameter.uuid)
            .setExtras(
                mapOf(
                    "gift" to rewardParameter.giftId.toString(),
                    "rewardType" to rewardParameter.rewardType.toString(),
                    "showEffects" to replaceText
                )
            )
            .build()
        LiveGiftMonitor.reportInfo(event)
    }

    /**
     * Reason is msg followed directly by code, e.g. "failed" and "8020" give "failed8020"; level
     * is "E" though it goes out through reportWarning.
     */
    private fun reportFailure(code: String, msg: String, giftId: Int, rewardTraceId: String?) {
        val event = ReportEvent.Builder()
            .setReason(msg + code)
            .setLevel("E")
            .setTitle(rewardTraceId)
            .setContent("打赏失败")
            .setUuid(rewardParameter.uuid)
            .setExtras(
                mapOf(
                    "gift" to giftId.toString(),
                    "rewardType" to rewardParameter.rewardType.toString()
                )
            )
            .setEvent("FAILED")
            .setScene("GIFT_REWARD")
            .build()
        LiveGiftMonitor.reportWarning(event)
    }
}
