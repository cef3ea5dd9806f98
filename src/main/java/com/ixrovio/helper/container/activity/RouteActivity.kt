/*
 * Routes an incoming launch intent, first asking for agreement when agreementStatus is 0 and
 * routing only after the dialog listener fires. Intents that carry the notification-content extra
 * just close the activity. Other intents are resolved to a URI, logged as the start source and
 * then routed.
 */
package com.ixrovio.helper.container.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.helper.container.dialog.UserAgreementDialog
import com.ixrovio.helper.container.router.RouterActionUtil
import com.ixrovio.userinfo.preference.GeneralPreference

class RouteActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val generalPreference = GeneralPreference.getInstance()
        if (generalPreference.agreementStatus == 0) {
            UserAgreementDialog.newInstance(0)
                .withListener {
                    handleRouter()
                }.show(supportFragmentManager)
        } else {
            handleRouter()
        }
    }

    private fun handleRouter() {
        val intent = intent
        // A notification-content extra ends the flow before any URI is resolved, tracked or
        // routed.
        if (intent != null && intent.hasExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT")) {
            finish()
            return
        }
        RouterActionUtil.resolveIntentData(this, getIntent()) {
            RouterActionUtil.trackAppStartSource(it.toString())
            RouterActionUtil.routeUri(this, it)
        }

    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        AppMethodBeat.at(this, hasFocus);
    }
}
