/*
 * Contract that receives page load progress, which may arrive as null.
 */
package com.velvatra.android.h5container.module

interface H5PageLoadProgressModule {
    fun updateProgress(progress:Float?)
}
