/*
 * Shows a dialog that fetches the bundled AudienceWhiteBoardApplyPanel script and runs it in the
 * layout's DoricPanel. initView starts the asynchronous load. When the script arrives, it is
 * handed to the panel and the panel is resumed. After that, the fragment's resume, pause and
 * dismiss callbacks are forwarded to the panel as resume, pause and destroy, so the panel's
 * lifecycle follows the dialog's.
 */
package com.ixrovio.live.liveroom.gamecontainer.doodle

import android.content.DialogInterface
import android.view.Gravity
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.common.dialog.ManagedDialogFragment
import com.velvatra.util.base.ScreenUtil
import pub.doric.DoricPanel
import pub.doric.async.AsyncResult
import pub.doric.loader.DoricJSLoaderManager

/**
 * Dialog that hosts the doric panel through which the audience applies for the whiteboard
 */
class DoodleApplyDialog : ManagedDialogFragment() {
    companion object {
        fun newInstance() = DoodleApplyDialog()
    }

    override fun getLayoutId() = R.layout.live_dialog_game_apply


    override fun initView() {
        dialog?.window?.run {
            // Fixes the window height at 264 dp, converted to pixels for the current screen. Width
            // is not set here.
            attributes?.height = ScreenUtil.dp2px(264f)
        }

        val doricPath = "bundle://Live_AudienceWhiteBoardApplyPanel"
        DoricJSLoaderManager.a().a(doricPath).a(object : AsyncResult.Callback<String> {
            override fun a(script: String) {
                // Each step looks the panel up by id with a nullable cast, so if the view is
                // absent the call is skipped without error.
                findChildView(R.id.doricPanel).run {
                    this as DoricPanel?
                }.run {
                    this?.b(script, "AudienceWhiteBoardApplyPanel", null)
                }
                findChildView(R.id.doricPanel).run {
                    this as DoricPanel?
                }.run {
                    this?.onActivityResume()
                }
            }

            override fun a() {
            }

            override fun a(error: Throwable?) {
            }
        })
    }

    override fun onResume() {
        super.onResume()

        findChildView(R.id.doricPanel).run {
            this as DoricPanel?
        }.run {
            this?.onActivityResume()
        }
    }

    override fun onPause() {
        super.onPause()

        findChildView(R.id.doricPanel).run {
            this as DoricPanel?
        }.run {
            this?.onActivityPause()
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

        findChildView(R.id.doricPanel).run {
            this as DoricPanel?
        }.run {
            this?.onActivityDestroy()
        }
    }

    override fun getDimAmount() = 0f

    override fun getGravity() = Gravity.BOTTOM
}
