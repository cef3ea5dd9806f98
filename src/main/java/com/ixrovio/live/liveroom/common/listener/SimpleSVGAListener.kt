/*
 * Implements every SVGACallback method, onStep included, as a no-op, so an implementer overrides
 * only the callbacks it uses.
 */
package com.ixrovio.live.liveroom.common.listener

import com.opensource.svgaplayer.SVGACallback

/**
 *@describe SVGA 动画回调监听
 */

interface SimpleSVGAListener : SVGACallback {
    override fun a() {

    }

    override fun onStep(frame: Int, percentage: Double) {

    }

    override fun b() {

    }

    override fun c() {

    }
}
