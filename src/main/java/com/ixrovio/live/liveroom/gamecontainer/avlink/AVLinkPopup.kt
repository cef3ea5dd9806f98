/*
 * Hosts one IAVLinkBusiness in a FrameLayout. bindData stores the business and passes it the link
 * data, and show adds it as the only full-size child. hide tells it to hide, then empties and
 * collapses the container. bindData must come first, because show adds nothing while no business
 * is stored.
 */
package com.ixrovio.live.liveroom.gamecontainer.avlink

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.ixrovio.baselive.im.msg.CRoomMessage
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.baselive.sei.SEIData
import com.ixrovio.live.liveroom.common.data.bean.AVLinkData
import com.ixrovio.live.liveroom.common.data.bean.AVLinkExtraData

class AVLinkPopup @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr){

    private var business: IAVLinkBusiness? = null
    private var viewCache: HashMap<Int, View?>? = null

    /**
     * Replaces any earlier business; passing null leaves later show, hide and dispatch calls with
     * nothing to act on.
     */
    fun bindData(data: AVLinkData, extraData: AVLinkExtraData, business: IAVLinkBusiness? = null) {
        this.business = business
        business?.bindData(data, extraData)
    }

    fun hide() {
        business?.hide()
        this.removeAllViews()
        this.visibility = View.GONE
    }

    fun show(isRoomOwner: Boolean) {
        this.visibility = View.VISIBLE
        // Clearing first keeps at most one child, so calling show twice never stacks the same
        // view.
        this.removeAllViews()
        // the business implementation is itself the view that fills the popup
        val view = business as View?
        if (view != null) {
            addView(view, 0, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        }
        business?.show(isRoomOwner)
    }

    fun dispatchLiveEvent(event: LiveEvent) {
        // Events are dropped, not queued, while the popup is detached or not VISIBLE, for example
        // after hide.
        if (isAttachedToWindow && visibility == View.VISIBLE) {
            business?.dispatchLiveEvent(event)
        }
    }

    fun dispatchRoomMessage(message: CRoomMessage) {
        if (isAttachedToWindow && visibility == View.VISIBLE) {
            business?.dispatchRoomMessage(message)
        }
    }

    fun dispatchSeiData(seiData: SEIData) {
        if (isAttachedToWindow && visibility == View.VISIBLE) {
            business?.dispatchSeiData(seiData)
        }
    }

    fun getCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        // A lookup that finds nothing stores null, which reads back as a miss, so findViewById
        // runs again on the next call.
        var view = viewCache!![id]
        if (view == null) {
            view = findViewById(id)
            viewCache!!.put(id, view)
        }
        return view
    }

    fun clearCache() {
        viewCache?.clear()
    }
}
