/*
 * Shows a centered dialog whose content is a Doric panel: initView passes a bundle path to
 * DoricJSLoaderManager, and when the String callback fires it hands the returned string and the
 * panel name to doricPanel from the layout, with null as the data, then resumes it. The fragment's
 * resume, pause and dismiss are forwarded to the same panel as resume, pause and destroy calls, so
 * the panel's state follows the dialog.
 */
package com.ixrovio.streaming.room.gamecontainer.adventure

import android.content.DialogInterface
import android.view.Gravity
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.live.liveroom.common.dialog.ManagedDialogFragment
import com.ixrovio.streaming.R
import kotlinx.android.synthetic.main.stm_dialog_risk_edit_doric_panel.*
import pub.doric.async.AsyncResult
import pub.doric.loader.DoricJSLoaderManager

class RiskEditDoricPanelDialog : ManagedDialogFragment(){
    companion object {
        /**
         * Takes no arguments and puts nothing in the fragment arguments, so every instance shows
         * the same panel.
         */
        fun newInstance(): RiskEditDoricPanelDialog {
            AppMethodBeat.i(39509);
            val dialog = RiskEditDoricPanelDialog()
            AppMethodBeat.o(39509);
            return dialog
        }
    }

    override fun getGravity() = Gravity.CENTER

    override fun getAnimationStyle(): Int {
        return com.ixrovio.live.R.style.MenuCenterDialogAnimation
    }

    override fun getLayoutId(): Int {
        return R.layout.stm_dialog_risk_edit_doric_panel
    }

    override fun initView() {
        AppMethodBeat.i(39512);
        DoricJSLoaderManager.a().a("bundle://Live_AnchorAdventureEditFeePanel").a(object : AsyncResult.Callback<String> {
            override fun a() {
            }

            override fun a(throwable: Throwable?) {
            }

            // Resuming here, as well as in onResume, covers content that arrives after the
            // fragment has already resumed.
            override fun a(result: String) {
                AppMethodBeat.i(39510);
                doricPanel?.b(result, "AnchorAdventureEditFeePanel",null)
                doricPanel?.onActivityResume()
                AppMethodBeat.o(39510);
            }

        })
        AppMethodBeat.o(39512);
    }

    override fun onDismiss(dialog: DialogInterface) {
        AppMethodBeat.i(39513);
        super.onDismiss(dialog)
        doricPanel?.onActivityDestroy()
        AppMethodBeat.o(39513);
    }

    override fun onResume() {
        AppMethodBeat.i(39514);
        super.onResume()
        doricPanel?.onActivityResume()
        AppMethodBeat.o(39514);
    }

    override fun onPause() {
        AppMethodBeat.i(39515);
        super.onPause()
        doricPanel?.onActivityPause()
        AppMethodBeat.o(39515);
    }


}
