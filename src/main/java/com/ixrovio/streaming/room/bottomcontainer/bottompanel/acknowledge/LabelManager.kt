/*
 * Keeps tag placeholders in an EditText acting as single units. bind installs an editable factory
 * that attaches a selection watcher to each Editable it creates, plus a key listener that removes
 * a whole tag on backspace and reports it through the callback. Tags enter the text as spannables
 * from createSpannable, where the placeholder object itself marks the tag's range. The watcher
 * then pushes the cursor out of that range to the nearer edge.
 */
package com.ixrovio.streaming.room.bottomcontainer.bottompanel.acknowledge

import android.text.Editable
import android.text.NoCopySpan
import android.text.Selection
import android.text.SpanWatcher
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
import android.text.Spanned.SPAN_INCLUSIVE_INCLUSIVE
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import com.velvatra.android.keyboard.util.KeyboardUtil
import com.velvatra.util.log.LogUtil
import kotlin.jvm.java
import kotlin.math.abs
import kotlin.reflect.KClass

class LabelManager {
    fun bind(editText: EditText, block: (TagPlaceholder) -> Unit) {
        editText.setText(null as CharSequence?)

        // The watcher is set SPAN_INCLUSIVE_INCLUSIVE over the whole source, so it keeps covering
        // text typed at either end and is told of selection moves anywhere. Being a NoCopySpan, it
        // is not carried into copies of the text.
        editText.setEditableFactory(
            NoCopySpanEditableFactory(
                    SelectionSpanWatcher(TagPlaceholder::class)
            )
        )

        editText.setOnKeyListener(object : View.OnKeyListener{
            override fun onKey(v: View?, keyCode: Int, event: KeyEvent): Boolean {
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    if (event.action == KeyEvent.ACTION_DOWN) {
                        val view = v as EditText
                        val text = view.text
                        val start = Selection.getSelectionStart(text)
                        val end = Selection.getSelectionEnd(text)
                        // Picks a tag that ends exactly at the selection start, meaning the cursor
                        // sits right after it; a tag that only overlaps the selection is ignored.
                        text.getSpans(start, end, TagPlaceholder::class.java).firstOrNull {
                            text.getSpanEnd(it) == start
                        }?.also { placeHolder ->
                            val endOfText = (start == end)
                            val s = text.getSpanStart(placeHolder)
                            val e = text.getSpanEnd(placeHolder)
                            // The entire tag range is removed at once, and only then is the caller
                            // told which placeholder went away.
                            editText.editableText.delete(s, e)
                            block.invoke(placeHolder)
                            // With a collapsed cursor the event is consumed, so the default delete
                            // does not also erase the character before the tag. With a selected
                            // range, false lets the default handling delete the rest of the
                            // selection.
                            return endOfText
                        }
                    }
                }
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (event.action == KeyEvent.ACTION_DOWN) {
                        // Enter never inserts a newline; it only hides the keyboard and consumes
                        // the key.
                        KeyboardUtil.hideSoftInput(editText)
                        return true
                    }
                }
                return false
            }
        })
    }

    /**
     * The placeholder is attached to its own text as a SPAN_EXCLUSIVE_EXCLUSIVE span, so
     * characters typed at either edge stay outside the tag.
     */
    fun createSpannable(placeholder: TagPlaceholder): Spannable = placeholder.toSpannable().applySpans(placeholder)

    private fun CharSequence.applySpans(vararg spans: Any): Spannable {
        val span = this.let { SpannableString.valueOf(this) }
        spans.forEach { current ->
            span.setSpan(current, 0, span.length, SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return span
    }

    private class NoCopySpanEditableFactory(vararg val spans: NoCopySpan) : Editable.Factory() {
        override fun newEditable(source: CharSequence): Editable {
            val span = source.let { SpannableStringBuilder.valueOf(source) }
            spans.forEach { current ->
                span.setSpan(current, 0, source.length, SPAN_INCLUSIVE_INCLUSIVE)
            }
            return span
        }
    }

    /**
     * 处理光标与label的位置关系
     * @property spanClass KClass<T>
     * @property lastSelectionEnd Int
     * @property lastSelectionStart Int
     */
    private class SelectionSpanWatcher<T : Any>(private val spanClass: KClass<T>) : SpanWatcher, NoCopySpan {
        private var lastSelectionEnd = 0
        private var lastSelectionStart =0
        override fun onSpanAdded(text: Spannable, what: Any, start: Int, end: Int) {
        }

        override fun onSpanRemoved(text: Spannable, what: Any, start: Int, end: Int) {
        }

        override fun onSpanChanged(text: Spannable, what: Any, oStart: Int, oEnd: Int, nStart: Int, nEnd: Int) {
            // Only a real move of the selection end is handled. The stored position stops the
            // watcher from handling again the selection change it causes itself.
            if (what === Selection.SELECTION_END && lastSelectionEnd != nStart) {
                lastSelectionEnd = nStart
                text.getSpans(nStart, nEnd, spanClass.java).firstOrNull()?.also { target ->
                    val spanStart = text.getSpanStart(target)
                    val spanEnd = text.getSpanEnd(target)
                    // Snaps to the nearer tag edge, with ties going to the end. For a tag at 3..8,
                    // a cursor at 5 moves to 3 and a cursor at 6 moves to 8.
                    val setIndex = if ((abs(lastSelectionEnd - spanEnd) <= abs(lastSelectionEnd - spanStart))) {
                        spanEnd
                    } else {
                        spanStart
                    }
                    // An exception from setSelection is logged rather than thrown out of the span
                    // callback.
                    kotlin.runCatching {
                        Selection.setSelection(text, Selection.getSelectionStart(text), setIndex)
                    }.onFailure {
                        LogUtil.e("[LabelManager][Selection.SELECTION_END][text = $text index= $setIndex end = ${Selection.getSelectionEnd(text)}]")
                    }
                }
            }

            // The same snapping is applied to the selection start, keeping the current selection
            // end.
            if (what === Selection.SELECTION_START && lastSelectionStart != nStart) {
                lastSelectionStart = nStart
                text.getSpans(nStart, nEnd, spanClass.java).firstOrNull()?.also { target ->
                    val spanStart = text.getSpanStart(target)
                    val spanEnd = text.getSpanEnd(target)
                    val targetIndex = if ((abs(lastSelectionStart - spanEnd) <= abs(lastSelectionStart - spanStart))) {
                        spanEnd
                    } else {
                        spanStart
                    }
                    kotlin.runCatching {
                        Selection.setSelection(text, targetIndex, Selection.getSelectionEnd(text))
                    }.onFailure {
                        LogUtil.e("[LabelManager][Selection.SELECTION_START][text = $text index= $targetIndex end = ${Selection.getSelectionEnd(text)}]")
                    }
                }
            }
        }
    }
}
