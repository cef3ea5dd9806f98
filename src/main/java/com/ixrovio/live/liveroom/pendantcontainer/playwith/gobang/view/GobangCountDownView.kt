/*
 * Overlay that runs a short on-screen countdown before a game starts. startCountDown sets a
 * role-dependent title, shows the view and drives the digits from an RxJava interval observed on
 * the main thread. On completion it hides itself and runs the caller's function. The subscription
 * is kept in disposable and dropped when the view is detached from the window.
 */
package com.ixrovio.live.liveroom.pendantcontainer.playwith.gobang.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.lego.iconfont.DinFontUtils
import com.ixrovio.live.R
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class GobangCountDownView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    var disposable: Disposable? = null

    /**
     * 1:主播 2:用户
     */
    var role: Int = 2

    init {
        AppMethodBeat.i(49530);
        LayoutInflater.from(context).inflate(R.layout.live_layout_gobang_count_down, this, true)
        DinFontUtils.applyCondensedTypeface(findViewById(R.id.countDown))
        AppMethodBeat.o(49530);
    }

    fun startCountDown(function: () -> Unit) {
        AppMethodBeat.i(49528);
        // Any role other than 1 gets the user-side title.
        if (role == 1){
            findViewById<TextView>(R.id.countDownTitle).text = "即将和用户游戏"
        } else {
            findViewById<TextView>(R.id.countDownTitle).text = "即将和主播游戏"
        }
        visibility = View.VISIBLE
        // Four ticks fire, the first at once and then one per second, so the text reads 3, 2, 1,
        // 0. Completion follows the last tick.
        var countDownTime = 4
        disposable = Flowable.intervalRange(0, 4, 0, 1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                countDownTime-- // 倒计时减1
                findViewById<TextView>(R.id.countDown).text = "$countDownTime"
            }
            .doOnComplete {
                visibility = View.GONE // 倒计时结束后隐藏
                // Restores the starting digit so the next run shows 3 before its first tick
                // arrives.
                findViewById<TextView>(R.id.countDown).text = "3"
                function.invoke()
            }
            .subscribe()
        AppMethodBeat.o(49528);
    }

    override fun onDetachedFromWindow() {
        AppMethodBeat.i(49529);
        super.onDetachedFromWindow()
        // Stops pending ticks so that function is not invoked after the view leaves the window.
        disposable?.dispose()
        disposable = null
        AppMethodBeat.o(49529);
    }

}
