/*
 * Opens the JoinedFansDialog for an H5 page, using values from the event params and the activity
 * behind the bridge context.
 */
package com.ixrovio.live.liveroom.common.plugins

import com.ixrovio.live.liveroom.common.dialog.JoinedFansDialog
import com.velvatra.android.h5container.core.H5Event
import com.velvatra.android.h5container.core.H5EventFilter
import com.velvatra.android.h5container.plugin.H5SimplePlugin
import com.velvatra.android.h5container.web.H5BridgeContext

class JoinFansClubDialogPlugin : H5SimplePlugin() {
    override fun onPrepare(filter: H5EventFilter?) {
        filter?.addEventName("yrlive_showJoinFansclub")
    }

    override fun handleEvent(ctx: H5BridgeContext?, event: H5Event?) {
        // Reads order as the anchor uid and clubLevel as level. handleEvent does not test the
        // action, so it acts on any event it receives. fansLevel is null only when params is
        // missing, since fastjson's getIntValue gives 0 for an absent key. Any missing value, or a
        // null activity, shows nothing.
        val name = event?.params?.getString("name")
        val anchorUid = event?.params?.getString("order")
        val level = event?.params?.getString("clubLevel")
        val fansLevel = event?.params?.getIntValue("fansLevel")
        if (name == null || anchorUid == null || level == null || fansLevel == null) return
        val activity = ctx?.getActivity()
        activity?.let {
            JoinedFansDialog.newInstance(name, anchorUid, level, fansLevel).show(it.supportFragmentManager)
        }
    }

}
