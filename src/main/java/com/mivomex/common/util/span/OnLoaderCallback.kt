/*
 * Receives the drawable once an image load finishes, for UrlImageSpan.
 */
package com.mivomex.common.util.span

import android.graphics.drawable.Drawable

interface OnLoaderCallback {

    fun onLoaded(resource: Drawable)

}
