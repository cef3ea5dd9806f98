/*
 * Handles one bridge action from an H5 page. When that action arrives, it starts
 * WebViewCatptureActivity and passes on the page's url and shareData params. No bridge result is
 * sent back.
 */
package com.velvatra.android.h5container.plugin.page

import android.content.Context
import android.content.Intent
import com.bx.soraka.trace.core.AppMethodBeat
import com.velvatra.android.h5container.core.H5Event
import com.velvatra.android.h5container.core.H5EventFilter
import com.velvatra.android.h5container.plugin.H5SimplePlugin
import com.velvatra.android.h5container.web.H5BridgeContext

class AcitityDialogPlugin : H5SimplePlugin() {

    companion object {
        const val ACTION_POP_ACTIVITY_DIALOG = "page_openActivityDialog"
    }

    override fun onPrepare(h5EventFilter: H5EventFilter) {
        AppMethodBeat.i(6061);
        // Registering the name here lets the filter route page_openActivityDialog events to
        // handleEvent.
        h5EventFilter.addEventName(ACTION_POP_ACTIVITY_DIALOG);
        AppMethodBeat.o(6061);
    }

    override fun handleEvent(bridgeContext: H5BridgeContext?, h5Event: H5Event?) {
        AppMethodBeat.i(6060);
        // A null event yields a null action, which matches no branch, so nothing is launched.
        when (h5Event?.action) {
            ACTION_POP_ACTIVITY_DIALOG->{
                // A missing params object or key becomes an empty string, so both extras are
                // always present and never null.
                val url:String=h5Event?.params?.getString("url")?:""
                val shareData:String=h5Event?.params?.getString("shareData")?:""
                // The host activity from h5Context is used both as the Intent's context and to
                // start the new activity.
                val context:Context=h5Context.activity
                val intent=Intent(context,WebViewCatptureActivity::class.java)
                intent.putExtra("url",url)
                intent.putExtra("shareData",shareData)
                h5Context.activity.startActivity(intent)
            }

        }
        AppMethodBeat.o(6060);
    }
}
