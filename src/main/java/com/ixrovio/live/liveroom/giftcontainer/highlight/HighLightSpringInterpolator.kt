/*
 * Spring-like interpolator that swings around zero with shrinking size, starting at 0 and, for a
 * whole-number cycle, ending near 0.
 */
package com.ixrovio.live.liveroom.giftcontainer.highlight

import android.view.animation.Interpolator
import com.bx.soraka.trace.core.AppMethodBeat
import kotlin.math.PI

class HighLightSpringInterpolator(private val cycle: Int = 2) : Interpolator {
    // Exponentially damped sine wave with `cycle` half-periods over [0, 1]
    override fun getInterpolation(input: Float): Float {
        AppMethodBeat.i(48368)
        val pow: Double = Math.exp(input * 1.5)
        val sin = Math.sin(input * PI * cycle)
        // With cycle 2 and input 0.25, sin is 1 and exp(0.375) is about 1.455, so the result is
        // about -0.69 and the first swing goes negative.
        val result = -sin / pow
        AppMethodBeat.o(48368)
        return result.toFloat()
    }
}
