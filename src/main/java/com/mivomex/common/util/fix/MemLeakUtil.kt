/*
 * Gathers reflection-based and view-clearing helpers for when screens, dialogs and list items are
 * torn down. fixInputMethodLeak nulls a private field of the input method manager and keeps the
 * Field across calls. fixDialogLeak recycles the Message objects a Dialog keeps for cancel and
 * show, then drops its listeners. The view methods forward to MemLeakImplUtil with either no
 * filter or a CardView filter. Reflection failures are swallowed, so a call does nothing where the
 * field is absent.
 */
package com.mivomex.common.util.fix

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Message
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.cardview.widget.CardView
import java.lang.reflect.Field

object MemLeakUtil {

    /** Lets Java and Kotlin callers reach the object as MemLeakUtil.instance. */
    @JvmField
    val instance: MemLeakUtil = this

    private const val TAG = "MemLeakUtil"
    private var lastServedViewField: Field? = null
    private var needsFix = true

    fun fixInputMethodLeak(context: Context?) {
        context ?: return
        if (!needsFix) {
            return
        }
        val inputMgr = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
                ?: return
        val fieldNames = arrayOf("mLastSrvView")
        // stays disabled unless the field is found
        needsFix = false
        for (name in fieldNames) {
            try {
                if (lastServedViewField == null) {
                    lastServedViewField = inputMgr.javaClass.getDeclaredField(name)
                }
                val f = lastServedViewField ?: continue
                needsFix = true
                f.isAccessible = true
                f.set(inputMgr, null)
            } catch (e: Throwable) {
                //It's OK, do nothing
            }
        }
    }

    fun fixDialogLeak(dialog: Dialog?) {
        if (dialog == null) {
            return
        }
        getDialogField(dialog, "mCancelMessage").apply {
            recycleMessage(this, "mCancelMessage")
        }
        getDialogField(dialog, "mShowMessage").apply {
            recycleMessage(this, "mShowMessage")
        }
        dialog.setOnDismissListener(null)
        dialog.setOnCancelListener(null)
    }

    /**
     * Reads the field as declared on Dialog itself, so it works for any Dialog subclass. Returns
     * null when the field is missing or cannot be read.
     */
    fun getDialogField(dialog: Dialog?, fieldName: String?): Any? {
        if (dialog == null || fieldName == null) {
            return null
        }
        try {
            val clazz = Dialog::class.java
            val field = clazz.getDeclaredField(fieldName)
            field.isAccessible = true
            return field[dialog]
        } catch (e: Throwable) {
            //It's OK, do nothing
        }
        return null
    }

    fun recycleMessage(message: Any?, fieldName: String?) {
        if (message is Message) {
            message.recycle()
            Log.v(TAG, "fixDialogLeak $fieldName success!!!")
        }
    }

    fun clearOuterReference(any: Any?) {
        any ?: return
        try {
            val target = any.javaClass
            // this$0 is the synthetic field an inner or anonymous class uses to hold its enclosing
            // instance, and nulling it detaches the object from that outer object.
            val field = target.getDeclaredField("this$0")
            field.isAccessible = true
            field[any] = null
        } catch (throwable: Throwable) {
        }
    }

    fun clearActivityViews(activity: Activity?) {
        val view = activity?.window?.decorView
        MemLeakImplUtil.clearView(view, null)
    }

    fun clearView(view: View?) {
        MemLeakImplUtil.clearView(view, null)
    }

    /**
     * Only CardView itself is skipped, and only its own drawables; views inside it are still
     * stopped.
     */
    private val cardViewFilter: Set<Class<CardView>> = setOf(CardView::class.java)

    fun recycleItemView(view: View?) {
        MemLeakImplUtil.stopView(view, cardViewFilter)
    }

    fun clearViewWithFilter(view: View?, filterSet: Set<Class<out View>>?) {
        MemLeakImplUtil.clearView(view, filterSet)
    }

    @Deprecated("请使用 recycleItemView")
    fun recycleItemViewWithFilter(view: View?, filterSet: Set<Class<out View>>?) {
        MemLeakImplUtil.stopView(view, filterSet)
    }

}
