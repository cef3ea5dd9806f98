/*
 * Turns a gift-reward payload (a fastjson object) into this message's mutable fields through
 * parseData. It fills in defaults along the way: count and hitCount become at least 1, and the
 * duration bounds read as 300 when unset. Graffiti route, graffiti images and custom effect arrive
 * as nested text and are decoded with Gson type tokens into the nested data classes. Each nested
 * class writes and reads its own Parcel fields in one fixed order, with an int flag before each
 * nullable part. convertMessage copies a subset of fields from another message, and hasCombo
 * matches two messages by sender, gift, count and receiver.
 */
package com.ixrovio.baselive.im.msg

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import com.alibaba.fastjson.JSONObject
import com.google.gson.reflect.TypeToken
import com.ixrovio.baselive.user.LiveUserManager
import com.ixrovio.baselive.utils.StringUtil
import com.velvatra.util.base.JsonUtil

/**
 * 礼物奖励
 */
class GiftRewardMessage : AbsCRoomSpecialMessage {
    /**
     * Filled by getLong, so it stays null when the payload has no giftId.
     */
    var giftId: Long? = null
    var img: String? = null
    /**
     * Starts as "", but parseData replaces it with getString, which can leave null.
     */
    var subject: String? = ""
    var diamond = 0
    var animationImageUrl: String? = null
    var icon: String? = null
    var contribute: String? = null
    var userLevelIcon: String? = null
    var weekTotalCount: Long = 0
    var duration = 0
    var rangeLevel = 0
    var barPercent = 0
    var sweepFlag: Boolean = false

    var stickerEffect: String? = null
    var stickerEffectDuration: String? = ""
    var stickerEffectinterval: String? = ""

    var giftName: String? = null
    var recUsername: String? = null
    var count = 0
    var hitCount = 0

    /**
     * Wall-clock milliseconds taken when parseData ran, not a time from the payload.
     */
    var localTime: Long = 0

    var customGiftEffect : CustomGiftEffect ? = null

    /**
     * Any stored value of zero or below reads back as 300. For example, a missing key gives
     * getLongValue 0, which reads as 300, while 120 reads as 120.
     */
    var durationMin: Long = 0
        get() = if (field <= 0) 300 else field

    /**
     * Defaults to 300 the same way as durationMin, and each bound defaults on its own.
     */
    var durationMax: Long = 0
        get() = if (field <= 0) 300 else field

    // 是否飞屏礼物
    var isFullScreen: Boolean = false

    var giftLevel: String? = null

    var isSticker: Boolean = false

    /**
     * Declared nullable, but parseData always sets it through getIntValue, so it is 0 when the key
     * is absent.
     */
    var trickType: Int? = 0

    /**
     * Keeps true unless a monitor object arrives; then a missing needReport key yields false.
     */
    var needReportMsg: Boolean? = true
    var rewardUUID: String? = null

    /**
     * parseData overwrites this with getIntValue, so it becomes 0 when trickLevel is absent.
     */
    var trickLevel = 1

    var liveRoomId: String? = ""

    // 是否涂鸦礼物
    var isGraffitiGift = 0

    //涂鸦礼物的点的坐标
    var graffitiRoute: GraffitiGiftData? = null

    //涂鸦礼物的图片信息
    var graffitiImages: HashMap<String, String>? = null

    var messageId:String? = null

    constructor() : super(11200)

    /**
     * Runs the base parse first, then reads each field. Several keys differ from the property
     * names: fromAvatar fills avatar, fromName fills username, receiveUid fills recUid, name fills
     * recUsername, giftImg fills img and apng fills animationImageUrl.
     */
    override fun parseData(data: JSONObject) {
        super.parseData(data)
        localTime = System.currentTimeMillis()
        uid = data.getString("uid")
        avatar = data.getString("fromAvatar")
        userId = data.getString("userId")
        username = data.getString("fromName")
        nameColor = data.getString("nameColor")
        isAdmin = data.getBoolean("isAdmin")
        userMedal  = data.getString("userMedal")
        medalFlag = data.getBooleanValue("medalFlag")
        diamond = data.getIntValue("diamond")
        isFullScreen = data.getBooleanValue("fullScreen")

        giftId = data.getLong("giftId")
        giftName = data.getString("giftName")
        count = data.getIntValue("count")
        hitCount = data.getIntValue("hitCount")
        img = data.getString("giftImg")

        recUid = data.getString("receiveUid")
        recUsername = data.getString("name")
        animationImageUrl = data.getString("apng")
        icon = data.getString("icon")
        contribute = data.getString("contribute")
        userLevelIcon = data.getString("userLevelIcon")
        weekTotalCount = data.getLongValue("weekTotalCount")

        activityTag = data.getString("activityTag")

        duration = data.getIntValue("duration")
        subject = data.getString("subject")
        rangeLevel = data.getIntValue("rangeLevel")
        barPercent = data.getIntValue("barPercent")
        sweepFlag = data.getBooleanValue("sweepFlag")
        giftLevel = data.getString("giftLevel")

        //叠加特效
        stickerEffect = data.getString("stickerEffect")
        //特效时长
        stickerEffectDuration = data.getString("stickerEffectDuration")
        //特效间隔
        stickerEffectinterval = data.getString("stickerIntervalDuration")

        // 判断是否贴纸礼物
        isSticker = data.getBooleanValue("isSticker")

        // 时长上下限，未下发时取默认值
        durationMin = data.getLongValue("durationMin")
        durationMax = data.getLongValue("durationMax")

        // 标签文案
        parseLabelList(data)

        //涂鸦
        parseGraffitiImages(data)
        // Images are parsed before the route. Each parse is wrapped in runCatching, so malformed
        // graffiti data leaves that field unchanged without aborting the rest of parseData.
        parseGraffitiPoints(data)
        isGraffitiGift = data.getIntValue("isGraffitiGift")


        // Zero, negative or missing counts are raised to 1. For example, an absent count gives
        // getIntValue 0, which becomes 1.
        if (count <= 0) {
            count = 1
        }

        if (hitCount <= 0) {
            hitCount = 1
        }

        // monitor is optional. Without it, rewardUUID and messageId keep their prior values and
        // needReportMsg stays as it was.
        val jsonObject = data.getJSONObject("monitor")
        if(null != jsonObject)
        {
            rewardUUID = jsonObject.getString("rewardUUID")
            needReportMsg = jsonObject.getBooleanValue("needReport")
            messageId = jsonObject.getString("messageId")
        }

        trickLevel = data.getIntValue("trickLevel")

        liveRoomId = data.getString("liveRoomId")

        trickType = data.getIntValue("trickType")

        // The nested object is serialized back to text and parsed by Gson into CustomGiftEffect.
        // When it is absent, the field keeps its previous value.
        val customGiftEffectJson = data.getJSONObject("customGiftEffect")

        customGiftEffectJson ?.let {
            customGiftEffect = JsonUtil.fromJsonType(customGiftEffectJson.toString(),
                object : TypeToken<CustomGiftEffect>() {}.type)
        }


    }

    /**
     * The route text is gzip-decompressed first, and only a non-empty result is parsed into
     * GraffitiGiftData. Any exception in decompression or parsing is swallowed by runCatching.
     */
    private fun parseGraffitiPoints(data: JSONObject) {
        runCatching {
            val graffitiPointsString = data.getString("graffitiRoute")

            graffitiPointsString ?.let {
                val uncompressedString = StringUtil.decompressGzip(it)
                if (!TextUtils.isEmpty(uncompressedString)) {
                    graffitiRoute = JsonUtil.fromJsonType(uncompressedString,
                        object : TypeToken<GraffitiGiftData>() {}.type)
                }
            }
        }
    }

    /**
     * Expects a JSON object string mapping names to image strings. A parse failure leaves
     * graffitiImages as it was.
     */
    private fun parseGraffitiImages(data: JSONObject) {
        runCatching {
            val graffitiImagesString = data.getString("graffitiImages")

            graffitiImagesString?.let { imagesString ->
                graffitiImages = JsonUtil.fromJsonType(imagesString,
                    object : TypeToken<HashMap<String, String>>() {}.type)
            }
        }
    }

    /**
     * Looked up on every read by asking LiveUserManager whether the sender uid is the current
     * user.
     */
    val isMySelf: Boolean
        get() = LiveUserManager.getInstance().isCurrentUser(uid)

    /**
     * Copies only these fields. Gift level, effects, graffiti data, monitor fields, localTime and
     * the other fields keep this instance's values. The durations are read through their getters,
     * so a source value of 0 arrives here as 300.
     */
    fun convertMessage(rewardMessage: GiftRewardMessage) {
        giftId = rewardMessage.giftId
        uid = rewardMessage.uid
        hitCount = rewardMessage.hitCount
        giftName = rewardMessage.giftName
        rangeLevel = rewardMessage.rangeLevel
        barPercent = rewardMessage.barPercent
        sweepFlag = rewardMessage.sweepFlag
        avatar = rewardMessage.avatar
        img = rewardMessage.img
        count = rewardMessage.count
        diamond = rewardMessage.diamond
        username = rewardMessage.username
        recUid = rewardMessage.recUid
        durationMax = rewardMessage.durationMax
        durationMin = rewardMessage.durationMin
    }

    /**
     * hitCount is not compared. So two messages for the same sender, gift, count and receiver
     * match even when hitCount is 1 in one and 2 in the other. Two null giftIds also compare
     * equal.
     */
    fun hasCombo(comboMsg: GiftRewardMessage): Boolean {
        return (uid == comboMsg.uid) && (giftId == comboMsg.giftId)
                && (count == comboMsg.count) && (recUid == comboMsg.recUid)
    }

    /**
     * writeToParcel writes the four ints in constructor order, and createFromParcel reads them
     * back in that same order to rebuild the point.
     */
    data class GraffitiGiftPoint(
        var id: Int,
        var x: Int,
        var y: Int,
        val giftType : Int
    )  : Parcelable {
        override fun describeContents(): Int = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(id)
            parcel.writeInt(x)
            parcel.writeInt(y)
            parcel.writeInt(giftType)
        }

        companion object CREATOR : Parcelable.Creator<GraffitiGiftPoint> {
            override fun createFromParcel(parcel: Parcel): GraffitiGiftPoint {
                return GraffitiGiftPoint(
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt()
                )
            }

            override fun newArray(size: Int): Array<GraffitiGiftPoint?> {
                return arrayOfNulls(size)
            }
        }
    }

    data class GraffitiGiftData(
        var points : List<GraffitiGiftPoint>? = null,
        var originWidth: Int? = null
    ) : Parcelable {
        override fun describeContents(): Int = 0

        /**
         * Writes a presence flag for points: 1, then the list size and each point's four ints
         * inline, or 0 for null. The same flag scheme follows for originWidth. createFromParcel
         * must read in exactly this order.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            points?.let {

                parcel.writeInt(1)
                parcel.writeInt(it.size)
                it.forEach{ point->
                    point.writeToParcel(parcel,0)
                }
            }?:{
                parcel.writeInt(0)
            }.invoke()


            originWidth?.let {
                parcel.writeInt(1)
                parcel.writeInt(it)
            }?:{
                parcel.writeInt(0)
            }.invoke()
        }

        companion object CREATOR :Parcelable.Creator<GraffitiGiftData>{
            override fun createFromParcel(parcel: Parcel): GraffitiGiftData {

                // A nonzero flag means a size follows, then that many points. For example, flag 1
                // and size 2 consume eight more ints.
                val points =
                    if(parcel.readInt() != 0) {
                        val pointsSize = parcel.readInt()
                        val points = ArrayList<GraffitiGiftPoint>(pointsSize)
                        repeat(pointsSize){
                            points.add(GraffitiGiftPoint.CREATOR.createFromParcel(parcel))
                        }
                        points
                    }else{null}

                // Read only after the points block, matching the write order.
                val originWidth =
                    if (parcel.readInt() !=0) {
                        parcel.readInt()
                    }else {null}

                return GraffitiGiftData(points, originWidth)

            }

            override fun newArray(size: Int): Array<GraffitiGiftData?> {
                return arrayOfNulls(size)
            }

        }

    }
    data class CustomGiftEffect (
        var effectResource : String ?= null,
        var md5 : String ?= "",
        var extraInfo : HashMap<String, String> ?= null
            ) : Parcelable{
        override fun describeContents(): Int {
            return 0
        }

        /**
         * Writes effectResource and md5 as strings, then a map flag. When extraInfo is present,
         * the flag is followed by the entry count and alternating key and value strings.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(effectResource)
            parcel.writeString(md5)
            extraInfo
                ?.let {
                    parcel.writeInt(1)
                    parcel.writeInt(extraInfo!!.size)
                    extraInfo!!.entries
                        .forEach { entry->
                            parcel.writeString((entry.key))
                            parcel.writeString((entry.value))
                        }
                }
                ?: { parcel.writeInt(0) }()
        }

        companion object CREATOR : Parcelable.Creator<CustomGiftEffect>{
            override fun createFromParcel(parcel: Parcel): CustomGiftEffect {
                // The constructor arguments are evaluated left to right, which keeps the reads in
                // the same order as writeToParcel: two strings, then the flag and map.
                return CustomGiftEffect(
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt()  !=  0)
                    {
                        val size = parcel.readInt()
                        val resultMap : HashMap<String, String> = HashMap(size)
                        repeat(size)
                        {
                            resultMap[parcel.readString()] = parcel.readString()
                        }
                        resultMap
                    } else {
                    null
                    }
                )
            }

            override fun newArray(size: Int): Array<CustomGiftEffect?> {
                return arrayOfNulls(size)
            }

        }
    }

    /**
     * Always returns true, so every instance of this message reports that it needs filtering.
     */
    override fun needFilter(): Boolean {
        return true
    }
}
