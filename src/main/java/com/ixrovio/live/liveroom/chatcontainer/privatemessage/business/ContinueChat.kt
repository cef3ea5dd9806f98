/*
 * Empty singleton with no members; it carries no data beyond its identity.
 */
package com.ixrovio.live.liveroom.chatcontainer.privatemessage.business

object ContinueChat {
}
