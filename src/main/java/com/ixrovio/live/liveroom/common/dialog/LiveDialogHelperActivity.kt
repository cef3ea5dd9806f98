/*
 * The activity at route /live/pages/dialog shows a single alert chosen by type and finishes once
 * that alert is dismissed. Any unrecognized type finishes immediately without showing anything.
 */
package com.ixrovio.live.liveroom.common.dialog

import com.alibaba.android.arouter.facade.annotation.Route
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.alibaba.android.arouter.launcher.ARouter
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.live.R
import com.velvatra.lux.utils.LuxStatusBarHelper
import com.velvatra.lux.widget.dialog.LuxAlertDialog

@Route(path = "/live/pages/dialog")
class LiveDialogHelperActivity : AppCompatActivity() {

    @JvmField
    var type = ""
    @JvmField
    var content = ""
    @JvmField
    var dialogTitle = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        // Disables the transition animation for this activity.
        overridePendingTransition(0, 0)
        // Injection runs before the switch on type, so the extras are already in the fields.
        ARouter.getInstance().inject(this)
        super.onCreate(savedInstanceState)
        LuxStatusBarHelper.setupStatusBar(this)
        // "close" uses a fixed title, "outroom" has no title, and "noplay" uses dialogTitle. Each
        // positive button has a null listener, so pressing it just dismisses, and the dismiss
        // listener then finishes the activity.
        when (type) {
            "close" -> {
                LuxAlertDialog.Builder(this)
                        .setTitle("你已被下播")
                        .setMessage(content)
                        .setPositiveButton("确定", null)
                        .setOnDismissListener {
                            finish()
                        }
                        .show()
            }
            "outroom" -> {
                LuxAlertDialog.Builder(this)
                        .setMessage(content)
                        .setPositiveButton(getString(R.string.live_sure_text), null)
                        .setOnDismissListener {
                            finish()
                        }
                        .show()
            }
            "noplay" -> {
                LuxAlertDialog.Builder(this).setTitle(dialogTitle)
                        .setMessage(content)
                        .setPositiveButton(getString(R.string.live_sure_text), null)
                        .setOnDismissListener {
                            finish()
                        }
                        .show()
            }
            else -> finish()
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        AppMethodBeat.at(this, hasFocus)
    }


}
