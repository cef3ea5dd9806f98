/*
 * Shows a one-item action sheet for switching seat entry between paid and free. Tapping the item
 * dismisses the sheet and runs block; cancelling does nothing.
 */
package com.ixrovio.streaming.screen.room.container.uncontractcontainer.dialog.micoperation

import androidx.fragment.app.FragmentManager
import com.velvatra.lux.widget.dialog.LuxActionSheet
import com.velvatra.lux.widget.dialog.actionsheet.ActionSheetListener
import com.velvatra.lux.widget.dialog.actionsheet.ActionSheetModel

class SeatPriceSwitchPanel {
    fun showSeatPricePanel(
        amount: Int,
        fragmentManager: FragmentManager,
        block: () ->Unit
    ) {
        // Declared before the listener so onItemClick can dismiss it, and assigned only once show
        // returns.
        var panel = null as LuxActionSheet?

        val builder = LuxActionSheet.Builder()
        val itemModels: MutableList<ActionSheetModel> = ArrayList()
        // Example: amount 50 titles the sheet with a 50-diamond fee and offers free entry; 0 or
        // less offers paid entry. block is not told which, so the caller decides from amount.
        if (amount > 0) {
            builder.setTitle("用户上麦需付费，金额为${amount}钻石")
            itemModels.add(ActionSheetModel("更改为免费上麦"))
        } else {
            builder.setTitle("当前为免费模式，用户可免费上麦")
            itemModels.add(ActionSheetModel("更改为付费上麦"))
        }

        builder.setModels(itemModels)
        builder.setListener(object : ActionSheetListener {
            override fun onCancel() {
            }

            override fun onItemClick(position: Int) {
                panel?.dismiss()

                block()
            }
        })
        panel = builder.show(fragmentManager)
    }
}
