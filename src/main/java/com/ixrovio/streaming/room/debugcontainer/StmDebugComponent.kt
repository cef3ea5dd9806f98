/*
 * Shows a debug overlay with the current receive and transmit network speeds, but only when
 * logging is enabled in EnvironmentService. setup inflates the overlay into the root view and
 * keeps it in currentView. onRoomEnter then starts a timer whose ticks write the speeds into that
 * view on the main thread. onDestroyView drops the reference.
 */
package com.ixrovio.streaming.room.debugcontainer

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.constant.WhereType
import com.ixrovio.live.liveroom.common.tools.NetworkInfoHelp
import com.ixrovio.streaming.R
import com.ixrovio.streaming.room.StmComponent
import com.velvatra.environment.EnvironmentService
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class StmDebugComponent : StmComponent() {
    private var currentView: ViewGroup? = null
    override fun setup(rootView: ViewGroup) {
        AppMethodBeat.i(39434);
        super.setup(rootView)
        if (EnvironmentService.getInstance().isLogEnabled) {
            // Attaches the overlay to rootView; with logging off, currentView stays null and the
            // safe calls skip every later update.
            currentView = LayoutInflater.from(rootView.context).inflate(R.layout.stm_view_speed, rootView, true) as ViewGroup
        }
        AppMethodBeat.o(39434);
    }

    override fun onRoomEnter(type: WhereType) {
        AppMethodBeat.i(39435);
        if (EnvironmentService.getInstance().isLogEnabled) {
            initHandler()
        }
        AppMethodBeat.o(39435);
    }

    // Refreshes the download/upload speed overlay once per second.
    private fun initHandler() {
        // The first tick comes after 300 ms, then one every 1000 ms. Timing runs on the io
        // scheduler and ticks are delivered on the main thread, where view access must happen. The
        // subscription is passed to addToComposite.
        AppMethodBeat.i(39437);
        (Flowable.interval(300, 1000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<Long> {
                    fun updateSpeed(l: Long) {
                        AppMethodBeat.i(39433);

                        // Builds two labelled lines, download speed first and upload speed second,
                        // from fresh NetworkInfoHelp readings; the text view is looked up again on
                        // every tick.
                        val speed: String = (" 当前下载网速: " + NetworkInfoHelp.getRxSpeed()
                                + " \n 当前上传网速: " + NetworkInfoHelp.getTxSpeed())
                        currentView?.findViewById<AppCompatTextView>(R.id.tvLogStatInfo)?.setText(speed)

                        AppMethodBeat.o(39433);
                    }

                    override
                    fun accept(l: Long) {
                        AppMethodBeat.i(39432);

                        updateSpeed(l)

                        AppMethodBeat.o(39432);
                    }
                })).addToComposite()
        AppMethodBeat.o(39437);
    }

    override fun onDestroyView() {
        AppMethodBeat.i(39436);
        super.onDestroyView()
        if (EnvironmentService.getInstance().isLogEnabled) {
            // Any tick that still arrives after this finds currentView null and changes nothing.
            currentView = null
        }
        AppMethodBeat.o(39436);
    }
}
