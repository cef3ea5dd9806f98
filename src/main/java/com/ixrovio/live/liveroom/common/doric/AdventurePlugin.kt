/*
 * Lets JavaScript code drive the adventure game UI by turning each bridge call into a LiveEvent
 * posted through LiveHelper. Native listeners handle those events. None of these methods returns a
 * value. Arguments arrive as a JSObject, and their fields are forwarded as strings.
 * AdventurePanelEvent carries a code that depends on the caller: 1 for tapping your own avatar, 2
 * for editing the apply fee, and 4 for applying again. Each method opens and closes an
 * AppMethodBeat span with its own id.
 */
package com.ixrovio.live.liveroom.common.doric

import com.bx.soraka.trace.core.AppMethodBeat
import com.github.pengfeizhou.jscore.JSObject
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.baselive.livebus.LiveHelper
import com.ixrovio.baselive.user.LiveUserManager
import com.ixrovio.live.liveroom.common.LiveRepository
import com.velvatra.tracker.YppTracker
import pub.doric.DoricContext
import pub.doric.extension.bridge.DoricMethod
import pub.doric.extension.bridge.DoricPlugin
import pub.doric.plugin.DoricJavaPlugin

@DoricPlugin(name = "adventure")
class AdventurePlugin(context: DoricContext) : DoricJavaPlugin(context) {
    @DoricMethod(name = "showAdventureApplyList")
    fun showAdventureApplyList() {
        AppMethodBeat.i(40423)
        LiveHelper.postEvent(LiveEvent.AdventureApplyListEvent)
        AppMethodBeat.o(40423)
    }

    @DoricMethod(name = "startAdventureGame")
    fun startAdventureGame() {}

    @DoricMethod(name = "showEditApplyFee")
    fun showEditApplyFee() {
        AppMethodBeat.i(40425)
        LiveHelper.postEvent(LiveEvent.AdventurePanelEvent(2))
        AppMethodBeat.o(40425)
    }

    @DoricMethod(name = "dismissEditApplyFee")
    fun dismissEditApplyFee(argument: JSObject) {
        AppMethodBeat.i(40426)
        // The fee is passed on as the property's toString text, with no parsing or range check
        // here.
        val fee = argument.getProperty("fee").toString()
        LiveHelper.postEvent(LiveEvent.AdventureFeeEvent(fee))
        AppMethodBeat.o(40426)
    }

    @DoricMethod(name = "endGame")
    fun endGame() {
        AppMethodBeat.i(40427)
        LiveHelper.postEvent(LiveEvent.AdventureToEndEvent)
        AppMethodBeat.o(40427)
    }

    @DoricMethod(name = "location")
    fun location() {
        AppMethodBeat.i(40429)
        LiveHelper.postEvent(LiveEvent.AdventureLocationEvent)
        AppMethodBeat.o(40429)
    }

    @DoricMethod(name = "clickAvatar")
    fun clickAvatar(argument: JSObject) {
        AppMethodBeat.i(40431)
        val uid = argument.getProperty("uid").toString()
        // Tapping the current user's own avatar opens panel code 1, and tapping anyone else posts
        // a user click for that uid.
        if (LiveUserManager.getInstance().isCurrentUser(uid)) {
            LiveHelper.postEvent(LiveEvent.AdventurePanelEvent(1))
        } else {
            LiveHelper.postEvent(LiveEvent.UserClickEvent(uid))
        }
        // Both exit paths close the 40431 span, so any added return must also call
        // AppMethodBeat.o.
        if (LiveRepository.getInstance().isInitialized()) {
            AppMethodBeat.o(40431)
            return
        }
        // The map overload sends two properties here, while applyAgain uses the single key and
        // value form.
        YppTracker.trackPage(
            "ElementId-CE247EBH",
            "PageId-H89A69BG",
            mapOf(
                "anchor_id" to LiveRepository.getInstance().anchorUid,
                "targetUid" to uid
            )
        )
        AppMethodBeat.o(40431)
    }

    @DoricMethod(name = "applyAgain")
    fun applyAgain() {
        AppMethodBeat.i(40432)
        // Code 4 asks the adventure panel to reapply, and the tracking call that follows records
        // the current anchor uid.
        LiveHelper.postEvent(LiveEvent.AdventurePanelEvent(4))
        YppTracker.trackPage(
            "ElementId-EF94FA5A",
            "PageId-BEA22FC3",
            "anchor_id",
            LiveRepository.getInstance().anchorUid
        )
        AppMethodBeat.o(40432)
    }

    @DoricMethod(name = "playerInfo")
    fun playerInfo(argument: JSObject) {
        AppMethodBeat.i(40434)
        // The uid and adventureId are both read as strings and travel together in a single
        // AdventureInfoEvent.
        val uid = argument.getProperty("uid").toString()
        val adventureId = argument.getProperty("adventureId").toString()
        LiveHelper.postEvent(LiveEvent.AdventureInfoEvent(uid, adventureId))
        AppMethodBeat.o(40434)
    }
}
