/*
 * Shows a topic header for a link session: bindData stores the link data, and show writes the
 * topic word, starts an elapsed-time counter and either animates two title views in or switches
 * straight to the second one. The counter is an RxJava interval whose subscription is kept in
 * timerDisposable. Each updateLinkTime call replaces that subscription, and detaching from the
 * window disposes it. bindData must run before show, since show reads the late-initialized data.
 * TranslationAnimExpectation supplies fixed translation targets to the animation library.
 */
package com.ixrovio.live.liveroom.gamecontainer.avlink.topic

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.FragmentManager

import com.bx.soraka.trace.core.AppMethodBeat
import com.github.florent37.kotlin.pleaseanimate.a
import com.github.florent37.kotlin.pleaseanimate.core.position.PositionAnimExpectation
import com.ixrovio.baselive.im.msg.CRoomMessage
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.baselive.sei.SEIData
import com.ixrovio.lego.iconfont.DinFontUtils
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.common.data.bean.AVLinkData
import com.ixrovio.live.liveroom.common.data.bean.AVLinkExtraData
import com.ixrovio.live.liveroom.gamecontainer.avlink.IAVLinkBusiness

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

class VideoLinkTopicHeader @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    FrameLayout(context, attrs, defStyleAttr),
    IAVLinkBusiness {

    /**
     * Set by bindData; show reads word and duration from it, so calling show before bindData
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var avLinkData: AVLinkData
    private lateinit var avLinkExtraData: AVLinkExtraData
    /**
     * The running once-per-second ticker, if any; updateLinkTime disposes it before replacing it,
     * and detach clears it, so at most one counter writes tvLinkTime.
     */
    private var timerDisposable: Disposable? = null

    init {
        AppMethodBeat.i(45117)
        // attachToRoot is true, so the inflated views become children of this FrameLayout and
        // every findViewById here searches them directly.
        LayoutInflater.from(context).inflate(R.layout.live_layout_video_link_topic_header, this, true)
        val tvLinkTime = findViewById<TextView>(R.id.tvLinkTime)
        DinFontUtils.applyAlternateTypeface(tvLinkTime)
        AppMethodBeat.o(45117)
    }

    override fun hide() {

    }

    override fun setFragmentManagerProvider(provider: () -> FragmentManager?) {
        AppMethodBeat.i(45109)
        AppMethodBeat.o(45109)
    }

    /**
     * Only stores the data; nothing on screen changes until show is called.
     */
    override fun bindData(data: AVLinkData, extraData: AVLinkExtraData) {
        AppMethodBeat.i(45110)
        avLinkData = data
        avLinkExtraData = extraData
        AppMethodBeat.o(45110)
    }

    override fun show(visible: Boolean) {
        AppMethodBeat.i(45111)
        // While detached, show changes nothing: no text, no timer and no animation.
        if (!isAttachedToWindow) {
            AppMethodBeat.o(45111)
            return
        }
        // Reset the link info panel that lives in the grandparent layout
        val clRoot = parent?.parent as ViewGroup?
        clRoot?.findViewById<View>(R.id.llLinkInfo)?.translationY = 0f

        findViewById<TextView>(R.id.tvTopic1).let { view ->
            view.text = avLinkData.word
        }
        // Negative durations are clamped to 0, so the counter then starts at 00:00.
        updateLinkTime(
            if (avLinkData.duration > 0) {
                avLinkData.duration
            } else {
                0
            }
        )
        if (visible) {
            // Both titles are hidden before the timed sequences below; the first title's setup
            // block puts it at zero translation, alpha 0 and scale 1, and the second title's block
            // puts it at alpha 0 and scale 0.
            findViewById<FrameLayout>(R.id.flTopicTitle1).visibility = View.INVISIBLE
            findViewById<ImageView>(R.id.ivTopicTitle2).visibility = View.INVISIBLE
            a(200) {
                findViewById<FrameLayout>(R.id.flTopicTitle1).let { view ->
                    a(view) {
                        view.translationX = 0f
                        view.translationY = 0f
                        view.alpha = 0f
                        view.scaleX = 1f
                        view.scaleY = 1f

                        h()
                    }
                }
            }.a {
                a(300) {
                    a(findViewById<FrameLayout>(R.id.flTopicTitle1)) {
                        i()

                        a(0f, 0f)
                        // Adds a position target with X 0 and Y 300 pixels, read back through
                        // TranslationAnimExpectation's a and b overrides.
                        a().add(TranslationAnimExpectation(0f, 300f))
                    }
                }.a(2000)
                    .d()
            }.a(3000).d()
            a(200) {
                findViewById<ImageView>(R.id.ivTopicTitle2).let { view ->
                    a(view) {
                        view.alpha = 0f
                        view.scaleX = 0f
                        view.scaleY = 0f

                        h()
                        a(1f, 1f)
                    }
                }
            }.a(5400).d()
        } else {
            // Without animation, the first title stays hidden and the second is shown at once.
            findViewById<FrameLayout>(R.id.flTopicTitle1).visibility = View.INVISIBLE
            findViewById<ImageView>(R.id.ivTopicTitle2).visibility = View.VISIBLE
        }

        AppMethodBeat.o(45111)
    }

    override fun dispatchLiveEvent(event: LiveEvent) {
        AppMethodBeat.i(45112)

        AppMethodBeat.o(45112)
    }

    override fun dispatchRoomMessage(message: CRoomMessage) {
        AppMethodBeat.i(45113)

        AppMethodBeat.o(45113)
    }

    override fun dispatchSeiData(data: SEIData) {
        AppMethodBeat.i(45114)

        AppMethodBeat.o(45114)
    }

    private fun updateLinkTime(time: Long) {
        AppMethodBeat.i(45115)
        // Disposing first means a repeated show restarts the count instead of leaving two
        // intervals overwriting the same label.
        timerDisposable?.dispose()
        val tvLinkTime = findViewById<TextView>(R.id.tvLinkTime)
        // Hours appear only from one hour on: 125 seconds gives 02:05 and 3725 gives 01:02:05. UTC
        // keeps the local zone offset out of the epoch-based Date, so it reads as a plain
        // duration.
        val format = if (time >= 3600) {
            SimpleDateFormat("HH:mm:ss", Locale.CHINA)
        } else {
            SimpleDateFormat("mm:ss", Locale.CHINA)
        }.apply { timeZone = TimeZone.getTimeZone("UTC") }
        tvLinkTime.text = format.format(Date(time * 1000))

        // Tick every second, counting on from the duration already elapsed
        timerDisposable =
            Observable.interval(1L, TimeUnit.SECONDS)
                .map { it + time + 1 }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    AppMethodBeat.i(45107)
                    AppMethodBeat.i(45108)
                    // interval emits 0, 1, 2 and so on, one second apart, so adding time + 1 makes
                    // the first tick show time + 1. With time 59 the label goes 00:59 and then
                    // 01:00, and at 3600 the format switches to 01:00:00.
                    val formatTime = if (it >= 3600) {
                        SimpleDateFormat("HH:mm:ss", Locale.CHINA)
                    } else {
                        SimpleDateFormat("mm:ss", Locale.CHINA)
                    }.apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date(it * 1000))

                    // This runs on the main thread because of observeOn; interval's default
                    // computation scheduler would otherwise touch the view off the UI thread.
                    val timeView = findViewById<TextView>(R.id.tvLinkTime)
                    timeView.text = formatTime
                    AppMethodBeat.o(45108)
                    AppMethodBeat.o(45107)
                }
        AppMethodBeat.o(45115)
    }

    override fun onDetachedFromWindow() {
        AppMethodBeat.i(45116)
        // Stops the ticker once the view leaves the window, and nulling it leaves the next
        // updateLinkTime nothing to dispose.
        timerDisposable?.dispose()
        timerDisposable = null
        super.onDetachedFromWindow()
        AppMethodBeat.o(45116)
    }

    /**
     * Position target whose a and b overrides return the stored translationX and translationY
     * whatever view is passed in; both are vars, so the target can be changed after construction.
     */
    class TranslationAnimExpectation(translationXValue: Float, translationYValue: Float) :
        PositionAnimExpectation() {
        var translationX: Float = translationXValue
        var translationY: Float = translationYValue

        init {
            AppMethodBeat.i(45089)
            c(true)
            d(true)
            AppMethodBeat.o(45089)
        }

        override fun a(viewToMove: View): Float {
            AppMethodBeat.i(45087)
            val position = translationX
            AppMethodBeat.o(45087)
            return position
        }

        override fun b(viewToMove: View): Float {
            AppMethodBeat.i(45088)
            val position = translationY
            AppMethodBeat.o(45088)
            return position
        }
    }
}
