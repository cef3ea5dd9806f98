/*
 * Shows a back-to-room entry: the layout is inflated once at construction, and the back button is
 * inflated lazily from a ViewStub the first time updateBackView is asked to show it. Each visible
 * update sets the avatar and a click handler that calls the listener's onRoomNavigation(true).
 * hideBackView and invisible updates only hide the button. The listener is read at click time, so
 * setNavigationListener can be called before or after the button is shown.
 */
package com.ixrovio.live.liveroom.giftcontainer.effect.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewStub
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.ixrovio.baselive.extension.visibleOrGone
import com.ixrovio.lego.iconfont.IconFontUtils
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.giftcontainer.effect.EffectViewListener
import com.velvatra.lux.widget.LuxAvatarView

/**
 * Desc:返回直播间视图
 *
 */
class BackPreView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * Null until the first updateBackView(true), and kept afterwards so the stub is never inflated
     * twice.
     */
    private var backView: View? = null
    private var navigationListener: EffectViewListener? = null

    init {
        View.inflate(context, R.layout.live_back_preview_layout, this)
    }

    fun hideBackView() {
        backView?.visibleOrGone(false)
    }

    fun updateBackView(visible: Boolean, avatarUrl: String? = null) {
        if (visible) {
            if (backView == null) {
                // After inflation the ViewStub is removed from the tree, so this lookup works only
                // once; the null check above guards it.
                val view = findViewById<ViewStub>(R.id.backViewStub).inflate()
                IconFontUtils.applyIconFont(view.findViewById<TextView>(R.id.tvBackIcon))
                backView = view
            }
            findViewById<LuxAvatarView>(R.id.ivBackAvatar).setAvatar(avatarUrl)
            // The handler is set again on every visible update; a tap does nothing until a
            // listener has been set.
            backView?.setOnClickListener {
                navigationListener?.onRoomNavigation(true)
            }
        }
        // Hiding before the first visible update does nothing, because no button exists yet.
        backView?.visibleOrGone(visible)
    }

    fun setNavigationListener(listener: EffectViewListener) {
        navigationListener = listener
    }

}
