package com.velvatra.android.h5container.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

/**
 * The action sheet at the bottom: an optional title and one row per menu item; a tap on a row
 * runs its listener and closes the sheet.
 */
class BottomMenuDialog : DialogFragment() {
    private var title: String? = null
    private val items = ArrayList<Pair<String, View.OnClickListener?>>()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()
        val list = LinearLayout(context)
        list.orientation = LinearLayout.VERTICAL
        if (!title.isNullOrEmpty()) {
            list.addView(row(title!!, null))
        }
        items.forEach { (text, listener) ->
            list.addView(row(text, View.OnClickListener {
                listener?.onClick(it)
                dismissAllowingStateLoss()
            }))
        }
        val dialog = Dialog(context)
        dialog.setContentView(list)
        dialog.window?.setGravity(Gravity.BOTTOM)
        dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return dialog
    }

    private fun row(text: String, listener: View.OnClickListener?): TextView {
        val row = TextView(requireContext())
        row.text = text
        row.gravity = Gravity.CENTER
        val padding = (16 * resources.displayMetrics.density).toInt()
        row.setPadding(padding, padding, padding, padding)
        if (listener != null) {
            row.setOnClickListener(listener)
        }
        return row
    }

    fun showDialog(fragmentManager: FragmentManager?) {
        fragmentManager?.beginTransaction()?.add(this, javaClass.simpleName)?.commitAllowingStateLoss()
    }

    class BottomMenuBuilder {
        private val dialog = BottomMenuDialog()

        fun setTitle(title: String?): BottomMenuBuilder {
            dialog.title = title
            return this
        }

        fun addMenuItem(text: String, listener: View.OnClickListener?): BottomMenuBuilder {
            dialog.items.add(text to listener)
            return this
        }

        fun build(): BottomMenuDialog = dialog
    }
}
