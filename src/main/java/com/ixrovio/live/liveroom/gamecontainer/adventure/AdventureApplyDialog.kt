package com.ixrovio.live.liveroom.gamecontainer.adventure

import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.common.LiveRepository
import com.ixrovio.live.liveroom.common.dialog.ManagedDialogFragment
import com.velvatra.tracker.YppTracker
import com.velvatra.tracker.annotation.PageId
import com.velvatra.util.base.ScreenUtil
import kotlinx.android.synthetic.main.live_dialog_game_apply_2.*
import org.json.JSONObject
import pub.doric.async.AsyncResult
import pub.doric.loader.DoricJSLoaderManager

@PageId(name = "PageId-BEA22FC3")
class AdventureApplyDialog : ManagedDialogFragment() {

    companion object {
        private const val DORIC_DATA_KEY = "doric_data"

        /**
         * The string lives in the fragment arguments rather than a field, so it is still there
         * when a recreated fragment runs initView.
         */
        fun newInstance(data: String): AdventureApplyDialog{
            AppMethodBeat.i(43374)
            val bundle = Bundle().apply {
                putString(DORIC_DATA_KEY, data)
            }
            val dialog = AdventureApplyDialog().apply {
                arguments = bundle
            }
            AppMethodBeat.o(43374)
            return dialog
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.live_dialog_game_apply_2
    }

    /**
     * A dim amount of 0 leaves the screen behind the dialog at full brightness.
     */
    override fun getDimAmount(): Float = 0f

    override fun getGravity(): Int {
        return Gravity.BOTTOM
    }

    override fun initView() {
        AppMethodBeat.i(43383)
        // Attaches the current anchor uid from LiveRepository to this page's tracking parameters.
        YppTracker.setFragmentParams(this, "anchor_id", LiveRepository.getInstance().anchorUid)

        // Height is fixed at 384 dp converted to pixels, and the step is silently skipped if the
        // dialog or its window is null.
        dialog?.window?.attributes?.height = ScreenUtil.dp2px(384f)
        // A missing key gives an empty string; data is null only when the fragment has no
        // arguments at all.
        val data = arguments?.getString(DORIC_DATA_KEY, "")
        val id = "bundle://Live_" + "AudienceAdventureApplyPanel2"
        // The Throwable overload and the no-argument overload are empty, so on those paths the
        // panel keeps no content and is never resumed.
        DoricJSLoaderManager.a().a(id).a(object : AsyncResult.Callback<String> {
            override fun a(result: String) {
                AppMethodBeat.i(43377)
                doricPanel?.let {
                    it.b(result, "AudienceAdventureApplyPanel2", data)
                }
                doricPanel
                    ?.onActivityResume()
                AppMethodBeat.o(43377)
            }

            override fun a(throwable: Throwable?) {
            }

            override fun a() {
            }
        })
        AppMethodBeat.o(43383)
    }

    fun updateData(data: JSONObject) {
        AppMethodBeat.i(43384)
        doricPanel?.let {

            // If the panel or its doricContext is null, the update is dropped rather than kept for
            // later.
            it.doricContext?.a("updateAdventureData", data)
        }
        AppMethodBeat.o(43384)
    }

    override fun onDismiss(dialog: DialogInterface) {
        AppMethodBeat.i(43385)
        // Destroying the panel here matches the onActivityResume call made in initView's callback.
        super.onDismiss(dialog)
        doricPanel?.onActivityDestroy()
        AppMethodBeat.o(43385)
    }

    override fun onDestroyView() {
        AppMethodBeat.i(43394)
        super.onDestroyView()
        AppMethodBeat.o(43394)
    }
}
