/*
 * Shows the red-packet creation web page inside the H5 container, opened through the ARouter path
 * "/live/redpacket". onCreate first injects the route extras into the three fields. It then writes
 * the page URL and a hide-nav-bar flag into its own intent before the base onCreate runs. onCreate
 * and finish each set slide transitions.
 */
package com.ixrovio.live.liveroom.pendantcontainer.redpacket

import com.alibaba.android.arouter.facade.annotation.Route
import android.net.Uri
import android.os.Bundle
import com.alibaba.android.arouter.launcher.ARouter
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.live.R
import com.ixrovio.network.ApiConfig
import com.velvatra.android.h5container.H5Activity
import com.velvatra.tracker.annotation.IgnorePage

@IgnorePage
@Route(path = "/live/redpacket")
class CreateRedPacketActivity : H5Activity() {
    @JvmField
    var userId = "";
    @JvmField
    var liveRoomId = "";
    @JvmField
    var fansClubName = "";

    override fun onCreate(savedInstanceState: Bundle?) {
        AppMethodBeat.i(49943)
        // This must come before the URL is built, otherwise all three fields are still empty
        // strings.
        ARouter.getInstance().inject(this)
        overridePendingTransition(R.anim.live_enter_activity_anim, R.anim.live_activity_hold);
        // Only fansClubName is encoded. For example, room "12", uid "7" and club "A B" give the
        // base URL plus "?liveRoomId=12&uid=7&fansClubName=A%20B".
        this.intent.putExtra("url", ApiConfig.getCreateRedPacketUrl() + "?liveRoomId=" + liveRoomId + "&uid=" + userId + "&fansClubName=" + Uri.encode(fansClubName))
        this.intent.putExtra("yppHideNavBar", "1");
        // This runs after both extras are set, so they are already in the intent when the base
        // onCreate starts.
        super.onCreate(savedInstanceState)
        AppMethodBeat.o(49943)
    }

    override fun finish() {
        AppMethodBeat.i(49944)
        super.finish()
        // Set after super.finish() so the exit animation applies to this closing activity.
        overridePendingTransition(R.anim.live_activity_hold, R.anim.live_exit_activity_anim);
        AppMethodBeat.o(49944)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        AppMethodBeat.at(this, hasFocus)
    }
}
