/*
 * An empty object with no members or behaviour.
 */
package com.ixrovio.live.liveroom.headercontainer.recommendmore.slide

object RecommendSlideManager {

}
