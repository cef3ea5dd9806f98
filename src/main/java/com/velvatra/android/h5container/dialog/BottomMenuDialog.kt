package com.velvatra.android.h5container.dialog

import android.view.View
import androidx.fragment.app.FragmentManager

/**
 * The action sheet at the bottom: the live modules' bottom menu, with an optional title as a first row that takes no
 * tap; a tap on a menu row runs its listener and closes the sheet.
 */
class BottomMenuDialog : com.mivomex.common.view.BottomMenuDialog() {

    fun showDialog(fragmentManager: FragmentManager?) {
        show(fragmentManager)
    }

    class BottomMenuBuilder {
        private val menu = com.mivomex.common.view.BottomMenuDialog.BottomMenuBuilder(BottomMenuDialog())

        fun setTitle(title: String?): BottomMenuBuilder {
            if (!title.isNullOrEmpty()) menu.addItem(title, false, null)
            return this
        }

        fun addMenuItem(text: String, listener: View.OnClickListener?): BottomMenuBuilder {
            menu.addItem(text, listener)
            return this
        }

        fun build(): BottomMenuDialog = menu.build() as BottomMenuDialog
    }
}
