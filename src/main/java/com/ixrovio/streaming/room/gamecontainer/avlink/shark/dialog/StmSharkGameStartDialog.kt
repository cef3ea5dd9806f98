/*
 * Shows a brief panel announcing which side plays first in the shark game, then closes itself
 * after two seconds. A caller passes the content to setState before show. The base class then
 * attaches the view and calls updateViews, which copies those fields into the layout. After the
 * scale-in it calls onShown, which starts the timer. When the timer fires, dismiss runs, and once
 * the scale-out ends onHidden cancels the timer and notifies dismissListener.
 */
package com.ixrovio.streaming.room.gamecontainer.avlink.shark.dialog

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.ixrovio.streaming.R
import com.mivomex.common.SimpleSubscriber
import com.velvatra.lux.widget.LuxAvatarView
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class StmSharkGameStartDialog(panelViewGrounp: RelativeLayout?) : StmSharkGameViewDialog(panelViewGrounp) {

    /**
     * Kept so that a repeat show or an early hide can cancel a pending auto-dismiss before it
     * fires on a later showing.
     */
    private var countdownDisposable: Disposable? = null

    private var isRandom: Boolean = false
    private var isPriorityMode: Boolean = false
    private var isSelfSide: Boolean = false
    private var tipText: String? = null
    private var avatarUrl: String? = null

    private var tipsText1View: TextView? = null
    private var tipsText2View: TextView? = null
    private var giftTipView: TextView? = null
    private var avatarView: LuxAvatarView? = null

    var dismissListener: OnDismissListener? = null

    override fun getLayoutId(): Int {
        return R.layout.stm_dialog_shark_game_start
    }


    override fun updateViews() {
        tipsText1View = getContentView()?.findViewById(R.id.tvTips1)
        tipsText2View = getContentView()?.findViewById(R.id.tvTips2)
        giftTipView = getContentView()?.findViewById(R.id.giftTip)
        avatarView = getContentView()?.findViewById(R.id.ivAvatar)

        // A random result hides the avatar and gift tip and uses a fixed label, so no stored tip
        // or avatar URL is shown in that case.
        if (isRandom) {
            avatarView?.visibility = View.GONE
            tipsText1View?.text = "随机结果"
            giftTipView?.visibility = View.GONE
        } else {
            avatarView?.visibility = View.VISIBLE
            avatarView?.getAvatarImageView(1)?.loadUrl(avatarUrl)
            tipsText1View?.text = tipText
            giftTipView?.visibility = View.VISIBLE
        }
        // The mode chooses between two wordings, and isSelfSide chooses whether the text names
        // this side or the other side.
        if (isPriorityMode) {
            tipsText2View?.text = "${if (isSelfSide) "你将" else "对方"}优先进行游戏"
        } else {
            tipsText2View?.text = "${if (isSelfSide) "我" else "对"}方主播优先进行游戏"
        }
    }

    /**
     * Tip and avatar are stored only when random is false; with random true, older values stay in
     * the fields but updateViews never shows them.
     */
    fun setState(random: Boolean, priority: Boolean, selfSide: Boolean, tip: String?, avatar: String?) {
        this.isRandom = random
        this.isPriorityMode = priority
        this.isSelfSide = selfSide
        if (!random) {
            this.tipText = tip
            this.avatarUrl = avatar
        }
    }

    override fun onShown() {
        // Disposing first keeps at most one countdown alive if onShown runs again before the
        // earlier timer fired.
        countdownDisposable?.dispose()
        countdownDisposable = Flowable.timer(2, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : SimpleSubscriber<Long>() {
                    override fun onResult(flag: Boolean, value: Long?) {
                        dismiss()
                    }
                })
    }

    override fun onHidden() {
        countdownDisposable?.dispose()
        countdownDisposable = null
        // This fires after the view has already been removed from the panel, because the base
        // class calls onHidden at the end of the scale-out.
        dismissListener?.onDismiss()
    }

    interface OnDismissListener {
        fun onDismiss()
    }
}
