/*
 * Applies the outcome of a gift reward request to the gift panel. On success it updates the
 * diamond balance, the gift's state, its tab page and the reward status. On failure it dismisses
 * the double hit and reacts to specific API error codes with a confirm dialog, the recharge flow
 * or a first-recharge event. Nothing happens once the panel is detached.
 */
package com.ixrovio.live.liveroom.giftcontainer.gift

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.baselive.livebus.LiveHelper
import com.ixrovio.live.R
import com.elralix.net.exception.ApiException
import com.velvatra.lux.widget.toast.LuxToast

internal class RewardCallBackListener constructor(private val panel: LiveGiftPanel) : RewardGiftCallback {

    override fun onRewardResult(result: RewardCallBackResult) {
        AppMethodBeat.i(47312)
        if (!panel.isAttached()) {
            AppMethodBeat.o(47312)
            return
        }
        if (result.enabled) {
            // A success without a reward payload or gift detail is dropped silently after closing
            // the trace.
            val rewardResult = result.rewardResult ?: run {
                AppMethodBeat.o(47312)
                return
            }
            val info = result.giftDetail ?: run {
                AppMethodBeat.o(47312)
                return
            }

            // The panel is marked for a later refresh before any of the view updates below run.
            panel.isPendingRefresh = true

            // The page fragment is found by matching its tab id to the result code. It is null
            // when no tab matches and is passed on as is.
            val fragment = panel.getPageFragments().find { it.tabId == result.code }
            panel.cancelFreeTimerFor(info, fragment)
            // 设置钻石
            panel.setDiamondTextFor(rewardResult.remainingDiamond)

            // 更新面板界面
            panel.handleRewardResultFor(info, rewardResult, fragment)
            panel.applyFragmentGiftFor(info, rewardResult.giftCount, fragment)
            panel.handleRewardStatusFor(result.status, info, rewardResult)
        } else {
            panel.dismissDoubleHit()

            val error = result.error
            // Only ApiException errors are handled. Any other error, or null, ends here after the
            // double hit has been dismissed.
            val msg = error as? ApiException ?: run {
                AppMethodBeat.o(47312)
                return
            }

            when (msg.code) {
                "8020" -> {
                    panel.showRewardErrorDialogFor(R.string.live_reward_gift_count_tip) {
                        AppMethodBeat.i(47310)
                        AppMethodBeat.i(47311)
                        // Confirming the dialog resends the gift with the error code as its trick
                        // type.
                        panel.sendGift(trickType = 8020)
                        AppMethodBeat.o(47311)
                        AppMethodBeat.o(47310)
                    }
                }
                "8500" -> {
                    LuxToast.showIconToast(msg.message)
                    panel.handleRecharge()
                }
                "8501" -> {
                    // In full-screen mode the panel is dismissed first. The event then carries the
                    // error's ext value as its auto-show flag.
                    if (panel.isFullScreenModeFor()) panel.dismiss()
                    val isAutoShow = msg.ext
                    LiveHelper.postEvent(LiveEvent.ShowFirstRechargeDialogEvent(true, isAutoShow))
                }
                else -> {

                }
            }
        }
        AppMethodBeat.o(47312)
    }

}
