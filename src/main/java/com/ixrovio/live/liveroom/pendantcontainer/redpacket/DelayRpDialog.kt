/*
 * Shows a live-room red-packet dialog whose content depends on the packet's loading state, the
 * user's status and a shared countdown. initView reads the room id, fan flag and packet info from
 * the arguments, wires throttled clicks, registers the countdown listener, then sets the helper
 * callback before calling loadPacketInfo so that no result arrives without a handler. Helper
 * callbacks choose a view state from userStatus and push visibility values into the decor model.
 * The decor adapter then applies those values to the image views, loading either URLs or bundled
 * drawables. showRedPacket writes rpLoaded, rpBean and conditionType, and the countdown listener
 * and updateBottomText read them later.
 */
package com.ixrovio.live.liveroom.pendantcontainer.redpacket

import android.content.Context
import android.content.DialogInterface
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewStub
import android.view.ViewTreeObserver
import androidx.constraintlayout.widget.ConstraintLayout
import com.alibaba.android.arouter.utils.TextUtils
import com.github.florent37.kotlin.pleaseanimate.a
import com.jakewharton.rxbinding2.view.RxView
import com.ixrovio.baselive.extension.dp2px
import com.ixrovio.baselive.im.msg.CRoomRedPacketMessage
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.baselive.livebus.LiveHelper
import com.ixrovio.lego.iconfont.DinFontUtils
import com.ixrovio.lego.iconfont.IconFontUtils
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.common.LiveRepository
import com.ixrovio.live.liveroom.common.data.bean.RedPacketInfoBean
import com.ixrovio.live.liveroom.common.dialog.ManagedDialogFragment
import com.ixrovio.live.liveroom.pendantcontainer.redpacket.helper.DelayRpDialogDecor
import com.ixrovio.live.liveroom.pendantcontainer.redpacket.helper.DelayRpDialogHelper
import com.ixrovio.live.liveroom.pendantcontainer.redpacket.helper.RedPacketCounter
import com.mivomex.common.util.SpanUtils
import com.velvatra.animation.apng.APNGDrawable
import com.velvatra.lux.utils.LuxScreenUtil
import com.velvatra.tracker.YppTracker
import com.velvatra.tracker.annotation.PageId
import com.velvatra.util.log.LogUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy
import kotlinx.android.synthetic.main.live_dialog_delay_rp.*
import java.util.concurrent.TimeUnit

/**
 * The page id in this annotation is the same string passed to trackPage when the gold button is
 * clicked.
 */
@PageId(name = "PageId-FGFF7G67")
class DelayRpDialog : ManagedDialogFragment() {

    /**
     * Read from the arguments in initView. It is only consulted by showUnable to decide whether to
     * offer the fans-circle action.
     */
    private var isFans = false
    /**
     * Parcelable packet info from the arguments. It decides whether decor images come from URLs
     * (isNetSource) and supplies queueSize for the bottom text.
     */
    private var redPacketInfo: CRoomRedPacketMessage.RedPacketInfo? = null
    /**
     * Set only by newInstance and never placed in the arguments Bundle. showReceiveSuccess calls
     * it only for a non-zero condition type.
     */
    var finishTask: IFinishTask? = null
    /**
     * Set true by showRedPacket and false when the countdown completes. updateBottomText shows the
     * queue line only while it is true.
     */
    private var rpLoaded: Boolean = false
    /**
     * Last bean shown in the waiting state, kept so the countdown listener can refresh the bottom
     * text when the time runs out.
     */
    private var rpBean: RedPacketInfoBean? = null
    /**
     * Copied from the bean in showRedPacket. It picks the tap label once the countdown ends.
     */
    private var conditionType = 0
    private val helper = DelayRpDialogHelper()
    private val decor = DelayRpDialogDecor()

    /**
     * Kept as a single stored lambda so the same reference that addListener receives can later be
     * passed to removeListener. Each tick writes the time string; the completion tick switches the
     * button from the timer to the tap label.
     */
    private val countdownListener: (String, Boolean) -> Unit = { timeStr, isCompleted ->
        tvDelay.text = timeStr
        if (isCompleted) {
            // Cleared before updateBottomText runs, so the queue line is hidden after completion.
            // For example, with queueSize 3 and condition 1, the text disappears because rpLoaded
            // is now false.
            rpLoaded = false
            rpBean?.let {
                updateBottomText(it)
            }
            tvTap.visibility = View.VISIBLE
            tvDelay.visibility = View.GONE
            tvActionText.visibility = View.GONE
            // Condition 1 shows the follow label, 2 the barrage label, and any other value
            // (including 0, 3 and 4) the generic action label.
            tvTap.text =
                    when (conditionType) {
                        1 -> {
                            getString(R.string.live_room_rp_follow)
                        }
                        2 -> {
                            getString(R.string.live_room_rp_barrage)
                        }
                        else -> {
                            getString(R.string.live_room_rp_action)
                        }
                    }
        }
    }

    companion object {

        private const val KEY_ROOM_ID = "roomId"

        private const val KEY_IS_FANS = "is_fans"

        private const val KEY_REDPACKET_INFO = "redpacket_info"

        /**
         * Packs the room id, fan flag and packet info into the arguments under the keys above. The
         * finish callback is assigned directly to the field.
         */
        fun newInstance(
                roomId: String,
                isFans: Boolean,
                rpInfo: CRoomRedPacketMessage.RedPacketInfo,
                iFinishTask: IFinishTask
        ): DelayRpDialog {
            val fragment = DelayRpDialog()
            val args = Bundle()
            args.putString(KEY_ROOM_ID, roomId)
            args.putBoolean(KEY_IS_FANS, isFans)
            args.putParcelable(KEY_REDPACKET_INFO, rpInfo)
            fragment.arguments = args
            fragment.finishTask = iFinishTask
            return fragment
        }
    }

    override fun getLayoutRes() = R.layout.live_dialog_delay_rp

    override fun getAnimationStyle() = R.style.LivePopupDialogAnimation

    /**
     * The width is fixed at 360dp regardless of screen size.
     */
    override fun getDialogWidth() = LuxScreenUtil.dp2px(360f)

    /**
     * requireContext throws IllegalStateException when the fragment is not attached, so calls made
     * after detachment fail here. The 318dp result sets the window height and also serves as the
     * offset in showReceiveSuccess.
     */
    private fun computeHeight(): Int {
        requireContext()
        return LuxScreenUtil.dp2px(318f)
    }

    /**
     * Clears the helper's subscriptions and detaches the shared countdown listener, so ticks stop
     * reaching views of a dismissed dialog.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        helper.clearDisposables()
        RedPacketCounter.getInstance().removeListener(countdownListener)
    }

    /**
     * Also detaches the listener here, so it is removed whether the dialog is dismissed or its
     * view is destroyed first.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        RedPacketCounter.getInstance().removeListener(countdownListener)
    }

    override fun initView() {
        // The height is forced after layout inflation because getDialogWidth covers only the
        // width.
        dialog?.window?.attributes?.height = computeHeight()

        // throttleFirst passes the first click and drops the rest inside each 500ms window, so a
        // double tap dismisses once. addTo hands the subscription to addDisposable.
        RxView.clicks(close)
                .throttleFirst(500, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .subscribeBy(
                        onNext = { dismiss() }
                )
                .addTo()

        RxView.clicks(question)
                .throttleFirst(500, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .subscribeBy(
                        onNext = {
                            DelayRpDialogHelper.openHelpPage()
                        }
                )
                .addTo()

        // The gold button acts only while the tap label is visible, so clicks during the countdown
        // or after the button is hidden do nothing.
        RxView.clicks(ivGoldBg)
                .throttleFirst(500, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .subscribeBy(
                        onNext = {
                            if (tvTap.visibility == View.VISIBLE) {
                                // With user status 2 and a fans-club condition (3 or 4), the tap
                                // posts an OrientationChangeEvent(1) and closes the dialog instead
                                // of claiming the packet. Any other case tracks status "2" and
                                // asks the helper to receive.
                                if (helper.getUserStatus() == 2
                                        && (helper.getConditionType() == 3 || helper.getConditionType() == 4)) {
                                    LiveHelper.postEvent(LiveEvent.OrientationChangeEvent(1))
                                    dismiss()
                                } else {
                                    YppTracker.trackPage("ElementId-A5B62A85", "PageId-FGFF7G67",
                                            mapOf("status" to 2.toString(),
                                                    "openType" to helper.getConditionType().toString(),
                                                    "roomId" to LiveRepository.getInstance().liveRoomId))
                                    helper.receiveRedPacket()
                                }
                            }
                        }
                )
                .addTo()
        IconFontUtils.applyIconFont(close)
        IconFontUtils.applyIconFont(question)
        DinFontUtils.applyDinFont(tvDelay)
        // Defaults to empty when there are no arguments. In that case helper.setIds is never
        // called.
        var roomId = ""
        arguments?.let {
            roomId = it.getString(KEY_ROOM_ID) ?: ""
            isFans = it.getBoolean(KEY_IS_FANS)
            redPacketInfo = it.getParcelable(KEY_REDPACKET_INFO)
            helper.setIds(redPacketInfo?.redPacketId, roomId)
        }

        YppTracker.setFragmentParams(this, "roomId", roomId)

        // Registered before loadPacketInfo, so a countdown started by showRedPacket already has
        // its listener.
        RedPacketCounter.getInstance().addListener(countdownListener)

        // Each model field holds a View visibility constant for one image view. Visibility is
        // written only when it changes, and an image is loaded only for views that end up VISIBLE.
        decor.setAdapter(
                object : DelayRpDialogDecor.OnDecorAdapter {
                    override fun onModelReady(model: DelayRpDialogDecor.DecorModel) {
                        val isNetSource = DelayRpDialogDecor.isNetSource(redPacketInfo)
                        // If this view is null, the whole callback returns, so none of the later
                        // views or colours are updated for that model.
                        val ivPendant = redBagBgNormal ?: return
                        if (ivPendant.visibility != model.pendantHeight) {
                            ivPendant.visibility = model.pendantHeight
                        }
                        if (model.pendantHeight == View.VISIBLE) {
                            if (isNetSource) {
                                ivPendant.loadUrl(model.dialogUpCover)
                            } else {
                                ivPendant.loadResource(R.drawable.live_redbag_bg_normal)
                            }
                        }
                        val ivDoor = ivTopDoor
                        if (ivDoor.visibility != model.dialogWidth) {
                            ivDoor.visibility = model.dialogWidth
                        }
                        if (model.dialogWidth == View.VISIBLE) {
                            if (isNetSource) {
                                ivDoor.loadUrl(model.dialogUpCoverError)
                            } else {
                                ivDoor.loadResource(R.drawable.live_redbag_bg_cover)
                            }
                        }
                        val ivDoorE = ivTopDoorError
                        if (ivDoorE.visibility != model.dialogHeight) {
                            ivDoorE.visibility = model.dialogHeight
                        }
                        if (model.dialogHeight == View.VISIBLE) {
                            if (isNetSource) {
                                ivDoorE.loadUrl(model.dialogUnderCover)
                            } else {
                                ivDoorE.loadResource(R.drawable.live_redbag_bg_cover_disable)
                            }
                        }
                        val ivBg = ivBottomDoor
                        if (ivBg.visibility != model.dialogUpCoverHeight) {
                            ivBg.visibility = model.dialogUpCoverHeight
                        }
                        if (model.dialogUpCoverHeight == View.VISIBLE) {
                            if (isNetSource) {
                                ivBg.loadUrl(model.dialogButton)
                            } else {
                                ivBg.loadResource(R.drawable.live_redbag_bg_bottom)
                            }
                        }
                        val ivBtnBg = ivGoldBg
                        if (ivBtnBg.visibility != model.buttonHeight) {
                            ivBtnBg.visibility = model.buttonHeight
                        }
                        // buttonVisible selects the moving image (dialogButtonGif or the rolling
                        // APNG) over the static one. onReceiveStart sets it true, and onInfoReady
                        // and onError set it false.
                        if (model.buttonHeight == View.VISIBLE) {
                            if (isNetSource) {
                                if (model.buttonVisible) {
                                    ivBtnBg.loadUrl(model.dialogButtonGif)
                                } else {
                                    ivBtnBg.loadUrl(model.pendantGif)
                                }
                            } else {
                                if (model.buttonVisible) {
                                    ivBtnBg.loadDrawable(
                                            APNGDrawable.fromResource(context,
                                                    R.raw.live_redbag_icon_rolling))
                                } else {
                                    ivBtnBg.loadResource(R.drawable.live_redbag_icon)
                                }
                            }
                        }
                        // Text colours are changed only for net sources. Color.parseColor throws
                        // IllegalArgumentException on an unknown format, which is caught here.
                        if (isNetSource) {
                            try {
                                val color = Color.parseColor(model.buttonColor)
                                close.setTextColor(color)
                                question.setTextColor(color)
                            } catch (ignored: Exception) {
                                // keep the default colour when the value cannot be parsed
                            }
                        }
                    }
                }
        )

        // The helper callbacks map request progress to the decor state and views. Each one that
        // changes the button style calls notifyAdapter straight after, so the images match the new
        // state.
        helper.setCallback(object : DelayRpDialogHelper.OnDelayRpCallback {
            // A successful receipt hides the waiting layout before running the success sequence.
            override fun onInfoReady(bean: RedPacketInfoBean) {
                decor.setButtonStyle(visible = false)
                decor.notifyAdapter(true)
                rootPrepare.visibility = View.GONE
                showReceiveSuccess(bean)
            }

            override fun onInfoUpdated(bean: RedPacketInfoBean, isInit: Boolean) {
                // Status 2 shows the cannot-receive state, 0 the waiting countdown and 1 an opened
                // packet. The tracked status is "5" for 2, and "4" or "3" for a lucky or lost
                // packet. Other values leave the views as they are, and only the bottom text is
                // refreshed.
                when (bean.userStatus) {
                    2 -> {
                        showUnable(bean, isFans, isInit)
                        YppTracker.setFragmentParams(this@DelayRpDialog, "status", "5")
                    }
                    0 -> {
                        showRedPacket(bean)
                    }
                    1 -> {
                        if (bean.isLuckyRp()) {
                            // view!! throws if the callback fires after the fragment's view is
                            // gone.
                            showRpView(view!!.findViewById(R.id.luckStub), bean)
                            YppTracker.setFragmentParams(this@DelayRpDialog, "status", "4")
                        } else {
                            showRpView(view!!.findViewById(R.id.lostStub), bean)
                            YppTracker.setFragmentParams(this@DelayRpDialog, "status", "3")
                        }
                    }
                    else -> {
                    }
                }
                updateBottomText(bean)
            }

            override fun onReceiveStart() {
                decor.setButtonStyle(visible = true)
                decor.notifyAdapter(true)
                tvTap.visibility = View.GONE
            }

            override fun onError() {
                decor.setButtonStyle(visible = false)
                decor.notifyAdapter(true)
                tvTap.visibility = View.VISIBLE
            }
        })
        // Called only after the callback is set, so the first result reaches onInfoUpdated.
        helper.loadPacketInfo()

        // Sets the starting decor state. Local sources are applied at once, while for net sources
        // notification is left to checkNetSource.
        decor.setPendantHeight(View.VISIBLE)
        decor.setDialogWidth(View.VISIBLE)
        decor.setDialogUpCoverHeight(View.VISIBLE)
        decor.setButtonStyle(View.VISIBLE)
        if (!DelayRpDialogDecor.isNetSource(redPacketInfo)) {
            LogUtil.debug("RedPacket dialog local source load")
            decor.notifyAdapter(true)
        }

        decor.checkNetSource(redPacketInfo, rootPrepare)
    }

    /**
     * Inflates the given stub into an RpView. A landscape view is reset before bindData receives
     * the bean.
     */
    private fun showRpView(viewStub: ViewStub?, bean: RedPacketInfoBean) {
        viewStub?.let {
            val view = it.inflate() as RpView?
            val context: Context = it.context
            val resources: Resources = context.resources
            val isLandscape: Boolean = resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
            if (isLandscape)
                view?.reset()
            view?.bindData(bean)
        }
    }

    /**
     * Shows the sender and, for a non-zero condition, the task row, then starts the shared
     * countdown from startCountDown. A non-zero condition also moves the avatar down to a 21dp top
     * margin to make room for the task row.
     */
    private fun showRedPacket(bean: RedPacketInfoBean) {
        val conditionType = bean.baseInfo.conditionType
        rootPrepare.visibility = View.VISIBLE
        if (conditionType != 0) {
            ivAvatar.apply {
                val pa = layoutParams as ConstraintLayout.LayoutParams
                pa.topMargin = dp2px(21f)
                layoutParams = pa
            }
        }
        ivAvatar.loadUrl(bean.baseInfo.senderAvatar)
        var name = bean.baseInfo.senderName
        // Example: a 15-character name shows its first 11 characters followed by "...的红包"; names
        // of 11 or fewer are shown whole.
        if (name.length > 11) {
            tvName.text = "${name.subSequence(0, 11)}...的红包"
        } else {
            tvName.text = "${name}的红包"
        }
        if (conditionType != 0) {
            rootTask.visibility = View.VISIBLE
            val spanBuilder = SpanUtils()
            spanBuilder.append("${bean.baseInfo.conditionTypeDesc}：")
            spanBuilder.setForegroundColor(Color.parseColor("#FFD9D9"))
            // Condition 4 names the fans club and falls back to an empty string when there is no
            // member info. Other conditions show conditionValue.
            if (bean.baseInfo.conditionType == 4) {
                val fc = bean.fansMemberInfo
                val fcName = fc?.fansClubName ?: ""
                spanBuilder.append(fcName)
            } else {
                spanBuilder.append(bean.baseInfo.conditionValue)
            }
            tvTask.text = spanBuilder.create()
            // The line count is only known after layout, so gravity is chosen in a global-layout
            // callback: start for wrapped text, centre for a single line.
            tvTask.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    if (tvTask.lineCount > 1) {
                        tvTask.gravity = Gravity.START
                    } else {
                        tvTask.gravity = Gravity.CENTER
                    }
                }
            })
        }
        val secondLeft = bean.baseInfo.startCountDown
        // Example: 60 seconds left tracks status "1", while exactly 50 tracks "2", because the
        // test is strictly greater than 50.
        if (secondLeft > 50) YppTracker.setFragmentParams(this, "status", "1") else YppTracker.setFragmentParams(this, "status", "2")
        rpLoaded = true
        rpBean = bean
        this.conditionType = conditionType
        // Stopped before starting, so a countdown from an earlier bean does not keep running
        // alongside the new one.
        RedPacketCounter.getInstance().stopCountdown()
        RedPacketCounter.getInstance().startCountdown(secondLeft)
    }

    /**
     * Shows the cannot-receive reason. isInit selects an animated reveal (700ms, then two 350ms
     * stages when there is a condition, or a single 700ms block otherwise) over directly setting
     * the avatar and name.
     */
    private fun showUnable(bean: RedPacketInfoBean, isFans: Boolean, isInit: Boolean) {

        val conditionType = bean.baseInfo.conditionType
        rootPrepare.visibility = View.VISIBLE
        if (isInit) {
            decor.setDialogHeight(View.VISIBLE)
            decor.setDialogUpCoverHeight(View.VISIBLE)
            // Only the init path makes the reason text transparent first. The non-init path leaves
            // its alpha untouched.
            tvUnableReceive.alpha = 0f
            if (conditionType != 0) {
                a(700L) {
                    ivAvatar?.let {
                        a(it).a { e(45f) }
                    }
                }.b {
                    a(350L) {
                        rootTask?.let {
                            a(it).a { i() }
                            tvTask?.let {
                                a(it).a { i() }
                            }
                        }
                    }.a(350L) {
                        tvUnableReceive?.let {
                            a(it).a { h() }
                        }
                    }.d()
                }.d()
            } else {
                a(700L) {
                    tvUnableReceive?.let {
                        a(it).a { h(); e(19f) }
                    }
                }.d()
            }

        } else {
            decor.setDialogHeight(View.VISIBLE)
            decor.setDialogUpCoverHeight(View.VISIBLE)
            // In the non-init path, only conditions 3 and 4 move the avatar down, unlike
            // showRedPacket, which does so for any non-zero condition.
            if (conditionType == 3 || conditionType == 4) {
                ivAvatar.apply {
                    val pa = layoutParams as ConstraintLayout.LayoutParams
                    pa.topMargin = dp2px(21f)
                    layoutParams = pa
                }
            }
            ivAvatar.loadUrl(bean.baseInfo.senderAvatar)
            tvName.text = bean.baseInfo.senderName
        }
        tvUnableReceive.visibility = View.VISIBLE
        tvUnableReceive.text = bean.noAccessReason
        // A non-fan on a fans-club condition gets the fans-circle label. On condition 4 a fan who
        // fails isFansConditionMet gets the level label. Every other case hides the button, tap
        // label and timer, so the button has no action.
        if ((conditionType == 3 || conditionType == 4) && !isFans) {
            decor.setButtonStyle(View.VISIBLE)
            tvActionText.visibility = View.GONE
            tvTap.visibility = View.VISIBLE
            tvTap.text = getString(R.string.live_room_rp_fans_circle)
            tvDelay.visibility = View.GONE
        } else {
            if (conditionType == 4 && !helper.isFansConditionMet()) {
                decor.setButtonStyle(View.VISIBLE)
                tvActionText.visibility = View.GONE
                tvTap.visibility = View.VISIBLE
                tvTap.text = getString(R.string.live_room_rp_fans_circle_level)
                tvDelay.visibility = View.GONE
            } else {
                decor.setButtonStyle(View.GONE)
                tvActionText.visibility = View.GONE
                tvTap.visibility = View.GONE
                tvDelay.visibility = View.GONE
            }
        }
        // A single notifyAdapter applies every decor change made above.
        decor.notifyAdapter(true)
    }

    /**
     * For a status other than 2, the door views are driven through the animation builder for
     * 450ms, with computeHeight as the distance. onTaskFinish runs for any non-zero condition,
     * whether or not that animation runs.
     */
    private fun showReceiveSuccess(bean: RedPacketInfoBean) {
        if (bean.userStatus != 2) {
            a(450L) {
                a(ivTopDoor) {
                    decor.setDialogWidth(View.VISIBLE)
                    decor.notifyAdapter(true)
                    c(computeHeight().toFloat())
                }
                a(ivBottomDoor) {
                    decor.setDialogUpCoverHeight(View.VISIBLE)
                    decor.notifyAdapter(true)
                    a(computeHeight().toFloat())
                }
            }.d()
        }
        if (bean.baseInfo.conditionType != 0) {
            finishTask?.onTaskFinish(bean.baseInfo.conditionType, bean.baseInfo.conditionValue)
        }
    }

    /**
     * Status 1 always hides the text. Otherwise the queue line shows when more than one packet is
     * queued and the waiting state is loaded. For example, queueSize 2 shows "2", while queueSize
     * 1 or a missing info hides it.
     */
    private fun updateBottomText(bean: RedPacketInfoBean) {
        if (bean.userStatus == 1) {
            redPacketBottomText.visibility = View.GONE
            return
        }
        val size = redPacketInfo?.queueSize ?: 0
        if (size > 1 && rpLoaded) {
            redPacketBottomText.apply {
                visibility = View.VISIBLE
                text = getString(R.string.live_room_rp_queue_text, size.toString())
            }
        } else {
            redPacketBottomText.visibility = View.GONE
        }

        val type = bean.baseInfo.conditionType
        // For fans-club conditions a non-empty attraction description replaces the queue line and
        // makes the text visible, even when the queue check above hid it.
        if (type == 3
                || type == 4) {
            val attraction = bean.fansClubAttraction
            if (attraction != null && !TextUtils.isEmpty(attraction.desc)) {
                redPacketBottomText.apply {
                    visibility = View.VISIBLE
                    text = attraction.desc
                }
            }
        }

    }

    /**
     * Lets the host react when a claimed packet had a condition. It receives the condition type
     * and its value.
     */
    interface IFinishTask {
        fun onTaskFinish(conditionType: Int, conditionValue: String)
    }

    /**
     * Registers the subscription through addDisposable and returns the same Disposable, so it can
     * end a subscribe chain.
     */
    private fun Disposable.addTo() = apply { addDisposable(this) }
}
