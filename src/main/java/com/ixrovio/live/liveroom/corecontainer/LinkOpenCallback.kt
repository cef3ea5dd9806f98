/*
 * Acts on a Boolean result in the link flow: true opens the link with the stored content data, and
 * false does nothing.
 */
package com.ixrovio.live.liveroom.corecontainer

import com.bx.soraka.trace.core.AppMethodBeat
import com.velvatra.sona.data.entity.LinkContentData
import com.velvatra.sona.plugin.VideoPlayerPlugin

internal class LinkOpenCallback(val outer: LinkInviteCallback, private val contentData: LinkContentData) : Function1<Boolean, Unit> {
    override fun invoke(it: Boolean) {
        AppMethodBeat.i(42064);
        if (it) {
            // Skipped when sonaRoom or its VideoPlayerPlugin is null; passing this lets
            // LinkResultCallback reach the outer chain.
            outer.outer.outer.sonaRoom?.getPlugin(VideoPlayerPlugin::class.java)?.let { videoPlayerPlugin -> videoPlayerPlugin.openLink(contentData, LinkResultCallback(this)) }
        }
        AppMethodBeat.o(42064);
    }
}
