/*
 * Hosts a Doric panel inside a centred managed dialog with the centre-menu animation. initView
 * hands the edit-fee bundle path to the loader and gives the panel the string its callback
 * returns. onResume, onPause and onDismiss then pass the dialog's lifecycle on to that panel.
 */
package com.ixrovio.streaming.room.gamecontainer.strawberry

import android.content.DialogInterface
import android.view.Gravity
import com.ixrovio.live.liveroom.common.dialog.ManagedDialogFragment
import com.ixrovio.streaming.R
import pub.doric.DoricPanel
import pub.doric.async.AsyncResult
import pub.doric.loader.DoricJSLoaderManager

/**
 * The strawberry game's fee editor: a Doric panel in a centred dialog, destroyed on dismiss.
 */
class StrawberryEditDoricPanelDialog : ManagedDialogFragment() {
    companion object {
        fun newInstance(): StrawberryEditDoricPanelDialog = StrawberryEditDoricPanelDialog()
    }

    /**
     * Looked up through the dialog's view on each access, so it is null while there is no view,
     * and the calls on it are then skipped.
     */
    private val doricPanel: DoricPanel?
        get() = view?.findViewById(R.id.doricPanel)

    override fun getGravity() = Gravity.CENTER

    override fun getAnimationStyle(): Int = com.ixrovio.live.R.style.MenuCenterDialogAnimation

    override fun getLayoutId(): Int = R.layout.stm_dialog_risk_edit_doric_panel

    override fun initView() {
        DoricJSLoaderManager.a().a("bundle://Live_AnchorStrawberryEditFeePanel").a(object : AsyncResult.Callback<String> {
            override fun a() {
            }

            override fun a(throwable: Throwable?) {
            }

            override fun a(result: String) {
                doricPanel?.b(result, "AnchorStrawberryEditFeePanel", null)
                // Resumes the panel once it has its content, since the dialog's onResume may
                // already have run before this callback.
                doricPanel?.onActivityResume()
            }
        })
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        doricPanel?.onActivityDestroy()
    }

    override fun onResume() {
        super.onResume()
        doricPanel?.onActivityResume()
    }

    override fun onPause() {
        super.onPause()
        doricPanel?.onActivityPause()
    }
}
