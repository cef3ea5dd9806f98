/*
 * Carries one live-stream room's details and moves them across Android Parcel boundaries. These
 * details are ids, display text, anchor profile, share info, the push address, an optional popup
 * and optional stabilize configs. writeToParcel lays the properties out in a fixed order, and
 * Creator.createFromParcel reads them back in that same order. Adding, removing or reordering a
 * property therefore means changing both methods together. equals, hashCode and toString are
 * written out by hand over every constructor property. Each of these method bodies is wrapped in
 * paired AppMethodBeat.i/o calls that share one number.
 */
package com.ixrovio.streaming.data.bean

import android.os.Parcel
import android.os.Parcelable
import com.ixrovio.live.liveroom.common.data.bean.StabilizeConfig
import com.bx.soraka.trace.core.AppMethodBeat

data class StreamRoomInfo(
    var liveType: Int = 0,
    var liveId: String,
    var liveRoomId: String,
    var universeNo: String?,
    var title: String?,
    var coverImg: String?,
    var coverImgSmall: String?,
    var anchorId: String?,
    var anchorUid: String?,
    var anchorNickName: String?,
    var anchorAvatar: String?,
    var chatroomId: String?,
    var weekTotalReward: Long = 0L,
    var shareUrl: String?,
    var shareTitle: String? = null,
    var shareDesc: String? = null,
    var notice: String?,
    var chatSwitch: Int = 1,
    var anchorMedal: String?,
    var enterSpecialUrl: String? = null,
    // 推流信息
    var pushUrl: String?,
    var streamId: String?,
    var popupVO: PopupData? = null,
    var stabilizeConfigList: List<StabilizeConfig>? = null,
) : Parcelable {

  companion object {
    @JvmField val CREATOR: Parcelable.Creator<StreamRoomInfo> = Creator()
  }

  class Creator : Parcelable.Creator<StreamRoomInfo> {

    override fun createFromParcel(parcel: Parcel): StreamRoomInfo {
      AppMethodBeat.i(22875)
      val liveType = parcel.readInt()
      // liveId and liveRoomId are non-null in the constructor, so a parcel holding null here
      // throws NullPointerException at the !! instead of building an object.
      val liveId = parcel.readString()!!
      val liveRoomId = parcel.readString()!!
      val universeNo = parcel.readString()
      val title = parcel.readString()
      val coverImg = parcel.readString()
      val coverImgSmall = parcel.readString()
      val anchorId = parcel.readString()
      val anchorUid = parcel.readString()
      val anchorNickName = parcel.readString()
      val anchorAvatar = parcel.readString()
      val chatroomId = parcel.readString()
      val weekTotalReward = parcel.readLong()
      val shareUrl = parcel.readString()
      val shareTitle = parcel.readString()
      val shareDesc = parcel.readString()
      val notice = parcel.readString()
      val chatSwitch = parcel.readInt()
      val anchorMedal = parcel.readString()
      val enterSpecialUrl = parcel.readString()
      val pushUrl = parcel.readString()
      val streamId = parcel.readString()
      // A preceding int acts as a presence flag: 0 means null and any other value means the
      // payload follows; writeToParcel writes 1 or 0 to match.
      val popupVO = if (parcel.readInt() != 0) PopupData(parcel.readString(), parcel.readString()) else null
      val stabilizeConfigList = if (parcel.readInt() != 0) {
        // createTypedArrayList reads the element count written by writeTypedList and rebuilds each
        // element through StabilizeConfig.CREATOR.
        parcel.createTypedArrayList(StabilizeConfig.CREATOR)
      } else {
        null
      }
      // Arguments are positional, so their order must match the constructor's property order, not
      // just the order they were read in.
      val streamRoomInfo = StreamRoomInfo(
        liveType, liveId, liveRoomId,
        universeNo, title, coverImg, coverImgSmall,
        anchorId, anchorUid, anchorNickName, anchorAvatar,
        chatroomId, weekTotalReward,
        shareUrl, shareTitle, shareDesc, notice, chatSwitch, anchorMedal, enterSpecialUrl,
        pushUrl, streamId, popupVO, stabilizeConfigList,
      )
      // The closing o call uses the same number as the opening i call and comes before the return,
      // so the pair closes on the normal return path.
      AppMethodBeat.o(22875)
      return streamRoomInfo
    }

    override fun newArray(size: Int): Array<StreamRoomInfo?> {
      // The Parcelable.Creator contract asks for an array of the given size, and its entries start
      // as null.
      return arrayOfNulls(size)
    }
  }

  override fun describeContents(): Int {
    // Returning 0 declares no special contents such as file descriptors.
    return 0
  }

  override fun writeToParcel(dest: Parcel, flags: Int) {
    AppMethodBeat.i(23583)
    with(dest) {
      writeInt(liveType)
      writeString(liveId)
      writeString(liveRoomId)
      writeString(universeNo)
      writeString(title)
      writeString(coverImg)
      writeString(coverImgSmall)
      writeString(anchorId)
      writeString(anchorUid)
      writeString(anchorNickName)
      writeString(anchorAvatar)
      writeString(chatroomId)
      writeLong(weekTotalReward)
      writeString(shareUrl)
      writeString(shareTitle)
      writeString(shareDesc)
      writeString(notice)
      writeInt(chatSwitch)
      writeString(anchorMedal)
      writeString(enterSpecialUrl)
      writeString(pushUrl)
      writeString(streamId)
      // Copying the var property into a local lets the compiler smart-cast it to non-null for the
      // writeToParcel call.
      val popup = popupVO
      if (popup == null) {
        writeInt(0)
      } else {
        writeInt(1)
        popup.writeToParcel(this, 0)
      }
      // This uses the same 0/1 flag scheme as popupVO. writeTypedList then writes the list size
      // followed by the elements.
      if (stabilizeConfigList == null) {
        writeInt(0)
      } else {
        writeInt(1)
        writeTypedList(stabilizeConfigList)
      }
    }
    AppMethodBeat.o(23583)
  }

  override fun toString(): String {
    AppMethodBeat.i(23579)
    val str = "StreamRoomInfo(liveType=$liveType, liveId=$liveId, liveRoomId=$liveRoomId, " +
        "universeNo=$universeNo, title=$title, coverImg=$coverImg, coverImgSmall=$coverImgSmall, " +
        "anchorId=$anchorId, anchorUid=$anchorUid, anchorNickName=$anchorNickName, anchorAvatar=$anchorAvatar, " +
        "chatroomId=$chatroomId, weekTotalReward=$weekTotalReward, " +
        "shareUrl=$shareUrl, shareTitle=$shareTitle, shareDesc=$shareDesc, notice=$notice, chatSwitch=$chatSwitch, " +
        "anchorMedal=$anchorMedal, enterSpecialUrl=$enterSpecialUrl, pushUrl=$pushUrl, " +
        "streamId=$streamId, popupVO=$popupVO, stabilizeConfigList=$stabilizeConfigList)"
    AppMethodBeat.o(23579)
    return str
  }

  override fun hashCode(): Int {
    AppMethodBeat.i(23580)
    // The hash starts from liveType and folds in each property with the 31 multiplier, and nulls
    // contribute 0. For example, liveType 1 and liveId "a" (hash 97) give 31*1+97 = 128 before
    // liveRoomId is added. Int overflow wraps silently.
    var result = liveType
    result = 31 * result + liveId.hashCode()
    result = 31 * result + liveRoomId.hashCode()
    result = 31 * result + (universeNo?.hashCode() ?: 0)
    result = 31 * result + (title?.hashCode() ?: 0)
    result = 31 * result + (coverImg?.hashCode() ?: 0)
    result = 31 * result + (coverImgSmall?.hashCode() ?: 0)
    result = 31 * result + (anchorId?.hashCode() ?: 0)
    result = 31 * result + (anchorUid?.hashCode() ?: 0)
    result = 31 * result + (anchorNickName?.hashCode() ?: 0)
    result = 31 * result + (anchorAvatar?.hashCode() ?: 0)
    result = 31 * result + (chatroomId?.hashCode() ?: 0)
    // Long.hashCode xors the high and low 32 bits, so 0L contributes 0 and 1L contributes 1.
    result = 31 * result + weekTotalReward.hashCode()
    result = 31 * result + (shareUrl?.hashCode() ?: 0)
    result = 31 * result + (shareTitle?.hashCode() ?: 0)
    result = 31 * result + (shareDesc?.hashCode() ?: 0)
    result = 31 * result + (notice?.hashCode() ?: 0)
    // chatSwitch is added as its raw value, so the default of 1 adds 1.
    result = 31 * result + chatSwitch
    result = 31 * result + (anchorMedal?.hashCode() ?: 0)
    result = 31 * result + (enterSpecialUrl?.hashCode() ?: 0)
    result = 31 * result + (pushUrl?.hashCode() ?: 0)
    result = 31 * result + (streamId?.hashCode() ?: 0)
    result = 31 * result + (popupVO?.hashCode() ?: 0)
    result = 31 * result + (stabilizeConfigList?.hashCode() ?: 0)
    AppMethodBeat.o(23580)
    return result
  }

  override fun equals(other: Any?): Boolean {
    AppMethodBeat.i(23581)
    // Reference identity short-circuits. Otherwise every property is compared with ==, which
    // treats two nulls as equal and delegates to equals for the rest, so stabilizeConfigList
    // compares element by element.
    val equals = if (this === other) {
      true
    } else {
      // Any object that is not a StreamRoomInfo, including null, yields false. hashCode uses the
      // same properties, so equal objects hash equal.
      if (other is StreamRoomInfo) {
        liveType == other.liveType &&
            liveId == other.liveId &&
            liveRoomId == other.liveRoomId &&
            universeNo == other.universeNo &&
            title == other.title &&
            coverImg == other.coverImg &&
            coverImgSmall == other.coverImgSmall &&
            anchorId == other.anchorId &&
            anchorUid == other.anchorUid &&
            anchorNickName == other.anchorNickName &&
            anchorAvatar == other.anchorAvatar &&
            chatroomId == other.chatroomId &&
            weekTotalReward == other.weekTotalReward &&
            shareUrl == other.shareUrl &&
            shareTitle == other.shareTitle &&
            shareDesc == other.shareDesc &&
            notice == other.notice &&
            chatSwitch == other.chatSwitch &&
            anchorMedal == other.anchorMedal &&
            enterSpecialUrl == other.enterSpecialUrl &&
            pushUrl == other.pushUrl &&
            streamId == other.streamId &&
            popupVO == other.popupVO &&
            stabilizeConfigList == other.stabilizeConfigList
      } else false
    }
    AppMethodBeat.o(23581)
    return equals
  }
}
