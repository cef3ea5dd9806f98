/*
 * A floating overlay for a linked-stream shark game that first shows a countdown panel with a gift
 * button and then a result panel. `show(true)` schedules `updateInitiate`, which inflates the
 * countdown view and starts `startTimer`. An `AVLinkSharkStartMessage` arriving in
 * `dispatchRoomMessage` calls `updateStart`, which cancels the countdown and shows the result
 * panel for two seconds. The two `Disposable` fields are shared by these paths, and each path
 * cancels the other's pending work. `showRedPacket` is independent: it plays a one-shot APNG and
 * then flies a static icon along a quadratic Bézier curve.
 */
package com.ixrovio.live.liveroom.gamecontainer.avlink.shark

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.FragmentManager
import androidx.vectordrawable.graphics.drawable.Animatable2Compat

import com.github.florent37.kotlin.pleaseanimate.please
import com.ixrovio.baselive.extension.runOnUiThread
import com.ixrovio.baselive.im.msg.AVLinkSharkStartMessage
import com.ixrovio.baselive.im.msg.CRoomMessage
import com.ixrovio.baselive.im.msg.SharkGiftInfo
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.baselive.sei.SEIData
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.common.LiveRepository
import com.ixrovio.live.liveroom.common.data.api.LiveApi
import com.ixrovio.live.liveroom.common.data.bean.AVLinkData
import com.ixrovio.live.liveroom.common.data.bean.AVLinkExtraData
import com.ixrovio.live.liveroom.gamecontainer.avlink.IAVLinkBusiness
import com.ixrovio.live.liveroom.giftcontainer.gift.CommonRewardSubscriber
import com.ixrovio.live.liveroom.giftcontainer.gift.RewardParameter
import com.mivomex.common.SimpleSubscriber
import com.velvatra.accountservice.AccountService
import com.velvatra.animation.apng.APNGDrawable
import com.velvatra.lux.utils.LuxScreenUtil
import com.velvatra.lux.utils.LuxStatusBarHelper
import com.velvatra.tracker.YppTracker
import com.elralix.ui.widget.yppmageview.YppImageView

import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

import org.apache.commons.lang3.math.NumberUtils

class AVLinkSharkPopup @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), IAVLinkBusiness {

    /**
     * Stored by `bindData` but not read anywhere in this class.
     */
    private var avLinkData: AVLinkData? = null
    /**
     * Must be set through `bindData` before the delayed task in `show` runs, because that task
     * reads `biscuitGift` from it.
     */
    private lateinit var avLinkExtraData: AVLinkExtraData

    /**
     * Drives the per-second countdown. It is cleared when the countdown ends, when a gift send
     * succeeds, when `updateStart` runs, and on detach.
     */
    private var countdownDisposable: Disposable? = null
    /**
     * Holds the two-second timer that hides the result panel. `startTimer` disposes it so a new
     * countdown is not hidden by an old result.
     */
    private var resultDisposable: Disposable? = null

    /**
     * Both panels are lazily inflated from ViewStubs once and then reused. A null value means the
     * panel has never been shown.
     */
    private var initiateView: View? = null
    private var startView: View? = null

    /**
     * Index i holds the image for the number i + 1, so valid indices are 0..9 and cover a
     * countdown of 1 to 10 seconds.
     */
    private val numberDrawables: IntArray = intArrayOf(
        R.drawable.live_sharkgame_num1, R.drawable.live_sharkgame_num2, R.drawable.live_sharkgame_num3, R.drawable.live_sharkgame_num4, R.drawable.live_sharkgame_num5,
        R.drawable.live_sharkgame_num6, R.drawable.live_sharkgame_num7, R.drawable.live_sharkgame_num8, R.drawable.live_sharkgame_num9, R.drawable.live_sharkgame_num10
    )

    init {
        LayoutInflater.from(context).inflate(R.layout.live_layout_av_link_shark_popup, this, true)
    }

    override fun setFragmentManagerProvider(provider: () -> FragmentManager?) {
    }

    override fun bindData(data: AVLinkData, extraData: AVLinkExtraData) {
        avLinkData = data
        avLinkExtraData = extraData
    }

    /**
     * Only `visible == true` has an effect. After 2.5 s the countdown starts at 10 unless the view
     * has been detached meanwhile. A null handler means nothing is scheduled.
     */
    override fun show(visible: Boolean) {
        if (!isAttachedToWindow) return
        if (visible) {
            handler?.postDelayed({
                if (isAttachedToWindow) updateInitiate(10, avLinkExtraData.biscuitGift)
            }, 2500)
        }
    }

    override fun hide() {
    }

    override fun dispatchLiveEvent(event: LiveEvent) {
    }

    /**
     * `updateStart` changes views, so the call is routed through `runOnUiThread`. A `startType` of
     * 0 selects the random-result text, and the anchor check on the initiating uid picks which
     * side goes first.
     */
    override fun dispatchRoomMessage(message: CRoomMessage) {
        if (message is AVLinkSharkStartMessage) {
            runOnUiThread {
                updateStart(
                    message.startType == 0,
                    LiveRepository.getInstance().isAnchor(message.intitateUid),
                    message.rewardUser?.username,
                    message.rewardUser?.avatar
                )
            }
        }
    }

    override fun dispatchSeiData(data: SEIData) {
    }

    fun showRedPacket() {
        // Each call adds a new ImageView. The view is removed only by the end listener of the fly
        // animation.
        val ivRedPacket = ImageView(context)
        val size = LuxScreenUtil.dp2px(90f)
        val layoutParams = LayoutParams(size, size).apply {
            setMargins(LuxScreenUtil.dp2px(48f), LuxScreenUtil.dp2px(200f), 0, 0)
        }
        addView(ivRedPacket, layoutParams)
        val drawable = APNGDrawable.fromResource(context, R.raw.live_shark_red_packet)
        // A loop limit of 1 makes `onAnimationEnd` fire after a single play, which hands off to
        // the static icon and the flight.
        drawable.setLoopLimit(1)
        drawable.registerAnimationCallback(object : Animatable2Compat.AnimationCallback() {
            override fun onAnimationEnd(endedDrawable: Drawable?) {
                // Callbacks are cleared and the drawable is reset before the image is swapped, so
                // the finished APNG does not call back again.
                drawable.clearAnimationCallbacks()
                drawable.reset()
                ivRedPacket.setImageResource(R.drawable.live_icon_shark_red_packet)
                flyToCorner(ivRedPacket)
            }
        })
        ivRedPacket.setImageDrawable(drawable)
    }

    private fun flyToCorner(view: View) {
        val startPoint = PointF().apply {
            x = 0f
            y = 0f
        }
        val endPoint = PointF()

        var endY = 0
        // Looks two levels up the hierarchy for a view with id `ivRedPacket` to use as the landing
        // target. If it is missing or off-screen, the code falls back to a fixed 260 dp.
        val shadeView = parent?.parent as ViewGroup?
        val targetView = shadeView?.findViewById<View>(R.id.ivRedPacket)
        if (shadeView != null && targetView != null) {
            val location = IntArray(2)
            targetView.getLocationInWindow(location)
            // Translation is measured from the icon's own layout position, which has a 200 dp top
            // margin. The offset of 214 dp plus the status bar height converts the target's window
            // y into that frame.
            endY = location[1] - LuxScreenUtil.dp2px(214f) - LuxStatusBarHelper.getStatusBarHeight(context)
        }
        if (endY <= 0) {
            endY = LuxScreenUtil.dp2px(260f)
        }
        endPoint.x = (LuxScreenUtil.getScreenWidth() - LuxScreenUtil.dp2px(128f)).toFloat()
        endPoint.y = endY.toFloat()
        // The control point sits 60 dp above the start at the end's x, so the path first rises and
        // then curves down toward the corner.
        val controlPoint = PointF().apply {
            x = endPoint.x
            y = startPoint.y - LuxScreenUtil.dp2px(60f)
        }

        val scaleXAnim = ObjectAnimator.ofFloat(view, "scaleX", 1f, 0.35f)
        val scaleYAnim = ObjectAnimator.ofFloat(view, "scaleY", 1f, 0.35f)
        val rotationAnim = ObjectAnimator.ofFloat(view, "rotation", 180f)
        // The 0→1 fraction is mapped through `calculateBezier` into translation. At t = 0.5 the x
        // position is 0.75 × `endPoint.x`, since the start x is 0.
        val moveAnim = ValueAnimator.ofFloat(0f, 1f).apply {
            addUpdateListener {
                val f = animatedValue as Float
                val p = calculateBezier(f, startPoint, controlPoint, endPoint)
                view.translationX = p.x
                view.translationY = p.y
            }
        }
        // The move, the two scales to 35 % and the 180° turn share 700 ms. The view is removed
        // when this set ends.
        val set = AnimatorSet().setDuration(700)
        set.play(moveAnim).with(scaleXAnim).with(scaleYAnim).with(rotationAnim)
        set.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator?) {
                removeView(view)
            }
        })
        set.start()

        // The fade runs outside the set. Its 300 ms delay means it starts partway through the
        // flight.
        val alphaAnim = ObjectAnimator.ofFloat(view, "alpha", 1f, 0.4f)
            .setDuration(700).apply {
                startDelay = 300
            }
        alphaAnim.start()
    }

    /**
     * Can be called repeatedly. The stub is inflated only the first time, and later calls re-scale
     * and restart the timer on the existing view.
     */
    fun updateInitiate(seconds: Long, giftInfo: SharkGiftInfo?) {
        if (initiateView == null) {
            initiateView = findViewById<ViewStub>(R.id.initiateViewStub).inflate()
        }
        initiateView?.let { view ->
            please(300) {
                a(view) {
                    // Scale is set to zero before the 300 ms please block toward 1f, 1f is built,
                    // so each showing starts from zero size.
                    view.scaleX = 0f
                    view.scaleY = 0f
                    a(1f, 1f)
                }
            }.d()
        }
        startTimer(seconds)

        // The local anchor gets no gift button. Any other viewer gets a click listener, replaced
        // on each call, that sends the gift.
        if (LiveRepository.getInstance().isSelfAnchor()) {
            findViewById<LinearLayout>(R.id.llSendGift).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.llSendGift).setOnClickListener {
                YppTracker.trackPage("ElementId-32DH87FC", "PageId-H89A69BG", null)
                // A logged-out user only triggers an account refresh and the click ends there. No
                // gift is sent.
                if (!AccountService.getInstance().isLogin()) {
                    AccountService.getInstance().refresh()
                    return@setOnClickListener
                }
                if (giftInfo != null) {
                    LiveApi.rewardGiftByTab(RewardParameter().apply {
                        giftId = NumberUtils.toInt(giftInfo.id)
                        comboLevel = giftInfo.giftType
                    }).subscribeWith(CommonRewardSubscriber {
                        // On a successful reward while still attached, the countdown is stopped
                        // and the panel is hidden at once, without the shrink used on timeout.
                        if (isAttachedToWindow && it) {
                            countdownDisposable?.dispose()
                            countdownDisposable = null
                            initiateView?.visibility = View.GONE
                        }
                    })
                }
            }

            findViewById<YppImageView>(R.id.ivGiftIcon).loadUrl(giftInfo?.url)
            // A null or non-positive price leaves out the price, so only the plain prompt is
            // shown.
            if (giftInfo?.price ?: 0 > 0) {
                findViewById<TextView>(R.id.tvGiftPrice).text = "点击赠送(${giftInfo?.price}钻)"
            } else {
                findViewById<TextView>(R.id.tvGiftPrice).text = "点击赠送"
            }
        }
    }

    /**
     * Expects `seconds` in 1..10, because it indexes `numberDrawables` at `seconds - 1`. It also
     * hides any result panel and cancels its timer.
     */
    private fun startTimer(seconds: Long) {
        resultDisposable?.dispose()
        resultDisposable = null
        startView?.visibility = View.GONE
        val index = (seconds - 1).toInt()
        findViewById<YppImageView>(R.id.ivCountDown)?.loadResource(numberDrawables[index])
        countdownDisposable?.dispose()
        // Emission n maps to `seconds - 1 - n` and then to index `seconds - 2 - n`. For example,
        // with 10 seconds, emissions 0..8 show the images for 9 down to 1. At 10 s the index
        // reaches -1, so the countdown stops and the panel shrinks and hides.
        countdownDisposable = Observable.interval(1, TimeUnit.SECONDS)
            .map { seconds - 1 - it }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                val i = (it - 1).toInt()
                if (i in 0..9) {
                    findViewById<YppImageView>(R.id.ivCountDown)?.loadResource(numberDrawables[i])
                } else {
                    countdownDisposable?.dispose()
                    countdownDisposable = null
                    initiateView?.let { view ->
                        please(300) {
                            a(view) {
                                a(0f, 0f)
                            }
                        }.a {
                            view.visibility = View.GONE
                        }.d()
                    }
                }
            }
    }

    private fun updateStart(isRandomResult: Boolean, isAnchorResult: Boolean, username: String?, avatar: String?) {
        // A game start ends the countdown immediately, whatever its remaining time.
        countdownDisposable?.dispose()
        countdownDisposable = null
        initiateView?.visibility = View.GONE

        if (startView == null) {
            startView = findViewById<ViewStub>(R.id.startViewStub).inflate()
        }
        startView?.let { view ->
            please(300) {
                a(view) {
                    view.scaleX = 0f
                    view.scaleY = 0f
                    a(1f, 1f)
                }
            }.d()
        }
        // After two seconds the result panel shrinks and hides. The field is cleared in the
        // callback because the timer has finished.
        resultDisposable = Flowable.timer(2, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : SimpleSubscriber<Long>() {
                override fun onResult(result: Boolean, event: Long) {
                    resultDisposable = null
                    startView?.let { view ->
                        please(300) {
                            a(view) {
                                a(0f, 0f)
                            }
                        }.a {
                            view.visibility = View.GONE
                        }.d()
                    }
                }
            })

        if (isRandomResult) {
            findViewById<TextView>(R.id.tvTips1).text = "随机结果"
        } else {
            // For a gift-triggered start, the sender's avatar is shown. Names longer than 6
            // characters are cut to their first 7 characters and followed by "..".
            findViewById<YppImageView>(R.id.ivAvatar).visibility = View.VISIBLE
            findViewById<YppImageView>(R.id.ivAvatar).loadUrl(avatar)
            if (username != null && username.length > 6) {
                val shortUsername = username.substring(0, 7)
                findViewById<TextView>(R.id.tvTips1).text = shortUsername + ".." + "送出礼物"

            } else {
                findViewById<TextView>(R.id.tvTips1).text = username + " " + "送出礼物"
            }
        }
        // The anchor flag selects one of two prefixes for the text saying which side's anchor
        // plays first.
        findViewById<TextView>(R.id.tvTips2).text = (if (isAnchorResult) "我" else "对") + "方主播优先进行游戏"
    }

    /**
     * Disposing both streams stops callbacks into views that are no longer attached.
     */
    override fun onDetachedFromWindow() {
        countdownDisposable?.dispose()
        resultDisposable?.dispose()
        countdownDisposable = null
        resultDisposable = null
        super.onDetachedFromWindow()
    }

    /**
     * This is the standard quadratic Bézier B(t) = (1−t)²P0 + 2t(1−t)P1 + t²P2. For example, t = 0
     * returns p0 and t = 1 returns p2.
     */
    private fun calculateBezier(t: Float, p0: PointF, p1: PointF, p2: PointF) = PointF().apply {
        this.x = (1 - t) * (1 - t) * p0.x + 2 * t * (1 - t) * p1.x + t * t * p2.x
        this.y = (1 - t) * (1 - t) * p0.y + 2 * t * (1 - t) * p1.y + t * t * p2.y
    }

}
