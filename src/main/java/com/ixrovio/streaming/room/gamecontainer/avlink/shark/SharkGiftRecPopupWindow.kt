package com.ixrovio.streaming.room.gamecontainer.avlink.shark

import android.content.Context
import android.os.Handler
import android.view.Gravity
import android.view.View
import android.widget.TextView

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.streaming.R
import com.elralix.ui.widget.yppmageview.YppImageView
import com.velvatra.lux.utils.LuxScreenUtil
import com.velvatra.lux.widget.LuxAvatarView
import com.velvatra.popup.BasePopupWindow

class SharkGiftRecPopupWindow(con: Context) : BasePopupWindow(con) {

    /**
     * This handler holds only the delayed auto-dismiss, so dismiss can drop everything pending
     * on it.
     */
    private var handler = Handler()

    /**
     * Runs from the base constructor, before this class's fields are set: the views are looked up
     * when bound.
     */
    override fun createView(): View {
        AppMethodBeat.i(40466);
        val view = inflateView(R.layout.stm_shark_game_gift_panel)
        AppMethodBeat.o(40466);
        return view
    }

    init {
        AppMethodBeat.i(40468);
        setPopupGravity(Gravity.TOP)
        setOffsetY(LuxScreenUtil.dpToPx(59f))
        setOutsideTouchable(false)
        setFocusable(false)
        setBackgroundColor(0)
        AppMethodBeat.o(40468);
    }

    // auto-dismiss two seconds after the popup is shown
    override fun showPopupWindow() {
        super.showPopupWindow()
        AppMethodBeat.i(40462);
        handler.postDelayed({
            AppMethodBeat.i(40460);
            dismiss()
            AppMethodBeat.o(40460);
        }, 2000)
        AppMethodBeat.o(40462);
    }

    override fun dismiss() {
        AppMethodBeat.i(40470);
        // Pending callbacks are removed before the popup closes, so the delayed call cannot run
        // after the popup has gone.
        handler.removeCallbacksAndMessages(null)
        super.dismiss()
        AppMethodBeat.o(40470);
    }

    /**
     * Views missing from the layout are skipped.
     */
    fun bindGiftRecord(avatar: String, name: String, giftUrl: String, giftName: String) {
        AppMethodBeat.i(40472);
        findViewById<LuxAvatarView>(R.id.itemAvatar)?.getImageView(1)?.loadUrl(avatar)
        findViewById<YppImageView>(R.id.giftImg)?.loadUrl(giftUrl)
        findViewById<TextView>(R.id.itemName)?.text = name
        findViewById<TextView>(R.id.tipText)?.text = "使用${giftName}发现安全牙齿"
        AppMethodBeat.o(40472);
    }

    fun dismissPopup() {
        AppMethodBeat.i(40474);
        dismiss()
        AppMethodBeat.o(40474);
    }

}
