/*
 * Shows a fixed-width popup offering to send a shark-game gift in exchange for revealing a safe
 * tooth. It is built from a pressable-tooth count and a gift passed as arguments. initView fills
 * in the gift's name, icon and price, adjusts the note for low counts, and wires up the close and
 * send buttons. Sending dismisses the popup, checks login and the gift, then requests the X-ray
 * reward for the current live room. The result goes to a CommonRewardSubscriber, and on success a
 * tooth-safe event carrying the tooth number is posted on the live bus.
 */
package com.ixrovio.live.liveroom.gamecontainer.avlink.shark

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.im.msg.SharkGiftInfo
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.baselive.livebus.LiveHelper
import com.ixrovio.lego.iconfont.IconFontUtils
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.common.LiveRepository
import com.ixrovio.live.liveroom.common.data.api.LiveApi
import com.ixrovio.live.liveroom.common.data.bean.XRayRewardResult
import com.ixrovio.live.liveroom.common.dialog.ManagedDialogFragment
import com.ixrovio.live.liveroom.giftcontainer.gift.CommonRewardSubscriber
import com.ixrovio.network.ApiSubscriber
import com.elralix.ui.widget.yppmageview.YppImageView
import com.velvatra.accountservice.AccountService
import com.velvatra.lux.utils.LuxScreenUtil
import com.velvatra.tracker.YppTracker
import com.velvatra.tracker.autopoint.AutoTrackerHelper
import io.reactivex.disposables.Disposable

/**
 * <p>Description:透视弹窗 <p>
 */
class SharkGameXRayDialog:ManagedDialogFragment() {
    companion object {
        private const val KEY_PRESSABLE_COUNT = "pressable_count"
        private const val KEY_SHARK_GIFT = "shark_gift"
        /**
         * The count and gift are stored in the arguments so initView reads them from the Bundle;
         * the gift goes in through putParcelable, so it must be Parcelable.
         */
        fun newInstance(count: Int, gift:SharkGiftInfo): SharkGameXRayDialog {
            AppMethodBeat.i(44871)
            val bundle = Bundle()
            bundle.putInt(KEY_PRESSABLE_COUNT, count)
            bundle.putParcelable(KEY_SHARK_GIFT, gift)
            val fragment= SharkGameXRayDialog()
            fragment.arguments=bundle
            AppMethodBeat.o(44871)
            return fragment
        }
    }

    override fun getLayoutRes(): Int = R.layout.live_dialog_shark_game_xray

    override fun getAnimationStyle(): Int = R.style.LivePopupDialogAnimation

    override fun getDialogWidth(): Int {
        AppMethodBeat.i(44885)
        val width = LuxScreenUtil.dp2px(276f)
        AppMethodBeat.o(44885)
        return width
    }

    override fun initView() {
        AppMethodBeat.i(44886)

        YppTracker.trackPage("ElementId-H5576975", "PageId-H89A69BG", null)
        val gift=arguments?.getParcelable<SharkGiftInfo>(KEY_SHARK_GIFT)
        IconFontUtils.applyIconFont(requireView().findViewById<TextView>(R.id.btnClose))
        requireView().findViewById<TextView>(R.id.tvTips).text="赠送${gift?.name}可知晓安全牙齿"
        requireView().findViewById<YppImageView>(R.id.ivGiftIcon).loadUrl(gift?.url)
        requireView().findViewById<TextView>(R.id.tvGiftName).text=gift?.name
        // A missing gift shows a price of 0.
        val price=gift?.price?:0
        requireView().findViewById<TextView>(R.id.tvGiftPrice).text=price.toString()

        // A missing argument reads as 0, which falls into the low-count branch below.
        val pressableCount= arguments?.getInt(KEY_PRESSABLE_COUNT, 0)?:0
        // For 3 or fewer, the root group's vertical offset is reset to 0 and the small note is
        // shown. Exactly 3 gets its own wording; anything lower, such as 0 or 2, gets the "fewer
        // than 3" wording. Above 3, both views keep their layout defaults.
        if(pressableCount<=3){
            with(requireView().findViewById<RelativeLayout>(R.id.rlRootGroup)){
                translationY=0f
            }
            with(requireView().findViewById<TextView>(R.id.tvSmallTips)){
                visibility=View.VISIBLE
            }
            if(pressableCount==3){
                requireView().findViewById<TextView>(R.id.tvSmallTips).text="注：当前未知牙齿剩余3颗，赠送无法透视"
            }else{
                requireView().findViewById<TextView>(R.id.tvSmallTips).text="注：当前未知牙齿少于3颗，赠送无法透视"
            }
        }
        requireView().findViewById<TextView>(R.id.btnClose).setOnClickListener {view->
            AppMethodBeat.i(44873)
            this@SharkGameXRayDialog.dismiss()
            AutoTrackerHelper.trackViewSelected(view)
            AppMethodBeat.o(44873)
        }
        requireView().findViewById<TextView>(R.id.tvGiftSend).setOnClickListener {view->
            AppMethodBeat.i(44881)
            // Dismiss comes first, so the popup closes whatever the login or gift checks decide.
            dismiss()
            val accountService = AccountService.getInstance()
            // A logged-out user only triggers an account refresh, and no reward request is made.
            if (!accountService.isLogin) {
                AccountService.getInstance().refresh()
                AutoTrackerHelper.trackViewSelected(view)
                AppMethodBeat.o(44881)
                return@setOnClickListener
            }
            // Without a gift argument the click ends here, also without a request.
            if (gift==null) {
                AutoTrackerHelper.trackViewSelected(view)
                AppMethodBeat.o(44881)
                return@setOnClickListener
            }
            val subscriber = CommonRewardSubscriber()
            val liveRoomId = LiveRepository.getInstance().liveRoomId
            // addSubscription keeps only this latest Disposable, replacing any earlier one in the
            // single field.
            addSubscription(LiveApi.getXRayReward(liveRoomId).subscribeWith(object :ApiSubscriber<XRayRewardResult>(){
                override fun onData(t: XRayRewardResult?) {
                    AppMethodBeat.i(44877)
                    handleResult(t)
                    AppMethodBeat.o(44877)
                }

                private fun handleResult(t: XRayRewardResult?) {
                    AppMethodBeat.i(44875)
                    // A null result is ignored. Otherwise the reward result is always dispatched,
                    // and the tooth event follows only when success is true.
                    t?.run {
                        subscriber.dispatchResult(t.rewardResult)
                        if(t.success){
                            val sharkToothSafeEvent= LiveEvent.SharkToothSafeEvent(t.toothNo)
                            LiveHelper.postEvent(sharkToothSafeEvent)
                        }
                    }
                    AppMethodBeat.o(44875)
                }

                override fun onError(t: Throwable?) {
                    AppMethodBeat.i(44878)
                    // Errors go to the same reward subscriber; a null throwable is dropped.
                    t?.run {
                        subscriber.onError(t)
                    }
                    AppMethodBeat.o(44878)
                }
            }))
            AutoTrackerHelper.trackViewSelected(view)
            AppMethodBeat.o(44881)
        }

        AppMethodBeat.o(44886)
    }
    /**
     * Holds the single reward request so that onDismiss can dispose of it.
     */
    private var subscription: Disposable? = null

    private fun addSubscription(subscription: Disposable?) {
        this.subscription = subscription
    }
    /**
     * Disposing here cancels any reward request still held when the dialog is dismissed, and
     * nulling the field lets a later send store a fresh one.
     */
    override fun onDismiss(dialog: DialogInterface) {
        AppMethodBeat.i(44888)
        super.onDismiss(dialog)
        subscription?.dispose()
        subscription = null
        AppMethodBeat.o(44888)
    }
    override fun onDestroyView() {
        AppMethodBeat.i(44895)
        super.onDestroyView()
        AppMethodBeat.o(44895)
    }
}
