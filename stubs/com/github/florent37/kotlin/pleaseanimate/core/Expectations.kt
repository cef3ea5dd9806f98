// Stand-in for KotlinPleaseAnimate's expectations (see PleaseAnim.kt): the end state one view animates to.
package com.github.florent37.kotlin.pleaseanimate.core

import android.view.View
import android.widget.TextView
import com.github.florent37.kotlin.pleaseanimate.core.position.PositionAnimExpectation

open class Expectations {
    private val positions = ArrayList<PositionAnimExpectation>()
    private var alpha: Float? = null
    private var scaleX: Float? = null
    private var scaleY: Float? = null
    private var textSize: Float? = null
    private var visible = false

    fun a(block: Expectations.() -> Unit): Expectations = apply(block)

    fun a(): MutableList<PositionAnimExpectation> = positions

    /** Alpha for a value in 0..1 (the PK and shark icons' fades); a larger value moves the view down by that many
     *  pixels, as [c] moves it up (the red packet's bottom door, the slide hint). */
    fun a(value: Float) { if (value <= 1f) alpha = value.coerceAtLeast(0f) else positions.add(Translation(0f, value)) }

    /** Scale. */
    fun a(scaleX: Float, scaleY: Float) { this.scaleX = scaleX; this.scaleY = scaleY }

    /** Text size in sp. */
    fun b(size: Float) { textSize = size }

    /** Moved up by [dy] pixels. */
    fun c(dy: Float) { positions.add(Translation(0f, -dy)) }

    /** Moved up by [dy] pixels (same as [c]). */
    fun e(dy: Float) { c(dy) }

    /** Back at its own place (no translation). */
    fun d() { positions.add(Translation(0f, 0f)) }

    /** Visible: shown (VISIBLE) as the step starts, fading in to alpha 1. */
    fun h() { alpha = 1f; visible = true }

    /** Invisible. */
    fun i() { alpha = 0f }

    fun applyTo(view: View, duration: Long) {
        textSize?.let { (view as? TextView)?.textSize = it }
        if (visible) view.visibility = View.VISIBLE
        val anim = view.animate().setDuration(duration)
        alpha?.let { anim.alpha(it) }
        scaleX?.let { anim.scaleX(it) }
        scaleY?.let { anim.scaleY(it) }
        for (p in positions) {
            if (p.forX) anim.translationX(p.a(view))
            if (p.forY) anim.translationY(p.b(view))
        }
        anim.start()
    }

    private class Translation(private val x: Float, private val y: Float) : PositionAnimExpectation() {
        init { c(true); d(true) }
        override fun a(viewToMove: View): Float = x
        override fun b(viewToMove: View): Float = y
    }
}
