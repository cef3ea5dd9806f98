/*
 * Bridges a Doric script to the live room: it hands back room and anchor info, looks up fan club
 * medal images, posts SEI events on the live bus and relays incoming IM room messages to script
 * callbacks. The constructor registers an IMSdk consumer. addIMListener stores a callback in
 * promiseHashMap under its funcId and message type, and onReceiveMsg fires every stored callback
 * whose type matches. onTearDown removes the consumer, so delivery lasts only as long as the
 * plugin. Medal lookups read the cached fan material list from LivePreference and start a fetch
 * when that list is empty.
 */
package com.ixrovio.live.liveroom.common.doric

import com.github.pengfeizhou.jscore.JSONBuilder
import com.github.pengfeizhou.jscore.JSObject
import com.github.pengfeizhou.jscore.JavaValue
import com.ixrovio.baselive.LivePreference
import com.ixrovio.baselive.im.core.IMSdk
import com.ixrovio.baselive.im.core.MessageConsumer
import com.ixrovio.baselive.im.msg.AVLinkEndMessage
import com.ixrovio.baselive.im.msg.AbsCRoomMessage
import com.ixrovio.baselive.im.msg.CRoomMessage
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.baselive.livebus.LiveHelper
import com.ixrovio.baselive.user.model.FansMaterialBean
import com.ixrovio.live.liveroom.common.FansMaterialProvider
import com.ixrovio.live.liveroom.common.LiveRepository
import com.velvatra.lux.utils.toJsonString
import java.util.concurrent.ConcurrentHashMap
import org.json.JSONObject
import pub.doric.DoricContext
import pub.doric.extension.bridge.DoricMethod
import pub.doric.extension.bridge.DoricPlugin
import pub.doric.extension.bridge.DoricPromise
import pub.doric.plugin.DoricJavaPlugin

@DoricPlugin(name = "live")
class LivePlugin(doricContext: DoricContext) : DoricJavaPlugin(doricContext) {


    /**
     * Keyed by the script's funcId, so adding the same funcId again replaces the earlier entry. A
     * concurrent map is used because onReceiveMsg iterates it while bridge calls add and remove
     * entries.
     */
    private val promiseHashMap = ConcurrentHashMap<String, DoricPromiseContainer>()
    private val messageConsumer: MessageConsumer<CRoomMessage>

    init {
        messageConsumer = object : MessageConsumer<CRoomMessage> {
            override fun consume(message: CRoomMessage) {
                onReceiveMsg(message)
            }
        }
        // One registration per plugin instance. It is paired with removeConsumer in onTearDown;
        // without that, messages would keep reaching a torn-down plugin.
        IMSdk.getInstance().addConsumer(messageConsumer)
    }

    @DoricMethod(name = "getLiveInfo")
    fun getLiveInfo(promise: DoricPromise) {
        val info = JSONObject()
        info.put("anchorUid", LiveRepository.getInstance().anchorUid)
        info.put("anchorShowNo", LiveRepository.getInstance().anchorShowNo)
        info.put("anchorLevel", LiveRepository.getInstance().anchorLevel)
        info.put("anchorAvatar", LiveRepository.getInstance().anchorAvatar)
        info.put("anchorNickName", LiveRepository.getInstance().anchorName)
        info.put("liveId", LiveRepository.getInstance().liveId)
        info.put("liveRoomId", LiveRepository.getInstance().liveRoomId)
        // Gives 0 when not living, 1 when living in playback and 2 for any other live state. For
        // example, isLiving true with isPlayBack false yields 2.
        info.put("status",
            if (!LiveRepository.getInstance().isLiving()) 0 else if (LiveRepository.getInstance().liveTypeEnum.isPlayBack()) 1 else 2)
        info.put("liveType", LiveRepository.getInstance().liveTypeEnum.typeId)
        promise.a(JavaValue(info))
    }

    @DoricMethod(name = "addIMListener")
    fun addIMListener(argument: JSObject, promise: DoricPromise) {
        val type = argument.getProperty("msgType").s().c()
        val funcId = argument.getProperty("funcId").toString()
        // A separate DoricPromise bound to funcId, kept so onReceiveMsg can answer the script
        // later. The promise of this call only gets the funcId back.
        val doricPromise = DoricPromise(doricContext, funcId)
        promiseHashMap[funcId] = DoricPromiseContainer(type, doricPromise)
        promise.a(JavaValue(funcId))
    }

    @DoricMethod(name = "removeIMListener")
    fun removeIMListener(argument: JSObject) {
        val funcId = argument.getProperty("funcId").toString()
        // Removing an unknown funcId changes nothing. After removal, matching messages no longer
        // reach that callback.
        promiseHashMap.remove(funcId)
    }

    @DoricMethod(name = "pushSEI")
    fun startPushSEI(argument: JSObject) {
        val key = argument.getProperty("key").toString()
        val data = argument.getProperty("data").k()
        // Carries key and data. stopPushSEI posts the same event type with only the key.
        LiveHelper.postEvent(LiveEvent.DoricSEIEvent(true, key, data))
    }

    @DoricMethod(name = "stopPushSEI")
    fun stopPushSEI(argument: JSObject) {
        val key = argument.getProperty("key").toString()
        LiveHelper.postEvent(LiveEvent.DoricSEIEvent(true, key))
    }

    @DoricMethod(name = "isAnchor")
    fun isAnchor(promise: DoricPromise) {
        promise.a(JavaValue(LiveRepository.getInstance().isSelfAnchor()))
    }

    @DoricMethod(name = "getFansClubIcon")
    fun getFansClubIcon(argument: JSObject, promise: DoricPromise) {
        val medalCode = argument.getProperty("medalCode").toString()
        // Falls back to scale 2 when the m() check on imageScale fails.
        val imageScale = if (argument.getProperty("imageScale").m()) argument.getProperty("imageScale").s().c() else 2
        val medalImg = getMedalImageByScale(medalCode, imageScale)
        // Only a found image is passed on. With no match or no cached list, the promise is left
        // untouched.
        if (medalImg != null) {
            promise.a(JavaValue(medalImg))
        }
    }


    private fun queryIconUrl(): List<FansMaterialBean>? {
        var materialBeans: List<FansMaterialBean>? = LivePreference.getInstance().fansMaterialList
        // A missing or empty cache starts FansMaterialProvider.requestIconUrl and returns null for
        // this call, because the request is not awaited here.
        if (materialBeans == null || materialBeans.isEmpty()) {
            FansMaterialProvider.requestIconUrl()
            materialBeans = null
        }
        return materialBeans
    }

    /**
     * 根据对应的粉丝团code和图片的scale获取粉丝勋章
     *
     * @param imageScale 1:1x 2:2x 3:3x 默认2x
     */
    fun getMedalImageByScale(medalCode: String, imageScale: Int): String? {
        val materialBeans = queryIconUrl()
        val firstOrNull = materialBeans?.firstOrNull { it.medalCode == medalCode }
        // Scales outside 1 to 3 use label2x, so imageScale 5 returns label2x. An unknown medalCode
        // yields null for every scale.
        return when (imageScale) {
            1 -> firstOrNull?.label1x
            2 -> firstOrNull?.label2x
            3 -> firstOrNull?.label3x
            else -> firstOrNull?.label2x
        }
    }

    fun getMedalImg(medalCode: String): String? {
        // The same lookup as getMedalImageByScale, fixed at the 2x label.
        return queryIconUrl()?.firstOrNull { it -> medalCode == it.medalCode }?.label2x
    }

    class MessageInfo(val type: Int, val content: String)
    fun onReceiveMsg(cRoomMessage: CRoomMessage) {
        /**
         * PK link-end messages take their content from extData turned into a JSON string. Every
         * other AbsCRoomMessage uses dataJSONObject, and messages of neither kind are ignored. One
         * message can fire several callbacks, one for each listener with an equal msgType.
         */
        if (cRoomMessage is AVLinkEndMessage && cRoomMessage.gameCode == "PK") {
            val jsonString = cRoomMessage.extData.toJsonString()
            val type = cRoomMessage.type
            promiseHashMap.values.forEach {
                if (it.msgType == type) {
                    it.promise.a(
                        JSONBuilder()
                            .a("type", type)
                            .a("content", JSONObject(jsonString))
                            .b()
                    )
                }
            }
        } else if (cRoomMessage is AbsCRoomMessage) {
            val type = cRoomMessage.type
            val json = cRoomMessage.dataJSONObject
            promiseHashMap.values.forEach {
                if (it.msgType == type) {
                    it.promise.a(
                        JSONBuilder()
                            .a("type", type)
                            .a("content", JSONObject(json.toJSONString()))
                            .b()
                    )
                }
            }
        }
    }

    override fun onTearDown() {
        super.onTearDown()
        // Runs after super.onTearDown and undoes the registration made in init.
        IMSdk.getInstance().removeConsumer(messageConsumer)
    }

    class DoricPromiseContainer(val msgType: Int, val promise: DoricPromise)
}
