/*
 * Holds one live room entry (room, anchor, cover, level, audience, stream URLs and labels) and
 * flattens it into an Android Parcel by hand. writeToParcel writes the fields in a fixed order.
 * Creator.createFromParcel reads them back in that same order and passes them to the constructor
 * by position. Adding, removing or reordering a field means changing both methods the same way, or
 * later values will be read into the wrong fields.
 */
package com.ixrovio.live.player

import com.ixrovio.live.liveroom.common.data.bean.PullStreamProtocol
import android.os.Parcel
import android.os.Parcelable

/**
 * The order of the constructor parameters is the order in which createFromParcel reads values, so
 * it must stay in step with writeToParcel.
 */
data class HomeRoomInfoV2(
    var liveId: String,//直播id
    var roomType: String,//房间类型
    var universeNo: String?,//房间号
    var title: String?,//直播标题
    var coverImg: String?,//房间封面大图
    var coverImgSmall: String?,//房间封面小图
    var anchorId: String,//主播ID
    var anchorUid: String,//主播UID
    var anchorNickName: String?,//主播昵称
    var anchorAvatar: String?,//主播头像
    var level: Int = 0,//等级
    var levelIcon: String?,//等级图标
    var levelTitle: String?,//等级称号
    var audience: Long = 0,//观众人数
    var hotValue: Long = 0,//热度值
    var isHot: Boolean = false,//是否热门
    var tagImg: String?,//标签图片
    var anchorMedal: String?,//主播勋章
    var direction: Int = 0,//房间横竖屏方向
    var coverFrame: String,//封面框
    var liveRoomId: String,//房间id
    var status: Int = 0,//直播状态
    var liveType: Int = 0,//直播类型
    var pullUrls: List<PullStreamProtocol>? = null,      //拉流地址
    var recTrackInfo: String?,                      //推荐数据
    var categoryName: String?,                      //房间类型名称
    var customLabel: String?,                       //自定义标签
    var markIcon: String?,                          //标签icon
    var themeColor: String? = "#FFFFFFFF",          //主题颜色
    var liveCategoryId: String?,                    //直播分类id
    var scheme: String?,                            //跳转链接
    var labelType: String?,                         //直播标签样式
    var tagContent: Int = 0                         //标签内容
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR = Creator()
    }

    class Creator : Parcelable.Creator<HomeRoomInfoV2> {
        override fun createFromParcel(parcel: Parcel): HomeRoomInfoV2 {
            return parcel.run {
                // Values are read with !! only for the six non-null String properties. Because
                // writeToParcel never writes null for them, a null here means the read order has
                // drifted.
                HomeRoomInfoV2(
                    readString()!!,
                    readString()!!,
                    readString(),
                    readString(),
                    readString(),
                    readString(),
                    readString()!!,
                    readString()!!,
                    readString(),
                    readString(),
                    readInt(),
                    readString(),
                    readString(),
                    readLong(),
                    readLong(),
                    readInt() != 0,
                    readString(),
                    readString(),
                    readInt(),
                    readString()!!,
                    readString()!!,
                    readInt(),
                    readInt(),
                    if (readInt() == 0) null else mutableListOf<PullStreamProtocol>().also { list ->
                        repeat(readInt()) { list.add(readSerializable() as PullStreamProtocol) }
                    },
                    readString(),
                    readString(),
                    readString(),
                    readString(),
                    readString(),
                    readString(),
                    readString(),
                    readString(),
                    readInt()
                )
            }
        }

        /**
         * Used when a whole array of these objects is unparceled, and filled in afterwards.
         */
        override fun newArray(size: Int): Array<HomeRoomInfoV2?> = arrayOfNulls(size)
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.run {
            writeString(liveId)
            writeString(roomType)
            writeString(universeNo)
            writeString(title)
            writeString(coverImg)
            writeString(coverImgSmall)
            writeString(anchorId)
            writeString(anchorUid)
            writeString(anchorNickName)
            writeString(anchorAvatar)
            // Each value must be read back with the same width it was written with: level is an
            // Int, while audience and hotValue are Longs.
            writeInt(level)
            writeString(levelIcon)
            writeString(levelTitle)
            writeLong(audience)
            writeLong(hotValue)
            // The Boolean is stored as 1 or 0. The reader treats any non-zero value as true.
            writeInt(if (isHot) 1 else 0)
            writeString(tagImg)
            writeString(anchorMedal)
            writeInt(direction)
            writeString(coverFrame)
            writeString(liveRoomId)
            writeInt(status)
            writeInt(liveType)
            // A null list is written as a single 0. Otherwise a 1 is written, then the size, then
            // each item through Java serialization. For example, two items write 1, 2, item, item.
            // An empty list writes 1, 0 and comes back as an empty list, not null.
            pullUrls?.let {
                writeInt(1)
                writeInt(it.size)
                it.forEach { item ->
                    writeSerializable(item)
                }
            } ?: writeInt(0)
            writeString(recTrackInfo)
            writeString(categoryName)
            writeString(customLabel)
            writeString(markIcon)
            // The stored value is written as it is. A null themeColor comes back as null, because
            // the "#FFFFFFFF" default applies only when a caller leaves the argument out.
            writeString(themeColor)
            writeString(liveCategoryId)
            writeString(scheme)
            writeString(labelType)
            // tagContent is written last and read last, so it closes the layout.
            writeInt(tagContent)
        }
    }

}
