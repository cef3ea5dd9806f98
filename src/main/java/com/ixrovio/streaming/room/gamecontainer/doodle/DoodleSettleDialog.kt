/*
 * Shows the end-of-round result of the draw-and-guess game as a top-anchored dialog with no
 * background dimming, built only through newInstance, which puts the settle info into the
 * arguments bundle. initViews stretches the window to full screen height and then takes one of two
 * paths based on the correct-guess count: it either lists up to six award winners or shows the
 * empty state with every slot hidden. The close button dismisses the dialog, and onDismiss then
 * notifies the optional listener registered through setDismissListener.
 */
package com.ixrovio.streaming.room.gamecontainer.doodle

import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import com.ixrovio.baselive.im.msg.DoodleSettleMessage
import com.ixrovio.live.liveroom.common.dialog.ManagedDialogFragment
import com.ixrovio.streaming.R
import com.mivomex.common.util.DeviceInfo
import com.velvatra.util.base.ScreenUtil
import kotlinx.android.synthetic.main.stm_dialog_doodle_settle.*

/**
 * 你画我猜结算弹窗
 */
class DoodleSettleDialog : ManagedDialogFragment() {
    // Called once for each dismissal, from onDismiss; when it is null, nobody is notified.
    private var dismissListener: DismissListeaner? = null

    override fun getLayoutResId() = R.layout.stm_dialog_doodle_settle

    override fun getGravity() = Gravity.TOP

    override fun getDimAmount() = 0f

    // Returns a fixed priority of 10 to ManagedDialogFragment in place of its default.
    override fun getPriorityOverride() = 10

    override fun initViews() {
        dialog?.run {
            window?.run {
                // Lays the content out as if full screen, so the dialog can extend under the
                // status bar.
                this.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    // Cutout modes exist only from API 28 (P), hence the version check;
                    // runCatching swallows any exception thrown while setting the mode.
                    kotlin.runCatching { this.attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES }
                }
                // On a notched device the height is the screen height plus 24dp converted to
                // pixels, so a 2000 px screen gets 2000 + dp2px(24f); without a notch it is
                // exactly the screen height.
                attributes.height = ScreenUtil.getScreenHeight() + if (DeviceInfo.hasNotch(requireContext())) ScreenUtil.dp2px(24f) else 0
            }
        }
        // Missing arguments or a missing key yield null, which makes rightUserCount 0 and takes
        // the empty branch.
        val settleInfo = arguments?.getParcelable<DoodleSettleMessage.DoodleSettleInfo>(SETTLE_INFO_KEY)
        val rightUserCount = settleInfo?.rightCount ?: 0
        if (rightUserCount > 0) {
            tvSettleInfo.apply {
                this.width = ScreenUtil.dp2px(200f)
                this.text = "已有 $rightUserCount 位玩家猜出"
            }
            tvEmptyAward.visibility = View.GONE
            tvAwardList.visibility = View.VISIBLE

            // Slot visibility follows the size of the award list, not rightCount: with 3 awards,
            // slots 1 to 3 show and 4 to 6 are gone, and with rightCount > 0 but no list, the
            // header shows with no slots.
            val awardCount = settleInfo?.awardList?.size ?: 0
            awardLayout1.visibility = if (awardCount > 0) View.VISIBLE else View.GONE
            awardLayout2.visibility = if (awardCount > 1) View.VISIBLE else View.GONE
            awardLayout3.visibility = if (awardCount > 2) View.VISIBLE else View.GONE
            awardLayout4.visibility = if (awardCount > 3) View.VISIBLE else View.GONE
            awardLayout5.visibility = if (awardCount > 4) View.VISIBLE else View.GONE
            awardLayout6.visibility = if (awardCount > 5) View.VISIBLE else View.GONE

            // At most six winners can be shown: entries past index 5 are ignored, and with fewer
            // than six the remaining slots are hidden.
            settleInfo?.awardList?.let { list ->
                for (i in list.indices) {
                    val award = list[i]
                    when (i) {
                        0 -> {
                            ivAvatar1.loadUrl(award.avatar)
                            tvName1.text = award.username
                        }
                        1 -> {
                            ivAvatar2.loadUrl(award.avatar)
                            tvName2.text = award.username
                        }
                        2 -> {
                            ivAvatar3.loadUrl(award.avatar)
                            tvName3.text = award.username
                        }
                        3 -> {
                            ivAvatar4.loadUrl(award.avatar)
                            tvName4.text = award.username
                        }
                        4 -> {
                            ivAvatar5.loadUrl(award.avatar)
                            tvName5.text = award.username
                        }
                        5 -> {
                            ivAvatar6.loadUrl(award.avatar)
                            tvName6.text = award.username
                        }
                    }
                }
            }
        } else {
            // No correct guesser: the text view gets a narrower 180dp width and the failure text,
            // and all six slots are hidden whatever awardList holds.
            tvSettleInfo.apply {
                this.width = ScreenUtil.dp2px(180f)
                this.text = "很遗憾没有玩家猜出答案"
            }
            tvEmptyAward.visibility = View.VISIBLE
            tvAwardList.visibility = View.GONE

            awardLayout1.visibility = View.GONE
            awardLayout2.visibility = View.GONE
            awardLayout3.visibility = View.GONE
            awardLayout4.visibility = View.GONE
            awardLayout5.visibility = View.GONE
            awardLayout6.visibility = View.GONE
        }
        btnClose.setOnClickListener {
            // dismiss leads to the onDismiss override below, which is what fires the listener.
            this.dismiss()
        }
    }

    fun setDismissListener(listener: DismissListeaner?) {
        dismissListener = listener
    }

    interface DismissListeaner {
        fun onDismissed()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs after super.onDismiss, so the base class has handled the dismissal before the
        // listener hears of it.
        dismissListener?.onDismissed()
    }

    companion object {
        private const val SETTLE_INFO_KEY = "settle_info"

        /**
         * The only place SETTLE_INFO_KEY is written; a dialog constructed directly has no
         * arguments and always shows the empty state.
         */
        fun newInstance(settleInfo: DoodleSettleMessage.DoodleSettleInfo): DoodleSettleDialog {
            val bundle = Bundle()
            bundle.putParcelable(SETTLE_INFO_KEY, settleInfo)
            val doodleSettleDialog = DoodleSettleDialog()
            doodleSettleDialog.arguments = bundle
            return doodleSettleDialog
        }
    }
}
