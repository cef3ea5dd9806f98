/*
 * Shows a link topic header: a layout with two title frames that both display the bound topic
 * word, plus a label with a running elapsed-time clock. bindData stores the data, and show reads
 * it, so show must come after bindData. show resizes the parent, resets the titles, and builds
 * animation blocks; the callback of the last block starts the clock. The clock is an Rx interval
 * held in timer. It is disposed whenever a new clock starts and when the view detaches. The other
 * interface methods have no effect here.
 */
package com.ixrovio.live.liveroom.gamecontainer.avlink.topic

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.bx.soraka.trace.core.AppMethodBeat
import com.github.florent37.kotlin.pleaseanimate.please
import com.github.florent37.kotlin.pleaseanimate.core.position.PositionAnimExpectation
import com.ixrovio.baselive.im.msg.CRoomMessage
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.baselive.sei.SEIData
import com.ixrovio.lego.iconfont.DinFontUtils
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.common.data.bean.AVLinkData
import com.ixrovio.live.liveroom.common.data.bean.AVLinkExtraData
import com.ixrovio.live.liveroom.gamecontainer.avlink.IAVLinkBusiness
import com.velvatra.lux.utils.LuxScreenUtil
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

/**
 * 音频连线-话题头部
 */
class AudioLinkTopicHeader @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), IAVLinkBusiness {

    private var extraData: AVLinkExtraData? = null

    /**
     * lateinit, so calling show before bindData throws when avLinkData.word is read.
     */
    private lateinit var avLinkData: AVLinkData

    /**
     * Subscription of the running clock; it is null before the first start and after detach.
     */
    private var timer: Disposable? = null
    init {
        AppMethodBeat.i(45067);
        // Inflating with attachToRoot true makes the layout's views children of this FrameLayout,
        // so the findViewById calls on this view find them.
        LayoutInflater.from(context)
            .inflate(R.layout.live_layout_audio_link_topic_header, this, true)
        val tvLinkTime = findViewById<TextView>(R.id.tvLinkTime)
        DinFontUtils.applyAlternateTypeface(tvLinkTime)
        AppMethodBeat.o(45067);
    }

    override fun setFragmentManagerProvider(fragmentManagerProvider: () -> FragmentManager?) {
        AppMethodBeat.i(45059);
        //no operation
        AppMethodBeat.o(45059);
    }

    override fun bindData(data: AVLinkData, extraData: AVLinkExtraData) {
        AppMethodBeat.i(45060);
        this.avLinkData = data
        this.extraData = extraData
        AppMethodBeat.o(45060);
    }

    override fun show(animate: Boolean) {
        AppMethodBeat.i(45061);
        // A detached header sets nothing up and starts no clock; show must be called again after
        // attaching.
        if (!isAttachedToWindow) {
            AppMethodBeat.o(45061);
            return
        }
        // If there is no parent or it has no layout params yet, the 200dp height is skipped
        // without error.
        val p = parent as ViewGroup?
        p?.layoutParams?.height = LuxScreenUtil.dpToPx(200F)

        // Both frames show the same word and start INVISIBLE, so they only appear through the
        // animation blocks below.
        findViewById<TextView>(R.id.tvTopic1).text = avLinkData.word
        findViewById<TextView>(R.id.tvTopic2).text = avLinkData.word
        findViewById<FrameLayout>(R.id.flTopicTitle1).visibility = View.INVISIBLE
        findViewById<FrameLayout>(R.id.flTopicTitle2).visibility = View.INVISIBLE
        if (animate) {
            please(400L) {
                // Title 1 is reset to no offset, alpha 0 and scale 1 first, so a repeated show
                // starts from the same state every time.
                a(findViewById<FrameLayout>(R.id.flTopicTitle1)) {
                    findViewById<FrameLayout>(R.id.flTopicTitle1).translationX = 0F
                    findViewById<FrameLayout>(R.id.flTopicTitle1).translationY = 0F
                    findViewById<FrameLayout>(R.id.flTopicTitle1).alpha = 0F
                    findViewById<FrameLayout>(R.id.flTopicTitle1).scaleX = 1F
                    findViewById<FrameLayout>(R.id.flTopicTitle1).scaleY = 1F
                    h()
                }
            }.a {
                // 话题标题展示一段时间后下移
                please(400L) {
                    a(findViewById<FrameLayout>(R.id.flTopicTitle1)) {
                        i()
                        a(0F, 0F)
                        // Supplies the fixed values X 0 and Y 300 through the overrides of
                        // TranslationAnimExpectation.
                        a().add(TranslationAnimExpectation(0F, 300F))
                    }
                }.a(2600L).d()
            }.a(2000L).d()
            please(200L) {
                a(findViewById<TextView>(R.id.tvLinkTime)) {
                    findViewById<TextView>(R.id.tvLinkTime).alpha = 0F
                    h()
                }
                a(findViewById<FrameLayout>(R.id.flTopicTitle2)) {
                    findViewById<FrameLayout>(R.id.flTopicTitle2).alpha = 0F
                    h()
                }
            }.b {
                // A duration of zero or below is clamped to 0, so the clock starts at 00:00.
                // Attachment is checked again because this callback runs later; a clock started
                // after onDetachedFromWindow has run would never be disposed.
                if (isAttachedToWindow) startTimer(if (avLinkData.duration > 0L) avLinkData.duration else 0L)
            }.a(5400L).d()
        } else {
            // Without animation, title 1 is never moved, and the block for the label and title 2
            // carries 400L instead of 5400L.
            please(200L) {
                a(findViewById<TextView>(R.id.tvLinkTime)) {
                    findViewById<TextView>(R.id.tvLinkTime).alpha = 0F
                    h()
                }
                a(findViewById<FrameLayout>(R.id.flTopicTitle2)) {
                    findViewById<FrameLayout>(R.id.flTopicTitle2).alpha = 0F
                    h()
                }
            }.b {
                if (isAttachedToWindow) startTimer(if (avLinkData.duration > 0L) avLinkData.duration else 0L)
            }.a(400L).d()
        }
        AppMethodBeat.o(45061);
    }

    /**
     * Hiding leaves the clock running; only detaching stops it.
     */
    override fun hide() {
        //no operation
    }

    /**
     * Live events, room messages and SEI data are all ignored by this header.
     */
    override fun dispatchLiveEvent(event: LiveEvent) {
        AppMethodBeat.i(45062);
        //no operation
        AppMethodBeat.o(45062);
    }

    override fun dispatchRoomMessage(message: CRoomMessage) {
        AppMethodBeat.i(45063);
        //no operation
        AppMethodBeat.o(45063);
    }

    override fun dispatchSeiData(data: SEIData) {
        AppMethodBeat.i(45064);
        //no operation
        AppMethodBeat.o(45064);
    }

    /**
     * 话题位移动画
     */
    class TranslationAnimExpectation(var translationX: Float, var translationY: Float) :
        PositionAnimExpectation() {
        init {
            AppMethodBeat.i(44967);
            c(true)
            d(true)
            AppMethodBeat.o(44967);
        }

        /**
         * Returns the stored value whatever view is passed; the fields are var, so they can be
         * changed after construction.
         */
        override fun a(viewToMove: View): Float {
            AppMethodBeat.i(44963);
            var fl = translationX
            AppMethodBeat.o(44963);
            return fl
        }

        override fun b(viewToMove: View): Float {
            AppMethodBeat.i(44964);
            var fl = translationY
            AppMethodBeat.o(44964);
            return fl
        }
    }

    /**
     * startElapsedTime is in seconds and is multiplied by 1000 for Date. Disposing the previous
     * subscription first keeps a single interval writing the label.
     */
    private fun startTimer(startElapsedTime: Long) {
        AppMethodBeat.i(45065);
        timer?.dispose()
        // With the UTC zone, Date of the elapsed milliseconds formats as a plain duration. For
        // example, 3725 gives 01:02:05 and 125 gives 02:05.
        val timeFormat = if (startElapsedTime >= 3600) SimpleDateFormat(
            "HH:mm:ss",
            Locale.CHINA
        ) else SimpleDateFormat("mm:ss", Locale.CHINA)
        timeFormat.timeZone = TimeZone.getTimeZone("UTC")
        // Set at once, so the start value shows for the first second before the interval's first
        // tick.
        findViewById<TextView>(R.id.tvLinkTime).text = timeFormat.format(Date(startElapsedTime * 1000))
        // The interval counter starts at 0 on its first tick, so one is added to make t the start
        // value plus the ticks received so far. The format is chosen again on each tick, so the display gains an
        // hour field once t reaches 3600.
        timer = Observable.interval(1, TimeUnit.SECONDS)
            .map { time -> startElapsedTime + time + 1 }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { t ->
                AppMethodBeat.i(45057);
                // Starting from 3598, the first tick gives t 3599, shown as 59:59; the next gives
                // 3600, shown as 01:00:00.
                val timeFormat2 = if (t >= 3600) SimpleDateFormat(
                    "HH:mm:ss",
                    Locale.CHINA
                ) else SimpleDateFormat("mm:ss", Locale.CHINA)
                timeFormat2.timeZone = TimeZone.getTimeZone("UTC")
                val formatTime = timeFormat2.format(Date(t * 1000))
                // observeOn moves the update to the main thread, where the TextView may be
                // changed.
                findViewById<TextView>(R.id.tvLinkTime).text = formatTime
                AppMethodBeat.o(45057);
            }
        AppMethodBeat.o(45065);
    }

    override fun onDetachedFromWindow() {
        AppMethodBeat.i(45066);
        // Disposing before super stops label updates once detached; a later show after
        // re-attaching starts a new clock.
        timer?.dispose()
        timer = null
        super.onDetachedFromWindow()
        AppMethodBeat.o(45066);
    }
}
