package com.ixrovio.streaming.room.gamecontainer.avlink.shark

import android.content.Context
import android.os.Handler
import android.view.View
import android.widget.TextView

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.streaming.R
import com.elralix.ui.widget.yppmageview.YppImageView
import com.velvatra.lux.utils.LuxScreenUtil
import com.velvatra.lux.widget.LuxAvatarView
import com.velvatra.popup.BasePopupWindow

class SharkGiftRecPopupWindow(con: Context) : BasePopupWindow(con) {

    private var avatarView: LuxAvatarView? = null
    private var nameText: TextView? = null
    private var giftImage: YppImageView? = null
    private var tipText: TextView? = null

    /**
     * This handler holds only the delayed auto-dismiss, so onDismiss can drop everything pending
     * on it.
     */
    private var handler = Handler()

    override fun a(): View {
        AppMethodBeat.i(40466);
        val view = createPopupById(R.layout.stm_shark_game_gift_panel)
        AppMethodBeat.o(40466);
        return view
    }

    override fun a(view: View) {
        AppMethodBeat.i(40468);
        super.a(view)
        l(1)
        k(LuxScreenUtil.dpToPx(59f))
        k(false)
        d(false)
        m(true)
        h(0)

        avatarView = view.findViewById(R.id.itemAvatar)
        nameText = view.findViewById(R.id.itemName)
        giftImage = view.findViewById(R.id.giftImg)
        tipText = view.findViewById(R.id.tipText)

        // auto-dismiss two seconds after the popup is shown
        a(object : BasePopupWindow.OnPopupWindowShowListener {
            override fun a() {
                AppMethodBeat.i(40462);
                handler.postDelayed({
                    AppMethodBeat.i(40460);
                    H()
                    AppMethodBeat.o(40460);
                }, 2000)
                AppMethodBeat.o(40462);
            }
        })
        AppMethodBeat.o(40468);
    }

    override fun onDismiss() {
        AppMethodBeat.i(40470);
        // Pending callbacks are removed before super.onDismiss, so the delayed call cannot run
        // after the popup has gone.
        handler.removeCallbacksAndMessages(null)
        super.onDismiss()
        AppMethodBeat.o(40470);
    }

    /**
     * The views are null until a(view) has run. Binding earlier does nothing because of the safe
     * calls.
     */
    fun bindGiftRecord(avatar: String, name: String, giftUrl: String, giftName: String) {
        AppMethodBeat.i(40472);
        avatarView?.getImageView(1)?.loadUrl(avatar)
        giftImage?.loadUrl(giftUrl)
        nameText?.text = name
        tipText?.text = "使用${giftName}发现安全牙齿"
        AppMethodBeat.o(40472);
    }

    fun dismissPopup() {
        AppMethodBeat.i(40474);
        i()
        AppMethodBeat.o(40474);
    }

}
