/*
 * Builds a bottom action sheet from a list of rows that BottomMenuBuilder fills before the dialog
 * is shown. onCreateView turns that list into one centred TextView per row in a white vertical
 * LinearLayout. Enabled rows run their listener and then dismiss the dialog. getGravity and
 * getDialogWidth place the sheet at the bottom at full width.
 */
package com.mivomex.common.view

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorInt

/**
 * The action sheet at the bottom of the screen: one row per item in the order added. A tap on a row
 * runs its listener and closes the sheet; a row added as not enabled is grey and takes no tap.
 */
open class BottomMenuDialog : BaseDialogFragment() {

    /**
     * color null means the default text colour; enabled false overrides any colour.
     */
    private class Item(val text: String, val color: Int?, val enabled: Boolean, val listener: View.OnClickListener?)

    /**
     * The builder adds to this list directly. onCreateView reads it each time the view is created,
     * so rows added after that only appear on the next creation.
     */
    private val items = ArrayList<Item>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val list = LinearLayout(requireContext())
        list.orientation = LinearLayout.VERTICAL
        list.setBackgroundColor(Color.WHITE)
        /**
         * Converts 16 dp to pixels for all four sides; for example, density 2.0 gives 32 px and
         * density 2.75 gives 44 px.
         */
        val padding = (16 * resources.displayMetrics.density).toInt()
        items.forEach { item ->
            val row = TextView(requireContext())
            row.text = item.text
            row.gravity = Gravity.CENTER
            row.setPadding(padding, padding, padding, padding)
            // A disabled row is grey even if a colour was given; an enabled row with no colour is
            // black.
            row.setTextColor(if (!item.enabled) Color.GRAY else item.color ?: Color.BLACK)
            row.isEnabled = item.enabled
            // A disabled row gets no click listener, so tapping it neither runs a listener nor
            // dismisses the sheet.
            if (item.enabled) {
                row.setOnClickListener {
                    // The listener runs before dismiss. A null listener just closes the sheet.
                    item.listener?.onClick(it)
                    dismiss()
                }
            }
            list.addView(row)
        }
        rootView = list
        return list
    }

    override fun getGravity(): Int = Gravity.BOTTOM

    override fun getDialogWidth(): Int = ViewGroup.LayoutParams.MATCH_PARENT

    class BottomMenuBuilder(private val dialog: BottomMenuDialog = BottomMenuDialog()) {

        /**
         * Adds an enabled row with the default colour.
         */
        fun addItem(text: String, listener: View.OnClickListener?): BottomMenuBuilder = addItem(text, true, listener)

        /**
         * A row with a colour is always enabled.
         */
        fun addItem(text: String, @ColorInt color: Int, listener: View.OnClickListener?): BottomMenuBuilder {
            dialog.items.add(Item(text, color, true, listener))
            return this
        }

        fun addItem(text: String, enabled: Boolean, listener: View.OnClickListener?): BottomMenuBuilder {
            dialog.items.add(Item(text, null, enabled, listener))
            return this
        }

        /**
         * Returns the same instance the builder fills, so later addItem calls still change it.
         */
        fun build(): BottomMenuDialog = dialog
    }
}
