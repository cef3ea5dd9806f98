/*
 * Bottom button bar for a streaming screen room: it inflates five buttons and forwards their
 * throttled clicks to one ScreenBottomPanelListener. updateStatus redraws the mic and view glyphs
 * from an AudioVideoStatus. Click subscriptions live in a shared CompositeDisposable that
 * setBottomPanelListener fills and detaching from the window clears, so a panel that is later
 * reattached must get setBottomPanelListener again to react to taps.
 */
package com.ixrovio.streaming.screen.room.container.bottomcontainer.bottompanel

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.bx.soraka.trace.core.AppMethodBeat
import com.jakewharton.rxbinding2.view.RxView
import com.ixrovio.baselive.extension.addTo
import com.ixrovio.lego.iconfont.IconFontUtils
import com.ixrovio.streaming.R
import com.velvatra.sona.data.entity.AudioVideoStatus
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy
import kotlinx.android.synthetic.main.screen_layout_container_bottom.view.*
import java.util.concurrent.TimeUnit

class ScreenBottomPanel @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Holds every click subscription; clear() rather than dispose() keeps it usable for later
     * additions.
     */
    private val disposables = CompositeDisposable()
    private var listener: ScreenBottomPanelListener? = null

    fun setBottomPanelListener(listener: ScreenBottomPanelListener?) {
        this.listener = listener
        // Each lambda below calls the listener parameter of this call, not the field.
        // throttleFirst passes only the first tap per one-second window: taps at 0, 400 and 1200
        // ms deliver the ones at 0 and 1200.
        RxView.clicks(btnView)
                .throttleFirst(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .subscribeBy {
                    listener?.run {
                        onViewClicked()
                    }
                }
                .addTo(disposables)
        RxView.clicks(btnMic)
                .throttleFirst(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .subscribeBy {
                    listener?.run {
                        onMicClicked()
                    }
                }
                .addTo(disposables)
        RxView.clicks(btnChat)
                .throttleFirst(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .subscribeBy {
                    listener?.run {
                        onChatClicked()
                    }
                }
                .addTo(disposables)
        RxView.clicks(btnPush)
                .throttleFirst(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .subscribeBy {
                    listener?.run {
                        onPushClicked()
                    }
                }
                .addTo(disposables)
        RxView.clicks(btnMore)
                .throttleFirst(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .subscribeBy {
                    listener?.run {
                        onMoreClicked()
                    }
                }
                .addTo(disposables)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        disposables.clear()
    }

    init {
        // Attaching the inflated layout to this view lets the synthetic btn references resolve, so
        // this must run before setBottomPanelListener or updateStatus touch them.
        LayoutInflater.from(context).inflate(R.layout.screen_layout_container_bottom, this, true)
    }

    fun updateStatus(status: AudioVideoStatus?) {
        // btnChat is not given the icon font here, and a null status leaves the glyph text
        // unchanged.
        IconFontUtils.applyIconFont(btnPush)
        IconFontUtils.applyIconFont(btnView)
        IconFontUtils.applyIconFont(btnMic)
        IconFontUtils.applyIconFont(btnMore)
        applyStatus(status)
    }

    private fun applyStatus(status: AudioVideoStatus?) {
        status?.run {
            updateMicIcon(isMute)
            updateViewIcon(isPrivatePush)
        }
    }

    fun updateMicIcon(isMute: Boolean) {
        // Button text is an icon-font glyph string, so a muted status shows the mic-off glyph.
        btnMic.text = if (isMute) context?.resources?.getString(R.string.stm_icon_mic_off) else context?.resources?.getString(R.string.stm_icon_mic_on)
    }

    fun updateViewIcon(off: Boolean) {
        // applyStatus passes isPrivatePush as off, so a private push shows the view-off glyph.
        btnView.text = if (off) context?.resources?.getString(R.string.stm_icon_view_off) else context?.resources?.getString(R.string.stm_icon_view_on)
    }
}
