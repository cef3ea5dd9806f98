/*
 * A bottom sheet, 264dp tall with no dim, that hosts a DoricPanel. The panel is filled from the
 * String passed to the loader callback, together with the data string from the arguments. The
 * fragment's resume, pause and dismiss are forwarded to the panel as its activity lifecycle.
 * sendDataToPanel pushes later updates into the panel. If the preference asks for it, the
 * first-time guide dialog is opened on top.
 */
package com.ixrovio.live.liveroom.gamecontainer.strawberry

import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import com.ixrovio.baselive.LivePreference
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.common.LiveRepository
import com.ixrovio.live.liveroom.common.dialog.ManagedDialogFragment
import com.velvatra.tracker.YppTracker
import com.velvatra.tracker.annotation.PageId
import com.velvatra.util.base.ScreenUtil
import org.json.JSONObject
import pub.doric.DoricPanel
import pub.doric.async.AsyncResult
import pub.doric.loader.DoricJSLoaderManager

@PageId(name = "PageId-HBBB8H4G")
class StrawberryApplyDialog : ManagedDialogFragment() {

    override fun getLayoutId(): Int {
        return R.layout.live_dialog_game_apply
    }

    override fun initViews() {
        YppTracker.setFragmentParams(this, "anchor_id", LiveRepository.getInstance().anchorUid)
        dialog?.window?.attributes?.height = ScreenUtil.dp2px(264f)
        // The value is "" when the bundle lacks the key and null when no arguments were set, as
        // happens when newInstance is bypassed.
        val data = arguments?.getString(dataKey, "")
        DoricJSLoaderManager.a().a("bundle://Live_$jsFileName").a(object : AsyncResult.Callback<String> {
            override fun a(result: String) {
                // The result may arrive after the view is gone, hence the null-safe lookups.
                view?.findViewById<DoricPanel>(R.id.doricPanel)?.b(result, jsFileName, data)
                // The panel is resumed here because the fragment's onResume may already have run
                // before the result arrived.
                view?.findViewById<DoricPanel>(R.id.doricPanel)?.onActivityResume()
            }

            override fun a() {}

            override fun a(e: Throwable?) {}
        })

        if (LivePreference.getInstance().shouldShowStrawberryGuide()) {
            // The guide opens with firstGuide = true: it cannot be cancelled and closes itself.
            StrawberryGuideDialog.newInstance(true).show(parentFragmentManager)
        }
    }

    /**
     * 发送数据给doric panel
     */
    fun sendDataToPanel(data: JSONObject) {
        // Does nothing when the view, the panel or its doricContext is null.
        view?.findViewById<DoricPanel>(R.id.doricPanel)?.doricContext?.a("updateStrawberryData", data)
    }

    override fun onResume() {
        super.onResume()
        view?.findViewById<DoricPanel>(R.id.doricPanel)?.onActivityResume()
    }

    override fun onPause() {
        super.onPause()
        view?.findViewById<DoricPanel>(R.id.doricPanel)?.onActivityPause()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Dismissal is treated as the panel's destroy, after which it is not resumed again.
        view?.findViewById<DoricPanel>(R.id.doricPanel)?.onActivityDestroy()
    }

    override fun getGravity(): Int {
        return Gravity.BOTTOM
    }

    override fun getDimAmount(): Float {
        return 0f
    }

    companion object {
        private const val dataKey = "doric_data"
        private const val jsFileName = "AudienceStrawberryPanel"
        fun newInstance(data: String): StrawberryApplyDialog {
            val arguments = Bundle()
            arguments.putString(dataKey, data)
            val fragment = StrawberryApplyDialog()
            fragment.arguments = arguments
            return fragment
        }
    }
}
