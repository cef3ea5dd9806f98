/*
 * Takes one decoded SEI body object and, for each of six fixed keys in a set order, reads the
 * value as a nested JSON string. When that string differs from the one last seen for the same key,
 * it is parsed into the matching SEIData type and passed to the caller's dispatcher along with a
 * log line. The last-seen strings live in this instance only, so a new parser sends every present
 * key again on its first call. Keys that are absent are skipped. Parse errors are not caught here,
 * so they end the call and reach the caller.
 */
package com.ixrovio.baselive.sei

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.bx.soraka.trace.core.AppMethodBeat

internal class SEIDataParser {

    /**
     * Each last* field holds the raw string last accepted for its key. The check is plain string
     * equality, so the same data with different spacing or field order counts as new.
     */
    private var lastLink: String? = null
    private var lastPkInfo: String? = null
    private var lastVoiceLink: String? = null
    private var lastAdventure: String? = null
    private var lastFlappyBoke: String? = null
    private var lastShark: String? = null

    /**
     * The version is used only by FlappyBokeData; the other types ignore it.
     */
    fun dispatch(version : Int, data: JSONObject, dispatcher: (SEIData, String) -> Unit) {
        AppMethodBeat.i(31781);
        data.getString("link")?.let {
            // The field is updated before parsing, so the same string is not parsed a second time
            // even if parsing it throws.
            if (lastLink != it) {
                lastLink = it
                JSON.parseObject(it).let {
                    // The fastjson getIntValue and getLongValue calls return 0 for missing fields,
                    // so an absent state reads as 0.
                    val linkData = SEIData.LinkStateData(
                        it.getIntValue("state"),
                        it.getString("ts")
                    )
                    dispatcher(linkData, "linkData ==> $lastLink")
                }
            }
        }
        data.getString("pkInfo")?.let {
            if (it != lastPkInfo) {
                lastPkInfo = it
                JSON.parseObject(it).let {
                    val pkLinkData = SEIData.PKLinkData(
                        it.getIntValue("state"),
                        it.getLongValue("startTime"),
                        it.getIntValue("duration"),
                        it.getString("winnerUid")
                    )
                    dispatcher(pkLinkData, "pklink ==> $lastPkInfo")
                }
            }
        }

        data.getString("voicelink")?.let {
            if (it != lastVoiceLink) {
                lastVoiceLink = it
                JSON.parseObject(it).let {
                    val voiceData = SEIData.VoiceData(
                        JSONObject.parseArray(it.getString("speakingUids"), String::class.java),
                        it.getLongValue("ts")
                    )
                    dispatcher(voiceData, "voicelink ==> $lastVoiceLink")
                }
            }
        }

        data.getString("adventure")?.let {
            if (it != lastAdventure) {
                lastAdventure = it
                // With apply, the unqualified getIntValue calls below resolve against the parsed
                // object.
                JSON.parseObject(it).apply {
                    val adventureData = SEIData.AdventureData(
                        state = getIntValue("state"),
                        point = getIntValue("point"),
                        forwardIndex = getIntValue("forwardIndex")
                    )
                    dispatcher(adventureData, "adventure ==> $lastAdventure")
                }
            }
        }

        data.getString("flappyboke")?.let {
            if (it != lastFlappyBoke) {
                lastFlappyBoke = it
                JSON.parseObject(it).apply {
                    val adventureData = SEIData.FlappyBokeData(
                        this.getIntValue("state"),
                        this.getIntValue("supportCount"),
                        this.getLongValue("helpStartTime"),
                        this.getString("game"),
                        this.getString("gameId"),
                        this.getString("difficulty"),
                        this.getIntValue("clip"),
                        this.getIntValue("w"),
                        this.getIntValue("h"),
                        this.getIntValue("isPC"),
                        version,
                        this.getString("feeType")
                    )
                    dispatcher(adventureData, "flappyboke ==> $lastFlappyBoke")
                }
            }
        }

        data.getString("shark")?.let {
            if (it != lastShark) {
                lastShark = it
                JSON.parseObject(it).apply {
                    val adventureData = SEIData.SharkData(
                        this.getIntValue("state"),
                        teeth = JSONObject.parseArray(getString("teeth"), Int::class.java),
                        gameResult = this.getBooleanValue("gameResult"),
                        hasRedPacket = this.getBooleanValue("hasRedpacket"),
                        this.getString("currentTurn")?.let { JSON.parseObject(it) }?.let {
                            SEIData.SharkData.SharkTurn(
                                it.getString("uid"),
                                it.getIntValue("state"),
                                it.getIntValue("toothNo")
                            )
                        }
                    )
                    dispatcher(adventureData, "shark ==> $lastShark")
                }
            }
        }
        AppMethodBeat.o(31781);
    }

}
