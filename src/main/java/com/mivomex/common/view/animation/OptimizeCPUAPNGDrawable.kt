/*
 * Builds APNG drawables from a resource, an asset or a file. Each one gets a decode option whose
 * optimizeCPU flag follows the caller, true by default. The asset and file variants return null
 * for a null or empty path, while the resource variant always builds a drawable.
 */
package com.mivomex.common.view.animation

import android.content.Context
import com.velvatra.animation.apng.APNGDrawable
import com.velvatra.animation.decode.DecodeOption

object OptimizeCPUAPNGDrawable {

    fun createFromResource(context: Context?, resId: Int, optimizeCpu: Boolean = true): APNGDrawable {
        val loader = com.velvatra.animation.loader.ResourceStreamLoader(context, resId)

        return APNGDrawable(loader, createDecodeOption(optimizeCpu))
    }

    fun createFromAsset(context: Context?, assetPath: String?, optimizeCpu: Boolean = true): APNGDrawable? {
        if (assetPath.isNullOrEmpty()) {
            return null
        }
        val loader = com.velvatra.animation.loader.AssetStreamLoader(context, assetPath)
        return APNGDrawable(loader, createDecodeOption(optimizeCpu))
    }

    fun createFromFile(filePath: String?, optimizeCpu: Boolean = true): APNGDrawable? {
        if (filePath.isNullOrEmpty()) {
            return null
        }
        val loader = com.velvatra.animation.loader.FileLoader(filePath)
        return APNGDrawable(loader, createDecodeOption(optimizeCpu))
    }

    /**
     * Shared by all three factories, so they all decode the same way.
     */
    private fun createDecodeOption(optimizeCpu: Boolean): DecodeOption {
        return DecodeOption()
            .apply {
                optimizeCPU = optimizeCpu
            }
    }

}
