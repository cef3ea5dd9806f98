/*
 * Supplies empty defaults for SVGAParser.ParseCompletion, so an implementer overrides only what it
 * needs. By default, onComplete discards the parsed SVGAVideoEntity and onError ignores the
 * failure.
 */
package com.ixrovio.live.liveroom.common.listener

import com.bx.soraka.trace.core.AppMethodBeat
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity

/**
 *
 * @describe SVGA 解析回调
 *
 */

interface SimpleParseCompletion : SVGAParser.ParseCompletion {
    override fun onComplete(videoItem: SVGAVideoEntity) {
        AppMethodBeat.i(41271);
        AppMethodBeat.o(41271);
    }

    override fun onError() {

    }
}
