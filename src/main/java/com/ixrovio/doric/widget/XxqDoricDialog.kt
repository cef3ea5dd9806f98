/*
 * Shows a Doric panel in a full-screen, undimmed dialog. initView loads the script for the given
 * alias and hands it to the panel. The fragment's resume, pause and dismiss callbacks are then
 * forwarded to the panel.
 */
package com.ixrovio.doric.widget

import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.view.WindowManager
import com.ixrovio.doric.R
import com.mivomex.common.view.BaseDialogFragment
import kotlinx.android.synthetic.main.xxq_doric_common_dialog.*
import pub.doric.async.AsyncResult
import pub.doric.loader.DoricJSLoaderManager

@kotlin.Deprecated (message = "使用XxqCustomDoricDialog")
class XxqDoricDialog : BaseDialogFragment() {

    companion object {

        private const val aliasKey = "alias"
        private const val argsKey = "args"

        fun newInstance(alias: String, args: String?): XxqDoricDialog {
            val dialog = XxqDoricDialog()
            val argument = Bundle().apply {
                putString(aliasKey, alias)
                putString(argsKey, args)
            }
            dialog.arguments = argument

            return dialog
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.xxq_doric_common_dialog
    }

    override fun initView() {
        // Without an alias nothing is loaded, and the panel stays empty.
        val alias = arguments?.getString(aliasKey) ?: return
        val args = arguments?.getString(argsKey)
        val url = "bundle://Live_$alias"
        DoricJSLoaderManager.a().a(url).a(object : AsyncResult.Callback<String> {
            override fun a(result: String) {
                // On success, the loaded script is passed to the panel along with the alias and
                // args. The panel is then resumed right away rather than waiting for the next
                // onResume.
                doricPanel?.b(result, alias, args)
                doricPanel?.onActivityResume()
            }

            override fun a(error: Throwable?) {
            }

            override fun a() {
            }
        })
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.run {
            // The window gets no dimming, is centred, is passed -1 as its animation style and is
            // sized to MATCH_PARENT in both directions.
            setDimAmount(0f)
            setGravity(Gravity.CENTER)
            setWindowAnimations(-1)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // On Lollipop and later, the translucent status flag is cleared and system bar
                // background drawing is enabled for the window.
                clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            }
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Dismissal triggers the panel's destroy callback, so the panel is torn down when the
        // dialog closes, not in onDestroy.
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
