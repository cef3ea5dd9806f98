// Stand-in for the KotlinPleaseAnimate library (com.github.florent37:kotlinpleaseanimate, not served):
// chained view animations, written from the live/streaming callers under the names they call.
package com.github.florent37.kotlin.pleaseanimate

import android.os.Handler
import android.os.Looper
import android.view.View
import com.github.florent37.kotlin.pleaseanimate.core.Expectations

fun please(duration: Long = 300L, block: PleaseAnim.() -> Unit): PleaseAnim = PleaseAnim(duration, null, null).apply(block)

fun a(duration: Long, init: PleaseAnim.() -> Unit): PleaseAnim = please(duration, init)

/** One step of a chain: its views animate together for [duration]; the next step starts when it ends. */
class PleaseAnim(private val duration: Long, private val body: (PleaseAnim.() -> Unit)?, private val prev: PleaseAnim?) {
    private val targets = LinkedHashMap<View, Expectations>()
    private var delay = 0L
    private var next: PleaseAnim? = null
    private var endAction: ((PleaseAnim) -> Unit)? = null
    private var started = false
    private val handler = Handler(Looper.getMainLooper())

    fun a(view: View): Expectations = targets.getOrPut(view) { Expectations() }

    fun a(view: View, init: Expectations.() -> Unit): Expectations = a(view).apply(init)

    fun animate(view: View, block: Expectations.() -> Unit): Expectations = a(view, block)

    /** Start delay of this step. */
    fun a(delay: Long): PleaseAnim = apply { this.delay = delay }

    /** The step that runs after this one, with the same duration. */
    fun a(block: PleaseAnim.() -> Unit): PleaseAnim = a(duration, block)

    fun a(duration: Long, block: PleaseAnim.() -> Unit): PleaseAnim = PleaseAnim(duration, block, this).also { it.next = next; next = it }

    fun withStartDelay(delay: Long): PleaseAnim = a(delay)

    /** Runs when this step's animations end. */
    fun b(action: (PleaseAnim) -> Unit): PleaseAnim = apply { endAction = action }

    fun start(): PleaseAnim = d()

    /** Starts the chain from its first step; each step runs once, so on a running chain the steps not yet run follow in turn. */
    fun d(): PleaseAnim {
        var head = this
        while (head.prev != null) head = head.prev!!
        head.run()
        return this
    }

    private fun run() {
        if (started) return
        started = true
        handler.postDelayed({
            body?.invoke(this)
            for ((view, expectations) in targets) expectations.applyTo(view, duration)
            handler.postDelayed({
                endAction?.invoke(this)
                next?.run()
            }, duration)
        }, delay)
    }
}
