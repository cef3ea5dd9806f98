/*
 * Shows the time box home screen as a bottom-anchored dialog that renders a Doric JS panel. A
 * caller creates it with create, then calls setHomeArgs to store the anchor id and box level in
 * the arguments. initView reads those arguments back, records page-tracking params, and loads the
 * bundle asynchronously into timeBoxHomeDoricPanel with a JSON extra. Resume, pause and dismiss
 * events are forwarded to the panel, and sendBoxPanelUpdate pushes a new stream flag into the
 * running panel.
 */
package com.ixrovio.live.liveroom.pendantcontainer.box.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.util.ArrayMap
import android.view.Gravity
import com.github.pengfeizhou.jscore.JSONBuilder
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.common.LiveRepository
import com.ixrovio.live.liveroom.common.dialog.ManagedDialogFragment
import com.velvatra.tracker.YppTracker
import com.velvatra.util.base.JsonUtil
import kotlinx.android.synthetic.main.live_time_box_home_doric.*
import pub.doric.async.AsyncResult
import pub.doric.loader.DoricJSLoaderManager

class TimeBoxHomeDialog : ManagedDialogFragment() {

    /**
     * These stay null until loadDoricPanel reads them. If sendBoxPanelUpdate is called before
     * initView, it sends null values.
     */
    private var anchorId: String? = null
    private var boxLevel: String? = null
    private var dismissCallback: (() -> Unit)? = null

    companion object {
        /**
         * setHomeArgs writes with these keys and loadDoricPanel reads with them, so both sides
         * must keep the same keys.
         */
        private const val anchorIdKey = "home_anchor_id"
        private const val boxLevelKey = "home_box_level"

        fun create(): TimeBoxHomeDialog = TimeBoxHomeDialog()
    }

    override fun getLayoutRes(): Int = R.layout.live_time_box_home_doric

    override fun getGravity(): Int = Gravity.BOTTOM


    override fun getPriorityOverride(): Int? = 4

    override fun getDimAmount(): Float = super.getDimAmount()

    override fun initView() = loadDoricPanel()

    private fun loadDoricPanel() {
        // When setHomeArgs was never called, arguments is null and both fields stay null.
        anchorId = arguments?.getString(anchorIdKey)
        boxLevel = arguments?.getString(boxLevelKey)
        // This is true only while the room is living and the live type is not playback.
        val isStream = LiveRepository.getInstance().isLiving() && !LiveRepository.getInstance().liveTypeEnum.isPlayBack()

        val logMap = ArrayMap<String, String?>()
        logMap["anchor_id"] = anchorId
        logMap["type"] = boxLevel
        YppTracker.setFragmentParams(this, logMap)
        YppTracker.trackFragmentPage(this, "PageId-CEE3DCGE")
        val extra = ArrayMap<String, Any?>(3).apply {
            put("anchorId", anchorId)
            put("boxLevel", boxLevel)
            put("isStream", isStream)
        }
        val extraJson = JsonUtil.toJson(extra)
        val url = "bundle://Live_" + "TimeBoxPanel"
        // Loading is asynchronous. On success, the script is rendered under the name TimeBoxPanel
        // and the panel is resumed at once, because onResume may already have run before the
        // content existed. The failure and no-argument callbacks do nothing, so the panel simply
        // stays empty.
        DoricJSLoaderManager.a().a(url).a(object : AsyncResult.Callback<String> {
            override fun a(t: String?) {
                timeBoxHomeDoricPanel?.b(t, "TimeBoxPanel", extraJson)
                timeBoxHomeDoricPanel?.onActivityResume()
            }

            override fun a(t: Throwable?) {
            }

            override fun a() {
            }
        })
    }

    /**
     * Builds a JSON object from the stored anchorId and boxLevel plus the given flag, then invokes
     * updateBoxPanel in the panel's context. If the panel or its context is null, nothing is sent.
     */
    fun sendBoxPanelUpdate(isStream: Boolean) {
        val extra = JSONBuilder()
            .a("anchorId", anchorId)
            .a("boxLevel", boxLevel)
            .a("isStream", isStream)
            .a()
        timeBoxHomeDoricPanel?.doricContext?.a("updateBoxPanel", arrayOf<Any>(extra))

    }

    override fun onResume() {
        super.onResume()
        timeBoxHomeDoricPanel?.onActivityResume()
    }

    override fun onPause() {
        super.onPause()
        timeBoxHomeDoricPanel?.onActivityPause()
    }

    /**
     * The callback is cleared after invoking it, so a repeated dismiss does not fire it again. The
     * panel is destroyed after the callback runs.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissCallback?.invoke()
        dismissCallback = null
        timeBoxHomeDoricPanel?.onActivityDestroy()
    }

    fun setDismissCallback(callback: (() -> Unit)?) {
        dismissCallback = callback

    }

    /**
     * This must run before the dialog's view is created, because initView reads these arguments.
     * It replaces any arguments set earlier.
     */
    fun setHomeArgs( anchorId: String, boxLevel: String) {
        arguments = Bundle().apply {
            putString(anchorIdKey, anchorId)
            putString(boxLevelKey, boxLevel)
        }
    }

}
