/*
 * Shows the platform date picker as a DialogFragment. newInstance keeps the starting date in the
 * arguments, and onCreateDialog parses it into a Calendar when the dialog is built. The picker's
 * callback formats the chosen day for the listener, which is held only in a field, so set it on
 * the instance before showing.
 */
package com.velvatra.android.h5container.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import java.util.Calendar
import java.util.Locale

/**
 * Picks a date, starting at the given "yyyy-MM-dd" date (today when it does not parse); the
 * listener gets the picked date in the same form.
 */
class DatePickerDialog : DialogFragment() {

    interface OnSelectDateListener {
        fun onDateSelected(date: String)
    }

    private var listener: OnSelectDateListener? = null

    fun setOnSelectDateListener(listener: OnSelectDateListener?) {
        this.listener = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val calendar = Calendar.getInstance()
        // Parts that are not numbers are dropped, so anything other than three numeric parts keeps
        // today.
        val parts = arguments?.getString(KEY_DATE)?.split("-")?.mapNotNull { it.toIntOrNull() }
        if (parts != null && parts.size == 3) {
            // Calendar months count from 0, so month 3 in the text becomes 2 here, and the
            // callback adds the 1 back.
            calendar.set(parts[0], parts[1] - 1, parts[2])
        }
        return android.app.DatePickerDialog(requireContext(), { _, year, month, day ->
            listener?.onDateSelected(String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day))
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
    }

    fun showDialog(fragmentManager: FragmentManager?) {
        fragmentManager?.beginTransaction()?.add(this, javaClass.simpleName)?.commitAllowingStateLoss()
    }

    companion object {
        private const val KEY_DATE = "date"

        @JvmStatic
        fun newInstance(date: String): DatePickerDialog {
            val dialog = DatePickerDialog()
            dialog.arguments = Bundle().apply { putString(KEY_DATE, date) }
            return dialog
        }
    }
}
