/*
 * Shows a gift highlight panel that slides in from the side, counts down, and slides out again.
 * Incoming messages arrive through showHighLight. The first one plays the enter animation, and
 * later ones slide a new panel over the visible one. A message that arrives while any animation
 * runs waits in a single pending slot. The animating and visible flags, set by the enter, swap and
 * exit animator listeners, decide which path a message takes. The countdown finishing starts the
 * exit, and its end replays any pending message. Each message also loads a PNG or SVGA background
 * and may play a meteor SVGA after a short delay.
 */
package com.ixrovio.live.liveroom.giftcontainer.highlight

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout

import com.bx.soraka.trace.core.AppMethodBeat
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.ixrovio.baselive.extension.choose
import com.ixrovio.baselive.extension.visibleOrGone
import com.ixrovio.baselive.im.msg.GiftHighLightMessage
import com.ixrovio.lego.iconfont.IconFontDrawableView
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.giftcontainer.effect.EffectHelper
import com.mivomex.common.util.ConvertUtils
import com.mivomex.common.util.ImageLoaderNew
import com.mivomex.common.view.RewardCountDownView
import com.elralix.ui.widget.yppmageview.YppImageView
import com.velvatra.environment.EnvironmentService
import com.velvatra.lux.utils.LuxScreenUtil
import com.velvatra.tracker.autopoint.AutoTrackerHelper

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

import java.io.File

/**
 * Inflates its layout and builds the reusable animator sets at construction, so every later call
 * finds them in place. Callers need only showHighLight, the three listener setters and reset.
 */
class HighLightView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs) {

    /**
     * Reused for every entry. Its listeners, added once in initAnimators, set animating, schedule
     * the guide and replay pending messages.
     */
    private var enterAnimator: AnimatorSet? = null
    /**
     * Reused for every panel swap. Its listeners are replaced on each swap.
     */
    private var messageAnimator: AnimatorSet? = null
    /**
     * Reused for every exit. Its start listener clears visible, and its end listener hides the
     * view and replays the pending message.
     */
    private var exitAnimator: AnimatorSet? = null
    /**
     * Pulses the clickable gift area. The duration of 100 ms set on the set applies to the scale
     * animators played in it.
     */
    private var clickAnimator: AnimatorSet? = null
    private var guideShowListener: OnGuideShowListener? = null
    private var progressClickListener: OnClickListener? = null
    private var dismissListener: OnDismissListener? = null
    /**
     * True while the enter, swap or exit animation runs. showHighLight only queues messages while
     * it is set.
     */
    private var animating = false
    /**
     * True from the first showHighLight until the exit animation starts. It chooses between the
     * enter path and the swap path.
     */
    private var visible = false
    /**
     * Holds at most one waiting message, so a newer arrival overwrites an older one. For example,
     * with A entering, B arrives and then C: only C is replayed.
     */
    private var pendingMessage: GiftHighLightMessage? = null
    /**
     * Holds only the latest PNG background subscription. It is disposed on detach.
     */
    private var loadDisposable: Disposable? = null

    private var currentMessage: GiftHighLightMessage? = null

    /**
     * Created on the first SVGA background, using the context from EnvironmentService rather than
     * this view's context.
     */
    private val parser: SVGAParser by lazy {
        AppMethodBeat.i(48390);
        AppMethodBeat.i(48391);
        SVGAParser(EnvironmentService.getInstance().context).also {
            AppMethodBeat.o(48391)
            AppMethodBeat.o(48390)
        }
    }

    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Posted 1500 ms after an entry starts, so the guide appears only once the panel has begun
     * sliding in. It is dropped by cancelAnimations.
     */
    private val guideRunnable = Runnable {
        AppMethodBeat.i(48393);
        guideShowListener?.onGuideShow(true)
        AppMethodBeat.o(48393);
    }


    /**
     * Reads currentMessage when it runs, not when it is posted. A swap within the 180 ms delay
     * therefore plays the newer message's meteor: animationType 1 uses the old file and 2 the new
     * one.
     */
    private val meteorRunnable: () -> Unit = {
        AppMethodBeat.i(48388);
        AppMethodBeat.i(48389);
        val meteorFileName = when (currentMessage?.show?.animationType) {
            1 -> {
                METEOR_OLD_FILE
            }
            2 -> {
                METEOR_NEW_FILE
            }
            else -> {
                ""
            }
        }
        EffectHelper.parseSVGA(meteorFileName) {
            AppMethodBeat.i(48386);
            AppMethodBeat.i(48387);
            // A null result means no meteor entity was produced, so nothing is shown.
            if (it == null) {
                AppMethodBeat.o(48387)
                AppMethodBeat.o(48386)
                return@parseSVGA
            }
            val svgaView = findViewById<SVGAImageView>(R.id.iVMeteorSpecial)
            EffectHelper.showSvga(it, svgaView)
            AppMethodBeat.o(48387);
            AppMethodBeat.o(48386);
        }
        AppMethodBeat.o(48389);
        AppMethodBeat.o(48388);
    }

    /**
     * Called with true after an entry starts and with false when the exit starts.
     */
    interface OnGuideShowListener {
        /*
         * 是否显示引导
         * @param  show  true/显示 false/隐藏
         * */
        fun onGuideShow(show: Boolean)
    }

    /**
     * Called after the exit animation has finished and the view is gone, before any pending
     * message is replayed.
     */
    interface OnDismissListener {
        fun onDismiss()
    }

    init {
        AppMethodBeat.i(48417);
        inflate(context, R.layout.live_highlight_view, this)
        initAnimators()
        bindListeners()
        AppMethodBeat.o(48417);
    }

    private fun bindListeners() {
        AppMethodBeat.i(48396);
        // When the countdown ends while attached, the panel exits. Setting animating first makes
        // messages arriving during the exit queue instead of swapping.
        findViewById<RewardCountDownView>(R.id.rewardCountDown).setCountDownListener(object : RewardCountDownView.OnFinishCountDown {
            override fun onFinish() {
                AppMethodBeat.i(48384);
                if (!isAttachedToWindow) {
                    AppMethodBeat.o(48384)
                    return
                }
                animating = true
                playExitAnimation()
                AppMethodBeat.o(48384);
            }

        })
        // A tap restarts the countdown with COUNTDOWN_DURATION, pulses the area to 0.8 scale and
        // back, switches to the combo label, and then forwards the click.
        findViewById<ConstraintLayout>(R.id.giftRight).setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                AppMethodBeat.i(48385);
                startCountdown()
                val animatorX = ObjectAnimator.ofFloat(findViewById<ConstraintLayout>(R.id.giftRight), "scaleX",
                    *floatArrayOf(1.0f, 0.8f, 1.0f))
                val animatorY = ObjectAnimator.ofFloat(findViewById<ConstraintLayout>(R.id.giftRight), "scaleY",
                    *floatArrayOf(1.0f, 0.8f, 1.0f))
                clickAnimator?.playTogether(animatorX, animatorY)
                clickAnimator?.start()
                setComboLabel(true)
                progressClickListener?.onClick(v)
                AutoTrackerHelper.trackViewSelected(v)
                AppMethodBeat.o(48385);
            }

        })
        AppMethodBeat.o(48396);
    }

    private fun initAnimators() {
        AppMethodBeat.i(48397);
        enterAnimator = AnimatorSet().also { animatorSet ->
            animatorSet.addListener(object : AnimatorListenerAdapter() {

                // The entry is over, so a message queued during it is replayed with first set to
                // false.
                override fun onAnimationEnd(animation: Animator?) {
                    AppMethodBeat.i(48380);
                    animating = false
                    checkNextHighLight(false)
                    AppMethodBeat.o(48380);
                }

                override fun onAnimationStart(animation: Animator?) {
                    AppMethodBeat.i(48381);
                    animating = true
                    // The guide is only scheduled if the panel is still marked visible.
                    if (visible) {
                        mainHandler.postDelayed(guideRunnable, 1500)
                    }
                    AppMethodBeat.o(48381);
                }
            })
        }
        messageAnimator = AnimatorSet()
        exitAnimator = AnimatorSet()
        clickAnimator = AnimatorSet().also {
            it.duration = 100
        }
        // The listener is added once, and each playExitAnimation starts this same set.
        exitAnimator?.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator?) {
                AppMethodBeat.i(48382);

                guideShowListener?.onGuideShow(false)
                // Cleared at the start so that the end handler can tell whether the panel was
                // shown again meanwhile. The area stops taking taps while it leaves.
                visible = false
                findViewById<ConstraintLayout>(R.id.giftRight).isClickable = false
                AppMethodBeat.o(48382);
            }

            override fun onAnimationEnd(animation: Animator?) {
                AppMethodBeat.i(48383);

                // If visible was set again during the exit, the hiding and cleanup below are
                // skipped.
                if (visible) {
                    AppMethodBeat.o(48383)
                    return
                }
                findViewById<ConstraintLayout>(R.id.giftRight).isClickable = true
                animating = false
                releaseSvgaViews()
                // Order matters here: flags and views are reset, then the dismiss listener runs,
                // and only then is the pending message replayed with first set to true, this time
                // as a fresh entry.
                this@HighLightView.visibleOrGone(false)
                dismissListener?.onDismiss()
                checkNextHighLight(true)
                AppMethodBeat.o(48383);
            }
        })
        AppMethodBeat.o(48397);
    }


    fun setOnViewProgressClickListener(onClickListener: OnClickListener) {
        AppMethodBeat.i(48398);
        progressClickListener = onClickListener
        AppMethodBeat.o(48398);
    }

    fun setOnGuideShowListener(onGuideShowListener: OnGuideShowListener) {
        AppMethodBeat.i(48399);
        guideShowListener = onGuideShowListener
        AppMethodBeat.o(48399);
    }

    fun setOnDismissListener(onDismissListener: OnDismissListener) {
        AppMethodBeat.i(48400);
        dismissListener = onDismissListener
        AppMethodBeat.o(48400);
    }

    /**
     * Entry point for each message. While animating, the message only replaces the pending one.
     * When idle and already visible, it swaps the panel. Otherwise it resets the views, binds the
     * message and slides the whole view in.
     */
    fun showHighLight(highlightMessage: GiftHighLightMessage) {
        AppMethodBeat.i(48401);
        if (animating) {
            pendingMessage = highlightMessage
            AppMethodBeat.o(48401);
            return
        }
        when {
            visible -> swapHighLightPanel(highlightMessage)
            else -> {
                // The view becomes visible and the flags are set before binding, so the listeners
                // fired by the enter animation see visible as true.
                visibility = View.VISIBLE
                visible = true
                resetViews()
                bindMessage(highlightMessage)
                playEnterAnimation()
            }
        }
        AppMethodBeat.o(48401);
    }

    private fun playEnterAnimation() {
        AppMethodBeat.i(48402);
        // resetViews has placed the view 328 dp to the side. The first animator moves it to 0 with
        // the default duration. The second then settles it at 10 dp over 1200 ms with the spring
        // interpolator.
        val animator1 = ObjectAnimator.ofFloat(this, "translationX",
            *floatArrayOf(0f))
        val animator2 = ObjectAnimator.ofFloat(this, "translationX",
            *floatArrayOf(LuxScreenUtil.dp2px(10f).toFloat())).also {
            it.interpolator = HighLightSpringInterpolator()
            it.duration = 1200
        }
        enterAnimator?.apply {
            play(animator1).before(animator2)
            start()
        }
        AppMethodBeat.o(48402);
    }

    /**
     * Binds the new message first, then slides only the inner panel in from 316 dp, the same
     * offset the exit moves it to, and back through 0 to 10 dp. The outer view stays where it is.
     */
    private fun swapHighLightPanel(highLightMessage: GiftHighLightMessage) {
        AppMethodBeat.i(48403);

        bindMessage(highLightMessage)
        findViewById<FrameLayout>(R.id.flHighLightAnim).translationX = LuxScreenUtil.dp2px(316f).toFloat()
        val animator1 = ObjectAnimator.ofFloat(findViewById<FrameLayout>(R.id.flHighLightAnim), "translationX",
            *floatArrayOf(0f))
        val animator2 =
            ObjectAnimator.ofFloat(findViewById<FrameLayout>(R.id.flHighLightAnim), "translationX",
                *floatArrayOf(LuxScreenUtil.dp2px(10f).toFloat())).also {
                it.interpolator = HighLightSpringInterpolator()
                it.duration = 1200
            }

        messageAnimator?.apply {
            // The set is reused: a listener left from an earlier swap would clear animating mid-swap.
            removeAllListeners()
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator?) {
                    AppMethodBeat.i(48371);
                    animating = true
                    AppMethodBeat.o(48371);
                }

                override fun onAnimationEnd(animation: Animator?) {
                    AppMethodBeat.i(48372);
                    animating = false
                    checkNextHighLight(false)
                    AppMethodBeat.o(48372);
                }
            })
            play(animator1).before(animator2)
            start()
        }
        AppMethodBeat.o(48403);
    }

    /**
     * Does nothing without a pending message. Otherwise it hands the flag to choose with a
     * showHighLight branch and a swapHighLightPanel branch, and then empties the slot. The exit
     * passes true; the enter and swap ends pass false.
     */
    private fun checkNextHighLight(first: Boolean) {
        AppMethodBeat.i(48404);
        pendingMessage?.let {
            choose(first, {
                AppMethodBeat.i(48376);
                AppMethodBeat.i(48377);
                showHighLight(it)
                AppMethodBeat.o(48377);
                AppMethodBeat.o(48376);
            }, {
                AppMethodBeat.i(48378);
                AppMethodBeat.i(48379);
                swapHighLightPanel(it)
                AppMethodBeat.o(48379);
                AppMethodBeat.o(48378);
            })
            clearPendingMessage()
        }
        AppMethodBeat.o(48404);
    }

    /**
     * Records the message for the meteor runnable, resets the label to reward, and fills in the
     * gift image and diamond count. It then starts the background load, schedules the meteor when
     * animationType is above 0, and restarts the countdown from 10000.
     */
    private fun bindMessage(highLightMessage: GiftHighLightMessage?) {
        AppMethodBeat.i(48406);
        currentMessage = highLightMessage
        setComboLabel(false)
        findViewById<YppImageView>(R.id.ivGiftImg).loadUrl(highLightMessage?.giftHighLightInfo?.path)
        // The count is formatted by getCountKNum with "0" as fallback, and all spaces are removed
        // before display.
        val diamondText = ConvertUtils.getCountKNum(highLightMessage?.giftHighLightInfo?.diamond, "0").replace(" ", "")
        findViewById<IconFontDrawableView>(R.id.giftDiamond)?.setContentText(diamondText)
        loadHighLightImage(highLightMessage)
        // A missing show block or animationType counts as 0, so no meteor is scheduled.
        if ((highLightMessage?.show?.animationType
                ?: 0) > 0) {
            mainHandler.postDelayed({
                meteorRunnable()
            }, 180)
        }

        findViewById<RewardCountDownView>(R.id.rewardCountDown).setCountdownTime(10000)
        findViewById<RewardCountDownView>(R.id.rewardCountDown).startCountDown()
        AppMethodBeat.o(48406);
    }

    /**
     * Clears the previous background before loading, so an old image or SVGA never shows behind
     * the new message. A missing path is read as an empty string. Types other than PNG and SVGA
     * leave the background empty.
     */
    private fun loadHighLightImage(highLightMessage: GiftHighLightMessage?) {
        AppMethodBeat.i(48407);
        val highlightPath = highLightMessage?.show?.path ?: ""
        clearBackground()
        when (highLightMessage?.show?.highlightImageType()) {
            GiftHighLightMessage.HighLightImageType.PNG -> {
                // Each PNG load replaces loadDisposable, so only the newest subscription is kept.
                loadDisposable = ImageLoaderNew.loadDrawable(highlightPath)
                    .subscribe(Consumer { drawable ->
                        AppMethodBeat.i(48373);
                        AppMethodBeat.i(48374);
                        findViewById<SVGAImageView>(R.id.ivHighlightBg).setImageDrawable(drawable)
                        AppMethodBeat.o(48374);
                        AppMethodBeat.o(48373);
                    })
            }
            GiftHighLightMessage.HighLightImageType.SVGA -> {
                // SVGA backgrounds are read from a local file path. PNG backgrounds go through the
                // image loader. A missing file is ignored like a failed decode.
                val file = File(highlightPath)
                if (file.isFile) parser.decodeFromInputStream(file.inputStream(), file.name, object : SVGAParser.ParseCompletion {
                    override fun onComplete(videoItem: SVGAVideoEntity) {
                        AppMethodBeat.i(48375);
                        val svgaView = findViewById<SVGAImageView>(R.id.ivHighlightBg)
                        EffectHelper.showSvga(videoItem, svgaView)
                        AppMethodBeat.o(48375);
                    }

                    // Decode errors are ignored, and the cleared background stays empty.
                    override fun onError() = Unit
                }, true)
            }
            else -> {
            }
        }
        AppMethodBeat.o(48407);
    }

    private fun clearBackground() {
        AppMethodBeat.i(48408);
        findViewById<SVGAImageView>(R.id.ivHighlightBg).a(true)
        findViewById<SVGAImageView>(R.id.ivHighlightBg).setImageDrawable(null)
        AppMethodBeat.o(48408);
    }

    /**
     * True shows the combo label, used after a tap. False shows the reward label, used whenever a
     * message is bound.
     */
    private fun setComboLabel(combo: Boolean) {
        AppMethodBeat.i(48409);
        findViewById<ImageView>(R.id.ivComboLabel).setImageResource(if (combo) R.drawable.live_highlight_combo_label else R.drawable.live_highlight_reward_label)
        AppMethodBeat.o(48409);
    }

    /**
     * Runs in three stages. The panel moves 316 dp over 500 ms. Then the gift, diamond and label
     * fade and drop 6 dp (200 ms, label 150 ms). Once the 200 ms gift fade ends, the countdown
     * button fades and shrinks to 0.8 over 350 ms, about 1050 ms in all.
     */
    private fun playExitAnimation() {
        AppMethodBeat.i(48410);
        val exitTranslateAnim = ObjectAnimator.ofFloat(findViewById<FrameLayout>(R.id.flHighLightAnim), "translationX",
            *floatArrayOf(LuxScreenUtil.dp2pxFloat(316f).toFloat())).also {
            it.duration = 500
        }
        val giftAlphaAnim = ObjectAnimator.ofFloat(findViewById<YppImageView>(R.id.ivGiftImg), "alpha",
            *floatArrayOf(1f, 0f)).also {
            it.duration = 200
        }

        val giftTranslateAnim = ObjectAnimator.ofFloat(findViewById<YppImageView>(R.id.ivGiftImg), "translationY",
            *floatArrayOf(0f, LuxScreenUtil.dp2pxFloat(6f).toFloat())).also {
            it.duration = 200
        }

        val diamondAlphaAnim = ObjectAnimator.ofFloat(findViewById<IconFontDrawableView>(R.id.giftDiamond), "alpha",
            *floatArrayOf(1f, 0f)).also {
            it.duration = 200
        }

        val diamondTranslateAnim = ObjectAnimator.ofFloat(findViewById<IconFontDrawableView>(R.id.giftDiamond), "translationY",
            *floatArrayOf(0f, LuxScreenUtil.dp2pxFloat(6f).toFloat())).also {
            it.duration = 200
        }

        val comboAlphaAnim = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.ivComboLabel), "alpha",
            *floatArrayOf(1f, 0f)).also {
            it.duration = 150
        }

        val comboTranslateAnim = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.ivComboLabel), "translationY",
            *floatArrayOf(0f, LuxScreenUtil.dp2pxFloat(6f).toFloat())).also {
            it.duration = 150
        }

        val buttonAlphaAnim = ObjectAnimator.ofFloat(findViewById<RewardCountDownView>(R.id.rewardCountDown), "alpha",
            *floatArrayOf(1f, 0f)).also {
            it.duration = 350
        }

        val buttonScaleXAnim = ObjectAnimator.ofFloat(findViewById<RewardCountDownView>(R.id.rewardCountDown), "scaleX",
            *floatArrayOf(1.0f, 0.8f)).also {
            it.duration = 350
        }

        val buttonScaleYAnim = ObjectAnimator.ofFloat(findViewById<RewardCountDownView>(R.id.rewardCountDown), "scaleY",
            *floatArrayOf(1.0f, 0.8f)).also {
            it.duration = 350
        }

        exitAnimator?.play(exitTranslateAnim)?.before(giftAlphaAnim)
        exitAnimator?.play(giftAlphaAnim)?.with(giftTranslateAnim)?.with(diamondAlphaAnim)?.with(diamondTranslateAnim)?.with(comboAlphaAnim)
            ?.with(comboTranslateAnim)?.before(buttonAlphaAnim)
        exitAnimator?.play(buttonAlphaAnim)?.with(buttonScaleXAnim)?.with(buttonScaleYAnim)
        exitAnimator?.start()
        AppMethodBeat.o(48410);
    }

    /**
     * Used after a tap, so a tap gives COUNTDOWN_DURATION from that moment rather than the 10000
     * set on bind.
     */
    private fun startCountdown() {
        AppMethodBeat.i(48411);
        findViewById<RewardCountDownView>(R.id.rewardCountDown).setCountdownTime(COUNTDOWN_DURATION)
        findViewById<RewardCountDownView>(R.id.rewardCountDown).startCountDown()
        AppMethodBeat.o(48411);
    }

    /**
     * Undoes everything the exit animation changed, and moves the view 328 dp aside so the enter
     * animation can slide it in.
     */
    private fun resetViews() {
        AppMethodBeat.i(48412);
        findViewById<RewardCountDownView>(R.id.rewardCountDown).cancelAnimation()
        findViewById<RewardCountDownView>(R.id.rewardCountDown).setProgress(0f)
        findViewById<FrameLayout>(R.id.flHighLightAnim).translationX = 0f
        translationX = LuxScreenUtil.dp2px(328f).toFloat()
        findViewById<ImageView>(R.id.ivComboLabel).translationY = 0f
        findViewById<ImageView>(R.id.ivComboLabel).alpha = 1f
        findViewById<IconFontDrawableView>(R.id.giftDiamond).translationY = 0f
        findViewById<IconFontDrawableView>(R.id.giftDiamond).alpha = 1f
        findViewById<YppImageView>(R.id.ivGiftImg).translationY = 0f
        findViewById<YppImageView>(R.id.ivGiftImg).alpha = 1f
        findViewById<RewardCountDownView>(R.id.rewardCountDown).alpha = 1f
        findViewById<RewardCountDownView>(R.id.rewardCountDown).scaleX = 1.0f
        findViewById<RewardCountDownView>(R.id.rewardCountDown).scaleY = 1.0f
        findViewById<ConstraintLayout>(R.id.giftRight).isClickable = true
        AppMethodBeat.o(48412);
    }

    /**
     * Stops the background load, the countdown and the animations, and drops delayed runnables. A
     * countdown that still reports finishing is ignored by its isAttachedToWindow check.
     */
    override fun onDetachedFromWindow() {
        AppMethodBeat.i(48413);
        super.onDetachedFromWindow()
        loadDisposable?.dispose()
        findViewById<RewardCountDownView>(R.id.rewardCountDown).cancelAnimation()
        cancelAnimations()
        AppMethodBeat.o(48413);
    }

    /**
     * Applied to both SVGA views when the exit ends and on reset, so no meteor or background
     * drawable carries over to the next message.
     */
    private fun releaseSvgaViews() {
        AppMethodBeat.i(48414);
        findViewById<SVGAImageView>(R.id.iVMeteorSpecial).e()
        findViewById<SVGAImageView>(R.id.iVMeteorSpecial).setImageDrawable(null)
        findViewById<SVGAImageView>(R.id.ivHighlightBg).e()
        findViewById<SVGAImageView>(R.id.ivHighlightBg).setImageDrawable(null)
        AppMethodBeat.o(48414);
    }

    private fun resetFlags() {
        visible = false
        animating = false
    }

    private fun clearPendingMessage() {
        pendingMessage = null
    }

    /**
     * Removing every callback on the handler drops both the pending guide runnable and any meteor
     * runnable still waiting out its 180 ms delay.
     */
    private fun cancelAnimations() {
        AppMethodBeat.i(48415);
        clickAnimator?.cancel()
        enterAnimator?.cancel()
        messageAnimator?.cancel()
        mainHandler.removeCallbacksAndMessages(null)
        AppMethodBeat.o(48415);
    }

    /**
     * Stops timers and animations, clears both SVGA views and both flags, and discards the pending
     * message, so the next showHighLight takes the entry path.
     */
    fun reset() {
        AppMethodBeat.i(48416);
        cancelAnimations()
        releaseSvgaViews()
        resetFlags()
        clearPendingMessage()
        AppMethodBeat.o(48416);
    }

    companion object {
        /**
         * Used when a tap restarts the countdown. A newly bound message starts from 10000 instead.
         */
        private const val COUNTDOWN_DURATION = 5000

        /**
         * Asset names given to EffectHelper.parseSVGA by the meteor runnable: the old one for
         * animationType 1, the new one for 2.
         */
        private const val METEOR_OLD_FILE = "highlight_meteor_old.svga"
        private const val METEOR_NEW_FILE = "highlight_meteor_new.svga"
    }
}
