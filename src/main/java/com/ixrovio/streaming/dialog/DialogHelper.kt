/*
 * Builds and shows the streaming module's confirm and info dialogs with the platform's colors and
 * button labels. The build functions return an unshown MaterialDialog.Builder, so the caller adds
 * callbacks and calls show. The show functions display the dialog at once and accept only a
 * positive-button action, if any. Each body is wrapped in AppMethodBeat.i and AppMethodBeat.o
 * calls with its own id.
 */
package com.ixrovio.streaming.dialog

import android.content.Context
import android.content.DialogInterface
import androidx.core.content.ContextCompat
import com.afollestad.materialdialogs.GravityEnum
import com.afollestad.materialdialogs.MaterialDialog
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.streaming.R
import com.mivomex.common.util.ResourceUtil
import com.velvatra.lux.utils.getString
import com.velvatra.lux.widget.dialog.LuxAlertDialog
import com.velvatra.tracker.autopoint.AutoTrackerHelper

object DialogHelper {

    /**
     * 纯文本文案弹窗
     */
    fun buildContentDialog(context: Context, useContent: String): MaterialDialog.Builder {
        AppMethodBeat.i(34340)
        // The caller must call show, and attach onPositive if needed, because no callbacks are set
        // here. Colors are resolved through ResourceUtil without using the given context.
        val builder = MaterialDialog.Builder(context)
                .backgroundColor(ResourceUtil.getColor(R.color.xxqui_colorPrimary))
                .content(useContent)
                .contentColor(ResourceUtil.getColor(R.color.lux_c2))
                .negativeText("取消")
                .negativeColor(ResourceUtil.getColor(R.color.lux_c5))
                .positiveText("确定")
                .positiveColor(ResourceUtil.getColor(R.color.lux_c40))
        AppMethodBeat.o(34340)
        return builder

    }

    /**
     * 正常结束连麦弹窗
     */
    fun buildEndConnectDialog(context: Context): MaterialDialog.Builder {
        AppMethodBeat.i(34341)
        // The same layout as buildContentDialog, with fixed confirm-end text and a different set
        // of content and button colors.
        val builder = MaterialDialog.Builder(context)
                .backgroundColor(ResourceUtil.getColor(R.color.xxqui_colorPrimary))
                .content("确认结束连麦")
                .contentColor(ResourceUtil.getColor(R.color.xxqui_222222))
                .negativeText("取消")
                .negativeColor(ResourceUtil.getColor(R.color.xxqui_9F9F9F))
                .positiveText("确定")
                .positiveColor(ResourceUtil.getColor(R.color.xxqui_colorAccent))
        AppMethodBeat.o(34341)
        return builder
    }

    fun buildNetworkChangeDialog(context: Context): MaterialDialog.Builder {
        AppMethodBeat.i(34342)
        // Only the background color is resolved from the passed context with ContextCompat. The
        // texts are string resources that the builder resolves.
        val builder = MaterialDialog.Builder(context)
                .backgroundColor(ContextCompat.getColor(context, R.color.xxqui_colorPrimary))
                .content(R.string.stm_network_change_push_text)
                .contentColor(ResourceUtil.getColor(R.color.xxqui_222222))
                .negativeText(R.string.live_cancel_text)
                .negativeColor(ResourceUtil.getColor(R.color.xxqui_9F9F9F))
                .positiveText(R.string.live_sure_text)
                .positiveColor(ResourceUtil.getColor(R.color.xxqui_colorAccent));
        AppMethodBeat.o(34342)
        return builder
    }

    /**
     * 单个按钮信息弹窗
     */
    fun showMessageDialog(context: Context, content: String) {
        AppMethodBeat.i(34343)
        // There is a single positive button and no callback, so tapping it only closes the dialog.
        MaterialDialog.Builder(context)
                .backgroundColor(ResourceUtil.getColor(com.ixrovio.live.R.color.xxqui_colorPrimary))
                .content(content)
                .contentGravity(GravityEnum.CENTER)
                .contentColor(ResourceUtil.getColor(com.ixrovio.live.R.color.xxqui_222222))
                .positiveText(com.ixrovio.live.R.string.live_text_ensure)
                .positiveColor(ResourceUtil.getColor(com.ixrovio.live.R.color.xxqui_colorAccent))
                .show()
        AppMethodBeat.o(34343)
    }


    fun showAskDialog(context: Context, content: String, sureClick: () -> Unit ) {
        AppMethodBeat.i(34344)
        // sureClick runs only from the positive button. The negative button has no callback
        // attached.
        MaterialDialog.Builder(context)
                .backgroundColor(ResourceUtil.getColor(com.ixrovio.live.R.color.xxqui_colorPrimary))
                .content(content)
                .contentGravity(GravityEnum.CENTER)
                .contentColor(ResourceUtil.getColor(com.ixrovio.live.R.color.xxqui_222222))
                .positiveText(com.ixrovio.live.R.string.live_text_ensure)
                .positiveColor(ResourceUtil.getColor(com.ixrovio.live.R.color.xxqui_colorAccent))
                .negativeText(R.string.live_cancel_text)
                .negativeColor(ResourceUtil.getColor(R.color.xxqui_9F9F9F))
                .onPositive(MaterialDialog.SingleButtonCallback { _, _ -> sureClick() })
                .show()
        AppMethodBeat.o(34344)
    }

    fun showAlertDialog(context: Context, message: String, title: String = "", sureBlock: () -> Unit) {
        AppMethodBeat.i(34345)
        // The getString used here is the imported lux utility, not a Context method. With the
        // default title, an empty string is passed to setTitle. The cancel button has a null
        // listener.
        LuxAlertDialog.Builder(context).setMessage(message).setTitle(title).
                setNegativeButton(getString(R.string.live_cancel_text),null).
                setPositiveButton(getString(com.ixrovio.live.R.string.live_text_ensure)) { dialog: DialogInterface, which ->
                    sureBlock()
                    AutoTrackerHelper.trackDialogClick(dialog, which)
                }.show();
        AppMethodBeat.o(34345)
    }



    fun showInfoDialog(context: Context, message: String, title: String = "") {
        AppMethodBeat.i(34347)
        // An acknowledgement-only dialog: the single "知道了" button has a null listener, and nothing
        // is reported to the caller.
        LuxAlertDialog.Builder(context).setTitle(title).setMessage(message)
            .setPositiveButton("知道了", null).show()
        AppMethodBeat.o(34347)
    }

}
