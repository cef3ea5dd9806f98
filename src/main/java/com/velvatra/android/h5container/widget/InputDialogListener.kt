/*
 * Callback that receives the text a user submits from the input dialog.
 */
package com.velvatra.android.h5container.widget

public interface InputDialogListener {
    public fun onInputSubmit(str: String)
}
