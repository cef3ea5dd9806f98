/*
 * Entry banner that fades and slides into place, stays for stayTime, then fades and slides out to
 * the left before running nextAction. Subclasses tune the positions, the stay time and the start
 * and finish hooks through the open members. reset runs on detach and from dismiss. It clears
 * timers and image loads, parks the view one screen width to the left, calls onHideFinished and
 * cancels the animator. The view also loads nine-patch drawables into the same disposable and
 * caches child-view lookups.
 */
package com.ixrovio.live.liveroom.giftcontainer.effect.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.constraintlayout.widget.ConstraintLayout
import com.ixrovio.baselive.extension.addTo
import com.mivomex.common.SimpleSubscriber
import com.mivomex.common.util.ImageLoaderNew
import com.mivomex.common.util.RxSchedulers
import com.velvatra.lux.utils.LuxScreenUtil
import io.reactivex.Flowable
import io.reactivex.disposables.CompositeDisposable
import java.util.concurrent.TimeUnit

open class LiveUserEnterView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * This is the resting X offset after slideIn, 1 px by default.
     */
    protected open val enterTranslation: Float
        get() = 1F

    /**
     * The exit target defaults to one screen width to the left, the same spot reset parks the view
     * at.
     */
    protected open val exitTranslation: Float
        get() {
            return -LuxScreenUtil.getScreenWidth().toFloat()
        }

    /**
     * This many milliseconds pass between slideIn finishing and slideOut starting.
     */
    protected open val stayTime: Long
        get() = 1000L

    protected open fun onShowStart() {}

    protected open fun onHideFinished() {}

    protected val disposable: CompositeDisposable = CompositeDisposable()
    /**
     * Runs after slideOut ends, or directly if the timer fails; reset does not clear it.
     */
    protected var nextAction: (() -> Unit)? = null

    /**
     * A 400 ms fade to full alpha while moving to enterTranslation. onShowStart fires at the
     * start, and the stay timer starts at the end.
     */
    protected fun slideIn() {
        animate()
            .alpha(1f)
            .translationX(enterTranslation)
            .setInterpolator(AccelerateDecelerateInterpolator())
            .setDuration(400)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    if (!isAttachedToWindow) return
                    onShowStart()
                }

                override fun onAnimationEnd(animation: Animator) {
                    if (!isAttachedToWindow) return
                    scheduleHide()
                }
            })
            .start()
    }

    /**
     * On success the view slides out; on failure the exit animation is skipped and nextAction runs
     * at once. With the defaults, the sequence is 400 ms in, 1000 ms stay and 400 ms out, so
     * nextAction runs about 1.8 s after slideIn.
     */
    protected fun scheduleHide() {
        Flowable.timer(stayTime, TimeUnit.MILLISECONDS)
            .compose(RxSchedulers.schedulersTransformer())
            .subscribeWith(object : SimpleSubscriber<Long>() {
                override fun onResult(success: Boolean, result: Long?) {
                    if (success) {
                        slideOut()
                    } else {
                        nextAction?.invoke()
                    }
                }
            }).addTo(disposable)
    }

    protected fun slideOut() {
        if (!isAttachedToWindow) return
        animate()
            .alpha(0f)
            .translationX(exitTranslation)
            .setInterpolator(AccelerateDecelerateInterpolator())
            .setDuration(400)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {

                    if (!isAttachedToWindow) return

                    onHideFinished()
                    // Removes this handler so later animations on the shared animator don't repeat
                    // it.
                    animate().setListener(null)
                    nextAction?.invoke()
                }
            })
    }

    /**
     * reset runs before super, so timers and animator listeners stop while the view still counts
     * as attached.
     */
    override fun onDetachedFromWindow() {
        reset()
        super.onDetachedFromWindow()
    }

    private fun cancelAnimation() {
        // Clearing the listener first keeps the cancel from triggering scheduleHide or nextAction.
        animate().setListener(null).cancel()
    }

    fun dismiss() {
        reset()
    }

    /**
     * block gets the success flag and the drawable. The load is held in the disposable, so reset
     * drops a pending result.
     */
    protected fun loadPoint9Drawable(url: String?, block: (Boolean, Drawable?) -> Unit) {
        ImageLoaderNew.displayPoint9Drawable(
            url = url,
            // a one pixel wide stretchable column at two fifths of the image width
            patchBuildCallback = { _, patchBuilder ->
                patchBuilder.setStretchX(1)
            },
        ).subscribeWith(object : SimpleSubscriber<Drawable>() {
            override fun onResult(success: Boolean, result: Drawable?) {
                block(success, result)
            }
        }).addTo(disposable)
    }

    fun reset() {
        disposable.clear()
        translationX = -LuxScreenUtil.getScreenWidth().toFloat()
        onHideFinished()
        cancelAnimation()
    }

    /**
     * Lazily created map from view id to the found view; reset does not clear it.
     */
    private var viewCache: HashMap<Int, View>? = null

    fun findCachedView(resId: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        // A stored null still reads as a miss, so an id with no view is looked up again on each
        // call.
        var v = viewCache!![resId]
        if (v == null) {
            v = findViewById<View>(resId)
            viewCache!![resId] = v
        }
        return v
    }

    fun clearViewCache() {
        viewCache?.clear()
    }

}
