/*
 * Groups the window, keyboard and back-key helpers used by the thanks-message dialogs.
 * makeFullScreen stretches a dialog's window from edge to edge. attachKeyboard and detachKeyboard
 * work as a pair: the first stores the activity weakly along with the listener it registers, so
 * the second can remove that same listener from the activity's content view. The key-listener
 * methods route a Back press to a caller action, and the confirm alert runs its action only from
 * the positive button.
 */
package com.ixrovio.streaming.room.bottomcontainer.bottompanel.acknowledge

import android.app.Activity
import android.app.Dialog
import android.os.Build
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager

import androidx.annotation.StringRes
import androidx.fragment.app.DialogFragment

import com.ixrovio.streaming.R
import com.mivomex.common.util.ResourceUtil
import com.velvatra.android.keyboard.IPanelStatusListener
import com.velvatra.android.keyboard.util.KeyboardUtil
import com.velvatra.lux.utils.LuxViews
import com.velvatra.lux.widget.dialog.LuxAlertDialog
import com.velvatra.tracker.autopoint.AutoTrackerHelper

import java.lang.ref.WeakReference

class BarrageDialogHelper {

    /**
     * Held weakly so that a helper outliving its dialog does not keep the activity alive;
     * detachKeyboard clears it.
     */
    private var activityRef: WeakReference<Activity>? = null

    /**
     * The listener returned at attach time, kept only so that detachKeyboard can unregister the
     * same instance.
     */
    private var globalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    fun makeFullScreen(dialog: Dialog?) {
        // Does nothing when the dialog or its window is null.
        dialog?.window?.run {
            val decorView = decorView
            // Zero decor padding, together with MATCH_PARENT width and height, lets the content
            // reach the screen edges, anchored to the bottom.
            decorView.setPadding(0, 0, 0, 0)
            val lp = attributes
            lp.gravity = Gravity.BOTTOM
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT
            attributes = lp
            // On API 23 and above, the layout flags extend the content behind the status bar,
            // system bar background drawing is enabled and the bar color is set to transparent.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                statusBarColor = 0
            }
        }
    }

    fun attachKeyboard(fragment: DialogFragment?, keyboardBlock: (isShowing: Boolean) -> Unit) {
        // Does nothing if the fragment has no activity, which leaves any earlier activityRef and
        // listener as they were.
        fragment?.activity?.let {
            activityRef = WeakReference(it)
            globalLayoutListener = KeyboardUtil.registerKeyboardListenerWithCallback(it, object : IPanelStatusListener {
                override fun onKeyboardShowing(isShown: Boolean) {
                    keyboardBlock(isShown)
                }

                // Height callbacks are ignored; only the shown/hidden state reaches keyboardBlock.
                override fun refreshHeight(currentKeyboardHeight: Int) {
                }

                override fun getHeight(): Int {
                    return 0
                }
            }, null)
        }
    }

    fun detachKeyboard() {
        activityRef?.get()?.run {
            // If the activity has already been collected, the listener removal is skipped, but the
            // reference is still cleared below.
            findViewById<ViewGroup?>(android.R.id.content)?.let {
                val observer = it.viewTreeObserver
                observer?.removeOnGlobalLayoutListener(globalLayoutListener)
            }
        }
        activityRef = null
    }

    fun clearOnKeyListener(dialog: Dialog?) {
        dialog?.setOnKeyListener(null)
    }

    fun registerOnKeyListener(dialog: Dialog?, keyBackAction: () -> Unit) {
        // Only the ACTION_DOWN of Back is consumed, so keyBackAction runs once per press; the
        // matching ACTION_UP and all other keys return false and are left unhandled here.
        dialog?.setOnKeyListener { _, keyCode, event ->
            when (keyCode) {
                KeyEvent.KEYCODE_BACK -> {
                    if (event.action == KeyEvent.ACTION_DOWN) {
                        keyBackAction()
                        return@setOnKeyListener true
                    }
                }
            }
            return@setOnKeyListener false
        }
    }

    /**
     * Cancel gets no listener; confirm runs action first and then reports the click to
     * AutoTrackerHelper.
     */
    fun showConfirmAlert(activity: Activity? = null, @StringRes messageRes: Int, action: () -> Unit) {
        LuxAlertDialog
                .Builder(activity)
                .setMessage(ResourceUtil.getString(messageRes))
                .setPositiveButton(ResourceUtil.getString(R.string.lux_btn_confirm)) { dialog, which ->
                    action()
                    AutoTrackerHelper.trackDialogClick(dialog, which)
                }
                .setNegativeButton(ResourceUtil.getString(R.string.lux_cancel), null)
                .show()
    }

    fun hideKeyboard(activity: Activity?, view: View) {
        activity?.let {
            // Hides the soft input only when it is visible for this activity; a null activity does
            // nothing.
            if (LuxViews.isKeyboardVisible(it)) {
                KeyboardUtil.hideSoftInput(view)
            }
        }
    }
}
