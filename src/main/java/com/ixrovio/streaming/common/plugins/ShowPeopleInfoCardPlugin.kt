/*
 * An H5 plugin that lets a web page open a user's info card. onPrepare registers the
 * yrlive_showUserInfoCard action, and handleEvent routes that action to parseH5Param. parseH5Param
 * reads the uid string from the event params and posts a UserClickEvent through LiveHelper.
 */
package com.ixrovio.streaming.common.plugins

import android.text.TextUtils
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.baselive.livebus.LiveHelper
import com.velvatra.android.h5container.core.H5Event
import com.velvatra.android.h5container.core.H5EventFilter
import com.velvatra.android.h5container.plugin.H5SimplePlugin
import com.velvatra.android.h5container.web.H5BridgeContext

class ShowPeopleInfoCardPlugin: H5SimplePlugin() {

    companion object {
        private const val SHOW_PEOPLE_INFO_CARD = "yrlive_showUserInfoCard"

    }

    override fun handleEvent(context: H5BridgeContext?, event: H5Event?) {
        val action = event?.action

        // Actions other than the registered one are ignored.
        when(action){
            SHOW_PEOPLE_INFO_CARD -> {
                parseH5Param(event)
            }
        }
    }

    private fun parseH5Param(event: H5Event?) {
        event?.params?.let {
            val uid = it.getString("uid")
            // A null or empty uid posts nothing, as does a null event or missing params.
            if (!TextUtils.isEmpty(uid)) {
                LiveHelper.postEvent(LiveEvent.UserClickEvent(uid))
            }
        }
    }

    override fun onPrepare(filter: H5EventFilter?) {
        filter?.addEventName(SHOW_PEOPLE_INFO_CARD)
    }
}
