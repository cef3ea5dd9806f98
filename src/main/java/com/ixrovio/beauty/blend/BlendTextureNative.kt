/*
 * Exposes native texture-processing entry points from the animoji-lib library. The companion
 * initializer loads that library once, when the class is first initialized, so the external
 * methods resolve before any call.
 */
package com.ixrovio.beauty.blend

import android.content.Context
import com.bx.soraka.trace.core.AppMethodBeat

class BlendTextureNative(context: Context) {
    external fun processTexture(textureIn: Int, width: Int, height: Int, viewTextureId: Int, viewTextureIdW: Int,
                                viewTextureIdH: Int, viewTextureIdX: Float, viewTextureIdY: Float, isBack: Boolean, isMirror: Boolean): Int

    external fun initInstance()
    external fun changeOrientation(isFront: Boolean)
    external fun destroyInstance()

    companion object {
        init {
            AppMethodBeat.i(23213)
            System.loadLibrary("animoji-lib")
            AppMethodBeat.o(23213)
        }
    }

    init {
        AppMethodBeat.i(23212)
        AppMethodBeat.o(23212)
    }
}
