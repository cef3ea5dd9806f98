package com.ixrovio.live.liveroom.gamecontainer.adventure

import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.common.dialog.ManagedDialogFragment
import com.velvatra.util.base.ScreenUtil
import kotlinx.android.synthetic.main.live_dialog_adventure_dicing.*
import org.json.JSONObject
import pub.doric.async.AsyncResult
import pub.doric.loader.DoricJSLoaderManager

class AdventureDicingDialog : ManagedDialogFragment() {

    companion object {
        private const val DORIC_DATA_KEY = "doric_data"

        /**
         * Keeping the data in arguments lets a recreated fragment read the same string in
         * initView.
         */
        fun newInstance(data: String): AdventureDicingDialog {
            AppMethodBeat.i(43396)
            val bundle = Bundle().apply {
                putString(DORIC_DATA_KEY, data)
            }

            val dialog = AdventureDicingDialog().apply {
                arguments = bundle
            }
            AppMethodBeat.o(43396)
            return dialog
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.live_dialog_adventure_dicing
    }

    /**
     * No dimming, so the room behind the dialog stays fully visible.
     */
    override fun getDimAmount(): Float = 0f

    override fun getGravity(): Int {
        return Gravity.BOTTOM
    }

    override fun initView() {
        AppMethodBeat.i(43407)

        // The window height is set to 264 dp in pixels; nothing happens if the dialog or window is
        // still null.
        dialog?.window?.attributes?.height = ScreenUtil.dp2px(264f)
        // With arguments present but no stored key, the panel receives an empty string.
        val data = arguments?.getString(DORIC_DATA_KEY, "")
        val id = "bundle://Live_" + "AudienceAdventurePlayPanel"
        // Only the String overload does anything; after the other two callbacks, the panel is
        // neither filled nor resumed.
        DoricJSLoaderManager.a().a(id).a(object : AsyncResult.Callback<String> {
            override fun a(result: String) {
                AppMethodBeat.i(43401)
                doricPanel?.let {
                    it.b(result, "AudienceAdventurePlayPanel", data)
                }

                doricPanel?.onActivityResume()
                AppMethodBeat.o(43401)
            }

            override fun a(throwable: Throwable?) {

            }

            override fun a() {

            }
        })
        AppMethodBeat.o(43407)
    }

    fun updateData(data: JSONObject) {
        AppMethodBeat.i(43409)
        doricPanel?.let {
            // A null panel or doricContext means the JSON is dropped, not queued.
            it.doricContext?.a("updateAdventureData", data)
        }
        AppMethodBeat.o(43409)
    }

    /**
     * Tells the panel whether the dice are ready: false while the roll is being prepared.
     */
    fun setPrepared(prepared: Boolean) {
        // The flag is inverted on the way out: setPrepared(true) sends {"isPrepare": false} and
        // setPrepared(false) sends {"isPrepare": true}.
        updateData(JSONObject().put("isPrepare", !prepared))
    }

    override fun onDismiss(dialog: DialogInterface) {
        AppMethodBeat.i(43410)
        super.onDismiss(dialog)
        // Runs after the base dismissal and balances the onActivityResume done when the content
        // arrived.
        doricPanel?.onActivityDestroy()
        AppMethodBeat.o(43410)
    }

    override fun onDestroyView() {
        AppMethodBeat.i(43417)
        super.onDestroyView()
        AppMethodBeat.o(43417)
    }
}
