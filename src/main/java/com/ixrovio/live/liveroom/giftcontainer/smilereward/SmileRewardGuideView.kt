/*
 * Shows a smile reward card in a live room, starting only once the avatar image loads: bind loads
 * the avatar, and on success the view becomes visible, fills the gift and avatar views and plays
 * one combined enter animation. That animation starts every piece at once and spaces them out by
 * each animator's own start delay. The avatar flies along a curved path to an anchor view, the
 * icons pop in, and the reward container scales up; when the container finishes, it starts the
 * countdown. When the countdown finishes or the close icon is tapped, a short exit animation runs
 * the finish block and then resets every child to its starting state, so the same instance can be
 * bound again. Child views are looked up once and kept in a map, and each animator callback skips
 * its work when the view is not attached to a window.
 */
package com.ixrovio.live.liveroom.giftcontainer.smilereward

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Path
import android.graphics.PathMeasure
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.extension.orEmptyString
import com.ixrovio.baselive.extension.select
import com.ixrovio.baselive.extension.visibleOrGone
import com.ixrovio.baselive.im.msg.CRoomSmileRewardMessage
import com.ixrovio.lego.iconfont.IconFontDrawableView
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.giftcontainer.gift.LiveTraceUtil
import com.mivomex.common.SimpleSubscriber
import com.mivomex.common.util.ImageLoaderNew
import com.mivomex.common.util.ResourceUtil
import com.mivomex.common.util.SpanUtils
import com.mivomex.common.view.RewardCountDownView
import com.elralix.ui.widget.yppmageview.YppImageView
import com.velvatra.tracker.autopoint.AutoTrackerHelper

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import java.util.HashMap

import kotlin.math.max
import kotlin.math.min

/**
 * 微笑红包引导视图
 */
class SmileRewardGuideView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * 头像淡入动画
     */
    private var avatarFadeIn: ObjectAnimator? = null

    /**
     * 头像缩小动画：配合飞行路径缩小头像
     */
    private var avatarScaleXAnimator: ValueAnimator? = null
    /**
     * Paired with avatarScaleXAnimator. Both shrink the avatar with the same 1200 ms delay and 450
     * ms duration as flyPathAnimator, so the shrinking and the flight end together.
     */
    private var avatarScaleYAnimator: ValueAnimator? = null

    /**
     * 飞行路径动画：头像飞到锚点位置
     */
    private var flyPathAnimator: ValueAnimator? = null

    /**
     * 微笑相纸图标动画：微笑相纸图标的缩放与透明度变化
     */
    private var photoIconScaleXAnimator: ObjectAnimator? = null
    /**
     * Both photo icon scale animators overshoot to 1.06 before settling at 1, running 400 ms after
     * a 300 ms delay. Only the X animator carries the listener that sets the icon's alpha to 1.
     */
    private var photoIconScaleYAnimator: ObjectAnimator? = null
    /**
     * Fades the photo icon out from 1200 ms to 1400 ms, the same moment the avatar begins its
     * flight.
     */
    private var photoIconFadeOutAnimator: ObjectAnimator? = null

    /**
     * 微笑图标动画：微笑图标的缩放与退出动画
     */
    private var smileIconScaleXAnimator: ObjectAnimator? = null
    /**
     * Same timing and overshoot as the photo icon: 300 ms delay, 400 ms duration, with the X
     * animator revealing the icon.
     */
    private var smileIconScaleYAnimator: ObjectAnimator? = null
    /**
     * Fades the smile icon out together with the photo icon, from 1200 ms to 1400 ms.
     */
    private var smileIconFadeOutAnimator: ObjectAnimator? = null

    /**
     * 笑脸图标动画：笑脸图标的弹性入场
     */
    private var smilingFaceScaleXAnimator: ObjectAnimator? = null
    /**
     * These start at 1800 ms, after the reward container's scale-in (1200 to 1700 ms) has
     * finished, and overshoot to 1.1.
     */
    private var smilingFaceScaleYAnimator: ObjectAnimator? = null

    /**
     * 关闭按钮动画：关闭按钮的弹性入场效果
     */
    private var closeIconScaleXAnimator: ObjectAnimator? = null
    /**
     * These are only joined to the enter animation when showClose is true; otherwise the close
     * icon keeps the alpha 0 set by resetViews.
     */
    private var closeIconScaleYAnimator: ObjectAnimator? = null

    /**
     * 奖励容器动画：红包奖励区域的缩放展示
     */
    private var rewardContainerScaleXAnimator: ObjectAnimator? = null
    /**
     * The X animator's end starts the countdown. The Y animator runs in parallel with the same
     * timing and has no listener.
     */
    private var rewardContainerScaleYAnimator: ObjectAnimator? = null

    /**
     * 礼物图标动画：展示礼物时的缩放弹性效果
     */
    private var giftImgScaleXAnimator: ObjectAnimator? = null
    /**
     * Runs from 1400 ms to 1900 ms, overlapping the reward container's own scale-in.
     */
    private var giftImgScaleYAnimator: ObjectAnimator? = null

    /**
     * 文本打字动画：逐字显示红包说明文字
     */
    private var textTypeAnimator: ValueAnimator? = null

    /**
     * 进度填充动画：红包背景进度条填充效果
     */
    private var progressAnimator: ValueAnimator? = null

    /**
     * View缓存Map
     */
    private var viewCache: HashMap<Int, View?>? = null

    /**
     * 微笑红包点击回调监听器
     */
    private var smileRewardListener: OnClickListener? = null

    /**
     * 动画结束后的回调函数
     */
    private var outAnimFinishBlock: (() -> Unit)? = null

    /**
     * 关闭点击监听器 透出出去使用
     */
    private var closeClickListener: OnClickListener? = null

    /**
     * 消息实体对象 包含红包内容和图片等信息
     */
    private var message: CRoomSmileRewardMessage? = null

    /**
     * 控制关闭图标是否显示
     */
    private var showClose = false

    // region 动画控制

    /**
     * 入场动画集合 控制红包出现的整体动画
     */
    private var enterAnimSet: AnimatorSet? = null

    /**
     * 退出动画集合 控制红包消失的整体动画
     */
    private var outAnimSet: AnimatorSet? = null

    /**
     * 底部提示淡出动画 控制底部提示栏的透明度变化
     */
    private var bottomTipFadeOutAnimator: ObjectAnimator? = null

    /**
     * 底部提示下滑动画 控制底部提示栏的位置移动
     */
    private var bottomTipSlideOutAnimator: ObjectAnimator? = null

    /**
     * 点击反馈动画集合 控制点击时的缩放效果
     */
    private var clickScaleSet: AnimatorSet? = null

    /**
     * 背景图片淡出动画
     */
    private var splashFadeOutAnimator: ObjectAnimator? = null

    /**
     * 边框图淡入动画 红包边框的显示动画
     */
    private var rahmenFadeInAnimator: ObjectAnimator? = null
    /**
     * Runs after a 1200 ms delay with the animator's default duration, so the frame fades in at
     * the start and fades out as the avatar starts flying.
     */
    private var rahmenFadeOutAnimator: ObjectAnimator? = null

    /**
     * 动画下移距离
     */
    private val translationDistance =
        ResourceUtil.getDimensionPixelSize(R.dimen.qb_px_100).toFloat()
    // endregion

    /**
     * 控制所有RX Disposable的集合
     */
    private val disposables = CompositeDisposable()

    /**
     * 头像尺寸
     */
    private val avatarSize = ResourceUtil.getDimensionPixelSize(R.dimen.qb_px_40)

    /**
     * 红包视图的标准宽度
     */
    private val rewardWidth = ResourceUtil.getDimensionPixelSize(R.dimen.qb_px_268)

    /**
     * 飞行路径的当前位置坐标数组
     */
    private val position = FloatArray(2)

    /**
     * 路径测量器 用于计算头像飞行的路径
     */
    private val pathMeasure = PathMeasure()


    /**
     * Inflation must come first. The click listeners, the animators and the progress bitmap all
     * find their child views through getCachedView, and the animators keep those views as fixed
     * targets.
     */
    init {
        AppMethodBeat.i(48595)
        inflate(context, R.layout.live_smile_reward_layout, this)
        initClickListeners()
        initAnimators()
        prepareProgressBitmap()
        AppMethodBeat.o(48595)
    }

    /**
     * 绑定特效视图进行展示
     *
     * @param message 实体对象
     * @param showClose 控制关闭图标是否显示
     */
    fun bind(message: CRoomSmileRewardMessage, showClose: Boolean) {
        AppMethodBeat.i(48577)
        // Stored because playEnterAnimation and showAvatarDrawable read showClose later, only
        // after the avatar has loaded.
        this.showClose = showClose
        this.message = message
        getCachedView<YppImageView>(R.id.ivCloseIcon).visibleOrGone(showClose)
        // If the load fails or returns no drawable, this callback never runs, so the view stays
        // hidden and no animation starts.
        loadAvatar(message.imgUrl) {
            AppMethodBeat.i(48576)
            // Applies to the whole guide view; resetViews hides it again at the end of each cycle.
            visibleOrGone(true)
            showAvatarDrawable(it)
            playEnterAnimation()
            AppMethodBeat.o(48576)
        }
        AppMethodBeat.o(48577)
    }

    /**
     * 设置出场动画结束回调
     *
     * @param block 出场动画结束后的回调函数
     */
    fun setOutAnimFinishBlock(block: () -> Unit) {
        AppMethodBeat.i(48578)
        // Only one block is kept: a later call replaces the earlier one, and onDetachedFromWindow
        // clears it.
        outAnimFinishBlock = block
        AppMethodBeat.o(48578)
    }

    /**
     * 设置微笑红包点击监听器
     *
     * @param listener 点击监听器
     */
    fun setSmileRewardListener(listener: OnClickListener) {
        AppMethodBeat.i(48579)
        // Called from the reward view's own click handler, after the countdown and the click
        // feedback have been started; cleared on detach.
        smileRewardListener = listener
        AppMethodBeat.o(48579)
    }

    /**
     * 设置关闭按钮点击监听器
     *
     * @param listener 点击监听器
     */
    fun setCloseClickListener(listener: OnClickListener) {
        AppMethodBeat.i(48580)
        // Invoked by the close icon's handler before the exit animation starts.
        this.closeClickListener = listener
        AppMethodBeat.o(48580)
    }

    /**
     * 关闭当前红包视图并重置状态
     */
    fun dismiss() {
        AppMethodBeat.i(48581)
        // Stops everything at once without playing the exit animation. The click and enter sets
        // are cancelled, the countdown is stopped, and resetViews hides the view. Cancelling an
        // outAnimSet that has already started also fires its onAnimationEnd listener, so the
        // finish block can still run from here.
        clickScaleSet?.cancel()
        outAnimSet?.cancel()
        enterAnimSet?.cancel()
        getCachedView<RewardCountDownView?>(R.id.rewardCountDown)?.cancelAnimation()
        resetViews()
        AppMethodBeat.o(48581)
    }

    /**
     * 初始化所有动画对象和配置
     *
     * 动画分组：
     *
     *   1.基础动画 ：控制视图的基本缩放和透明度变换
     *   2.路径动画 ：控制头像从当前位置到锚点位置的飞行
     *   3.图标动画 ：控制各类图标的缩放和退出动画
     */
    private fun initAnimators() {
        // Every animator is created once and bound to a fixed child view, so the same objects are
        // replayed on each bind. playEnterAnimation starts them together, and their startDelay
        // values alone build the sequence: icons at 300 ms; the flight, reward container and frame
        // fade-out at 1200 ms; gift and progress at 1400 ms; and the smiling face, close icon and
        // text at 1800 ms.
        AppMethodBeat.i(48582)
        // 点击反馈动画集合
        clickScaleSet = AnimatorSet().apply { duration = 100 }

        // 底部提示退出动画
        bottomTipFadeOutAnimator =
            ObjectAnimator.ofFloat(getCachedView<ConstraintLayout>(R.id.bottomTip), "alpha", 1f, 0f)
        // Slides the bottom tip down by translationDistance while it fades out. resetViews puts
        // translationY back to 0 and alpha back to 1.
        bottomTipSlideOutAnimator = ObjectAnimator.ofFloat(
            getCachedView<ConstraintLayout>(R.id.bottomTip), "translationY", 0f, translationDistance
        )

        // 背景过渡效果
        splashFadeOutAnimator = ObjectAnimator.ofFloat(
            getCachedView<YppImageView>(R.id.ivSplash), "alpha", 0.7f, 0f
        ).apply { duration = 500 }

        // 边框图动画
        rahmenFadeInAnimator = ObjectAnimator.ofFloat(
            getCachedView<YppImageView>(R.id.ivRahmen), "alpha", 0f, 1f
        ).apply { duration = 200 }

        rahmenFadeOutAnimator = ObjectAnimator.ofFloat(
            getCachedView<YppImageView>(R.id.ivRahmen), "alpha", 1f, 0f
        ).apply { startDelay = 1200 }

        // 头像出现动画
        avatarFadeIn =
            ObjectAnimator.ofFloat(getCachedView<YppImageView>(R.id.ivAvatar), "alpha", 0f, 1f)
                .apply { duration = 200 }

        // 头像缩小 配合飞行
        avatarScaleXAnimator = ObjectAnimator.ofFloat(
            getCachedView<YppImageView>(R.id.ivAvatar), "scaleX", 1f, 0.14925373f
        ).apply {
            startDelay = 1200
            duration = 450
        }

        avatarScaleYAnimator = ObjectAnimator.ofFloat(
            getCachedView<YppImageView>(R.id.ivAvatar), "scaleY", 1f, 0.14925373f
        ).apply {
            startDelay = 1200
            duration = 450
        }

        // 飞到锚点的路径动画
        flyPathAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
            // The animated values are distances along the path, from 0 to the path length set in
            // calculateFlyPath, not fractions. getPosTan turns each distance into an x,y point,
            // which is used directly as the avatar's translation because the path starts at 0,0.
            addUpdateListener { animation ->
                AppMethodBeat.i(48559)
                if (!isAttachedToWindow) {
                    AppMethodBeat.o(48559)
                    return@addUpdateListener
                }
                val fraction = animation.animatedValue as Float
                pathMeasure.getPosTan(fraction, position, null)

                getCachedView<YppImageView>(R.id.ivAvatar).translationX = position[0]
                getCachedView<YppImageView>(R.id.ivAvatar).translationY = position[1]
                AppMethodBeat.o(48559)
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    AppMethodBeat.i(48561)
                    if (!isAttachedToWindow) {
                        AppMethodBeat.o(48561)
                        return
                    }
                    // When the flight ends, the moving avatar disappears and the anchor view,
                    // which holds the same drawable, appears in its place.
                    getCachedView<YppImageView>(R.id.ivAnchorView).alpha = 1f
                    getCachedView<YppImageView>(R.id.ivAvatar).alpha = 0f
                    AppMethodBeat.o(48561)
                }
            })
            // Same delay and duration as the avatar scale animators, so the avatar reaches the
            // anchor at its smallest size.
            duration = 450
            startDelay = 1200
        }

        // 微笑相纸图标动画
        photoIconScaleXAnimator = ObjectAnimator.ofFloat(
            getCachedView<YppImageView>(R.id.ivSmilePhotoIcon), "scaleX", 0f, 1.06f, 1f
        ).apply {
            // The icon starts at scale 0 and is made opaque only when this animator starts. The Y
            // animator shares its timing, so one listener covers both.
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    AppMethodBeat.i(48562)
                    if (!isAttachedToWindow) {
                        AppMethodBeat.o(48562)
                        return
                    }
                    getCachedView<YppImageView>(R.id.ivSmilePhotoIcon).alpha = 1f
                    AppMethodBeat.o(48562)
                }
            })
            duration = 400
            startDelay = 300
        }

        photoIconScaleYAnimator = ObjectAnimator.ofFloat(
            getCachedView<YppImageView>(R.id.ivSmilePhotoIcon), "scaleY", 0f, 1.06f, 1f
        ).apply {
            startDelay = 300
            duration = 400
        }

        photoIconFadeOutAnimator =
            ObjectAnimator.ofFloat(getCachedView<YppImageView>(R.id.ivSmilePhotoIcon), "alpha", 1f, 0f)
                .apply {
                    startDelay = 1200
                    duration = 200
                }

        // 微笑图标动画
        smileIconScaleXAnimator = ObjectAnimator.ofFloat(
            getCachedView<YppImageView>(R.id.ivSmileIcon), "scaleX", 0f, 1.06f, 1f
        ).apply {
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    AppMethodBeat.i(48563)
                    if (!isAttachedToWindow) {
                        AppMethodBeat.o(48563)
                        return
                    }
                    // Same reveal-on-start rule as the photo icon.
                    getCachedView<YppImageView>(R.id.ivSmileIcon).alpha = 1f
                    AppMethodBeat.o(48563)
                }
            })
            startDelay = 300
            duration = 400
        }

        smileIconScaleYAnimator = ObjectAnimator.ofFloat(
            getCachedView<YppImageView>(R.id.ivSmileIcon), "scaleY", 0f, 1.06f, 1f
        ).apply {
            duration = 400
            startDelay = 300
        }

        smileIconFadeOutAnimator =
            ObjectAnimator.ofFloat(getCachedView<YppImageView>(R.id.ivSmileIcon), "alpha", 1f, 0f)
                .apply {
                    startDelay = 1200
                    duration = 200
                }

        // 笑脸图标入场动画
        smilingFaceScaleXAnimator = ObjectAnimator.ofFloat(
            getCachedView<YppImageView>(R.id.ivSmilingFace), "scaleX", 0f, 1.1f, 1f
        ).apply {
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    AppMethodBeat.i(48564)
                    if (!isAttachedToWindow) {
                        AppMethodBeat.o(48564)
                        return
                    }
                    // Reveals the smiling face at its own start, since resetViews leaves it at
                    // alpha 0.
                    getCachedView<YppImageView>(R.id.ivSmilingFace).alpha = 1f
                    AppMethodBeat.o(48564)
                }
            })
            duration = 400
            startDelay = 1800
        }

        smilingFaceScaleYAnimator = ObjectAnimator.ofFloat(
            getCachedView<YppImageView>(R.id.ivSmilingFace), "scaleY", 0f, 1.1f, 1f
        ).apply {
            duration = 400
            startDelay = 1800
        }

        // 关闭按钮入场动画
        closeIconScaleXAnimator = ObjectAnimator.ofFloat(
            getCachedView<YppImageView>(R.id.ivCloseIcon), "scaleX", 0f, 1.1f, 1f
        ).apply {
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    AppMethodBeat.i(48565)
                    if (!isAttachedToWindow) {
                        AppMethodBeat.o(48565)
                        return
                    }
                    // The close icon reaches alpha 1 only here, so with showClose false it stays
                    // transparent even though it is never animated.
                    getCachedView<YppImageView>(R.id.ivCloseIcon).alpha = 1f
                    AppMethodBeat.o(48565)
                }
            })
            duration = 400
            startDelay = 1800
        }

        closeIconScaleYAnimator = ObjectAnimator.ofFloat(
            getCachedView<YppImageView>(R.id.ivCloseIcon), "scaleY", 0f, 1.1f, 1f
        ).apply {
            duration = 400
            startDelay = 1800
        }

        // 礼物图标弹出动画
        giftImgScaleXAnimator = ObjectAnimator.ofFloat(
            getCachedView<YppImageView>(R.id.ivGiftImg), "scaleX", 0f, 1.06f, 1f
        ).apply {
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    AppMethodBeat.i(48566)
                    if (!isAttachedToWindow) {
                        AppMethodBeat.o(48566)
                        return
                    }
                    // The gift image is reset to alpha 0 and revealed only when its pop-in starts.
                    getCachedView<YppImageView>(R.id.ivGiftImg).alpha = 1f
                    AppMethodBeat.o(48566)
                }
            })
            duration = 500
            startDelay = 1400
        }

        giftImgScaleYAnimator = ObjectAnimator.ofFloat(
            getCachedView<YppImageView>(R.id.ivGiftImg), "scaleY", 0f, 1.06f, 1f
        ).apply {
            duration = 500
            startDelay = 1400
        }

        // 奖励容器动画
        rewardContainerScaleXAnimator = ObjectAnimator.ofFloat(
            getCachedView<ConstraintLayout>(R.id.clRewardContainer), "scaleX", 0f, 1.06f, 1f
        ).apply {
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    AppMethodBeat.i(48568)
                    if (!isAttachedToWindow) {
                        AppMethodBeat.o(48568)
                        return
                    }
                    // The container is kept at alpha 0 by resetViews and becomes visible only when
                    // its scale-in starts.
                    getCachedView<ConstraintLayout>(R.id.clRewardContainer).alpha = 1f
                    AppMethodBeat.o(48568)
                }

                override fun onAnimationEnd(animation: Animator) {
                    AppMethodBeat.i(48567)
                    if (!isAttachedToWindow) {
                        AppMethodBeat.o(48567)
                        return
                    }
                    // The countdown starts only once the container has finished scaling in, at
                    // about 1700 ms. Its finish later calls playOutAnimation.
                    getCachedView<RewardCountDownView?>(R.id.rewardCountDown)?.startCountDown()
                    AppMethodBeat.o(48567)
                }
            })
            duration = 500
            startDelay = 1200
        }

        rewardContainerScaleYAnimator = ObjectAnimator.ofFloat(
            getCachedView<ConstraintLayout>(R.id.clRewardContainer), "scaleY", 0f, 1.06f, 1f
        ).apply {
            duration = 500
            startDelay = 1200
        }

        // Created with an empty range here; before each start, playEnterAnimation sets the real
        // range of 0 to content length + 1.
        textTypeAnimator = ValueAnimator.ofInt(0, 0)

        // Fills the progress background from 0 to 1 between 1400 ms and 1800 ms.
        progressAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
            startDelay = 1400
            duration = 400
            addUpdateListener { animation ->
                AppMethodBeat.i(48569)
                if (!isAttachedToWindow) {
                    AppMethodBeat.o(48569)
                    return@addUpdateListener
                }
                val progress = animation.animatedValue as Float
                getCachedView<SmileProgressView>(R.id.ivSmileRewardBg).setProgress(progress)
                AppMethodBeat.o(48569)
            }
        }

        // Types the content between 1800 ms and 2700 ms. Each frame rebuilds the whole spanned
        // text in updateContentText.
        textTypeAnimator?.duration = 900
        textTypeAnimator?.startDelay = 1800
        textTypeAnimator?.addUpdateListener { animation ->
            AppMethodBeat.i(48560)
            if (!isAttachedToWindow) {
                AppMethodBeat.o(48560)
                return@addUpdateListener
            }
            updateContentText(animation)
            AppMethodBeat.o(48560)
        }
        AppMethodBeat.o(48582)
    }


    /**
     * 展示头像Drawable对象
     *
     * @param it 头像Drawable对象
     */
    private fun showAvatarDrawable(it: Drawable) {
        // Runs only when message is set, which bind ensures before loading. The same drawable goes
        // into both the flying avatar and the anchor view, and the anchor stays transparent until
        // the flight ends. A null gift price becomes an empty label, and the close-trace call
        // passes "1" or "0" depending on showClose.
        AppMethodBeat.i(48583)
        message?.let { msg ->
            getCachedView<YppImageView>(R.id.ivGiftImg).loadUrl(msg.giftInfo?.giftImg)
            getCachedView<IconFontDrawableView>(R.id.giftDiamond).setContentText(
                msg.giftInfo?.giftPrice.orEmptyString()
            )
            getCachedView<YppImageView>(R.id.ivAvatar).setImageDrawable(it)
            getCachedView<YppImageView>(R.id.ivAnchorView).setImageDrawable(it)
            LiveTraceUtil.trackContentClose(
                msg.smileContent(), showClose.select("1", "0")
            )
        }
        AppMethodBeat.o(48583)
    }

    /**
     * 加载头像作为动画的起点
     *
     * @param imgUrl 头像URL
     * @param function 加载成功后的回调函数
     */
    private fun loadAvatar(imgUrl: String?, function: (Drawable) -> Unit) {
        // The subscription is added to disposables so that onDetachedFromWindow can dispose a load
        // that is still pending. The callback runs only for a successful result with a non-null
        // drawable.
        AppMethodBeat.i(48584)
        trackDisposable(
            ImageLoaderNew.loadDrawable(imgUrl, context).subscribeWith(
                object : SimpleSubscriber<Drawable>() {
                    override fun onResult(success: Boolean, drawable: Drawable?) {
                        AppMethodBeat.i(48573)
                        if (success && drawable != null) {
                            function.invoke(drawable)
                        }
                        AppMethodBeat.o(48573)
                    }
                })
        )
        AppMethodBeat.o(48584)
    }

    /**
     * 播放进场动画
     *
     * 组合入场用到的动画，创建完整的入场动画序列。
     */
    private fun playEnterAnimation() {
        // Builds a new AnimatorSet for each bind but reuses the child animators from
        // initAnimators. The fly path is measured here rather than in init because it depends on
        // where the avatar and anchor views sit in the window now. If message is null, nothing is
        // played.
        AppMethodBeat.i(48585)
        message?.let {
            enterAnimSet = AnimatorSet()
            val content = it.smileContent()
            calculateFlyPath()
            // The +1 lets the last character appear before the animator ends. For 5-character
            // content the values run 0 to 6, and updateContentText clamps them to 1 to 5, so the
            // full text shows once the value reaches 5.
            textTypeAnimator?.setIntValues(0, content.length + 1)

            // 构建动画组合
            enterAnimSet?.play(splashFadeOutAnimator)?.with(rahmenFadeInAnimator)
                ?.with(rahmenFadeOutAnimator)?.with(avatarFadeIn)
                ?.with(avatarScaleXAnimator)?.with(avatarScaleYAnimator)
                ?.with(flyPathAnimator)?.with(photoIconScaleXAnimator)
                ?.with(photoIconScaleYAnimator)?.with(photoIconFadeOutAnimator)
                ?.with(smileIconScaleXAnimator)?.with(smileIconScaleYAnimator)
                ?.with(smileIconFadeOutAnimator)?.with(smilingFaceScaleXAnimator)
                ?.with(smilingFaceScaleYAnimator)?.with(rewardContainerScaleXAnimator)
                ?.with(rewardContainerScaleYAnimator)
                ?.with(giftImgScaleXAnimator)?.with(giftImgScaleYAnimator)
                ?.with(textTypeAnimator)?.with(progressAnimator)?.apply {
                    if (showClose) {
                        // Builder.with returns the same builder, so the close animators join the
                        // same common start.
                        this.with(closeIconScaleXAnimator)?.with(closeIconScaleYAnimator)
                    }
                }

            enterAnimSet?.start()
        }
        AppMethodBeat.o(48585)
    }

    /**
     * 计算头像飞行路径（从头像位置到锚点位置）
     * 创建贝塞尔曲线路径，实现头像从动画起点飞到目标位置的效果。
     */
    private fun calculateFlyPath() {
        // Works in translation space relative to the avatar: the path starts at 0,0, bends through
        // a control point at half the horizontal distance with no vertical offset, and ends at
        // (endX, endY). Example: avatar at (100, 500), anchor at (40, 200), rewardWidth 268,
        // avatarSize 40 gives dx = 60, endX = -(60 + 114) = -174 and endY = -300 + (20 - 134) =
        // -414.
        AppMethodBeat.i(48586)
        val avatarLoc = IntArray(2)
        // getLocationInWindow includes the view's current translation and scale, which resetViews
        // returns to 0 and 1, so each measurement starts from the laid-out position.
        getCachedView<YppImageView>(R.id.ivAvatar).getLocationInWindow(avatarLoc)

        val targetLoc = IntArray(2)
        getCachedView<YppImageView>(R.id.ivAnchorView).getLocationInWindow(targetLoc)

        val dx = avatarLoc[0] - targetLoc[0].toFloat()
        // rewardWidth / 2 and avatarSize / 2 are integer divisions here. endY uses avatarSize / 2f
        // but still the integer rewardWidth / 2.
        val endX = -(dx + (rewardWidth / 2 - avatarSize / 2))
        val endY = (targetLoc[1] - avatarLoc[1] + (avatarSize / 2f - rewardWidth / 2))

        val path = Path().apply {
            moveTo(0f, 0f)
            quadTo(endX / 2, 0f, endX, endY)
        }

        pathMeasure.setPath(path, false)
        // The animator's range is the path length in pixels, which is the distance getPosTan
        // expects.
        flyPathAnimator?.setFloatValues(0f, pathMeasure.length)
        AppMethodBeat.o(48586)
    }

    /**
     * 更新内容文本，实现打字机效果
     *
     * @param animation 动画对象
     */
    private fun updateContentText(animation: ValueAnimator) {
        // Builds the whole string on every frame: the first number characters are white and the
        // rest transparent, so the TextView lays out the full content from the start and only the
        // colour boundary moves. Example with "Hello": value 3 gives "Hel" in white and "lo" in
        // transparent. Null or empty content leaves the text unchanged.
        AppMethodBeat.i(48587)
        val content = message?.smileContent()
        if (content.isNullOrEmpty()) {
            AppMethodBeat.o(48587)
            return
        }
        var number = animation.animatedValue as Int
        // Clamps the value into 1 to content length: 0 is raised to 1, and the extra final value
        // is lowered to the length.
        number = max(1, number)
        number = min(content.length, number)
        SpanUtils().apply {
            append(content.substring(0, number)).setForegroundColor(Color.WHITE)
        }.also {
            // At full length there is no remainder, so no transparent span is appended.
            if (number < content.length) {
                it.append(content.substring(number)).setForegroundColor(Color.TRANSPARENT)
            }
        }.let {
            getCachedView<TextView>(R.id.tvSmileRewardContent).text = it.create()
        }
        AppMethodBeat.o(48587)
    }

    /**
     * 准备进度条背景图片
     *
     * 对进度条背景进行缩放等处理，使其适合展示尺寸。
     */
    private fun prepareProgressBitmap() {
        // Decodes the background once, at construction, and stretches it to exactly qb_px_292 by
        // qb_px_36 with separate x and y factors, so the aspect ratio is not kept. Example: a
        // 584×72 source with a 292×36 target scales by 0.5 on both axes, while a 600×72 source
        // gives about 0.487 and 0.5.
        AppMethodBeat.i(48588)
        val bmp = BitmapFactory.decodeResource(
            resources, R.drawable.live_smile_reward_bg
        )
        val width = bmp.width
        val height = bmp.height
        val dstWidth = ResourceUtil.getDimensionPixelSize(R.dimen.qb_px_292)
        val dstHeight = ResourceUtil.getDimensionPixelSize(R.dimen.qb_px_36)

        val scaleX = dstWidth / width.toFloat()
        val scaleY = dstHeight / height.toFloat()
        val matrix = Matrix().apply {
            postScale(scaleX, scaleY)
        }

        // Passing true requests filtering, which smooths the resampled pixels.
        val scaleBitmap = Bitmap.createBitmap(bmp, 0, 0, width, height, matrix, true)
        getCachedView<SmileProgressView>(R.id.ivSmileRewardBg).setProgressBitmap(scaleBitmap)
        AppMethodBeat.o(48588)
    }

    /**
     * 初始化所有点击事件监听器
     *
     * 包括红包点击、关闭按钮点击和倒计时结束监听。
     */
    private fun initClickListeners() {
        // Wires the three inputs that lead toward the exit: a tap on the reward view, the
        // countdown finishing, and the close icon.
        AppMethodBeat.i(48589)
        // 点击红包事件
        getCachedView<ConstraintLayout>(R.id.clRewardView).setOnClickListener {
            AppMethodBeat.i(48570)
            // A tap calls startCountDown directly, in addition to the call made when the reward
            // container finishes scaling in.
            getCachedView<RewardCountDownView>(R.id.rewardCountDown).startCountDown()
            playClickAnimation()
            smileRewardListener?.onClick(it)
            LiveTraceUtil.trackContent(message?.smileContent().orEmptyString())
            AutoTrackerHelper.trackViewSelected(it)
            AppMethodBeat.o(48570)
        }

        // 倒计时结束事件
        getCachedView<RewardCountDownView>(R.id.rewardCountDown).setCountDownListener(object :
            RewardCountDownView.OnFinishCountDown {
            override fun onFinish() {
                AppMethodBeat.i(48571)
                if (!isAttachedToWindow) {
                    AppMethodBeat.o(48571)
                    return
                }
                // Both this and the close icon lead to playOutAnimation, and each call builds a
                // new exit set.
                playOutAnimation()
                AppMethodBeat.o(48571)
            }
        })

        // 关闭按钮点击事件
        getCachedView<YppImageView>(R.id.ivCloseIcon).setOnClickListener {
            AppMethodBeat.i(48572)
            // The outside listener is told first; the countdown is then cancelled and the exit
            // animation started.
            closeClickListener?.onClick(it)
            getCachedView<RewardCountDownView?>(R.id.rewardCountDown)?.cancelAnimation()
            playOutAnimation()
            LiveTraceUtil.trackContentView(message?.smileContent().orEmptyString())
            AutoTrackerHelper.trackViewSelected(it)
            AppMethodBeat.o(48572)
        }
        AppMethodBeat.o(48589)
    }

    /**
     * 播放退出动画
     *
     * 动画分组：
     *
     *   1.底部提示动画 ：控制底部提示栏的透明度和位置
     */
    private fun playOutAnimation() {
        // The set's 400 ms duration overrides both bottom tip animators, which play together. If
        // the set ends while the view is attached, the finish block runs first and resetViews
        // follows, so the owner is called before the view is hidden and restored.
        AppMethodBeat.i(48590)
        outAnimSet = AnimatorSet().apply {
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    AppMethodBeat.i(48558)
                    if (!isAttachedToWindow) {
                        AppMethodBeat.o(48558)
                        return
                    }
                    outAnimFinishBlock?.invoke()
                    resetViews()
                    AppMethodBeat.o(48558)
                }
            })
            duration = 400
            play(bottomTipFadeOutAnimator)?.with(bottomTipSlideOutAnimator)
        }
        outAnimSet?.start()
        AppMethodBeat.o(48590)
    }

    /**
     * 播放点击动画 红包点击时的缩放反馈效果
     */
    private fun playClickAnimation() {
        // Each tap builds a new set and two new animators that dip the reward view to 0.8 and
        // back. The set's 100 ms duration applies to both.
        AppMethodBeat.i(48591)
        clickScaleSet = AnimatorSet().apply { duration = 100 }
        val scaleX = ObjectAnimator.ofFloat(
            getCachedView<ConstraintLayout>(R.id.clRewardView), "scaleX", 1f, 0.8f, 1f
        )
        val scaleY = ObjectAnimator.ofFloat(
            getCachedView<ConstraintLayout>(R.id.clRewardView), "scaleY", 1f, 0.8f, 1f
        )
        clickScaleSet?.playTogether(scaleX, scaleY)
        clickScaleSet?.start()
        AppMethodBeat.o(48591)
    }

    /**
     * 重置视图到初始状态
     * 将所有视图的状态、位置、缩放等重置为初始值。
     */
    private fun resetViews() {
        // Restores the state the enter animation expects to start from. The container, gift,
        // smiling face, close icon and anchor become transparent so that their start listeners or
        // the end of the flight can reveal them. The avatar gets full alpha, unit scale and zero
        // translation. Called at the end of the exit animation and from dismiss.
        AppMethodBeat.i(48592)
        visibleOrGone(false)
        getCachedView<ConstraintLayout>(R.id.bottomTip).translationY = 0f
        getCachedView<ConstraintLayout>(R.id.bottomTip).alpha = 1f
        // Returns the progress background to empty before the next fill.
        getCachedView<SmileProgressView>(R.id.ivSmileRewardBg).resetProgress()
        // Cleared so the next typing run starts from empty text.
        getCachedView<TextView>(R.id.tvSmileRewardContent).text = ""

        getCachedView<ConstraintLayout>(R.id.clRewardContainer).alpha = 0f
        getCachedView<YppImageView>(R.id.ivGiftImg).alpha = 0f
        getCachedView<YppImageView>(R.id.ivSmilingFace).alpha = 0f
        getCachedView<YppImageView>(R.id.ivCloseIcon).alpha = 0f
        getCachedView<YppImageView>(R.id.ivAnchorView).alpha = 0f
        getCachedView<YppImageView>(R.id.ivAvatar).alpha = 1f
        getCachedView<YppImageView>(R.id.ivAvatar).scaleX = 1f
        getCachedView<YppImageView>(R.id.ivAvatar).scaleY = 1f
        getCachedView<YppImageView>(R.id.ivAvatar).translationX = 0f
        getCachedView<YppImageView>(R.id.ivAvatar).translationY = 0f
        AppMethodBeat.o(48592)
    }

    /**
     * 跟踪Disposable防止内存泄漏
     * 将Disposable添加到管理集合中，确保在组件销毁时可以正确清理资源。
     *
     * @param disposable 需要跟踪的Disposable对象
     * @return 传入的Disposable对象
     */
    private fun trackDisposable(disposable: Disposable): Disposable {
        // Returns its argument so that a subscription can be wrapped inline.
        AppMethodBeat.i(48593)
        disposables.add(disposable)
        AppMethodBeat.o(48593)
        return disposable
    }

    /**
     * 在视图从窗口分离时清理资源
     */
    override fun onDetachedFromWindow() {
        // Cancels and drops the three animator sets, disposes pending image loads, and drops the
        // finish block and the reward listener. The individual animators from initAnimators are
        // kept, so the view can play again if it is reattached and rebound.
        AppMethodBeat.i(48594)
        super.onDetachedFromWindow()
        getCachedView<RewardCountDownView?>(R.id.rewardCountDown)?.cancelAnimation()
        clickScaleSet?.cancel()
        clickScaleSet = null
        enterAnimSet?.cancel()
        enterAnimSet = null
        outAnimSet?.cancel()
        outAnimSet = null
        disposables.clear()
        outAnimFinishBlock = null
        smileRewardListener = null
        AppMethodBeat.o(48594)
    }

    /**
     * 通过 ID 获取缓存的 View 视图对象
     *
     * @param id 视图对应的资源/组件 ID
     * @return 缓存的 View 实例
     */
    fun <T : View?> getCachedView(id: Int): T {
        // Looks each id up with findViewById on first use and stores the result in a lazily
        // created map. A null result is stored too, but because it is null it triggers a fresh
        // lookup on the next call. The cast is unchecked, so T must match the view's real type;
        // callers that pass a nullable type such as RewardCountDownView? can use ?. when the id is
        // absent.
        AppMethodBeat.i(48604)
        if (viewCache == null) viewCache = HashMap()
        var view = viewCache!![id]
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        AppMethodBeat.o(48604)
        return view as T
    }

    /**
     * 清理View Cache
     */
    fun clearCache() {
        // After clearing, each getCachedView call looks its view up again. The animators built in
        // initAnimators still hold the views they were created with.
        AppMethodBeat.i(48605)
        viewCache?.clear()
        AppMethodBeat.o(48605)
    }

}
