/*
 * Provides a frame layout that inflates the bottom panel layout, starts invisible, and forwards
 * chat clicks and button-panel item clicks to one listener. Subscriptions made in
 * setBottomPanelListener go into a single CompositeDisposable that is cleared on detach, so the
 * click streams stop delivering after the view leaves the window. showPanelWithItem updates the
 * inner button panel, makes the view visible and then runs showPanel, whose fade and slide
 * animation is gated by the shown flag. The other setPanel methods pass enabled, selected, label,
 * highlight and allowed state straight to the inner button panel.
 */
package com.ixrovio.streaming.room.bottomcontainer.bottompanel

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.jakewharton.rxbinding2.view.RxView
import com.ixrovio.baselive.extension.addTo
import com.ixrovio.streaming.R
import com.ixrovio.streaming.room.bottomcontainer.bottompanel.BntPanelView.ButtonType
import com.ixrovio.streaming.room.bottomcontainer.bottompanel.BntPanelView.PanelItemClick
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy
import kotlinx.android.synthetic.main.stm_layout_bottom_panel.view.*
import java.util.concurrent.TimeUnit

class BottomPanel @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Owns every Rx subscription this view makes, so one clear call on detach ends them all
     * together.
     */
    private val disposables = CompositeDisposable()
    /**
     * Gates showPanel so its animation runs only when this flag is false; it starts as true.
     */
    private var shown = true

    init {
        LayoutInflater.from(context).inflate(R.layout.stm_layout_bottom_panel, this, true)
        // Keeps the panel hidden while it still takes layout space until showPanelWithItem makes
        // it visible.
        visibility = View.INVISIBLE
    }

    fun setBottomPanelListener(bottomPanelListener: BottomPanelListener?) {
        RxView.clicks(tvVerticalChat)
            .throttleFirst(1L, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
            .subscribeBy {
                bottomPanelListener?.onChatClick()
            }.addTo(disposables)

        bntPanel?.apply {
            setPanelItemClickListener(object : PanelItemClick {
                override fun onItemClick(type: ButtonType) {
                    // LINK maps to onRtpClick and every other unlisted type is ignored.
                    when (type) {
                        ButtonType.LINK -> bottomPanelListener?.onRtpClick()
                        ButtonType.MORE -> bottomPanelListener?.onMoreClicked()
                        ButtonType.GAME -> bottomPanelListener?.onGameBoxClick()
                        ButtonType.SOUND -> bottomPanelListener?.onMusicClick()
                        ButtonType.FANS -> bottomPanelListener?.onFansGroupClick()
                        ButtonType.BEAUTY -> bottomPanelListener?.onBeautyClick()
                        else -> {/*Do nothing*/}
                    }
                }
            }, disposables)
        }
    }

    fun showPanel() {
        if (!shown) {
            shown = !shown
            this@BottomPanel.animate()
                .alpha(1f)
                .translationY(0f)
                .start()
        }
    }

    fun showPanelWithItem(item: Int, label: String?) {
        bntPanel?.showItem(item, label)
        visibility = View.VISIBLE
        showPanel()
    }

    fun setPanelEnabled(enabled: Boolean) {
        bntPanel?.setEnable(enabled)
    }

    fun setPanelSelected(selected: Boolean) {
        bntPanel?.setItemSelected(selected)
    }

    fun setPanelLabel(label: String?) {
        bntPanel?.setLabel(label)
    }

    fun setPanelHighlight(highlight: Boolean) {
        bntPanel?.setHighlight(highlight)
    }

    fun setPanelAllowed(allowed: Boolean) {
        bntPanel.setAllowed(allowed)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Clearing instead of disposing keeps the composite reusable, so later subscriptions can
        // still be added to it.
        disposables.clear()
    }
}
