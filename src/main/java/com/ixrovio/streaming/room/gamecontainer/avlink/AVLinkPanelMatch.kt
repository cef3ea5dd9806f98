/*
 * Shows a matching panel for a link session: a waiting state with a running seconds counter,
 * followed by either a success state or a no-match state with retry and cancel buttons. The layout
 * is inflated once in the constructors and stays hidden until showMatching makes it visible, sets
 * the title from the link kind and starts a one-second interval that raises waitSeconds.
 * showMatchSuccess, showNoMatch and cancelMatching each dispose that interval. The two result
 * calls send waitSeconds to YppTracker as the wait time. Button presses go to the
 * OnClickChangeListener set by the host, and with none set they only hide views.
 */
package com.ixrovio.streaming.room.gamecontainer.avlink

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.ixrovio.live.liveroom.common.LiveRepository
import com.ixrovio.streaming.R
import com.ixrovio.streaming.room.gamecontainer.avlink.view.BannerAvatarView
import com.velvatra.tracker.YppTracker
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class AVLinkPanelMatch : RelativeLayout {

    /**
     * Inflated child that holds every panel view; its visibility is toggled apart from this
     * layout's own visibility, and both must be VISIBLE for the panel to show.
     */
    private var rootView: View? = null

    private var title: TextView? = null
    private var content: TextView? = null

    private var name: TextView? = null
    private var cancel: TextView? = null

    private var failedPanel: LinearLayout? = null
    private var successPanel: LinearLayout? = null

    private var cancelFailed: TextView? = null
    private var changeFailed: TextView? = null

    private var contentMatching: TextView? = null

    private var bannerAvatar: BannerAvatarView? = null

    /**
     * Handle to the running wait counter; it is disposed before a new counter starts and whenever
     * a result or cancel arrives.
     */
    private var subscription: Disposable? = null
    /**
     * Starts at 1 and the first tick comes after one second, so the text runs one ahead of elapsed
     * whole seconds: after three ticks it reads 4, and 4 is also what the tracker receives as
     * matchTime.
     */
    private var waitSeconds: Int = 1

    private var context: Context? = null
    constructor(context: Context?) : super(context) {
        initViews(context)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initViews(context)
    }

    /**
     * 监听更换按钮和取消按钮点击事件
     */
    interface OnClickChangeListener {
        /**
         * 更换匹配
         */
        fun onChangeMatch()

        /**
         * 取消等待匹配
         */
        fun onCancelMatch()

        /**
         * 取消匹配失败
         */
        fun onCancelFailed()
    }

    /**
     * Receiver of button presses; when null, presses only hide views.
     */
    private var listener: OnClickChangeListener? = null

    /**
     * 设置匹配监听
     */
    var onClickChangeListener: OnClickChangeListener?
        get() {
            return listener
        }
        set(listener) {
            this.listener = listener
        }

    private fun initViews(context: Context?) {
        this.context = context
        val inflater = LayoutInflater.from(context)
        // Inflated with a null parent, so the layout's root layout attributes are dropped and
        // addView gives it this RelativeLayout's default params.
        rootView = inflater.inflate(R.layout.stm_view_av_link_panel_view_match, null)
        addView(rootView)
        title = rootView?.findViewById(R.id.title)
        content = rootView?.findViewById(R.id.content)
        name = rootView?.findViewById(R.id.name)
        cancel = rootView?.findViewById(R.id.cancel)
        failedPanel = rootView?.findViewById(R.id.failedPanel)
        cancelFailed = rootView?.findViewById(R.id.cancelFailed)
        changeFailed = rootView?.findViewById(R.id.changeFailed)
        contentMatching = rootView?.findViewById(R.id.contentMatching)
        bannerAvatar = rootView?.findViewById(R.id.bannerAvatar)
        successPanel = rootView?.findViewById(R.id.successPanel)
        // Hidden until showMatching makes it visible again.
        rootView?.visibility = View.GONE
    }

    /**
     * Restores the state that fadeInHint changes: cancel fully opaque and name transparent, so a
     * later fade can bring name in from 0.
     */
    private fun resetAlphas() {
        cancel?.alpha = 1.0f
        name?.alpha = 0.0f
    }

    /**
     * 显示匹配中
     */
    fun showMatching(linkKind: String) {
        // Every sub-view is put back into the waiting layout, so the panel can be reused after a
        // success, failure or cancel.
        name?.visibility = View.GONE
        bannerAvatar?.visibility = View.VISIBLE
        rootView?.visibility = View.VISIBLE
        failedPanel?.visibility = View.GONE
        successPanel?.visibility = View.VISIBLE
        cancel?.visibility = View.VISIBLE
        // Any kind other than TOPIC or PK, SHARK included, gets the third title.
        if (linkKind == "TOPIC") {
            title?.text = "互动话题匹配中"
        } else if (linkKind == "PK") {
            title?.text = "连麦PK匹配中"
        } else {
            title?.text = "咬手鲨鱼匹配中"
        }
        // Rebound on each call so the closure uses the current linkKind for the tracker.
        cancel?.setOnClickListener {
            visibility = View.GONE
            bannerAvatar?.hideAvatars()
            resetAlphas()
            if (listener != null) {
                listener?.onCancelMatch()
            }
            // Tracker code differs from the title mapping: TOPIC is 1, SHARK 2, and anything else,
            // PK included, is 0.
            val pkType = when (linkKind) {
                "TOPIC" -> { "1" }
                "SHARK" -> { "2" }
                else -> { "0" }
            }
            // microType is 1 for a video room and 2 otherwise.
            YppTracker.trackPage("ElementId-858B453E", "PageId-4D5DFHCC", mapOf("btnType" to "0", "pkType" to pkType, "microType" to if(LiveRepository.getInstance().liveTypeEnum.isVideo)"1" else "2"))

        }
        // Re-enables cancel, which fadeInHint disables while fading it out.
        cancel?.isClickable = true
        resetAlphas()
        visibility = View.VISIBLE
        // When bannerAvatar reports a selection, this whole layout is hidden; the callback is
        // replaced on each call.
        bannerAvatar?.onIndexSelect = object : BannerAvatarView.OnIndexSelect {
            override fun onSelected() {
                visibility = View.GONE
            }
        }
        bannerAvatar?.showMatching()
        // Started last, after the views are set; it restarts the count from 1.
        startCountdown()
    }

    /**
     * Swaps cancel for the hint in two 100 ms steps: cancel fades to 0 and is removed, then name
     * is shown and fades up to 1. Cancel is unclickable during the first step so it cannot be
     * pressed while fading.
     */
    private fun fadeInHint(hint: String) {
        name?.text = hint
        cancel?.isClickable = false
        cancel?.animate()
            ?.alpha(0f)
            ?.setInterpolator(AccelerateDecelerateInterpolator())
            ?.setDuration(100)
            ?.setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator?) {
                    super.onAnimationEnd(animation)
                    cancel?.visibility = View.GONE
                    cancel?.isClickable = true
                    name?.visibility = View.VISIBLE
                    name?.animate()
                        ?.alpha(1f)
                        ?.setInterpolator(AccelerateDecelerateInterpolator())
                        ?.setDuration(100)
                        ?.start()
                }
            })
            ?.start()
    }

    /**
     * 播放匹配成功动画
     */
    fun showMatchSuccess(result: String?, hint: String?) {
        fadeInHint(hint ?: "")
        bannerAvatar?.showMatchResult(result)
        // showSuccessState disposes the counter, so the waitSeconds sent below is final.
        showSuccessState()
        // matchResult 0 marks success; showNoMatch sends 1.
        YppTracker.trackPage("ElementId-8CC546B6", "PageId-4D5DFHCC", mapOf("matchResult" to "0", "matchTime" to waitSeconds.toString()))
    }

    private fun showSuccessState() {
        subscription?.dispose()
        title?.text = "匹配成功"
        cancel?.visibility = View.GONE
        failedPanel?.visibility = View.GONE
        content?.visibility = View.VISIBLE
        content?.text = "正在进入…"
    }

    /**
     * 显示匹配失败
     */
    fun showNoMatch() {
        // Stops the counter first so the waitSeconds sent below is final.
        subscription?.dispose()
        successPanel?.visibility = View.GONE
        title?.text = "暂时无人匹配"
        failedPanel?.visibility = View.VISIBLE
        // Both failed-state buttons hide only rootView, not this layout, and then notify the
        // listener; showMatching makes rootView visible again.
        changeFailed?.setOnClickListener {
            rootView?.visibility = View.GONE
            if (listener != null) {
                listener?.onChangeMatch()
            }
        }
        bannerAvatar?.hideAvatars()
        cancelFailed?.setOnClickListener {
            rootView?.visibility = View.GONE
            if (listener != null) {
                listener?.onCancelFailed()
            }
        }
        contentMatching?.visibility = View.VISIBLE
        YppTracker.trackPage("ElementId-8CC546B6", "PageId-4D5DFHCC", mapOf("matchResult" to "1", "matchTime" to waitSeconds.toString()))
    }

    @SuppressLint("SetTextI18n")
    private fun startCountdown() {
        // Disposing the old subscription first keeps two intervals from raising waitSeconds
        // together.
        subscription?.dispose()
        waitSeconds = 1
        content?.text = "已等待 1 秒"
        // interval emits on a background scheduler by default; observeOn moves onNext to the main
        // thread, where the TextView may be updated.
        Observable
            .interval(1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Long> {
                override fun onSubscribe(d: Disposable) {
                    // subscribe with an Observer returns nothing, so the handle is captured here
                    // during subscription.
                    subscription = d
                }

                override fun onNext(aLong: Long) {
                    waitSeconds++
                    content?.text = "已等待 $waitSeconds 秒"
                }

                override fun onError(e: Throwable) {}

                override fun onComplete() {}
            })
    }

    /**
     * 取消匹配状态
     */
    fun cancelMatching() {
        // Stops the counter and bannerAvatar's animations without changing visibility; waitSeconds
        // keeps its last value.
        subscription?.dispose()
        bannerAvatar?.cancelAnimations()
    }
}
