/*
 * Echoes the local user's own successful chat sends into the room as local messages. A send-state
 * event with state true and non-empty content becomes a LocalAngleSendMsgEntry, which
 * LocalAngleMsgUtils parses with LocalSendMsgParser. The room lifecycle and orientation callbacks
 * are left empty.
 */
package com.ixrovio.live.liveroom.giftcontainer.localangle

import android.text.TextUtils
import com.ixrovio.baselive.base.BaseComponent
import com.ixrovio.baselive.constant.LiveType
import com.ixrovio.baselive.constant.RefreshType
import com.ixrovio.baselive.constant.RoomType
import com.ixrovio.baselive.constant.WhereType
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.baselive.localangle.LocalAngleMsgUtils
import com.ixrovio.baselive.user.LiveUserManager
import org.json.JSONException

class XYZLocalAngleComponent: BaseComponent(){


    @Throws(JSONException::class)
    override fun onReceiveEvent(event: LiveEvent) {
        // super runs before the filter, so the base class handling applies to every event.
        super.onReceiveEvent(event)
        if (event is LiveEvent.MsgSendStateEvent) {
            // Failed sends are ignored and produce no local message.
            if (event.state) {
                // TextUtils.isEmpty is true for both null and empty content, so such sends add
                // nothing.
                if (!TextUtils.isEmpty(event.content)) {
                    val entry = LocalAngleSendMsgEntry(
                        replied = event.replied,
                        content = event.content,
                        isRepeat = event.isRepeat,
                        isNobleType = event.isNobleType,
                        uid = LiveUserManager.getInstance().uid,
                        msgType = event.msgType,
                        bigImage = event.bigImage,
                    )
                    // Only the parser class is passed here; LocalAngleMsgUtils decides how that
                    // class is applied to the entry.
                    LocalAngleMsgUtils.parseAndAddLocalMessages(LocalSendMsgParser::class.java, entry)
                }
            }
        }
    }

    override fun onRoomReset(type: WhereType) {

    }

    override fun onRoomEnter(type: WhereType) {

    }

    override fun onRoomRefresh(type: RefreshType, roomType: RoomType, liveType: LiveType) {

    }

    override fun onRoomExit(type: WhereType) {

    }

    override fun onChangeOrientation(isVertical: Boolean) {

    }


}
