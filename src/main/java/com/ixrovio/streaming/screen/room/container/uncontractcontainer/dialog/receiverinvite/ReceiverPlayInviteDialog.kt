/*
 * Shows a bottom-anchored, undimmed invite dialog built from an UnContractInviteUserUpMicMsg,
 * which must be set with setInviteMsg before the view is created. initView fills the text, avatar,
 * game image and labels from that message, starts a countdown, and then wires three buttons. Each
 * button sends replyInvite with a reply type (1, 2 or 3) and dismisses the dialog only when the
 * request succeeds. The countdown rewrites the reject button's text every second and dismisses the
 * dialog when time runs out. onDismiss runs the caller's block once and then clears both the block
 * and the message.
 */
package com.ixrovio.streaming.screen.room.container.uncontractcontainer.dialog.receiverinvite

import android.content.DialogInterface
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.ixrovio.baselive.extension.easyBackground
import com.ixrovio.baselive.extension.longOrDefault
import com.ixrovio.baselive.extension.orEmptyString
import com.ixrovio.baselive.im.msg.UnContractInviteUserUpMicMsg
import com.ixrovio.baselive.user.model.UserLabel
import com.ixrovio.live.liveroom.common.data.api.LiveApiNew
import com.ixrovio.live.liveroom.common.view.labelview.LabelView
import com.ixrovio.live.liveroom.common.view.labelview.MedalLabelView
import com.ixrovio.streaming.R
import com.ixrovio.streaming.room.gamecontainer.avlink.view.HotLabelView
import com.ixrovio.streaming.screen.util.StmTraceUtils
import com.ixrovio.network.XxqResultSubscriber
import com.mivomex.common.SimpleSubscriber
import com.mivomex.common.util.ResourceUtil
import com.mivomex.common.view.BaseDialogFragment
import com.elralix.ui.widget.yppmageview.YppImageView
import com.velvatra.lux.widget.button.LuxButton
import com.velvatra.lux.widget.toast.LuxToast

import io.reactivex.Flowable

import java.util.concurrent.TimeUnit

import org.apache.commons.lang3.math.NumberUtils

/**
 * @Description: 不签约 邀请点玩
 */
class ReceiverPlayInviteDialog : BaseDialogFragment() {

    /**
     * Null until setInviteMsg is called; if it is still null when the view binds, bindInviteView
     * returns early, leaving the layout unfilled and no countdown running.
     */
    private var inviteMsg: UnContractInviteUserUpMicMsg? = null
    private var dismissBlock: (() -> Unit)? = null

    override fun getLayoutId() = R.layout.stm_dialog_receiver_play_invite

    override fun initView() {
        bindInviteView()
        bindClickListeners()
    }

    override fun getDimAmount() = 0f

    override fun getGravity() = Gravity.BOTTOM

    /**
     * The block is set to null after it runs, so a later onDismiss call does not invoke it again.
     */
    override fun onDismiss(dialog: DialogInterface) {
        dismissBlock?.invoke()
        dismissBlock = null
        inviteMsg = null
        super.onDismiss(dialog)
    }

    /**
     * initView reads this message only once, so it has to be set before the fragment's view is
     * created.
     */
    fun setInviteMsg(info: UnContractInviteUserUpMicMsg) {
        inviteMsg = info
    }

    // ===================== 设置消失监听 =====================

    fun setDismissBlock(dismissBlock: () -> Unit) {
        this.dismissBlock = dismissBlock
    }

    // ===================== 点击事件 =====================

    private fun bindClickListeners() {
        requireView().findViewById<LuxButton>(R.id.btnAccept).setOnClickListener {
            // trackResult(1) runs right after the request is sent, before the result arrives, so
            // it is recorded whether or not the reply succeeds.
            handleInviteUpMic(1) {
                // 同意上麦成功
            }
            StmTraceUtils.trackResult(1)
        }
        requireView().findViewById<LuxButton>(R.id.btnReject).setOnClickListener {
            handleInviteUpMic(2) {
                // 拒绝成功
            }
            StmTraceUtils.trackResult(2)
        }
        // Reply type 3 has no trackResult call, and its toast appears only after the request
        // succeeds.
        requireView().findViewById<LuxButton>(R.id.tvPlayPullBlack).setOnClickListener {
            handleInviteUpMic(3) {
                // 拉黑成功
                LuxToast.showIconToast("已拉黑")
            }
        }
    }

    private fun handleInviteUpMic(type: Int, onSuccess: () -> Unit = {}) {
        // NumberUtils.toInt returns 0 when the id is null or not numeric, so the request is sent
        // with id 0 instead of failing here.
        val inviteId = NumberUtils.toInt(inviteMsg?.inviteId)
        addDisposable(LiveApiNew
            .replyInvite(inviteId, type)
            .subscribeWith(object : XxqResultSubscriber<Any>() {
                // The dialog is dismissed only in this success path; a failed reply leaves it
                // open.
                override fun onSuccesses(model: Any) {
                    super.onSuccesses(model)
                    onSuccess()
                    dismiss()
                }
            })
        )
    }

    // ===================== 绑定数据 =====================

    private fun bindInviteView() {
        inviteMsg ?: return

        // 容器圆角背景
        val containerView = requireView().findViewById<ConstraintLayout>(R.id.containerView)
        containerView.easyBackground(16f, 16f, 0f, 0f, R.color.lux_c12)

        // 游戏类型图标
        val ivGame = requireView().findViewById<YppImageView>(R.id.ivGameType)
        ivGame.loadUrl(inviteMsg?.game?.appBackground.orEmptyString())

        // 用户头像
        val ivAnchor = requireView().findViewById<YppImageView>(R.id.ivAnchorAvatar)
        ivAnchor.loadUrl(inviteMsg?.avatar)

        // 用户昵称
        val tvAnchorName = requireView().findViewById<TextView>(R.id.tvAnchorName)
        tvAnchorName.text = inviteMsg?.username

        // 邀请语
        val tvInviteGame = requireView().findViewById<TextView>(R.id.tvInviteGame)
        tvInviteGame.text = inviteMsg?.inviteTip

        inviteMsg?.let {
            // The value 10 is passed as the default to longOrDefault for the countdown length in
            // seconds.
            val duration = it.duration.longOrDefault(10L)
            // 倒计时
            startCountdown(duration)

            // 标签绑定
            bindLabels(it)

        }
    }

    private fun bindLabels(msg: UnContractInviteUserUpMicMsg) {
        // Labels are appended to llLabel in list order, and types that createLabelView does not
        // map are skipped; binding twice would add duplicate views.
        msg.labelList?.forEach { label ->
            val labelView = createLabelView(label)
            labelView?.let {
                requireView().findViewById<LinearLayout>(R.id.llLabel).addView(it)
            }
        }
    }

    private fun createLabelView(label: UserLabel): LabelView? {
        // If the fragment has no context, this returns null, and the label is left out.
        val ctx = this.context ?: return null
        return when (label.type) {
            1 -> {
                MedalLabelView(ctx).apply {
                    bindData(30, 12, 4f, label.param)
                }
            }

            //勋章
            14 -> {
                MedalLabelView(ctx).apply {
                    bindData(37, 14, 4f, label.param)
                }
            }

            //热力
            15 -> {
                HotLabelView(ctx).apply {
                    bindData(0, 14, 4f, label.param)
                }
            }

            else -> null
        }
    }

    // ===================== 倒计时 =====================

    private fun startCountdown(seconds: Long) {
        // intervalRange(0, seconds + 1, 0, 1, SECONDS) emits 0 through seconds, starting
        // immediately and then once per second. For example, seconds = 10 gives 11 ticks that show
        // 10 down to 0, then completes about 10 seconds in.
        val countdownSubscriber = Flowable.intervalRange(0, seconds + 1, 0, 1, TimeUnit.SECONDS)
            .subscribeWith(object : SimpleSubscriber<Long>() {

                override fun onResult(success: Boolean, model: Long?) {
                    if (success && model != null) {
                        // The tick counts down from the remaining seconds, so the first emission
                        // (0) shows the full duration.
                        val tick = seconds - model
                        val btnReject = requireView().findViewById<LuxButton>(R.id.btnReject)
                        btnReject.text =
                            ResourceUtil.getFormattedString(R.string.stm_reject_countdown, tick)
                    }
                }

                // The countdown is registered with addDisposable, so it completes only if nothing
                // disposes it first; on completion it tracks result 3 and dismisses.
                override fun onComplete() {
                    super.onComplete()
                    StmTraceUtils.trackResult(3)
                    // 倒计时结束，自动消失
                    dismiss()
                }
            })
        addDisposable(countdownSubscriber)
    }

    // ===================== 生命周期 =====================

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
