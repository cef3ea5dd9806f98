/*
 * Turns a gift JSON payload into a chat-room message and renders it as styled text. parseData
 * fills the sender, gift and box fields, and build reads them, so it must run afterwards. build
 * picks one of three layouts by trickType: custom gift, box gift, or ordinary gift. In rich format
 * the sender name goes into userPack apart from the text; otherwise it is placed at the start of
 * content. Only the custom layout sets content2.
 */
package com.ixrovio.baselive.im.msg

import android.text.TextUtils
import com.alibaba.fastjson.JSONObject
import com.ixrovio.baselive.R
import com.ixrovio.baselive.extension.orEmptyString
import com.ixrovio.baselive.extension.parse
import com.ixrovio.baselive.im.core.IMSdk
import com.ixrovio.baselive.im.utils.LiveColorHelper
import com.ixrovio.baselive.user.LiveUserManager
import com.mivomex.common.util.SpanUtils
import java.io.Serializable

/**
 * Type code 11300 goes to the base class and is passed again to buildContentImg in build.
 */
class GiftCollectMessage : AbsCRoomMessage(11300) {

    /**
     * Second line of text, filled only for custom gifts: the price for the anchor, an image for
     * anyone else.
     */
    var content2: CharSequence? = ""
    var giftName: String? = ""
    var count = 1
    var hitCount = 1
    var giftImg: String? = ""
    var trickType = 1
    var boxDiamond = 0
    /**
     * Gifts listed after the box text, in list order; stays null when the payload has no boxGifts
     * string.
     */
    var boxGifts: BoxGiftInfoList? = null
    var diamond = 0
    var scheme: String? = ""
    var anchorUid: String? = ""
    var totalPrice: String? = ""
    var giftId: String? = ""
    /**
     * Only the value 1 adds the leading system-colored text and lets a non-empty extraRewardDesc
     * be shown.
     */
    var needPrefixDesc: Int = 0
    var extraRewardDesc: String? = ""

    override fun parseData(data: JSONObject) {
        super.parseData(data)
        uid = data.getString("rewardUid")
        userId = data.getString("userId")
        avatar = data.getString("fromAvatar")
        username = data.getString("fromName")
        nameColor = data.getString("nameColor")
        isAdmin = data.getBoolean("isAdmin")
        levelIcon = data.getString("vipLevel")
        activityTag = data.getString("activityTag")
        userMedal = data.getString("userMedal")
        medalFlag = data.getBooleanValue("medalFlag")
        giftName = data.getString("giftName")
        // getIntValue yields 0 for a missing key, so the checks below raise a missing or
        // non-positive count or hitCount to 1, which keeps their product in build at least 1.
        count = data.getIntValue("count")
        hitCount = data.getIntValue("hitCount")
        diamond = data.getIntValue("diamond")
        val imageUrl = data.getString("giftImg")
        giftImg = imageUrl
        if (count <= 0) {
            count = 1
        }
        if (hitCount <= 0) {
            hitCount = 1
        }
        // recUid is set only when a receiveUserInfo object is present; otherwise it keeps its
        // prior value.
        val recUserInfo = data.getJSONObject("receiveUserInfo")
        recUserInfo?.let {
            recUid = it.getString("uid")
        }
        anchorUid = data.getString("anchorUid")
        giftId = data.getString("giftId")
        trickType = data.getIntValue("trickType")
        boxDiamond = data.getIntValue("boxDiamond")
        // A missing boxGifts key skips the parse, so boxGifts also keeps its prior value in that
        // case.
        try {
            data.getString("boxGifts")?.also {
                boxGifts = parse(it, BoxGiftInfoList::class.java)
            }
        } catch (e: Throwable) {
            // 解析失败时保留原值
        }
        scheme = data.getString("scheme")
        totalPrice = data.getString("totalPrice")
        needPrefixDesc = data.getIntValue("needPrefixDesc")
        extraRewardDesc = data.getString("extraRewardDesc")
        // Box gifts get an empty label list instead of the labels in the payload.
        if (trickType == TRICK_TYPE_BOX_GIFT) {
            labelList = arrayListOf()
        } else {
            parseLabelList(data)
        }
    }

    /**
     * One entry of the box contents; the name defaults to empty, the count has no default.
     */
    class BoxGiftInfo(var giftName: String = "", var count: Int) : Serializable

    class BoxGiftInfoList : ArrayList<BoxGiftInfo>()

    /**
     * Fills content, userPack and, for custom gifts, content2 from the parsed fields, then returns
     * this message.
     */
    override fun build(richFormat: Boolean): CRoomMessage {
        super.build(richFormat)
        if (trickType == TRICK_TYPE_CUSTOM) {
            //定制礼物
            if (richFormat) {
                val span = SpanUtils()
                buildName(span, username)
                userPack = span.create()
            }
            val span = SpanUtils()
            if (!richFormat) {
                buildName(span, "${username}：")
            }
            span.append("送出定制礼物")
                .append("${giftName ?: ""} ")
                .setForegroundColor(LiveColorHelper.getExcMsgColor())
            content = span.create()

            val span2 = SpanUtils()
            // The viewer who is the anchor sees the total price as text; every other viewer sees
            // an image sized 86f by 20f instead.
            if (LiveUserManager.getInstance().isCurrentUser(anchorUid)) {
                span2.append("${totalPrice.orEmptyString()}钻")
                    .setForegroundColor(LiveColorHelper.getExcMsgColor())
            } else {
                buildContentImg(span2,
                    R.drawable.base_live_gift_custom_send,
                    11300,
                    this,86f, 20f
                )
            }
            content2 = span2.create()
        } else if (trickType == TRICK_TYPE_BOX_GIFT) {
            // Shown quantity is count times hitCount, for example count 2 and hitCount 3 show x6;
            // this local hides the field of the same name.
            val hitCount = count * hitCount
            if (richFormat) {
                val span = SpanUtils()
                buildName(span, username)
                userPack = span.create()
            }

            val span = SpanUtils()
            if (needPrefixDesc == 1) {
                span.append("天降鸿运! ").setForegroundColor(LiveColorHelper.getSysMsgColor())
            }

            buildName(span, "$username ")
            span.append("打开 ").setForegroundColor(LiveColorHelper.getSysMsgColor())
            span.append("${giftName}x${hitCount} ").setForegroundColor(LiveColorHelper.getExcMsgColor())
            if (needPrefixDesc == 1 && !TextUtils.isEmpty(extraRewardDesc)) {
                span.append("获得 ").setForegroundColor(LiveColorHelper.getSysMsgColor())
                span.append("${extraRewardDesc.orEmpty()}").setForegroundColor(LiveColorHelper.getExcMsgColor())
            }
            val content = StringBuilder()
            // Each entry is written as name x count, with a separator between entries but not
            // after the last, so two entries give Ax1，Bx2.
            if (boxGifts != null && boxGifts!!.size > 0) {
                content.append("，并赠送主播：")
                boxGifts?.apply {
                    for (index in 0 until size) {
                        content.append("${get(index).giftName}x${get(index).count}")
                        if (index < boxGifts!!.size - 1) {
                            content.append("，")
                        }
                    }
                }
            }

            span.append(content).setForegroundColor(LiveColorHelper.getSysMsgColor())

            // The image, after two spaces, is added only when creatorConfig is false.
            if (!IMSdk.instance.creatorConfig) {
                span.append("  ")
                buildContentImg(span,
                    R.drawable.base_live_gift_collect_message_try,
                    11300,
                    this,82f, 20f,
                )
            }
            this.content = span.create()
        } else {
            // In rich format content holds only the gift text; otherwise the name and the gift
            // text share content. In both cases the count is shown only when the product exceeds
            // 1, so count 1 and hitCount 1 show just the gift name.
            if (richFormat) {
                val span = SpanUtils()
                buildName(span, username)
                userPack = span.create();

                val span2 = SpanUtils()
                val hitCount = count * hitCount
                if (hitCount > 1) {
                    span2.append("赠送${hitCount}个$giftName")
                } else {
                    span2.append("赠送${giftName}")
                }
                span2.setForegroundColor(LiveColorHelper.getExcMsgColor())
                content = span2.create();
            } else {
                val span = SpanUtils();
                buildName(span, "$username ")
                val hitCount = count * hitCount
                if (hitCount > 1) {
                    span.append("赠送${hitCount}个$giftName")
                } else {
                    span.append("赠送${giftName}")
                }
                span.setForegroundColor(LiveColorHelper.getExcMsgColor())
                content = span.create();
            }
        }
        return this
    }

    companion object {
        /**
         * trickType values that select the custom and box layouts; any other value uses the
         * ordinary layout.
         */
        const val TRICK_TYPE_CUSTOM = 60
        const val TRICK_TYPE_BOX_GIFT = 5
    }


}
