// Stand-in for KotlinPleaseAnimate's position expectation (see PleaseAnim.kt): a translation target.
package com.github.florent37.kotlin.pleaseanimate.core.position

import android.view.View

abstract class PositionAnimExpectation {
    var forX = false
        private set
    var forY = false
        private set

    /** Whether the X translation is animated. */
    fun c(forX: Boolean) { this.forX = forX }

    /** Whether the Y translation is animated. */
    fun d(forY: Boolean) { this.forY = forY }

    /** Translation X to reach. */
    abstract fun a(viewToMove: View): Float

    /** Translation Y to reach. */
    abstract fun b(viewToMove: View): Float
}
