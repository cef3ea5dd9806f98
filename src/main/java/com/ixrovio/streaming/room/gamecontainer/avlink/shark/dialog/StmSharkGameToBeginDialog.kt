/*
 * Shows a ten-second countdown before the shark game begins, drawing each remaining second as an
 * image and closing at zero. On every show, updateViews resets the count to 10 and loads the
 * matching drawable. onShown runs after the scale-in and starts a one-second interval on the main
 * thread, which decrements the count and swaps the image. onHidden stops the interval once the
 * panel has been removed.
 */
package com.ixrovio.streaming.room.gamecontainer.avlink.shark.dialog

import android.widget.RelativeLayout
import com.ixrovio.streaming.R
import com.elralix.ui.widget.yppmageview.YppImageView
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class StmSharkGameToBeginDialog(panelViewGrounp: RelativeLayout?) : StmSharkGameViewDialog(panelViewGrounp) {

    companion object {
        /**
         * Index i holds the image for number i + 1, so a count n maps to numberDrawables[n - 1];
         * the ten entries match the starting count of 10.
         */
        val numberDrawables = intArrayOf(
                R.drawable.live_sharkgame_num1,
                R.drawable.live_sharkgame_num2,
                R.drawable.live_sharkgame_num3,
                R.drawable.live_sharkgame_num4,
                R.drawable.live_sharkgame_num5,
                R.drawable.live_sharkgame_num6,
                R.drawable.live_sharkgame_num7,
                R.drawable.live_sharkgame_num8,
                R.drawable.live_sharkgame_num9,
                R.drawable.live_sharkgame_num10)
    }

    private var timerDisposable: Disposable? = null
    private var countdown = 10

    private var numberView: YppImageView? = null

    override fun getLayoutId(): Int {
        return R.layout.stm_dialog_shark_game_panel_to_begin
    }

    override fun updateViews() {
        // Resetting here makes every showing start from ten; a count of 10 loads index 9.
        countdown = 10
        numberView = getContentView()?.run {
            findViewById(R.id.timeNum)
        }
        numberView?.loadResource(numberDrawables[countdown - 1])

    }

    override fun onShown() {
        startTimer()
    }

    private fun startTimer() {
        // Cancels any interval left from an earlier showing before a new one is subscribed.
        timerDisposable?.dispose()
        Observable.interval(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Long> {
                    override fun onSubscribe(d: Disposable) {
                        // The handle is captured here because subscribing with an Observer returns
                        // nothing; onNext and onHidden use it to stop the ticks.
                        timerDisposable = d
                    }

                    override fun onNext(aLong: Long) {
                        // The first tick arrives one second after start and turns 10 into 9, which
                        // loads index 8. The tenth tick reaches 0, which has no image, so it stops
                        // and dismisses before indexing.
                        countdown--
                        if (countdown == 0) {
                            timerDisposable?.dispose()
                            dismiss()
                            return
                        }
                        numberView?.loadResource(numberDrawables[countdown - 1])
                    }

                    // An interval normally neither fails nor completes, so these callbacks do
                    // nothing.
                    override fun onError(e: Throwable) {
                    }

                    override fun onComplete() {
                    }
                })
    }

    override fun onHidden() {
        timerDisposable?.dispose()
    }
}
