/*
 * Feeds each live-room feature into SEIPackEngine under its own key, so all active features travel
 * together in one SEI message. Each feature follows a start, update and clear pattern: its V2
 * holder builds the payload and the result replaces that key's entry, while clear removes the key
 * before resetting the holder. start wires the engine's provider into the streaming service and
 * begins sending at the configured frequency; stop detaches it and releases the engine.
 */
package com.ixrovio.streaming.sei

import com.ixrovio.streaming.room.StreamingSonaDelegate
import com.velvatra.configservice.ConfigService

object SEIPushManager {

    private var sendFrequency = 5

    fun loadSendFrequency() {
        // Read from config with a default of 5; it only takes effect on the next start call, since
        // start passes the current value.
        sendFrequency = ConfigService.getInstance().getInt("SEISendFrequency", 5)
    }

    /**
     * 开始推流SEI消息
     */
    fun start(service: StreamingSonaDelegate?) {
        // Reset first so the provider handed to the service is the fresh instance and no entries
        // from an earlier session remain.
        SEIPackEngine.reset()
        service?.setSeiProvider(SEIPackEngine.getProvider())
        service?.startSendSei(sendFrequency)
    }

    fun stop(service: StreamingSonaDelegate?) {
        // Detaching the provider stops the sending, before release clears it.
        service?.setSeiProvider(null)
        SEIPackEngine.release()
    }

    fun putEntry(key: String, value: Any?) {
        SEIPackEngine.putEntry(key, value)
    }

    fun removeEntry(key: String) {
        SEIPackEngine.removeEntry(key)
    }

    /*
        连麦的sei
     */
    fun updateVoiceLink(service: StreamingSonaDelegate?, data: Array<String>) {
        SEIVoiceV2.updateSpeakers(data)
        SEIPackEngine.putEntry("voicelink", SEIVoiceV2.getParams())
    }

    fun clearVoiceLink() {
        SEIPackEngine.removeEntry("voicelink")
        SEIVoiceV2.reset()
    }

    /*
        连麦状态的sei
     */
    fun updateLinkState(service: StreamingSonaDelegate?, linkOpen: Boolean) {
        // An open link maps to state 0 and a closed one to 1, with an empty timestamp string.
        SEILinkStateDataV2.updateState(if (linkOpen) 0 else 1,"")
        SEIPackEngine.putEntry("link", SEILinkStateDataV2.data)

    }

    fun updateLinkStateTs(state: Int,ts:String) {

        SEILinkStateDataV2.updateState(state,ts)
        SEIPackEngine.putEntry("link", SEILinkStateDataV2.data)

    }

    fun clearLinkState(service: StreamingSonaDelegate?) {
        SEIPackEngine.removeEntry("link")
        SEILinkStateDataV2.clear()
    }

    /*
        PK的sei
     */
    fun startPk(service: StreamingSonaDelegate?) {
        // Starting a PK publishes state 1 with zero start time, zero duration and no winner until
        // updatePk supplies them.
        SEIPKLinkDataV2.updatePkInfo(state = 1
            ,startTime = 0L, duration = 0,winnerUid = "")
        SEIPackEngine.putEntry("pkInfo", SEIPKLinkDataV2.data)

    }

    fun updatePk(pkState: Int, timeStamp: Long, delayTime: Int,winnerUid:String) {

        SEIPKLinkDataV2.updatePkInfo(state = pkState,startTime = timeStamp
            ,duration = delayTime,winnerUid = winnerUid)

        SEIPackEngine.putEntry("pkInfo", SEIPKLinkDataV2.data)
    }

    fun clearPk(service: StreamingSonaDelegate?) {
        SEIPackEngine.removeEntry("pkInfo")
        SEIPKLinkDataV2.clear()
    }

    /*
        冒险游戏的sei
     */
    fun startAdventure(service: StreamingSonaDelegate?) {

        // A new adventure begins at state 1 with both point and forward index at zero.
        SEIAdventureV2.setAdventure(state = 1,point = 0,forwardIndex = 0)
        SEIPackEngine.putEntry("adventure",SEIAdventureV2.adventureData)

    }

    fun updateAdventure(state: Int, numberA: Int, numberB: Int) {

        SEIAdventureV2.setAdventure(state = state,point = numberA,forwardIndex = numberB)
        SEIPackEngine.putEntry("adventure",SEIAdventureV2.adventureData)
    }

    fun clearAdventure(service: StreamingSonaDelegate?) {
        SEIPackEngine.removeEntry("adventure")
        SEIAdventureV2.clear()

    }

    fun startFlappyBoke(service: StreamingSonaDelegate?,gameId:String,playerIdList:String?,feeType:String) {
        SEIFlappyBokeV2.start(gameId,playerIdList,feeType)

        SEIPackEngine.putEntry("flappyboke", SEIFlappyBokeV2.flappyBokeBody)
    }

    fun updateFlappyBoke(state:Int?=null,playerData:String?=null,supportCount:Int?=null,helpStartTime:Long?=null) {

        SEIFlappyBokeV2.update(state,playerData,supportCount,helpStartTime)

        SEIPackEngine.putEntry("flappyboke", SEIFlappyBokeV2.flappyBokeBody)
    }

    fun clearFlappyBoke(service: StreamingSonaDelegate?) {

        SEIPackEngine.removeEntry("flappyboke")

        SEIFlappyBokeV2.clear()
    }

    fun startShark(service: StreamingSonaDelegate?) {
        // A new game starts in state 1 with all 16 teeth at 0 and no current turn.
        SEISharkTeethV2.update(1,IntArray(16){0})
        SEIPackEngine.putEntry("shark",SEISharkTeethV2.payload)

    }

    fun updateShark(state:Int,teeth:IntArray?=null,
                    turn: Map<String, Any?>? = null,
                    gameResult: Boolean = false,
                    hasRedpacket: Boolean = false
                    ) {
        // The argument order differs from updateShark's own: turn is passed last to match
        // SEISharkTeethV2.update.
        SEISharkTeethV2.update(state,teeth,gameResult,hasRedpacket,turn)
        SEIPackEngine.putEntry("shark",SEISharkTeethV2.payload)
    }

    fun clearShark(service: StreamingSonaDelegate?) {

        SEIPackEngine.removeEntry("shark")
        SEISharkTeethV2.clear()
    }
}
