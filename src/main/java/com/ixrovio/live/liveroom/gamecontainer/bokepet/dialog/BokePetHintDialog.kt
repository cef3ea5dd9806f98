/*
 * A bottom-anchored, dimmed dialog that hosts a Doric panel showing a hint. The caller stores a
 * string with setData before showing. initView reads it back from the arguments and requests a
 * fixed bundle source; in the success callback, it hands the returned string, the bundle name and
 * the stored data to the panel, then resumes the panel. Dismissal destroys the panel, and child
 * views are cached by id until the view is destroyed.
 */
package com.ixrovio.live.liveroom.gamecontainer.bokepet.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.View
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.common.dialog.ManagedDialogFragment
import pub.doric.DoricPanel
import pub.doric.async.AsyncResult
import pub.doric.loader.DoricJSLoaderManager

class BokePetHintDialog : ManagedDialogFragment() {
    companion object {
        private const val KEY_DORIC_DATA = "key_doric_data"
        fun newInstance(): BokePetHintDialog {
            val dialog = BokePetHintDialog()
            return dialog
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.live_boke_pet_hint_dialog
    }

    /**
     * Fixed at 2, numerically lower than the home dialog's 4 or 12.
     */
    override fun getPriorityOverride(): Int? {
            return 2
        }

    override fun initView() {
        // Null when setData was never called; in that case it is passed on to the panel as null.
        val doricData = arguments?.getString(KEY_DORIC_DATA)
        val bundleName = "BokePetDialogPenal"
        val source = "bundle://Live_$bundleName"
        DoricJSLoaderManager.a().a(source)
            .a(object : AsyncResult.Callback<String> {
                // Failures are ignored, so the panel is neither filled nor resumed.
                override fun a(e: Throwable) {}
                override fun a(data: String) {
                    val doricPanel = findChildView(R.id.bokePetHintDoricPanel) as DoricPanel?
                    doricPanel?.b(data, bundleName, doricData)
                    val doricPanel2 = findChildView(R.id.bokePetHintDoricPanel) as DoricPanel?
                    doricPanel2?.onActivityResume()
                }

                override fun a() {}
            })
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        val doricPanel = findChildView(R.id.bokePetHintDoricPanel) as DoricPanel?
        doricPanel?.onActivityDestroy()
    }

    /**
     * Replaces any previous arguments with a new bundle that holds only this string.
     */
    fun setData(data: String) {
        val bundle = Bundle()
        bundle.putString(KEY_DORIC_DATA, data)
        arguments = bundle
    }

    override fun getDimAmount(): Float {
        return 0.4f
    }

    override fun getGravity(): Int {
        return Gravity.BOTTOM
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    // Child views already looked up, by id
    private var viewCache42 = hashMapOf<Int, View>()

    override fun clearViewCache() {
        viewCache42.clear()
    }

    /**
     * Looks each view up once and then serves it from the cache. Before the root view exists it
     * returns null without caching anything, so a later call can still find the view.
     */
    override fun findChildView(id: Int): View? {
        var view = viewCache42[id]
        if (view == null) {
            val rootView = this.view
            if (rootView == null) {
                return null
            } else {
                view = rootView.findViewById(id)
                viewCache42[id] = view
            }
        }
        return view
    }
}
