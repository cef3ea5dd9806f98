/*
 * Turns incoming room messages into dialogs: warning notices, category-change notices, level-up
 * updates that ask for a popup, and anchor behavior checks. Each dialog is shown through the
 * fragment manager returned for "StreamingActivity", and when that is null nothing appears.
 * Behavior checks depend on the app state. In the foreground a dialog is shown on the UI thread,
 * and its click reports with code 2. In the background the message id is reported at once with
 * code 3. Every report subscription is added to the composite.
 */
package com.ixrovio.streaming.room.dialogcontainer

import com.alibaba.fastjson.JSONObject
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.im.msg.AnchorBehaviorMessage
import com.ixrovio.baselive.im.msg.CRoomMessage
import com.ixrovio.baselive.im.msg.CRoomUpdateAnchorMessage
import com.ixrovio.baselive.im.msg.CRoomUpdateUserMessage
import com.ixrovio.baselive.im.msg.NoticeCateMessage
import com.ixrovio.baselive.im.msg.NoticeWarnMessage
import com.ixrovio.lego.util.runOnUiThread
import com.ixrovio.live.liveroom.dialogcontainer.levelup.LiveLevelUpDialog
import com.ixrovio.streaming.data.api.StreamApi
import com.ixrovio.streaming.room.StmComponent
import com.velvatra.util.app.AppLifecycleManager
import unnamed.ChangeCateMessage

class StmDialogComponent : StmComponent() {
    /**
     * Message types not matched below fall through with no effect, and a warn message whose
     * warnNotification is null is ignored.
     */
    override fun onReceiveMsg(message: CRoomMessage) {
        AppMethodBeat.i(39466)
        when (message) {
            is NoticeWarnMessage -> {
                message.warnNotification?.let {
                    showWarnDialog(it)
                }
            }
            is NoticeCateMessage -> {
                showCateDialog(message.data)
            }
            is CRoomUpdateUserMessage -> {
                // Both the type 11202 and needLevelUpPopup() must hold before the level-up dialog
                // is shown.
                if (message.type == 11202 && message.needLevelUpPopup()) {
                    showRoomUpdateDialog(message)
                }
            }
            is AnchorBehaviorMessage -> {
                showCheckDialog(message)
            }
        }
        AppMethodBeat.o(39466)
    }

    private fun showRoomUpdateDialog(msg: CRoomUpdateUserMessage) {
        AppMethodBeat.i(39467)
        // An anchor message takes its anchorLevel and anchorLevelIcon in place of the user level
        // fields.
        val isAnchor = msg is CRoomUpdateAnchorMessage
        getFragmentManager("StreamingActivity")?.let {
            msg.run {
                // Within its own initializer the local name is not yet in scope, so the right-hand
                // level is still the message's field.
                val level = if (isAnchor) anchorLevel else level
                // A null icon becomes an empty string before it reaches the dialog.
                val levelIcon = (if (isAnchor) anchorLevelIcon else levelIcon) ?: ""
                LiveLevelUpDialog.newInstance(isAnchor, level, levelIcon, privilegeList).show(it)
            }
        }
        AppMethodBeat.o(39467)
    }

    private fun showCateDialog(data: JSONObject?) {
        AppMethodBeat.i(39468)
        // The message object is built even when data is null, but in that case it is never read
        // and no dialog is shown.
        val msg = ChangeCateMessage()
        data?.let { it ->
            msg.readFromJson(it)
            val dialog = CateAlertDialog()
            dialog.setContent(msg.content)
            getFragmentManager("StreamingActivity")?.let {
                dialog.show(it)
            }
        }
        AppMethodBeat.o(39468)
    }

    private fun showWarnDialog(warnNotification: NoticeWarnMessage.WarnNotification) {
        AppMethodBeat.i(39469)
        getFragmentManager("StreamingActivity")?.let {
            val content = warnNotification.warnContent
            // The title is fixed, and when warnContent is null the built-in default text is used
            // instead.
            WarnLiveHostDialog.newInstance("警告", content
                    ?: "超管正在关注该直播间，请规范直播行为", 1, null).show(it)
        }
        AppMethodBeat.o(39469)
    }

    private fun showCheckDialog(msg: AnchorBehaviorMessage) {
        AppMethodBeat.i(39470)
        AppLifecycleManager.getInstance().let {
            // Only a foreground app shows the check dialog.
            if (it.isForeground()) {
                runOnUiThread {
                    getFragmentManager("StreamingActivity")?.let {
                        val dialog = AnchorBehaviorDialog.newInstance(msg)
                        dialog.setOnClickListener {
                            (StreamApi.behaviorCollect(it
                                    ?: "", 2).subscribe()).addToComposite()
                        }
                        dialog.show(it)
                    }
                }
            } else {
                (StreamApi.behaviorCollect(msg.messageId, 3).subscribe()).addToComposite()
            }
        }
        AppMethodBeat.o(39470)
    }

}
