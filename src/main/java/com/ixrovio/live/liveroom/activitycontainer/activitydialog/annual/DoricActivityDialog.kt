/*
 * Hosts a DoricPanel that renders the TreasureBoxPrize bundle script with a string payload passed
 * through newInstance. initView asks DoricJSLoaderManager for the script asynchronously and, when
 * a string result arrives, hands it to the panel together with the name and dataStr. onResume,
 * onPause and onDestroyView forward the fragment's lifecycle to the same panel. Each dismissal
 * posts RefreshPartsEvent. The dialog uses priority 1 and does not cancel on an outside touch.
 */
package com.ixrovio.live.liveroom.activitycontainer.activitydialog.annual

import android.content.DialogInterface
import android.os.Bundle

import androidx.fragment.app.FragmentManager

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.baselive.livebus.LiveHelper
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.common.dialog.ManagedDialogFragment

import pub.doric.DoricPanel
import pub.doric.async.AsyncResult
import pub.doric.loader.DoricJSLoaderManager

class DoricActivityDialog : ManagedDialogFragment() {
    /**
     * Read from arguments in initView and passed to the panel once the script arrives.
     */
    private var dataStr: String? = null

    override fun getLayoutId(): Int = R.layout.live_layout_doric_activity
    override fun getPriorityOverride(): Int? {
        AppMethodBeat.i(29855)
        AppMethodBeat.o(29855)
        return 1
    }

    override fun initView() {
        AppMethodBeat.i(29856)
        val script = "bundle://Live_" + "TreasureBoxPrize"
        dataStr = arguments?.getString("dataStr")
        // The callback can run after the view is gone, in which case view is null and the ?. calls
        // are skipped.
        DoricJSLoaderManager.a().a(script).a(object : AsyncResult.Callback<String> {
            override fun a(result: String) {
                AppMethodBeat.i(29853)
                view?.findViewById<DoricPanel>(R.id.doricPanel)?.apply {
                    b(result, "TreasureBoxPrize", dataStr)
                }
                // Sends a resume signal after loading, because the fragment's onResume may already
                // have run before the script arrived.
                view?.findViewById<DoricPanel>(R.id.doricPanel)?.onActivityResume()
                AppMethodBeat.o(29853)
            }

            // The no-argument and Throwable overloads do nothing, so any Throwable passed in is
            // dropped and the panel gets no content.
            override fun a() {}

            override fun a(e: Throwable) {}

        })
        AppMethodBeat.o(29856)
    }

    override fun onDestroy() {
        AppMethodBeat.i(29857)
        super.onDestroy()
        AppMethodBeat.o(29857)
    }

    override fun onResume() {
        AppMethodBeat.i(29858)
        super.onResume()
        // Forwards the fragment resume to the panel; before the view exists, the ?. skips it.
        view?.findViewById<DoricPanel>(R.id.doricPanel)?.onActivityResume()
        AppMethodBeat.o(29858)
    }

    override fun onPause() {
        AppMethodBeat.i(29859)
        super.onPause()
        // Forwards the pause after super.onPause.
        view?.findViewById<DoricPanel>(R.id.doricPanel)?.onActivityPause()
        AppMethodBeat.o(29859)
    }

    override fun getAnimationStyle(): Int {
        return com.mivomex.common.R.style.MenuCenterDialogAnimation
    }

    override fun show(manager: FragmentManager) {
        AppMethodBeat.i(29860)
        super.show(manager)
        AppMethodBeat.o(29860)
    }

    override fun onDismiss(dialog: DialogInterface) {
        AppMethodBeat.i(29861)
        // Posted before super.onDismiss on every dismissal, whatever closed the dialog.
        LiveHelper.postEvent(LiveEvent.RefreshPartsEvent)
        super.onDismiss(dialog)
        AppMethodBeat.o(29861)
    }

    override fun cancelOnTouchOutside(): Boolean = false

    override fun onDestroyView() {
        AppMethodBeat.i(29865)
        // Runs before super.onDestroyView, so the panel is destroyed while view still returns it.
        view?.findViewById<DoricPanel>(R.id.doricPanel)?.onActivityDestroy()
        super.onDestroyView()
        AppMethodBeat.o(29865)
    }

    companion object {
        /**
         * A null dataStr is stored as null and reaches the panel as null.
         */
        fun newInstance(dataStr: String?) :DoricActivityDialog{
            AppMethodBeat.i(29852)
            val bundle = Bundle().apply {
                putString("dataStr", dataStr)
            }
            val fragment = DoricActivityDialog()
            fragment.arguments = bundle
            AppMethodBeat.o(29852)
            return fragment
        }
    }
}
