/*
 * Holds one live-room entry and makes it Parcelable so it can be passed through an Android Parcel.
 * writeToParcel writes every field in a fixed order, and Creator.createFromParcel reads them back
 * in exactly that order, so the two must always be changed together. Each nullable nested object,
 * and the stream list, is preceded by an int presence flag: 1 when present, 0 when absent. The
 * pullUrl getter derives a single stream address from pullUrls. Each method body is bracketed by
 * AppMethodBeat.i and AppMethodBeat.o calls that share the same numeric argument.
 */
package com.ixrovio.live.pages.api.bean.res

import android.os.Parcel
import android.os.Parcelable
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.live.liveroom.common.data.bean.PullStreamProtocol
import com.ixrovio.live.liveroom.common.data.bean.RedPacketBaseInfoBean

/**
 * The parameter defaults only apply when callers omit arguments, and createFromParcel passes every
 * argument by name. So a themeColor that was null before parceling stays null afterward rather
 * than falling back to "#FFFFFFFF".
 */
data class HomeRoomInfo(
        var liveId: String,
        var roomType: String,
        var universeNo: String?,
        var title: String?,
        var coverImg: String?,
        var coverImgSmall: String?,
        var coverImgSquare: String?,
        var coverImgSquareSmall: String?,
        var coverImgType: String?,
        var coverImgSquareType: String?,
        var anchorId: String,
        var anchorUid: String,
        var anchorNickName: String?,
        var anchorAvatar: String?,
        var level: Int = 0,
        var levelIcon: String?,
        var levelTitle: String?,
        var audience: Long = 0,
        var hotValue: Long = 0,
        var isHot: Boolean = false,
        var tagImg: String?,
        var anchorMedal: String?,
        var direction: Int = 0,
        var coverFrame: String,
        var liveRoomId: String,
        val redpacketInfo: RedPacketBaseInfoBean?,
        var status: Int = 0,
        var liveType: Int = 0,
        var pullUrls: List<PullStreamProtocol>? = null,
        var recTrackInfo: String?,
        var categoryName: String?,
        var thirdCategoryScheme: String?,
        var customLabel: String?,
        var markIcon: String?,
        val accompanyInfo: AccompanyBaseVO?,
        var themeColor: String? = "#FFFFFFFF",
        var liveCategoryId: String?,
        var scheme: String?,
        var labelType: String?,
        var tagContent: Int = 0,
        var livingRoundVO: LivingRoundVO? = null,
        var previewInfo: PreviewInfo? = null,
        var topCategoryId: String,
        var tagName: String,
) : Parcelable {

    // Pull URL of the first stream, or an empty string when there is none.
    val pullUrl: String
        get() {
            // The matching AppMethodBeat.o call comes just before the return, so any early return
            // added to this getter needs its own o call.
            AppMethodBeat.i(50571)
            // The condition is true for both a null list and a non-empty list. For null, the
            // safe-call chain yields null and the elvis turns it into "". For [a, b] the result is
            // a.pullUrl, or "" if that is null. For an empty list the else branch gives "" without
            // calling get(0), which would otherwise throw.
            val url = if (pullUrls?.isEmpty() != true) {
                pullUrls?.get(0)?.pullUrl ?: ""
            } else {
                ""
            }
            AppMethodBeat.o(50571)
            return url
        }

    // Returning 0 means the parceled data carries no special objects such as file descriptors.
    override fun describeContents(): Int {
        return 0
    }

    // The write order here is the wire format; moving, adding or removing a write without the same
    // change in createFromParcel shifts every later read onto the wrong bytes.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(50587)
        parcel.writeString(liveId)
        parcel.writeString(roomType)
        parcel.writeString(universeNo)
        parcel.writeString(title)
        parcel.writeString(coverImg)
        parcel.writeString(coverImgSmall)
        parcel.writeString(coverImgSquare)
        parcel.writeString(coverImgSquareSmall)
        parcel.writeString(coverImgType)
        parcel.writeString(coverImgSquareType)
        parcel.writeString(anchorId)
        parcel.writeString(anchorUid)
        parcel.writeString(anchorNickName)
        parcel.writeString(anchorAvatar)
        parcel.writeInt(level)
        parcel.writeString(levelIcon)
        parcel.writeString(levelTitle)
        parcel.writeLong(audience)
        parcel.writeLong(hotValue)
        // The Boolean is stored as 1 or 0, and the reader treats any non-zero int as true.
        parcel.writeInt(if (isHot) 1 else 0)
        parcel.writeString(tagImg)
        parcel.writeString(anchorMedal)
        parcel.writeInt(direction)
        parcel.writeString(coverFrame)
        parcel.writeString(liveRoomId)
        // The flag lets the reader choose between null and the nested CREATOR. The nested object
        // is written with flags 0 rather than the flags passed in here.
        if (redpacketInfo != null) {
            parcel.writeInt(1)
            redpacketInfo.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeInt(status)
        parcel.writeInt(liveType)
        // A null list writes a single 0. A two-item list writes 1, then 2, then two serialized
        // objects. An empty list writes 1 and 0, so it reads back as an empty list, not null.
        if (pullUrls != null) {
            parcel.writeInt(1)
            // The !! is needed because pullUrls is a mutable property, which Kotlin will not
            // smart-cast after the null check.
            parcel.writeInt(pullUrls!!.size)
            // Items go through Java serialization rather than Parcelable, so PullStreamProtocol
            // must stay Serializable and be read with readSerializable.
            for (item in pullUrls!!) parcel.writeSerializable(item)
        }else {
            parcel.writeInt(0)
        }
        parcel.writeString(recTrackInfo)
        parcel.writeString(categoryName)
        parcel.writeString(thirdCategoryScheme)
        parcel.writeString(customLabel)
        parcel.writeString(markIcon)
        if (accompanyInfo != null) {
            parcel.writeInt(1)
            accompanyInfo.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        // A null string written here is read back as null, which keeps the null instead of
        // restoring the constructor default.
        parcel.writeString(themeColor)
        parcel.writeString(liveCategoryId)
        parcel.writeString(scheme)
        parcel.writeString(labelType)
        parcel.writeInt(tagContent)
        if (livingRoundVO != null) {
            parcel.writeInt(1)
            livingRoundVO!!.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        if (previewInfo != null) {
            parcel.writeInt(1)
            previewInfo!!.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        // These two non-null properties are written last and must be read last, with the same
        // non-null expectation.
        parcel.writeString(topCategoryId)
        parcel.writeString(tagName)
        AppMethodBeat.o(50587)
    }


    // Android finds this creator through the static CREATOR field below; createFromParcel mirrors
    // writeToParcel field by field.
    class Creator : Parcelable.Creator<HomeRoomInfo> {
        override fun createFromParcel(parcel: Parcel): HomeRoomInfo {
            AppMethodBeat.i(50570)
            val creator = CREATOR
            // The !! reads correspond to the non-null constructor parameters. Because
            // writeToParcel only writes non-null values for these, a round trip succeeds, but a
            // parcel with a null in one of these positions throws a NullPointerException.
            val liveId = parcel.readString()!!
            val roomType = parcel.readString()!!
            val universeNo = parcel.readString()
            val title = parcel.readString()
            val coverImg = parcel.readString()
            val coverImgSmall = parcel.readString()
            val coverImgSquare = parcel.readString()
            val coverImgSquareSmall = parcel.readString()
            val coverImgType = parcel.readString()
            val coverImgSquareType = parcel.readString()
            val anchorId = parcel.readString()!!
            val anchorUid = parcel.readString()!!
            val anchorNickName = parcel.readString()
            val anchorAvatar = parcel.readString()
            val level = parcel.readInt()
            val levelIcon = parcel.readString()
            val levelTitle = parcel.readString()
            val audience = parcel.readLong()
            val hotValue = parcel.readLong()
            val isHot = parcel.readInt() != 0
            val tagImg = parcel.readString()
            val anchorMedal = parcel.readString()
            val direction = parcel.readInt()
            val coverFrame = parcel.readString()!!
            val liveRoomId = parcel.readString()!!
            // Reading the flag first is required; when it is 1, the nested CREATOR must consume
            // exactly what that object's writeToParcel wrote, or every later field will be
            // misread.
            val redpacketInfo = if (parcel.readInt() == 0) {
                null
            } else {
                RedPacketBaseInfoBean.CREATOR.createFromParcel(parcel)
            }
            val status = parcel.readInt()
            val liveType = parcel.readInt()
            // When the flag is 1, the size is read next and the list is preallocated to it. Size 0
            // produces an empty ArrayList.
            val pullUrls = if (parcel.readInt() == 0) {
                null
            } else {
                val size = parcel.readInt()
                ArrayList<PullStreamProtocol>(size).apply {
                    // The cast throws a ClassCastException if the stream is out of step and
                    // something other than a PullStreamProtocol was serialized at this position.
                    for (i in 0 until size) this.add(parcel.readSerializable() as PullStreamProtocol)
                }
            }
            val recTrackInfo = parcel.readString()
            val categoryName = parcel.readString()
            val thirdCategoryScheme = parcel.readString()
            val customLabel = parcel.readString()
            val markIcon = parcel.readString()
            val accompanyInfo = if (parcel.readInt() == 0) {
                null
            } else {
                AccompanyBaseVO.CREATOR.createFromParcel(parcel)
            }
            val themeColor = parcel.readString()
            val liveCategoryId = parcel.readString()
            val scheme = parcel.readString()
            val labelType = parcel.readString()
            val tagContent = parcel.readInt()
            // These two optional objects use the same flag-then-CREATOR pattern, in the same order
            // as writeToParcel writes them.
            val livingRoundVO = if (parcel.readInt() == 0) {
                null
            } else {
                LivingRoundVO.CREATOR.createFromParcel(parcel)
            }
            val previewInfo = if (parcel.readInt() == 0) {
                null
            } else {
                PreviewInfo.CREATOR.createFromParcel(parcel)
            }
            val topCategoryId = parcel.readString()!!
            val tagName = parcel.readString()!!
            // Every argument is passed by name, so none of the constructor defaults take part in
            // rebuilding the object.
            val ret = HomeRoomInfo(
                    liveId = liveId,
                    roomType = roomType,
                    universeNo = universeNo,
                    title = title,
                    coverImg = coverImg,
                    coverImgSmall = coverImgSmall,
                    coverImgSquare = coverImgSquare,
                    coverImgSquareSmall = coverImgSquareSmall,
                    coverImgType = coverImgType,
                    coverImgSquareType = coverImgSquareType,
                    anchorId = anchorId,
                    anchorUid = anchorUid,
                    anchorNickName = anchorNickName,
                    anchorAvatar = anchorAvatar,
                    level = level,
                    levelIcon = levelIcon,
                    levelTitle = levelTitle,
                    audience = audience,
                    hotValue = hotValue,
                    isHot = isHot,
                    tagImg = tagImg,
                    anchorMedal = anchorMedal,
                    direction = direction,
                    coverFrame = coverFrame,
                    liveRoomId = liveRoomId,
                    redpacketInfo = redpacketInfo,
                    status = status,
                    liveType = liveType,
                    pullUrls = pullUrls,
                    recTrackInfo = recTrackInfo,
                    categoryName = categoryName,
                    thirdCategoryScheme = thirdCategoryScheme,
                    customLabel = customLabel,
                    markIcon = markIcon,
                    accompanyInfo = accompanyInfo,
                    themeColor = themeColor,
                    liveCategoryId = liveCategoryId,
                    scheme = scheme,
                    labelType = labelType,
                    tagContent = tagContent,
                    livingRoundVO = livingRoundVO,
                    previewInfo = previewInfo,
                    topCategoryId = topCategoryId,
                    tagName = tagName
            )
            AppMethodBeat.o(50570)
            return ret
        }

        /**
         * This is used when an array of HomeRoomInfo is read from a Parcel; the array starts with
         * all nulls, and the Parcel fills it in.
         */
        override fun newArray(size: Int): Array<HomeRoomInfo?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<HomeRoomInfo>

        /**
         * CREATOR is assigned once, when the companion object is initialized, so every unparceling
         * call reuses the same Creator instance.
         */
        init {
            AppMethodBeat.i(50588)
            CREATOR = Creator()
            AppMethodBeat.o(50588)
        }
    }

}
