/*
 * Parses a global gift banner message of type 11209 from a fastjson object and turns it into a
 * LiveRoomNotification. parseData must run first: it fills the fields below and several inherited
 * ones (uid, username, userId, recUid, avatar), and buildNotice only reads them. buildNotice adds
 * a hashed id from wrapBatchId, a link from getNavigatorUri and a GiftRewardMessage from
 * convertToGiftMessage, so one parse feeds all three. Each method brackets its body with
 * AppMethodBeat.i and AppMethodBeat.o, using one number per method.
 */
package com.ixrovio.baselive.im.msg

import com.alibaba.fastjson.JSONObject
import com.bx.soraka.trace.core.AppMethodBeat
import com.google.gson.reflect.TypeToken
import com.ixrovio.baselive.extension.booleanOrFalse
import com.ixrovio.baselive.extension.intOrZero
import com.ixrovio.baselive.extension.longOrDefault
import com.ixrovio.baselive.extension.orEmptyString
import com.mivomex.common.util.MD5
import com.velvatra.util.base.JsonUtil
import org.apache.commons.lang3.math.NumberUtils

//全局礼物飘屏消
class GiftWorldMessage : AbsCRoomNoticeMessage(11209) {
    /**
     * Never null: parseData turns a missing batchId into the empty string.
     */
    var batchId: String = ""
    var giftId: String? = ""
    var coverImg: String? = ""
    var giftIcon: String? = ""
    var giftName: String? = ""
    /**
     * parseData overwrites the initial 1s of count, newCount and hitCount with getIntValue, which
     * yields 0 when a key is missing.
     */
    var count: Int = 1
    var newCount: Int = 1
    var hitCount: Int = 1
    var recUsername: String? = ""
    var anchorId: String? = ""
    var liveRoomId: String? = ""
    var recUserId: String? = ""
    var topCategoryId: String? = ""
    var landscape: Boolean = false
    var levelChanged: Boolean? = null
    var background: String? = ""
    var backgroundType: Int? = 0
    var stayTime: Long? = null
    var md5: String? = ""
    var schemeUrl: String? = ""
    var apng: String? = null
    var sweepFlag: Boolean? = null
    var barPercent: Int? = null
    var durationMin: Long? = null
    var durationMax: Long? = null
    var diamond: Int? = null
    var rangeLevel: Int? = null
    var giftImg: String? = null
    var trickType: Int? = 0

    /**
     * Set only when the message carries a customGiftEffect object. Otherwise it keeps its earlier
     * value, which is null on a new instance.
     */
    var customGiftEffect: GiftRewardMessage.CustomGiftEffect? = null

    override fun parseData(data: JSONObject) {
        AppMethodBeat.i(22488)
        super.parseData(data)
        username = data.getString("username")
        uid = data.getString("uid")
        userId = data.getString("userId")
        batchId = data.getString("batchId") ?: ""
        giftId = data.getString("giftId")
        coverImg = data.getString("coverImg")
        giftIcon = data.getString("giftIcon")
        giftName = data.getString("giftName")
        count = data.getIntValue("count")
        hitCount = data.getIntValue("hitCount")
        newCount = data.getIntValue("newCount")
        recUsername = data.getString("recUsername")
        anchorId = data.getString("anchorId")
        liveRoomId = data.getString("liveRoomId")
        recUid = data.getString("recUid")
        recUserId = data.getString("recUserId")
        landscape = data.getBooleanValue("landscape")
        // getLongValue, getBooleanValue and getIntValue return 0 or false for absent keys. After
        // parsing, the nullable fields filled this way, such as stayTime, are therefore never
        // null.
        stayTime = data.getLongValue("stayTime")
        levelChanged = data.getBooleanValue("levelChanged")
        backgroundType = data.getIntValue("backgroundType")
        background = data.getString("background")
        md5 = data.getString("md5")
        schemeUrl = data.getString("schemeUrl")
        apng = data.getString("apng")
        sweepFlag = data.getBooleanValue("sweepFlag")
        barPercent = data.getIntValue("barPercent")
        diamond = data.getIntValue("diamond")
        rangeLevel = data.getIntValue("rangeLevel")
        durationMax = data.getLongValue("durationMax")
        durationMin = data.getLongValue("durationMin")
        giftImg = data.getString("giftImg")
        // The avatar comes from the nested userInfo object and becomes null when that object is
        // absent.
        val userInfoObj: JSONObject? = data.getJSONObject("userInfo")
        val userInfoJson: String? = userInfoObj?.getString("avatar")
        avatar = userInfoJson
        topCategoryId = data.getString("topCategoryId")
        trickType = data.getIntValue("trickType")
        val customGiftEffectJson = data.getJSONObject("customGiftEffect")
        customGiftEffectJson?.let {
            // The anonymous TypeToken subclass keeps the generic type at runtime. The fastjson
            // object is turned back into a string and handed to JsonUtil to build the effect.
            val typeToken = object : TypeToken<GiftRewardMessage.CustomGiftEffect>() {}.type
            customGiftEffect = JsonUtil.fromJsonType(it.toString(), typeToken) as GiftRewardMessage.CustomGiftEffect?
        }
        AppMethodBeat.o(22488)
    }

    override fun buildNotice(): LiveRoomNotification {
        AppMethodBeat.i(22489)
        // newCount, not count, is the count passed here and to the GiftRewardMessage. The
        // message's type number is passed as a string.
        val liveRoomNotification = LiveRoomNotification(
            NoticeType.WorldGiftNotice,
            wrapBatchId(),
            uid,
            username,
            recUid,
            recUsername,
            giftId,
            newCount,
            hitCount,
            getNavigatorUri(),
            icon = giftIcon,
            backgroundImg = background,
            rewardMessage = convertToGiftMessage(),
            topCategoryId = topCategoryId,
            liveRoomId = liveRoomId,
            specialType = SpecialType.fromValue(backgroundType.intOrZero()),
            stayTime = stayTime.longOrDefault(5000L),
            levelChanged = levelChanged.booleanOrFalse(),
            md5 = md5,
            avatar = avatar,
            traceId = getTid().orEmptyString(),
            needReport = needReport(),
            messageType = getType().toString()
        )
        AppMethodBeat.o(22489)
        return liveRoomNotification
    }

    /**
     * Copies the parsed fields into a fresh GiftRewardMessage. giftIcon becomes its img and
     * newCount its count, while mp4List and md5List come from inherited fields.
     */
    private fun convertToGiftMessage(): GiftRewardMessage {
        AppMethodBeat.i(22490)
        val giftRewardMessage = GiftRewardMessage()
        giftRewardMessage.giftName = giftName
        giftRewardMessage.uid = uid
        giftRewardMessage.img = giftIcon
        giftRewardMessage.barPercent = barPercent.intOrZero()
        giftRewardMessage.sweepFlag = sweepFlag.booleanOrFalse()
        giftRewardMessage.rangeLevel = rangeLevel.intOrZero()
        giftRewardMessage.durationMax = durationMax.longOrDefault(300L)
        giftRewardMessage.durationMin = durationMin.longOrDefault(300L)
        giftRewardMessage.animationImageUrl = apng.orEmptyString()
        giftRewardMessage.count = newCount
        giftRewardMessage.hitCount = hitCount
        // NumberUtils.toLong yields 0 when giftId is null or not a number, e.g. "abc" gives 0 and
        // "42" gives 42.
        giftRewardMessage.giftId = NumberUtils.toLong(giftId)
        giftRewardMessage.avatar = avatar
        giftRewardMessage.username = username
        giftRewardMessage.mp4List = mp4List
        giftRewardMessage.md5List = md5List
        giftRewardMessage.recUid = recUid
        giftRewardMessage.trickType = trickType
        giftRewardMessage.customGiftEffect = customGiftEffect
        AppMethodBeat.o(22490)
        return giftRewardMessage
    }


    /**
     * Joins batchId, giftId, uid, recUid and newCount with no separator and hashes the result with
     * MD5. For example, "b1", "7", "u", "r" and 3 give the hash of "b17ur3". If hashing throws,
     * the raw batchId is used instead.
     */
    private fun wrapBatchId(): String {
        AppMethodBeat.i(22491)
        return try {
            MD5.getMD5(
                batchId.orEmptyString() + giftId.orEmptyString() + uid.orEmptyString() +
                    recUid.orEmptyString() + newCount.intOrZero()
            )
        } catch (e: Exception) {
            batchId
        }.also {
            AppMethodBeat.o(22491)
        }
    }

    /**
     * Assumes schemeUrl already carries a query string. Example: "scheme?id=5" becomes
     * "scheme?id=5&localSource=1". Without a schemeUrl there is no link.
     */
    private fun getNavigatorUri(): String? {
        AppMethodBeat.i(22492)
        val uri = schemeUrl?.let { "$it&localSource=1" }
        AppMethodBeat.o(22492)
        return uri
    }

    override fun needFilter(): Boolean = true
}
