/*
 * Animates a gift image flying from the lower right to the lower left of this FrameLayout along a
 * quadratic Bezier curve while it fades and shrinks. showBitmap stores the bitmap and calls
 * startSendAnimation, which only runs once the view has a non-zero size. startSendAnimation builds
 * a temporary ImageView that is added when the AnimatorSet starts and removed when it ends.
 * cancelAnimation stops the latest set and clears every child. A separate lazy map caches
 * findViewById results until clearViewCache empties it.
 */
package com.ixrovio.live.liveroom.giftcontainer.guide

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.PointF
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import com.bx.soraka.trace.core.AppMethodBeat
import com.velvatra.lux.utils.LuxScreenUtil

class GiftSendBezierView : FrameLayout {

    init {
        AppMethodBeat.i(48313);
    }

    /**
     * Worked example with a 400x300 view and icon and margin sizes of 44, 44 and 35 pixels: the
     * right point is (378, 243) and the left point is (22, 278). The control point is then x = 22
     * + 0.62 * 356 ≈ 242.7 and y = 278 - 4.8 * 35 = 110, which lifts the path into an arc above
     * both ends.
     */
    private val controlRatio = 0.62f        // 控制点在X方向上所处位置的占比
    private val controlHeightFactor = 4.8f  // 贝塞尔曲线控制点高的系数

    private val iconWidth = LuxScreenUtil.dp2px(44f)
    private val iconHeight = LuxScreenUtil.dp2px(44f)
    private val bottomMargin = LuxScreenUtil.dp2px(35f)

    init {
        AppMethodBeat.o(48313);
    }

    private var bitmap: Bitmap? = null
    private var animatorSet: AnimatorSet? = null
    private var viewCache: HashMap<Int, View?>? = null

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    //显示礼物
    fun showBitmap(bitmap: Bitmap?) {
        AppMethodBeat.i(48309);
        // A recycled bitmap cannot be drawn, so it is rejected the same way as null. The
        // previously stored bitmap is left unchanged.
        if (bitmap == null || bitmap.isRecycled) {
            //bitmap对象为null或者已经被回收，则不展示
            AppMethodBeat.o(48309);
            return
        }
        this.bitmap = bitmap
        startSendAnimation()
        AppMethodBeat.o(48309);
    }

    //取消动画
    fun cancelAnimation() {
        AppMethodBeat.i(48310);
        if (animatorSet?.isRunning == true) {
            animatorSet?.cancel()
        }
        removeAllViews()
        AppMethodBeat.o(48310);
    }

    /**
     * 开始送礼动画
     */
    private fun startSendAnimation() {
        AppMethodBeat.i(48311);
        val width = width
        val height = height
        // Before layout, width and height are 0, so no points can be computed and the call does
        // nothing.
        if (width <= 0 || height <= 0) {
            AppMethodBeat.o(48311);
            return
        }
        if (bitmap == null) {
            AppMethodBeat.o(48311);
            return
        }

        //贝塞尔曲线的起点（右下方）
        val endPoint = PointF()
        endPoint.x = width - iconWidth / 2f
        endPoint.y = height - iconHeight / 2f - bottomMargin

        //贝塞尔曲线的终点（左下方）
        val startPoint = PointF()
        startPoint.x = iconWidth / 2f
        startPoint.y = height - iconHeight / 2f

        //贝塞尔曲线的控制点
        val controlPoint = PointF()
        controlPoint.x = startPoint.x + controlRatio * (endPoint.x - startPoint.x)
        controlPoint.y = startPoint.y - controlHeightFactor * (startPoint.y - endPoint.y)

        //执行动画的view
        val imageView = ImageView(context)
        imageView.setImageBitmap(bitmap)
        // The ImageView sits at the origin with the icon's size, so subtracting half the icon size
        // centres it on the curve point. This places it at the t = 0 position before the first
        // update runs.
        imageView.translationX = endPoint.x - iconWidth / 2f
        imageView.translationY = endPoint.y - iconHeight / 2f

        //制作三个属性动画，分别是透明度、X方向缩放、Y方向缩放
        val alphaAnimator = ObjectAnimator.ofFloat(imageView, "alpha", 1.0f, 0.4f)
        val scaleXAnimator = ObjectAnimator.ofFloat(imageView, "scaleX", 1.0f, 0.4f)
        val scaleYAnimator = ObjectAnimator.ofFloat(imageView, "scaleY", 1.0f, 0.4f)
        val animator = ValueAnimator.ofFloat(0f, 1f)
        animator.addUpdateListener { valueAnimator ->
            AppMethodBeat.i(48306);
            val value = valueAnimator.animatedValue as Float
            // endPoint is passed as the curve's start, so t = 0 gives the right point and t = 1
            // gives the left one. With the example numbers, t = 0.5 gives x = 0.25 * 378 + 0.5 *
            // 242.7 + 0.25 * 22 ≈ 221.4.
            val pointF = calculateBezierPoint(value, endPoint, controlPoint, startPoint)
            imageView.translationX = pointF.x - iconWidth / 2f
            imageView.translationY = pointF.y - iconHeight / 2f
            AppMethodBeat.o(48306);
        }

        // Each call replaces the stored set. An earlier run keeps its own listener and view, and
        // only the newest set is reachable from cancelAnimation.
        animatorSet = AnimatorSet()
        // The AnimatorSet applies this 500 ms duration to all four child animators, so they stay
        // in step.
        animatorSet?.duration = 500

        //将四个属性动画同时进行
        animatorSet?.play(alphaAnimator)?.with(scaleXAnimator)?.with(scaleYAnimator)
            ?.with(animator)

        //监听动画的开始与结束
        animatorSet?.addListener(object : AnimatorListenerAdapter() {

            override fun onAnimationStart(animation: Animator?) {
                AppMethodBeat.i(48307);
                //动画开始时将动画View添加到ViewGroup中
                addView(
                    imageView, ViewGroup.LayoutParams(iconWidth.toInt(), iconHeight.toInt())
                )
                AppMethodBeat.o(48307);
            }

            override fun onAnimationEnd(animation: Animator?) {
                AppMethodBeat.i(48308);
                //动画结束后将动画的view从父view中移除
                removeView(imageView)
                // Clearing the image drops the view's reference to the bitmap once it leaves the
                // layout.
                imageView.setImageBitmap(null)
                AppMethodBeat.o(48308);
            }
        })
        //开始动画
        animatorSet?.start()
        AppMethodBeat.o(48311);
    }


    /**
     * 计算该点在贝塞尔曲线在时间t的取值
     *
     * @param t      当前的时间百分比
     * @param start  开始点
     * @param ctrl   控制点
     * @param target 结束点
     */
    private fun calculateBezierPoint(
        t: Float,
        start: PointF,
        ctrl: PointF,
        target: PointF
    ): PointF {
        AppMethodBeat.i(48312);
        val pointF = PointF()
        // This is the quadratic Bezier form (1-t)²·P0 + 2t(1-t)·P1 + t²·P2, applied to each axis
        // separately.
        pointF.x = (1 - t) * (1 - t) * start.x + 2 * t * (1 - t) * ctrl.x + t * t * target.x
        pointF.y = (1 - t) * (1 - t) * start.y + 2 * t * (1 - t) * ctrl.y + t * t * target.y
        AppMethodBeat.o(48312);
        return pointF
    }

    /*
     * 缓存view
     */
    fun getViewById(id: Int): View? {
        AppMethodBeat.i(48315);
        val cache = viewCache ?: HashMap<Int, View?>().apply {
            viewCache = this
        }
        var view = cache[id]
        if (view == null) {
            // A null result is stored too, but it still counts as a miss, so the next call
            // searches again.
            view = findViewById(id)
            cache[id] = view
        }
        AppMethodBeat.o(48315);
        return view
    }

    /*
     * 释放所有view缓存
     */
    fun clearViewCache() {
        AppMethodBeat.i(48316);
        viewCache?.clear()
        AppMethodBeat.o(48316);
    }
}
