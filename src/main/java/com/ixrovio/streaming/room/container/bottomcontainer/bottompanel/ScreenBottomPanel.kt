/*
 * Bottom control bar for a room screen: it inflates one layout and turns taps on its buttons into
 * callbacks on a listener. setBottomPanelListener connects each button through a one-second
 * throttle. When asked, it also reveals the play button, which starts a network query that may
 * turn on a red dot. Every click and query subscription goes into one CompositeDisposable, which
 * is cleared when the view leaves the window. The other public methods update icons from an
 * audio/video status or show and hide a tip, some of them by posting to the view's message queue.
 */
package com.ixrovio.streaming.room.container.bottomcontainer.bottompanel

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.core.view.isGone
import androidx.core.view.isVisible
import com.bx.soraka.trace.core.AppMethodBeat
import com.jakewharton.rxbinding2.view.RxView
import com.ixrovio.baselive.extension.addTo
import com.ixrovio.helper.common.utils.HelperIconUtils
import com.ixrovio.network.ApiSubscriber
import com.ixrovio.streaming.R
import com.ixrovio.streaming.common.utils.data.ScreenPreference
import com.ixrovio.streaming.data.api.ScreenApi
import com.ixrovio.streaming.data.bean.AccompanyException
import com.ixrovio.streaming.room.manager.AudioVideoStatus
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.screen_layout_container_bottom.view.*

class ScreenBottomPanel @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    // Reference to the latest listener passed to setBottomPanelListener; the click handlers call
    // the listener parameter captured when they subscribed.
    private var listener: ScreenBottomPanelListener? = null
    // Holds the click and API subscriptions; clear() in onDetachedFromWindow disposes them but
    // leaves the container usable for later additions.
    private val disposables = CompositeDisposable()

    init {
        AppMethodBeat.i(23944);
        // attachToRoot is true, so the inflated views become children of this FrameLayout and the
        // synthetic references such as btnMic resolve inside it.
        LayoutInflater.from(context).inflate(R.layout.screen_layout_container_bottom, this, true)
        AppMethodBeat.o(23944);
    }

    fun setBottomPanelListener(listener: ScreenBottomPanelListener?, showPlay: Boolean) {
        AppMethodBeat.i(23931);
        this.listener = listener
        // throttleFirst passes the first click and drops others within the next second, timed on
        // the main thread; taps at 0 ms and 400 ms give one callback, and a tap at 1100 ms gives
        // another.
        RxView.clicks(btnView)
            .throttleFirst(1L, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
            .subscribeBy(onNext = {
                listener?.onPrivacyToggle()
            })
            .addTo(disposables)

        RxView.clicks(btnMic)
            .throttleFirst(1L, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
            .subscribeBy(onNext = {
                listener?.onMuteToggle()
            })
            .addTo(disposables)

        RxView.clicks(btnChat)
            .throttleFirst(1L, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
            .subscribeBy(onNext = {
                listener?.onChatClick()
            })
            .addTo(disposables)

        RxView.clicks(btnPush)
            .throttleFirst(1L, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
            .subscribeBy(onNext = {
                listener?.onPushSettingClick()
            })
            .addTo(disposables)

        RxView.clicks(btnMore)
            .throttleFirst(1L, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
            .subscribeBy(onNext = {
                listener?.onMoreClick()
            })
            .addTo(disposables)

        // The play button and its handler are set up only when showPlay is true; otherwise flPlay
        // keeps the visibility set by the layout.
        if (showPlay) {
            showPlayButton()
            // After the callback, hideRedDot marks the preference, so later showPlayButton calls
            // start with the dot hidden.
            RxView.clicks(flPlay)
                .throttleFirst(1L, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .subscribeBy(onNext = {
                    AppMethodBeat.i(22538);
                    listener?.onPlayWithClick()
                    hideRedDot()
                    AppMethodBeat.o(22538);
                })
                .addTo(disposables)
        }
        AppMethodBeat.o(23931);
    }

    private fun showPlayButton() {
        AppMethodBeat.i(23932);
        // The query result arrives asynchronously after the dot is set from the preference below,
        // and it can only turn the dot on.
        queryAccompanyStatus()
        flPlay.isVisible = true
        val isAboardCar = ScreenPreference.getInstance().isAboardCar()
        // The dot shows until the preference is marked, which hideRedDot does on the first play
        // click while the dot is visible.
        btnRedDot.isVisible = !isAboardCar
        AppMethodBeat.o(23932);
    }

    private fun hideRedDot() {
        AppMethodBeat.i(23933);
        // Record in the preference that the visible red dot has been dismissed
        if (!ScreenPreference.getInstance().isAboardCar() && btnRedDot.isVisible) {
            ScreenPreference.getInstance().markAboardCar()
        }
        if (btnRedDot.isVisible) {
            btnRedDot.isGone = true
        }
        AppMethodBeat.o(23933);
    }

    private fun queryAccompanyStatus() {
        AppMethodBeat.i(23934);
        // Only a non-null AccompanyException in onData shows the dot; a null result leaves it
        // unchanged.
        ScreenApi.fetchAccompanyException()
            .subscribeWith(object : ApiSubscriber<AccompanyException?>() {
                override fun onData(e: AccompanyException?) {
                    AppMethodBeat.i(24412);
                    super.onData(e)
                    if (e != null) {
                        btnRedDot?.isVisible = true
                    }
                    AppMethodBeat.o(24412);
                }

            })
            .addTo(disposables)
        AppMethodBeat.o(23934);
    }

    fun showRedDot() {
        AppMethodBeat.i(23935);
        // post defers the change to the view's message queue, so it runs on the main thread after
        // the current work finishes.
        post {
            AppMethodBeat.i(23822);
            btnRedDot.isVisible = true
            AppMethodBeat.o(23822);
        }
        AppMethodBeat.o(23935);
    }

    fun showPlayWithTip(content: String) {
        AppMethodBeat.i(23936);
        post {
            AppMethodBeat.i(24764);
            playWithTip?.isVisible = true
            playWithTipTex?.text = content
            AppMethodBeat.o(24764);
        }
        AppMethodBeat.o(23936);
    }

    fun disPlayWithTip() {
        AppMethodBeat.i(23937);
        post {
            AppMethodBeat.i(25326);
            playWithTip?.isVisible = false
            AppMethodBeat.o(25326);
        }
        AppMethodBeat.o(23937);
    }

    override fun onDetachedFromWindow() {
        AppMethodBeat.i(23938);
        super.onDetachedFromWindow()
        // Clearing disposes the click streams too, so after the view is reattached the buttons do
        // nothing until setBottomPanelListener is called again.
        disposables.clear()
        AppMethodBeat.o(23938);
    }

    fun updateAudioVideoStatus(status: AudioVideoStatus?) {
        AppMethodBeat.i(23939);
        // Icon font is applied to btnPush on every status update, even when the status is null.
        HelperIconUtils.applyIconFont(btnPush)
        applyStatus(status)
        AppMethodBeat.o(23939);
    }

    private fun applyStatus(status: AudioVideoStatus?) {
        AppMethodBeat.i(23941);
        // A null status leaves both icons as they are.
        status?.let { s: AudioVideoStatus ->
            setMicIcon(s.mute)
            setViewIcon(s.privatePush)
        }
        AppMethodBeat.o(23941);
    }

    fun setMicIcon(flag: Boolean) {
        AppMethodBeat.i(23942);
        // true selects the mic-off glyph and false the mic-on glyph; applyStatus passes the
        // status's mute flag here.
        if (flag) {
            btnMic.text = context?.resources?.getString(R.string.icon_mic_off)
        } else {
            btnMic.text = context?.resources?.getString(R.string.icon_mic_on)
        }
        AppMethodBeat.o(23942);
    }

    fun setViewIcon(flag: Boolean) {
        AppMethodBeat.i(23943);
        // true selects the view-off glyph; applyStatus passes the status's privatePush flag here.
        if (flag) {
            btnView.text = context?.resources?.getString(R.string.icon_view_off)
        } else {
            btnView.text = context?.resources?.getString(R.string.icon_view_on)
        }
        AppMethodBeat.o(23943);
    }
}
