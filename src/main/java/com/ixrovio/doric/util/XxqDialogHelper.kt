/*
 * Sets up a Dialog window to fill the screen and draw under a transparent status bar, handles the
 * back key, and reports soft-keyboard visibility for a DialogFragment's host activity.
 * attachKeyboard stores the activity weakly along with the layout listener returned by
 * KeyboardUtil. detachKeyboard uses both to remove that listener from the activity's content view,
 * so the two calls are meant to be paired, attach first. Every method does nothing when its
 * dialog, fragment or activity is null.
 */
package com.ixrovio.doric.util

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.os.Build
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager

import androidx.fragment.app.DialogFragment

import com.bx.soraka.trace.core.AppMethodBeat
import com.velvatra.android.keyboard.IPanelStatusListener
import com.velvatra.android.keyboard.util.KeyboardUtil
import com.velvatra.lux.utils.LuxViews

import java.lang.ref.WeakReference

class XxqDialogHelper {
    /**
     * Held weakly so this helper does not keep the activity alive; if it has been collected before
     * detachKeyboard runs, no content view is found and the listener is not removed.
     */
    private var activityRef: WeakReference<Activity>? = null
    /**
     * Kept only so detachKeyboard can remove it; a second attachKeyboard overwrites it, and then
     * only the latest listener is removed.
     */
    private var keyboardLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    fun makeFullScreen(dialog: Dialog?) {
        AppMethodBeat.i(17822);
        dialog?.window?.apply {
            // Clears decor padding so the MATCH_PARENT content reaches the window edges.
            decorView.setPadding(0, 0, 0, 0)
            val attributes = attributes
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT
            attributes.height = WindowManager.LayoutParams.MATCH_PARENT
            // The attributes are changed in place and then written back, so the window applies the
            // new size.
            setAttributes(attributes)

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                // These flags let content lay out behind the status bar with stable insets; the
                // transparent bar colour then shows the dialog content beneath it.
                decorView.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                statusBarColor = Color.TRANSPARENT
            }

        }
        AppMethodBeat.o(17822);
    }

    /**
     * keyboardBlock gets true when the keyboard shows and false when it hides; if the fragment has
     * no activity, nothing is registered and the stored fields keep their old values.
     */
    fun attachKeyboard(fragment: DialogFragment?, keyboardBlock: (Boolean) -> Unit) {
        AppMethodBeat.i(17823);
        fragment?.activity?.let { activity ->
            activityRef = WeakReference(activity)
            keyboardLayoutListener = KeyboardUtil.registerKeyboardListenerWithCallback(
                    activity,
                    object : IPanelStatusListener {

                        override fun onKeyboardShowing(isShowing: Boolean) {
                            AppMethodBeat.i(17820);
                            keyboardBlock(isShowing)
                            AppMethodBeat.o(17820);
                        }

                        // Panel height is not tracked; only visibility is forwarded.
                        override fun refreshHeight(panelHeight: Int) {

                        }

                        override fun getHeight(): Int {
                            return 0
                        }

                    },
                    null
            )
        }
        AppMethodBeat.o(17823);

    }

    fun detachKeyboard() {
        AppMethodBeat.i(17824);
        val cv: ViewGroup? = activityRef?.get()?.findViewById<ViewGroup>(android.R.id.content)
        cv?.viewTreeObserver?.removeOnGlobalLayoutListener(keyboardLayoutListener)
        // Only the activity reference is cleared, so a repeated detach finds no view and does
        // nothing.
        activityRef = null
        AppMethodBeat.o(17824);
    }

    fun clearKeyListener(dialog: Dialog?) {
        AppMethodBeat.i(17825);
        // Also removes a listener set by registerOnKeyListener.
        dialog?.setOnKeyListener(null)
        AppMethodBeat.o(17825);
    }

    fun registerOnKeyListener(dialog: Dialog?, keyBackAction: () -> Unit) {
        AppMethodBeat.i(17826);
        // Replaces any earlier key listener. Only BACK with ACTION_DOWN is consumed and runs the
        // action, so each press runs it once; BACK's ACTION_UP and all other keys return false and
        // go to the dialog's default handling.
        dialog?.setOnKeyListener(object : DialogInterface.OnKeyListener {
            override fun onKey(
                    dialog: DialogInterface?,
                    keyCode: Int,
                    keyEvent: KeyEvent?
            ): Boolean {
                AppMethodBeat.i(17821);
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    keyEvent?.run {
                        if (action == KeyEvent.ACTION_DOWN) {
                            keyBackAction()
                            // The matching o call must run before this early return so the i/o
                            // pair stays balanced.
                            AppMethodBeat.o(17821);
                            return true
                        }
                    }
                }
                AppMethodBeat.o(17821);
                return false
            }
        })
        AppMethodBeat.o(17826);
    }

    fun hideKeyboard(activity: Activity?, view: View) {
        AppMethodBeat.i(17827);
        activity?.apply {
            // Hides the soft input for the given view only when LuxViews reports the keyboard as
            // visible.
            if (LuxViews.isKeyboardVisible(this)) {
                KeyboardUtil.hideSoftInput(view)
            }
        }
        AppMethodBeat.o(17827);
    }
}
