/*
 * Handles any dialog button press by opening the web page entry route with the microphone
 * permission URL from ApiConfig, then reports the click to the auto tracker.
 */
package com.ixrovio.live.liveroom.pendantcontainer.playwith.noncontract

import android.content.DialogInterface
import com.alibaba.android.arouter.launcher.ARouter
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.network.ApiConfig
import com.velvatra.tracker.autopoint.AutoTrackerHelper

internal object CheckMicPermissionClickListener: DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        AppMethodBeat.i(49602)
        // This runs for every button, because which is never checked.
        ARouter.getInstance().build("/webpage/entry").withString("url", ApiConfig.getMicPermissionUrl()).navigation()
        AutoTrackerHelper.trackDialogClick( dialog, which)
        AppMethodBeat.o(49602)
    }
}
