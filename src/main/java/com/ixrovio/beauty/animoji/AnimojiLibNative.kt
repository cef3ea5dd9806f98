/*
 * Declares the native entry points for animoji rendering. The companion object loads the
 * animoji-lib library when the class is initialized, so the external methods resolve only after
 * that load succeeds.
 */
package com.ixrovio.beauty.animoji

import android.content.Context
import android.content.res.AssetManager
import com.sensetime.stmobile.model.STPoint

/**
 * Animoji底层动画的入口
 */
class AnimojiLibNative constructor(context: Context) {

    external fun initInstance(berry: String?, boom: String?)

    external fun readShaderFile(assetManager: AssetManager)

    external fun changeOrientation(front: Boolean)

    external fun processTexture(textureIn: Int, width: Int, height: Int, points: Array<STPoint>, textureOut: IntArray): Int


    external fun sendAnimoji(type: Int, block: Int, duration: Int)

    external fun destroyInstance()

    companion object {
        init {
            System.loadLibrary("animoji-lib")
        }
    }
}
