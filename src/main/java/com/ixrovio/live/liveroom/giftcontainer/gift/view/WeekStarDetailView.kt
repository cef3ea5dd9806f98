/*
 * Shows a week-star banner for a gift: the avatar, icon, user name and link title over a
 * background image stretched horizontally, plus a countdown that ticks once a minute. showWeekStar
 * stores the info and gift id, then loads the background bitmap. Only when that load succeeds does
 * it make the view visible and call bindInfo, which starts the countdown. The bitmap load and the
 * ticker both live in one CompositeDisposable. It is cleared on every new show, on hide and on
 * detach, so no earlier subscription can write into the view afterwards.
 */
package com.ixrovio.live.liveroom.giftcontainer.gift.view

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.ixrovio.baselive.extension.addTo
import com.ixrovio.baselive.extension.longOrZero
import com.ixrovio.baselive.extension.orEmptyString
import com.ixrovio.baselive.extension.visibleOrGone
import com.ixrovio.lego.iconfont.IconFontUtils
import com.ixrovio.live.LiveModule
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.common.router.RouterUtils
import com.ixrovio.live.liveroom.giftcontainer.gift.LiveTraceUtil
import com.ixrovio.live.liveroom.giftcontainer.gift.bean.WeekStarGiftInfo
import com.ixrovio.live.utils.TimeConvertUtil
import com.mivomex.common.SimpleSubscriber
import com.mivomex.common.util.ImageLoaderNew
import com.mivomex.common.util.RxSchedulers
import com.mivomex.common.util.img.NinePatchBuilder
import com.velvatra.environment.EnvironmentService
import com.velvatra.lux.utils.LuxScreenUtil
import io.reactivex.Flowable
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.live_week_star_gift_layout.view.*
import java.util.concurrent.TimeUnit

/**
 * 周星的总详情
 */
class WeekStarDetailView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Holds the pending bitmap load and the minute ticker; clear() cancels both but leaves the
     * container usable for the next show.
     */
    private val disposables = CompositeDisposable()

    /**
     * Read by the click listeners at click time, so after reset the avatar click does nothing.
     */
    private var giftInfo: WeekStarGiftInfo? = null
    private var giftId = ""

    /**
     * Inflation must come first, because the following steps use the synthetic view references
     * from the inflated layout.
     */
    init {
        View.inflate(context, R.layout.live_week_star_gift_layout, this)
        bindClickListeners()
        initDescWidth()
        IconFontUtils.applyIconFont(tvClockIcon)
    }

    private fun bindClickListeners() {
        // The uid is passed on only when it is non-null and non-empty.
        ivAvatar.setOnClickListener {
            giftInfo?.uid?.apply {
                if (isNotEmpty()) LiveModule.setUserId(this)
            }
        }
        // A tap anywhere on the banner opens the stored link and reports the current giftId with
        // code "4".
        setOnClickListener {
            RouterUtils.apply {
                navigate(giftInfo?.linkUrl)
                LiveTraceUtil.trackGiftSend(giftId, "4")
            }
        }
    }

    /**
     * 倒计时
     */
    private fun startCountDown(expireTime: Long) {
        // expireTime is compared with epoch seconds, so it must be in seconds.
        val rightNowTime = System.currentTimeMillis() / 1000L
        val countDown = expireTime - rightNowTime
        val minute = countDown / 60
        tvCountDown.text = TimeConvertUtil.formatCountdown(countDown)
        // Example: 330 s left gives minute = 5 and first shows 330 s; ticks t = 1..5 show 240,
        // 180, 120, 60, 0 s. At 120 s or less, only the static first text is shown.
        if (countDown > 2 * 60) {
            Flowable.intervalRange(1, minute, 1, 1, TimeUnit.MINUTES)
                    .compose(RxSchedulers.schedulersTransformer())
                    .subscribeWith(object : SimpleSubscriber<Long>() {
                        override fun onResult(success: Boolean, t: Long?) {
                            if (success && t != null) tvCountDown.text = TimeConvertUtil.formatCountdown((minute - t) * 60)
                        }
                    }).addTo(disposables)
        }
    }

    /**
     * 绑定数据，准备展示
     */
    fun showWeekStar(info: WeekStarGiftInfo, giftId: String) {
        // Cancels the previous load and countdown, so a slower earlier load cannot bind stale info
        // over this one.
        disposables.clear()
        resources.displayMetrics?.run {
            LiveTraceUtil.trackGiftReceive(giftId, "3")
            // Takes the larger screen dimension minus 24dp, so the requested width is the same in
            // either orientation.
            val width = widthPixels.coerceAtLeast(heightPixels) - LuxScreenUtil.dp2px(24F)
            this@WeekStarDetailView.giftInfo = info
            this@WeekStarDetailView.giftId = giftId
            ImageLoaderNew
                    .loadBitmap(info.bgImg, context, {
                        it.override(width, LuxScreenUtil.dp2px(48F))
                                .optionalCenterCrop()
                    })
                    .subscribeWith(object : SimpleSubscriber<Bitmap>() {
                        override fun onResult(success: Boolean, t: Bitmap?) {
                            // A failed or empty load leaves the visibility unchanged and the
                            // fields unbound.
                            if (success && t != null) {
                                visibleOrGone(true)
                                background = NinePatchBuilder(EnvironmentService.getInstance().context.resources, t).apply {
                                    // Only the pixel at x = 1 is stretched to fill the width.
                                    setStretchX(1)
                                }.build()
                                bindInfo(info)
                            }
                        }
                    }).addTo(disposables)
        }
    }

    /**
     * Hiding also drops the stored info and cancels pending work, so a late bitmap cannot show the
     * view again.
     */
    fun hide() {
        visibleOrGone(false)
        reset()
    }

    private fun reset() {
        giftInfo = null
        giftId = ""
        disposables.clear()
    }

    private fun bindInfo(info: WeekStarGiftInfo) {
        ivAvatar.loadUrl(info.avatar)
        ivWeekStarIcon.loadUrl(info.icon)
        tvUserName.text = info.userName.orEmptyString()
        tvDesc.text = info.linkTitle
        startCountDown(info.expireTime.longOrZero)
    }

    private fun initDescWidth() {
        //计算描述固定宽度
        val descWidth = LuxScreenUtil.getScreenWidth() - LuxScreenUtil.dp2px(162F) - LuxScreenUtil.dp2px(25F)
        // The max width is set once from the screen width at construction; it is not recalculated
        // later.
        tvDesc.setMaxWidth(descWidth)
    }

    /**
     * Stops the ticker and load when the view leaves the window, so they do not keep running after
     * detach.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        reset()
    }

}
