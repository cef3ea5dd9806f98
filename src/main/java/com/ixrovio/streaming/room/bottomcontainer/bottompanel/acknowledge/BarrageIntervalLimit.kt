/*
 * Clamps the integer typed into an edit text to the range min to max and passes the result to a
 * callback on every text change. registerTextWatcher attaches the listener and stores it in the
 * shared fields, and unbindTextWatcher detaches it; only the latest registration is tracked.
 */
package com.ixrovio.streaming.room.bottomcontainer.bottompanel.acknowledge

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import androidx.appcompat.widget.AppCompatEditText
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.extension.orEmpty
import java.lang.ref.WeakReference

/**
 * 类描述：设置弹幕间隔今后时间
 *
 */
class BarrageIntervalLimit {

    private var watcher: TextWatcher? = null

    /**
     * Held weakly so this object does not keep the view alive; if the view has been collected,
     * unbind only clears the fields.
     */
    private var editTextRef: WeakReference<AppCompatEditText>? = null

    fun registerTextWatcher(editText: AppCompatEditText, min: Int, max: Int, block: (Int) -> Unit = {}) {
        AppMethodBeat.i(38773)
        editTextRef = WeakReference(editText)
        val watcher = object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                AppMethodBeat.i(38770)
                try {
                    val content = s.orEmpty().toString()
                    // Empty text reports min, so clearing the field with min 5 yields 5.
                    if (TextUtils.isEmpty(content)) {
                        block(min)
                    } else {
                        // Text such as "-" or a number beyond Int range throws
                        // NumberFormatException, which is caught below, so block is not called for
                        // that change.
                        val view = Integer.parseInt(content)
                        // With min 5 and max 60, "3" reports 5, "100" reports 60 and "42" reports
                        // 42.
                        when {
                            view < min -> block(min)
                            view > max -> block(max)
                            else -> block(view)
                        }
                    }
                } catch (ignored: NumberFormatException) {
                }
                AppMethodBeat.o(38770)
            }
        }
        editText.addTextChangedListener(watcher)
        this.watcher = watcher
        AppMethodBeat.o(38773)
    }

    fun unbindTextWatcher() {
        AppMethodBeat.i(38775)
        // Does nothing when no watcher is registered.
        watcher?.run {
            editTextRef?.get()?.removeTextChangedListener(this)
            watcher = null
            editTextRef = null
        }
        AppMethodBeat.o(38775)
    }

}
