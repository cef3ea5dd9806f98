/*
 * Helpers for the streaming screens: copying a byte buffer, and dismissing the soft keyboard.
 * isTouchOutsideEditText and hideKeyboard are meant to be used together: the caller checks whether
 * a touch landed outside the focused EditText, then passes that window's token to hideKeyboard.
 */
package com.ixrovio.streaming.common.tools

import android.content.Context
import android.os.IBinder
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import com.bx.soraka.trace.core.AppMethodBeat
import java.nio.ByteBuffer

object StreamUtils {
    /**
     * 复制原case一份Buffer给新Buffer
     */
    fun copyBuffer(original: ByteBuffer): ByteBuffer {
        AppMethodBeat.i(31439)
        // The copy is a heap buffer with the same capacity. Rewinding first makes the copy start
        // at index 0 whatever the original's position was.
        val target = ByteBuffer.allocate(original.capacity())
        original.rewind()
        // Bytes are copied from position 0 up to the original's limit. With capacity 100 and limit
        // 60, the target gets 60 bytes.
        target.put(original)
        // Leaves the original at position 0, not at the position it had before the call.
        original.rewind()
        // Sets the target's limit to the number of bytes copied and its position to 0, so it can
        // be read at once.
        target.flip()
        AppMethodBeat.o(31439)
        return target
    }

    /**
     * 当EditText正在编辑时，判断用户点击事件是否发生在该EdiText外部，在则收起键盘
     */
    fun isTouchOutsideEditText(v: View?, ev: MotionEvent): Boolean {
        AppMethodBeat.i(31441)
        if (v is EditText) {
            // The bounds are in window coordinates and the tests are strict, so a touch exactly on
            // an edge counts as outside. A null or non-EditText view always returns false.
            val location = intArrayOf(0, 0)
            v.getLocationInWindow(location)
            val left = location[0]
            val top = location[1]
            val bottom = top + v.height
            val right = left + v.width
            val res = !(ev.x > left && ev.x < right
                    && ev.y > top && ev.y < bottom)
            AppMethodBeat.o(31441)
            return res
        }
        AppMethodBeat.o(31441)
        return false
    }

    /**
     * 收起键盘
     */
    fun hideKeyboard(binder: IBinder?, context: Context) {
        AppMethodBeat.i(31444)
        binder?.let {
            (context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.hideSoftInputFromWindow(binder, InputMethodManager.HIDE_NOT_ALWAYS)
        }
        AppMethodBeat.o(31444)
    }

}
