/*
 * Routes clicks from the reward gift view to the gift panel: sending, opening the count popup,
 * following the gift's link, and the two experience-card flows. The card flows call
 * LiveGiftDataSource asynchronously and show a confirm dialog built from the result. Every
 * subscription they return is added to the panel's disposables. All state read here, such as the
 * current gift, the pending flag and the count, lives on the panel.
 */
package com.ixrovio.live.liveroom.giftcontainer.gift

import androidx.appcompat.widget.LinearLayoutCompat
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.extension.intOrZero
import com.ixrovio.baselive.extension.orEmptyString
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.common.router.RouterUtils
import com.ixrovio.live.liveroom.giftcontainer.gift.bean.GiftRewardStatus
import com.ixrovio.live.liveroom.giftcontainer.gift.view.RewardGiftView
import com.velvatra.lux.widget.dialog.LuxAlertDialog
import com.velvatra.lux.widget.toast.LuxToast
import com.velvatra.tracker.autopoint.AutoTrackerHelper
import com.velvatra.util.log.LogUtil
import io.reactivex.rxkotlin.addTo

internal class RewardViewBlockListener(private val panel: LiveGiftPanel) : RewardGiftView.OnGiftClickListener {

    override fun onSendClick() {
        AppMethodBeat.i(47322)
        panel.sendGift(sendState = GiftRewardStatus.SEND)
        AppMethodBeat.o(47322)
    }

    override fun onNumberClick() {
        AppMethodBeat.i(47323)
        // The gift's number config is checked first because the popup is built from giftNumConfig
        // right after. A null anywhere along the chain (gift, config, popup window or number list)
        // means no popup opens.
        panel.getCurrentGiftInfo()?.checkGiftNumberConfig()
        panel.getCurrentGiftInfo()?.giftNumConfig?.let { config ->
            panel.getNumberPopWindowOf()?.let { window ->
                config.giftNumbers?.let { numbers ->
                    val maxCount = panel.getCurrentGiftInfo()?.giftExtra?.count.intOrZero()
                    // The count icon rotates only after every null check has passed, so it turns
                    // just when the popup is about to show.
                    panel.rotateLiveCountIconFor(true)
                    // 更新选择框
                    val finalList = window.withSelectAll(numbers,  maxCount)
                    // The popup's selection state is refreshed from the panel's pending flag and
                    // current count before it is shown.
                    window.updateSelection(panel.isSendPending, panel.getGiftCount(), finalList)
                    // 显示选择窗口
                    window.show(panel.findChildView(R.id.llGiftCount) as LinearLayoutCompat,
                        finalList,
                        panel.getPopupDismissListener(),
                        panel.getNumberPopSelectListener(),
                        config.customizeOption)
                }
            }
        }
        AppMethodBeat.o(47323)
    }

    override fun onLinkClick() {
        AppMethodBeat.i(47324)
        // A gift without a link yields an empty url through orEmptyString. In full screen the url
        // opens in the panel's link view, otherwise it goes through the router.
        val url = panel.getCurrentGiftInfo()?.giftDepict?.linkUrl.orEmptyString()
        if (panel.isFullScreenModeFor()) {
            panel.openLinkPanelFor(url)
        } else {
            RouterUtils.navigate(url)
        }
        // 埋点
        LiveTraceUtil.trackSimpleEvent()
        AppMethodBeat.o(47324)
    }

    override fun onNobilityCarClick() {
        AppMethodBeat.i(47325)
        // The check runs for the current gift, and a null result ends the callback without a
        // dialog.
        LiveGiftDataSource.checkExperienceCard(panel.getCurrentGiftInfo()) { data ->
                AppMethodBeat.i(47315)
                AppMethodBeat.i(47316)
                if (data == null) {
                    AppMethodBeat.o(47316)
                    AppMethodBeat.o(47315)
                    return@checkExperienceCard
                }

                val type = data.layoutType

                // Layout type 2 labels the positive button 我知道了 and every other type uses 确认. Only
                // type 1 gets a 取消 negative button, while other types pass an empty label.
                val okText = if (type == 2) "我知道了" else "确认"
                LuxAlertDialog.Builder(panel.requireContext())
                    .setMessage(data.confirmText)
                    .setNegativeButton(if (type == 1) "取消" else "", null)
                    .setPositiveButton(okText)
                    { di, i ->
                        AppMethodBeat.i(47314)
                        // The noble card is used only when the check reports isValid 1. Otherwise
                        // the button just dismisses the dialog.
                        if (data.isValid == 1) {
                            panel.useNobleCardFor()
                        } else {
                            di.dismiss()
                        }
                        AutoTrackerHelper.trackDialogClick(di, i)
                        AppMethodBeat.o(47314)
                    }
                    .show()
                AppMethodBeat.o(47316)
                AppMethodBeat.o(47315)
            }.addTo(panel.disposables)

        AppMethodBeat.o(47325)
    }

    override fun onSponsorCarClick() {
        AppMethodBeat.i(47326)
        LiveGiftDataSource.goodsCheck(panel.getCurrentGiftInfo()) { data ->
                AppMethodBeat.i(47320)
                AppMethodBeat.i(47321)
                // A null result and any isValid other than 1 both end the flow without showing a
                // dialog.
                if (data?.isValid != 1) {
                    AppMethodBeat.o(47321)
                    AppMethodBeat.o(47320)
                    return@goodsCheck
                }
                LuxAlertDialog.Builder(panel.requireContext())
                    .setMessage(data.confirmText)
                    .setNegativeButton("取消", null)
                    .setPositiveButton("确认")
                    { di, i ->
                        AppMethodBeat.i(47319)
                        // The dialog closes before the use request starts.
                        di.dismiss()
                        // The use request reads the current gift again at click time, so it
                        // follows whatever gift is selected when the button is pressed.
                        LiveGiftDataSource.useExperienceCard(panel.getCurrentGiftInfo()) {
                                AppMethodBeat.i(47317)
                                AppMethodBeat.i(47318)
                                // A null response or an empty note counts as a failure and is only
                                // logged.
                                if (it == null || it.note.isNullOrEmpty()) {
                                    LogUtil.info("[LiveRoom][Live][SponsorCar] 打赏失败")
                                    AppMethodBeat.o(47318)
                                    AppMethodBeat.o(47317)
                                    return@useExperienceCard
                                }
                                LuxToast.showSuccess(it.note)
                                // Here the page is matched against the panel's selected tab id
                                // rather than a result code. The remaining amount, or 0 if it is
                                // missing, is applied to the current gift on that page.
                                val fragment = panel.getPageFragments()
                                    .find { it.tabId == panel.getSelectedTabId() }
                                panel.getCurrentGiftInfo()?.apply {
                                    panel.applyFragmentGiftFor(this, it.remainingAmount.intOrZero(), fragment)
                                }
                                AppMethodBeat.o(47318)
                                AppMethodBeat.o(47317)
                            }.addTo(panel.disposables)
                        AutoTrackerHelper.trackDialogClick(di, i)
                        AppMethodBeat.o(47319)
                    }.show()
                AppMethodBeat.o(47321)
                AppMethodBeat.o(47320)

            }.addTo(panel.disposables)
        AppMethodBeat.o(47326)
    }

}
