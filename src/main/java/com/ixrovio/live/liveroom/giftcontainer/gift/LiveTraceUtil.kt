/*
 * Reports live-room analytics events through YppTracker.trackPage. Each method pairs a fixed
 * element id with a page id, and all but the two room-enter methods share one page id. Most
 * parameter values are read from the LiveRepository singleton at call time: anchor uid, live room
 * id, secondaryType and category id. Events therefore describe whatever room state the repository
 * holds at the moment of the call, not at the moment of the user action. Ints and booleans are
 * turned into strings before sending. Parameter keys differ in spelling between events, for
 * example "anchor_id", "anchorId" and "anchorID", so each key must be kept as it is written.
 */
package com.ixrovio.live.liveroom.giftcontainer.gift

import com.ixrovio.baselive.extension.orEmptyString
import com.ixrovio.live.liveroom.common.LiveRepository
import com.velvatra.tracker.YppTracker

/**
 * 直播间埋点
 */
object LiveTraceUtil {

    /**
     * Sends only the current anchor uid, under the key "anchor_id".
     */
    fun trackAnchor( ){
        YppTracker.trackPage("ElementId-H7E7GDBC", "PageId-H89A69BG", mapOf("anchor_id" to LiveRepository.getInstance().anchorUid))
    }

    fun trackResource(resource:String){
        YppTracker.trackPage("ElementId-8H94ABH6", "PageId-H89A69BG", mapOf("resource" to resource,"anchor_id" to LiveRepository.getInstance().anchorUid))
    }

    /**
     * Uses the same element id as trackGiftClick, but this call sends the anchor id instead of
     * gift and tab fields.
     */
    fun trackAnchorEvent(){
        YppTracker.trackPage("ElementId-885685G8", "PageId-H89A69BG", mapOf("anchor_id" to LiveRepository.getInstance().anchorUid))
    }

    /**
     * giftId is sent as given, even when null. tabType comes from the repository's category id,
     * not from a passed tab.
     */
    fun trackGiftClick(giftId:String?){
        YppTracker.trackPage("ElementId-885685G8", "PageId-H89A69BG", mapOf(
            "giftId" to giftId,
            "tabType" to LiveRepository.getInstance().getCategoryId().toString()
        ))
    }

    /**
     * A null giftId goes through orEmptyString before sending. categoryId here is secondaryType,
     * unlike tabType in trackGiftClick.
     */
    fun trackGiftSend(giftId:String?,type:String){
        YppTracker.trackPage("ElementId-HF7ABE43", "PageId-H89A69BG", mapOf(
            "anchorId" to LiveRepository.getInstance().anchorUid,
            "type" to type,
            "giftId" to orEmptyString(giftId),
            "categoryId" to LiveRepository.getInstance().secondaryType.toString()))
    }

    /**
     * Same fields as trackGiftSend except categoryId.
     */
    fun trackGiftReceive(giftId:String?,type:String){
        YppTracker.trackPage("ElementId-4H2BA5HB", "PageId-H89A69BG", mapOf(
            "anchorId" to LiveRepository.getInstance().anchorUid,
            "type" to type,
            "giftId" to orEmptyString(giftId)))
    }

    fun trackCategory(){
        YppTracker.trackPage("ElementId-3F85B4A5", "PageId-H89A69BG", mapOf(
            "anchorId" to LiveRepository.getInstance().anchorUid,
            "categoryId" to LiveRepository.getInstance().secondaryType.toString()
        ))
    }

    fun trackStatus(status: Int){
        // runCatching swallows any exception from the repository reads or the tracker, so status
        // reporting never throws to the caller. No other method in this object is wrapped this
        // way.
        runCatching {
            YppTracker.trackPage("ElementId-B4569G62", "PageId-H89A69BG", mapOf(
                "categoryId" to LiveRepository.getInstance().secondaryType.toString(),
                "anchorId" to LiveRepository.getInstance().anchorUid,
                "status" to status.toString()
            ))
        }
    }

    fun trackAnchorView(){
        YppTracker.trackPage("ElementId-DB43EB34", "PageId-H89A69BG", mapOf("anchorId" to LiveRepository.getInstance().anchorUid))
    }

    fun trackAnchorExit(){
        YppTracker.trackPage("ElementId-25FEF965", "PageId-H89A69BG", mapOf("anchorId" to LiveRepository.getInstance().anchorUid))
    }

    /**
     * This event and trackPage use the "ID"-suffixed keys anchorID, categoryID and roomID.
     */
    fun trackRoomInfo(){
        YppTracker.trackPage("ElementId-5A9FF942", "PageId-H89A69BG", mapOf(
            "anchorID" to LiveRepository.getInstance().anchorUid,
            "categoryID" to LiveRepository.getInstance().secondaryType.toString(),
            "roomID" to LiveRepository.getInstance().liveRoomId
            )
        )
    }

    /**
     * pageNum defaults to 0, but it comes before tabId, so a caller that omits it must pass tabId
     * by name, as trackPage(tabId = 2).
     */
    fun trackPage(pageNum:Int = 0,tabId:Int){
        YppTracker.trackPage("ElementId-8F63ABFF", "PageId-H89A69BG", mapOf(
            "anchorID" to LiveRepository.getInstance().anchorUid,
            "categoryID" to LiveRepository.getInstance().secondaryType.toString(),
            "roomID" to LiveRepository.getInstance().liveRoomId,
            "tabID" to tabId.toString(),
            "pageNum" to pageNum.toString()
        ))
    }

    // 只上报指定的连击数
    fun trackCombo(comboNum: Int) {
        // Only these combo counts are reported; for example 10 sends an event and 11 sends
        // nothing. The list is rebuilt on every call.
        if (listOf(3,5,10,30,50,100).contains(comboNum)) {
            YppTracker.trackPage("ElementId-A8E49ABB", "PageId-H89A69BG", mapOf(
                    "combo" to comboNum.toString()
                )
            )
        }
    }

    fun trackButton(buttonName: String) {
        YppTracker.trackPage("ElementId-92H28HBF", "PageId-H89A69BG", mapOf(
                "buttonName" to buttonName
            )
        )
    }

    fun trackGameHighlight(gameType: Int,highlightType: Int) {
        YppTracker.trackPage("ElementId-2C9CDG63", "PageId-H89A69BG", mapOf(
            "anchorId" to LiveRepository.getInstance().anchorUid,
            "gameType" to gameType.toString(),
            "highLightType" to highlightType.toString()
        )
        )
    }

    fun trackGameClick(gameType: Int,highlightType: Int) {
        YppTracker.trackPage("ElementId-5A37E8H2", "PageId-H89A69BG", mapOf(
            "anchorId" to LiveRepository.getInstance().anchorUid,
            "gameType" to gameType.toString(),
            "highLightType" to highlightType.toString()
            )
        )
    }

    /**
     * isGamePage becomes pageStatus "1" or "0"; gameType may be null and is passed through as is.
     */
    fun trackGameOpen(openResult:Int, gameType: String?, isGamePage:Boolean) {
        YppTracker.trackPage("ElementId-6GF63B5F", "PageId-H89A69BG", mapOf(
                "openResult" to openResult.toString(),
                "gameType" to gameType,
                "pageStatus" to if (isGamePage) "1" else "0"
        )
        )
    }

    fun trackSimpleEvent() {

        // Sends the event with no parameter map at all.
        YppTracker.trackPage("ElementId-H79786CF", "PageId-H89A69BG", null)
    }

    fun trackNobelLevel(nobelLevel: Int) {
        YppTracker.trackPage("ElementId-3BC4BD9G", "PageId-H89A69BG", mapOf("nobelLevel" to nobelLevel.toString()))
    }


    /**
     * Uses a different page id from the other events, and takes the room id only from the
     * argument.
     */
    fun trackRoomEnter(liveRoomId: String) {
        YppTracker.trackPage("ElementId-AEH75836", "PageId-37A2788F", mapOf("roomId" to liveRoomId))
    }

    /**
     * A null roomId falls back to the repository's current liveRoomId; trackRoomClick does the
     * same.
     */
    fun trackRoomEnterDefault(roomId: String?) {
        YppTracker.trackPage("ElementId-9BH8G2AF", "PageId-37A2788F", mapOf("roomId" to (roomId?:LiveRepository.getInstance().liveRoomId)))
    }

    fun trackRoomClick(roomId: String?) {
        YppTracker.trackPage("ElementId-F438983D", "PageId-H89A69BG", mapOf("roomId" to (roomId?:LiveRepository.getInstance().liveRoomId)))
    }

    fun trackCategoryRoom() {
        YppTracker.trackPage("ElementId-93G82523", "PageId-H89A69BG", mapOf(
            "categoryID" to LiveRepository.getInstance().secondaryType.toString(),
            "roomID" to LiveRepository.getInstance().liveRoomId
        ))
    }

    /**
     * trackStarFrom, trackStarClick and trackStarExpose send the same starFrom string and differ
     * only in element id.
     */
    fun trackStarFrom(starFrom: Int) {
        YppTracker.trackPage("ElementId-AF2849A5", "PageId-H89A69BG", mapOf("starFrom" to starFrom.toString()))
    }

    fun trackStarClick(starFrom: Int) {
        YppTracker.trackPage("ElementId-B8H7HAAD", "PageId-H89A69BG", mapOf("starFrom" to starFrom.toString()))
    }

    fun trackStarExpose(starFrom: Int) {
        YppTracker.trackPage("ElementId-8ED7ACAH", "PageId-H89A69BG", mapOf("starFrom" to starFrom.toString()))
    }

    fun trackTypeClick(type: String) {
        YppTracker.trackPage("ElementId-FH5B25GH", "PageId-H89A69BG", mapOf("type" to type))
    }

    fun trackAnchorType(type: String) {
        YppTracker.trackPage("ElementId-73ECEC9A", "PageId-H89A69BG", mapOf("anchor_id" to LiveRepository.getInstance().anchorUid,"type" to type))
    }

    fun trackContentClose(content: String,closeButton: String) {
        YppTracker.trackPage("ElementId-GEC3H949", "PageId-H89A69BG", mapOf("content" to content,"close_button" to closeButton))
    }

    fun trackContent(content: String) {
        YppTracker.trackPage("ElementId-2DBFGFD7", "PageId-H89A69BG", mapOf("content" to content))
    }

    fun trackContentView(content: String) {
        YppTracker.trackPage("ElementId-AB5A5273", "PageId-H89A69BG", mapOf("content" to content))
    }

    /**
     * fans_state is "1" only when fansClubInfo exists and isFans is true; a null fansClubInfo
     * gives "0".
     */
    fun trackFansState() {
        val fansClubInfo = LiveRepository.getInstance().fansClubInfo
        YppTracker.trackPage("ElementId-2D6B59HC", "PageId-H89A69BG", mapOf("fans_state" to if (fansClubInfo?.isFans == true) "1" else "0"))
    }

}
