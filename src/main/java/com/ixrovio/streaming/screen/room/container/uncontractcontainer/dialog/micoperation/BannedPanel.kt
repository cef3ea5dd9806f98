/*
 * Shows a five-item action sheet of moderation choices and turns the tapped item into a minute
 * count. The first four items go to the muteUser callback and the last one goes to kickOut. The
 * sheet is dismissed before either callback runs.
 */
package com.ixrovio.streaming.screen.room.container.uncontractcontainer.dialog.micoperation

import androidx.fragment.app.FragmentManager
import com.bx.soraka.trace.core.AppMethodBeat
import com.velvatra.lux.widget.dialog.LuxActionSheet
import com.velvatra.lux.widget.dialog.actionsheet.ActionSheetListener
import com.velvatra.lux.widget.dialog.actionsheet.ActionSheetModel

class BannedPanel {

    fun showBannedPanel(
        fragmentManager: FragmentManager,
        muteUser: (Int) -> Unit,
        kickOut: (Int) -> Unit
    ) {

        AppMethodBeat.i(45291)

        // This is a nullable var because the listener is created before builder.show returns the
        // sheet; the listener reads it only later, when an item is tapped.
        var actionSheet: LuxActionSheet? = null

        val builder = LuxActionSheet.Builder()

        val models: MutableList<ActionSheetModel> = ArrayList()

        // The labels double as the keys for the when below, so a label edited here without its
        // matching branch makes that item do nothing.
        val panelList = arrayOf("禁言10分钟", "禁言1小时", "禁言24小时", "永久禁言", "踢出房间24小时")
        for (panel in panelList) {
            models.add(ActionSheetModel(panel))
        }

        builder.setModels(models)
        builder.setListener(object : ActionSheetListener {
            override fun onItemClick(position: Int) {
                AppMethodBeat.i(45290)

                actionSheet?.dismiss()

                // durations are in minutes, -1 means permanent
                when (panelList[position]) {
                    "禁言10分钟" -> {
                        muteUser.invoke(10)
                    }
                    "禁言1小时" -> {
                        muteUser.invoke(60)
                    }
                    "禁言24小时" -> {
                        // 60 * 24 = 1440 minutes.
                        muteUser.invoke(60 * 24)
                    }
                    "永久禁言" -> {
                        muteUser.invoke(-1)
                    }
                    "踢出房间24小时" -> {
                        kickOut.invoke(60 * 24)
                    }
                }
                AppMethodBeat.o(45290)

            }

            // Cancelling calls neither callback.
            override fun onCancel() {
            }
        })

        actionSheet = builder.show(fragmentManager)

        AppMethodBeat.o(45291)
    }
}
