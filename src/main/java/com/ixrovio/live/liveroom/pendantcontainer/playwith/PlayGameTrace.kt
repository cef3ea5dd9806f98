/*
 * Sends play-with queue analytics events through YppTracker.trackPage, each function with its own
 * fixed element id and one shared page id. Every argument becomes a string value in the parameter
 * map, and booleans become "1" or "0" flags, except the watch type. The functions keep no state
 * and are called directly on the companion. Those that need the room's category id or anchor uid
 * read them from the LiveRepository singleton at the moment the event is sent.
 */
package com.ixrovio.live.liveroom.pendantcontainer.playwith

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.live.liveroom.common.LiveRepository
import com.velvatra.tracker.YppTracker

/**
 * Holds only a companion object, so there is nothing to construct and no instance state.
 */
class PlayGameTrace {

    companion object {

        /**
         * trackWaitFirst through trackWaitSixth differ only in element id; for example waitTime 3
         * and waitNumber 12 are sent as {"waitTime":"3","waitNumber":"12"}.
         */
        fun trackWaitFirst(waitTime: Int, waitNumber: Int) {
            // Each AppMethodBeat.i call is paired with an AppMethodBeat.o call carrying the same
            // number at the end of the body, so a new early return must still reach the o call.
            AppMethodBeat.i(46854);
            YppTracker.trackPage("ElementId-BGD63949", "PageId-H89A69BG",
                    mapOf("waitTime" to waitTime.toString(), "waitNumber" to waitNumber.toString()))
            AppMethodBeat.o(46854);
        }

        fun trackWaitSecond(waitTime: Int, waitNumber: Int) {
            AppMethodBeat.i(46855);
            YppTracker.trackPage("ElementId-3C486CBC", "PageId-H89A69BG",
                    mapOf("waitTime" to waitTime.toString(), "waitNumber" to waitNumber.toString()))
            AppMethodBeat.o(46855);
        }

        fun trackWaitThird(waitTime: Int, waitNumber: Int) {
            AppMethodBeat.i(46856);
            YppTracker.trackPage("ElementId-666GEE3E", "PageId-H89A69BG",
                    mapOf("waitTime" to waitTime.toString(), "waitNumber" to waitNumber.toString()))
            AppMethodBeat.o(46856);
        }

        fun trackWaitFourth(waitTime: Int, waitNumber: Int) {
            AppMethodBeat.i(46857);
            YppTracker.trackPage("ElementId-FE5GA3AH", "PageId-H89A69BG",
                    mapOf("waitTime" to waitTime.toString(), "waitNumber" to waitNumber.toString()))
            AppMethodBeat.o(46857);
        }

        fun trackWaitFifth(waitTime: Int, waitNumber: Int) {
            AppMethodBeat.i(46858);
            YppTracker.trackPage("ElementId-4DA5F6BF", "PageId-H89A69BG",
                    mapOf("waitTime" to waitTime.toString(), "waitNumber" to waitNumber.toString()))
            AppMethodBeat.o(46858);
        }

        fun trackWaitSixth(waitTime: Int, waitNumber: Int) {
            AppMethodBeat.i(46859);
            YppTracker.trackPage("ElementId-HG248CD8", "PageId-H89A69BG",
                    mapOf("waitTime" to waitTime.toString(), "waitNumber" to waitNumber.toString()))
            AppMethodBeat.o(46859);
        }

        /**
         * Sends only the element and page ids, with a null parameter map.
         */
        fun trackEvent() {
            AppMethodBeat.i(46860);
            YppTracker.trackPage("ElementId-2A7AE4HH", "PageId-H89A69BG", null)
            AppMethodBeat.o(46860);
        }

        /**
         * status true is sent as pageStatus "1" and false as "0", on top of the two wait fields.
         */
        fun trackWaitWithStatus(waitTime: Int, waitNumber: Int, status: Boolean) {
            AppMethodBeat.i(46861);
            YppTracker.trackPage("ElementId-AC4EAG65", "PageId-H89A69BG",
                    mapOf("waitTime" to waitTime.toString(), "waitNumber" to waitNumber.toString(), "pageStatus" to if (status) "1" else "0"))
            AppMethodBeat.o(46861);
        }

        /**
         * categoryId is read from LiveRepository at call time, so the value sent is whatever
         * category the room holds when the event fires.
         */
        fun trackWaitWithCategory(waitTime: Int, waitNumber: Int, status: Boolean) {
            AppMethodBeat.i(46862);
            YppTracker.trackPage("ElementId-C2932H5A", "PageId-H89A69BG",
                mapOf("waitTime" to waitTime.toString(), "waitNumber" to waitNumber.toString(), "pageStatus" to if (status) "1" else "0","categoryId" to LiveRepository.getInstance().getCategoryId().toString()))
            AppMethodBeat.o(46862);
        }

        /**
         * Adds cardCount beside the wait fields and the same "1"/"0" pageStatus flag.
         */
        fun trackWaitWithCardCount(waitTime: Int, waitNumber: Int, cardCount: Int, status: Boolean) {
            AppMethodBeat.i(46863);
            YppTracker.trackPage("ElementId-86H75F4H", "PageId-H89A69BG",
                    mapOf("waitTime" to waitTime.toString(), "waitNumber" to waitNumber.toString(), "cardCount" to cardCount.toString(), "pageStatus" to if (status) "1" else "0"))
            AppMethodBeat.o(46863);
        }


        /**
         * openResult is stringified and gameType passes through unchanged; pageStatus follows the
         * same "1"/"0" rule.
         */
        fun trackGameOpenResult(openResult: Int, gameType: String, status: Boolean) {
            AppMethodBeat.i(46864);
            YppTracker.trackPage("ElementId-6GF63B5F", "PageId-H89A69BG",
                    mapOf("openResult" to openResult.toString(), "gameType" to gameType, "pageStatus" to if (status) "1" else "0"))
            AppMethodBeat.o(46864);
        }


        /**
         * anchor_id comes from LiveRepository's current anchorUid, not from an argument.
         */
        fun trackTargetUid(targetUid: String) {
            AppMethodBeat.i(46865);
            YppTracker.trackPage("ElementId-699FB2B6", "PageId-H89A69BG", mapOf("anchor_id" to LiveRepository.getInstance().anchorUid, "targetUid" to targetUid))
            AppMethodBeat.o(46865);
        }

        /**
         * Pairs the caller's result string with the current anchor uid from LiveRepository.
         */
        fun trackResult(result: String) {
            AppMethodBeat.i(46866);
            YppTracker.trackPage("ElementId-D6H2B746", "PageId-H89A69BG", mapOf("anchor_id" to LiveRepository.getInstance().anchorUid, "result" to result))
            AppMethodBeat.o(46866);
        }

        /**
         * watchType uses "1" for true and "2" for false, unlike the "0" used for pageStatus.
         */
        fun trackWatchType(isWatch: Boolean) {
            AppMethodBeat.i(46867);
            YppTracker.trackPage("ElementId-696E2D53", "PageId-H89A69BG", mapOf("watchType" to if (isWatch) "1" else "2"))
            AppMethodBeat.o(46867);
        }

    }


}
