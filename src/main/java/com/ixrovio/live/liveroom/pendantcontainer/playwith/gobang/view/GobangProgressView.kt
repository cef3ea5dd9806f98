/*
 * Simulated loading bar for the game. startProgress raises progressCount by a random step every
 * 200 ms but keeps it below 100 until completeProgress marks loading as done. It then shows 100%,
 * hides itself and reports the tick index to the caller. The complete flag and progressCount are
 * shared between these calls and the tick handler.
 */
package com.ixrovio.live.liveroom.pendantcontainer.playwith.gobang.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.live.R
import com.velvatra.util.log.LogUtil
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import kotlin.random.Random

class GobangProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    var disposable: Disposable? = null

    /**
     * Set only by completeProgress. Until it is set, ticks never let progressCount reach 100.
     */
    private var complete = false

    var progressCount = 10

    init {
        AppMethodBeat.i(49541);
        LayoutInflater.from(context).inflate(R.layout.live_gobang_preload_loading_view, this, true)
        AppMethodBeat.o(49541);
    }

    fun completeProgress() {
        AppMethodBeat.i(49539);
        LogUtil.e("StmNewGobangLinkComponent", "$progressCount")
        complete = true
        // Jumping to 100 makes the next tick take the finish branch, whatever random step it
        // draws.
        progressCount = 100
        AppMethodBeat.o(49539);
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        disposable?.dispose()
    }

    fun startProgress(endCallBack: (Long) -> Unit) {
        AppMethodBeat.i(49540);
        visibility = View.VISIBLE
        progressCount = 10
        findViewById<ProgressBar>(R.id.preloadProgressBar).progress = progressCount
        // Cancels any earlier run so two tickers never drive the same bar.
        disposable?.dispose()
        // Ticks start immediately and repeat every 200 ms with an effectively unbounded count.
        // They stop only through the finish branch or through disposal.
        disposable = Flowable.intervalRange(0, Int.MAX_VALUE.toLong(), 0, 200, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { time->
                val randomInt = Random.nextInt(0, 10)
                // Example before completion: at 95 a step of 7 would give 102, neither branch
                // applies, and the bar stays at 95. After completion the same step is clamped to
                // 100.
                if (progressCount + randomInt >= 100 && complete) {
                    progressCount = 100
                } else if (progressCount + randomInt < 100 || complete) {
                    progressCount += randomInt
                }
                if (progressCount >= 100){
                    findViewById<TextView>(R.id.preloadTitle).text = "游戏加载中 100%"
                    findViewById<ProgressBar>(R.id.preloadProgressBar).progress = 100
                    // Disposes its own subscription from inside the tick so no further ticks fire.
                    // The time passed on is the zero-based tick index, counted in 200 ms steps.
                    disposable?.dispose()
                    visibility = View.GONE
                    endCallBack.invoke(time)
                }  else {
                    findViewById<TextView>(R.id.preloadTitle).text = "游戏加载中 $progressCount%"
                    findViewById<ProgressBar>(R.id.preloadProgressBar).progress = progressCount
                }
            }.subscribe()
        AppMethodBeat.o(49540);
    }
}
