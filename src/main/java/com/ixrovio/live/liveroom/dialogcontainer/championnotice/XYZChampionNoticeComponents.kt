/*
 * Listens for room messages and opens a ChampionNoticeDialog for each ChampionNoticeMessage,
 * filled from the message's anchor uid, name, avatar, content and next url. The room lifecycle
 * callbacks only record trace markers. All real work happens in onReceiveMsg, which hands the
 * dialog off to the UI thread.
 */
package com.ixrovio.live.liveroom.dialogcontainer.championnotice

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.base.BaseComponent
import com.ixrovio.baselive.constant.LiveType
import com.ixrovio.baselive.constant.RefreshType
import com.ixrovio.baselive.constant.RoomType
import com.ixrovio.baselive.constant.WhereType
import com.ixrovio.baselive.extension.runOnUiThread
import com.ixrovio.baselive.im.msg.CRoomMessage
import com.ixrovio.baselive.im.msg.ChampionNoticeMessage

/**
 *  冠军通知弹窗容器
 */
class XYZChampionNoticeComponents : BaseComponent() {
    override fun onRoomEnter(type: WhereType) {
        AppMethodBeat.i(42988)
        AppMethodBeat.o(42988)
    }

    override fun onRoomExit(type: WhereType) {
        AppMethodBeat.i(42989)
        AppMethodBeat.o(42989)
    }

    override fun onRoomRefresh(type: RefreshType, roomType: RoomType, liveType: LiveType) {
        AppMethodBeat.i(42990)
        AppMethodBeat.o(42990)
    }

    override fun onRoomReset(type: WhereType) {
        AppMethodBeat.i(42991)
        AppMethodBeat.o(42991)
    }

    override fun onChangeOrientation(isVertical: Boolean) {
    }
    override fun onReceiveMsg(message: CRoomMessage) {
        AppMethodBeat.i(42992)

        // The base handler sees every message first; only champion notices are handled further
        // here.
        super.onReceiveMsg(message)
        if (message is ChampionNoticeMessage) {
            // The dialog is built and shown on the UI thread. If fragmentManager is null at that
            // point, the notice is dropped without any dialog.
            runOnUiThread {
                AppMethodBeat.i(42986)
                AppMethodBeat.i(42987)
                fragmentManager?.let {
                    // Each message creates its own dialog instance, so two notices arriving close
                    // together each lead to a separate show call.
                    ChampionNoticeDialog.newInstance(
                            anchorUid = message.anchorUid,
                            anchorName = message.anchorName,
                            anchorAvatar = message.anchorAvatar,
                            anchorContent = message.anchorContent,
                            nextUrl = message.nextUrl
                    ).show(it)

                }
                AppMethodBeat.o(42987)
                AppMethodBeat.o(42986)

            }

        }
        AppMethodBeat.o(42992)

    }



}
