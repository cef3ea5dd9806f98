/*
 * Shows the time box reward screen as a dialog that renders a Doric JS panel. setRewardArgs
 * serializes the box id, anchor id and box level into one JSON string kept in the arguments.
 * initView loads the bundle and hands that string to timeBoxRewardDoricPanel unchanged. Lifecycle
 * events are forwarded to the panel, and the dialog ignores touches outside it.
 */
package com.ixrovio.live.liveroom.pendantcontainer.box.dialog

import android.content.DialogInterface
import android.os.Bundle
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.common.dialog.ManagedDialogFragment
import com.velvatra.util.base.JsonUtil
import kotlinx.android.synthetic.main.live_time_box_reward_doric.*
import pub.doric.async.AsyncResult
import pub.doric.loader.DoricJSLoaderManager

class TimeBoxRewardDialog : ManagedDialogFragment() {

    private var dismissCallback: (() -> Unit)? = null

    companion object {
        private const val rewardExtraKey = "reward_doric_extra"

        fun create(): TimeBoxRewardDialog = TimeBoxRewardDialog()
    }

    override fun getLayoutRes(): Int = R.layout.live_time_box_reward_doric

    override fun getThemeResId(): Int = R.style.LivePopupDialogAnimation

    override fun getPriorityOverride(): Int? = 2

    override fun initView() = loadDoricPanel()

    private fun loadDoricPanel() {
        // The value is already JSON. It is null when setRewardArgs was not called, and it is
        // passed on as it is.
        val extra = arguments?.getString(rewardExtraKey)
        val url = "bundle://Live_" + "TimeBoxRewardDialog"
        DoricJSLoaderManager.a().a(url).a(object : AsyncResult.Callback<String> {
            // The panel is resumed right after rendering in case onResume ran before loading
            // finished. Load failures leave the panel empty.
            override fun a(t: String?) {
                timeBoxRewardDoricPanel?.b(t, "TimeBoxRewardDialog", extra)
                timeBoxRewardDoricPanel?.onActivityResume()
            }

            override fun a(t: Throwable?) {
            }

            override fun a() {
            }
        })
    }

    override fun onResume() {
        super.onResume()
        timeBoxRewardDoricPanel?.onActivityResume()
    }

    override fun onPause() {
        super.onPause()
        timeBoxRewardDoricPanel?.onActivityPause()
    }

    /**
     * Unlike the home dialog, the callback runs before super.onDismiss. It is cleared so it fires
     * at most once.
     */
    override fun onDismiss(dialog: DialogInterface) {
        dismissCallback?.invoke()
        dismissCallback = null
        super.onDismiss(dialog)
        timeBoxRewardDoricPanel?.onActivityDestroy()
    }

    /**
     * The three map keys become the JSON field names that the panel receives. Any arguments set
     * earlier are replaced.
     */
    fun setRewardArgs(boxId: String, anchorId: String,  boxLevel: String) {
        val extra = HashMap<String, String>(2).apply {
            put("boxId", boxId)
            put("anchorId", anchorId)
            put("boxLevel", boxLevel)
        }

        arguments = Bundle().apply {
            putString(rewardExtraKey, JsonUtil.toJson(extra))
        }
    }

    fun setDismissCallback(callback: (() -> Unit)?) {
        dismissCallback = callback
    }

    override fun cancelOnTouchOutside(): Boolean = false

    override fun getDimAmount(): Float = 0.4f

}
