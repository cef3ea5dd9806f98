/*
 * Holds one person's live-room record as a serializable bean: identity and room ids, profile text,
 * flags, counters and the stream pull URLs. Nearly every member is a plain field accessor with no
 * checks, so values pass through exactly as set, nulls included. A few readers derive values
 * instead: isLandscape tests direction against 1, isLiving tests status against "LIVING",
 * getContribution turns a null count into 0, and getCity and getNotice turn null into an empty
 * string. Fields share no state beyond the instance and need no call order, except that direction
 * must be set before isLandscape is called.
 */
package com.ixrovio.basemoments.data.response;

import com.bx.soraka.trace.core.AppMethodBeat;

import java.io.Serializable;

/**
 * Every field is a primitive, a String or a boxed number, so default Java serialization can write
 * an instance without custom code.
 */
public class PeopleInfo implements Serializable {

  /**
   * Java serialization compares this value when reading; changing it makes instances written with
   * the old value fail to deserialize, so keep it unless the field layout breaks compatibility.
   */
  private static final long serialVersionUID = 1L;
  private String uid;
  /**
   * liveRoomId, roomId, uid, userId and chatroomId are separate fields with their own accessors;
   * none is derived from another here.
   */
  private String liveRoomId;
  private int liveType;
  private String coverImg;
  private String roomId;
  private String userId;
  private String universeNo;
  private String avatar;
  /**
   * Boxed, so it stays null until set; getAudience returns it as is, and unboxing that result to
   * long throws on null.
   */
  private Long audience;
  private String title;
  private String tag;
  private String tagImg;
  private String status;
  private String notice;
  private int age;
  private String constellation;
  private String province;
  private String city;
  private String signature;
  private String username;
  private String anchorLevelIcon;
  /**
   * Starts true, unlike the other boolean flags, which default to false; a freshly built instance
   * therefore counts as selected.
   */
  private boolean isSelect = true;
  private boolean isFollow;
  /**
   * Boxed and null until set; isLandscape unboxes it, so it must be set before that call.
   */
  private Integer direction;
  private boolean isAdmin;
  private boolean isOwner;
  private boolean isHot;
  private Integer gender;
  private boolean isFriend;
  private Integer giftVersion;
  private String guestName;
  /**
   * Kept boxed so an absent value stays distinguishable here; getContribution reports null as 0.
   */
  private Integer contribution;
  /**
   * Each stream format has a base URL plus SM, SD and HD variants, stored independently; the
   * getters do no fallback between them, so an unset variant reads as null.
   */
  private String rtmpPullUrl;
  private String chatroomId;
  private String rtmpPullUrlSM;
  private String rtmpPullUrlSD;
  private String rtmpPullUrlHD;
  private String hlsPullUrl;
  private String hlsPullUrlSM;
  private String hlsPullUrlSD;
  private String hlsPullUrlHD;
  private String hdlPullUrl;
  private String hdlPullUrlSM;
  private String hdlPullUrlSD;
  private String hdlPullUrlHD;
  private String coverImgSmall;
  private long diamondTotalReward;
  private String shareUrl;
  private String scheme;

  public String getUid() {
    return uid;
  }

  public void setUid(String uid) {
    this.uid = uid;
  }

  public String getLiveRoomId() {
    return liveRoomId;
  }

  public void setLiveRoomId(String liveRoomId) {
    this.liveRoomId = liveRoomId;
  }

  public int getLiveType() {
    return liveType;
  }

  public void setLiveType(int liveType) {
    this.liveType = liveType;
  }

  public long getDiamondTotalReward() {
    return diamondTotalReward;
  }

  public void setDiamondTotalReward(long diamondTotalReward) {
    this.diamondTotalReward = diamondTotalReward;
  }

  public String getShareUrl() {
    return shareUrl;
  }

  public void setShareUrl(String shareUrl) {
    this.shareUrl = shareUrl;
  }

  /**
   * Boolean accessors drop the is prefix on the setter, so setAdmin writes isAdmin; the same
   * pattern holds for select, follow, owner, hot and friend.
   */
  public boolean isAdmin() {
    return isAdmin;
  }

  public void setAdmin(boolean admin) {
    isAdmin = admin;
  }

  public String getCoverImgSmall() {
    return coverImgSmall;
  }

  public void setCoverImgSmall(String coverImgSmall) {
    this.coverImgSmall = coverImgSmall;
  }

  public String getUsername() {
    return username;
  }

  public void setUsername(String username) {
    this.username = username;
  }

  public String getAnchorLevelIcon() {
    return anchorLevelIcon;
  }

  public void setAnchorLevelIcon(String anchorLevelIcon) {
    this.anchorLevelIcon = anchorLevelIcon;
  }

  public String getTag() {
    return tag;
  }

  public void setTag(String tag) {
    this.tag = tag;
  }

  public String getTagImg() {
    return tagImg;
  }

  public void setTagImg(String tagImg) {
    this.tagImg = tagImg;
  }

  public String getAvatar() {
    return avatar;
  }

  public void setAvatar(String avatar) {
    this.avatar = avatar;
  }

  public Integer getDirection() {
    return direction;
  }

  public void setDirection(Integer direction) {
    this.direction = direction;
  }

  public boolean isLandscape() {
    // Each i call here is matched by an o call with the same number before the return, so the
    // result is computed into a local first.
    AppMethodBeat.i(2040);
    // Comparing the Integer with 1 unboxes it: direction 1 gives true, 0 or 2 gives false, and
    // null throws NullPointerException.
    boolean landscape = direction == 1;
    AppMethodBeat.o(2040);
    return landscape;
  }

  public boolean isSelect() {
    return isSelect;
  }

  public void setSelect(boolean select) {
    isSelect = select;
  }

  public boolean isFollow() {
    return isFollow;
  }

  public void setFollow(boolean follow) {
    isFollow = follow;
  }

  public boolean isOwner() {
    return isOwner;
  }

  public void setOwner(boolean owner) {
    isOwner = owner;
  }

  public boolean isHot() {
    return isHot;
  }

  public void setHot(boolean hot) {
    isHot = hot;
  }

  public Integer getGender() {
    return gender;
  }

  public void setGender(Integer gender) {
    this.gender = gender;
  }

  public boolean isFriend() {
    return isFriend;
  }

  public void setFriend(boolean friend) {
    isFriend = friend;
  }

  public Integer getGiftVersion() {
    return giftVersion;
  }

  public void setGiftVersion(Integer giftVersion) {
    this.giftVersion = giftVersion;
  }

  public String getSignature() {
    return signature;
  }

  public void setSignature(String signature) {
    this.signature = signature;
  }

  public Long getAudience() {
    return audience;
  }

  public void setAudience(Long audience) {
    this.audience = audience;
  }

  public String getRoomId() {
    return roomId;
  }

  public void setRoomId(String roomId) {
    this.roomId = roomId;
  }

  public String getUserId() {
    return userId;
  }

  public void setUserId(String userId) {
    this.userId = userId;
  }

  public String getUniverseNo() {
    return universeNo;
  }

  public void setUniverseNo(String universeNo) {
    this.universeNo = universeNo;
  }

  public int getAge() {
    return age;
  }

  public void setAge(int age) {
    this.age = age;
  }

  public String getConstellation() {
    return constellation;
  }

  public void setConstellation(String constellation) {
    this.constellation = constellation;
  }

  public String getProvince() {
    return province;
  }

  public void setProvince(String province) {
    this.province = province;
  }

  public String getCity() {
    // Never returns null: after setCity(null) this reads "", while the stored field keeps null.
    return city == null ? "" : city;
  }

  public void setCity(String city) {
    this.city = city;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public String getCoverImg() {
    return coverImg;
  }

  public void setCoverImg(String coverImg) {
    this.coverImg = coverImg;
  }

  public String getStatus() {
    return status;
  }

  public void setStatus(String status) {
    this.status = status;
  }

  public boolean isLiving() {
    AppMethodBeat.i(2060);
    // The constant goes first so a null status yields false instead of throwing; the match is
    // case-sensitive, so "living" also yields false.
    boolean living = "LIVING".equals(status);
    AppMethodBeat.o(2060);
    return living;
  }

  public String getRtmpPullUrl() {
    return rtmpPullUrl;
  }

  public void setRtmpPullUrl(String rtmpPullUrl) {
    this.rtmpPullUrl = rtmpPullUrl;
  }

  public String getChatroomId() {
    return chatroomId;
  }

  public void setChatroomId(String chatroomId) {
    this.chatroomId = chatroomId;
  }

  public int getContribution() {
    AppMethodBeat.i(2063);
    // Unboxes with a default: null becomes 0 and 5 stays 5, so callers always get a usable int.
    int i = contribution == null ? 0 : contribution;
    AppMethodBeat.o(2063);
    return i;
  }


  public String getRtmpPullUrlSM() {
    return rtmpPullUrlSM;
  }

  public void setRtmpPullUrlSM(String rtmpPullUrlSM) {
    this.rtmpPullUrlSM = rtmpPullUrlSM;
  }

  public String getRtmpPullUrlSD() {
    return rtmpPullUrlSD;
  }

  public void setRtmpPullUrlSD(String rtmpPullUrlSD) {
    this.rtmpPullUrlSD = rtmpPullUrlSD;
  }

  public String getRtmpPullUrlHD() {
    return rtmpPullUrlHD;
  }

  public void setRtmpPullUrlHD(String rtmpPullUrlHD) {
    this.rtmpPullUrlHD = rtmpPullUrlHD;
  }

  public String getHlsPullUrl() {
    return hlsPullUrl;
  }

  public void setHlsPullUrl(String hlsPullUrl) {
    this.hlsPullUrl = hlsPullUrl;
  }

  public String getHlsPullUrlSM() {
    return hlsPullUrlSM;
  }

  public void setHlsPullUrlSM(String hlsPullUrlSM) {
    this.hlsPullUrlSM = hlsPullUrlSM;
  }

  public String getHlsPullUrlSD() {
    return hlsPullUrlSD;
  }

  public void setHlsPullUrlSD(String hlsPullUrlSD) {
    this.hlsPullUrlSD = hlsPullUrlSD;
  }

  public String getHlsPullUrlHD() {
    return hlsPullUrlHD;
  }

  public void setHlsPullUrlHD(String hlsPullUrlHD) {
    this.hlsPullUrlHD = hlsPullUrlHD;
  }

  public String getHdlPullUrl() {
    return hdlPullUrl;
  }

  public void setHdlPullUrl(String hdlPullUrl) {
    this.hdlPullUrl = hdlPullUrl;
  }

  public String getHdlPullUrlSM() {
    return hdlPullUrlSM;
  }

  public void setHdlPullUrlSM(String hdlPullUrlSM) {
    this.hdlPullUrlSM = hdlPullUrlSM;
  }

  public String getHdlPullUrlSD() {
    return hdlPullUrlSD;
  }

  public void setHdlPullUrlSD(String hdlPullUrlSD) {
    this.hdlPullUrlSD = hdlPullUrlSD;
  }

  public String getHdlPullUrlHD() {
    return hdlPullUrlHD;
  }

  public void setHdlPullUrlHD(String hdlPullUrlHD) {
    this.hdlPullUrlHD = hdlPullUrlHD;
  }

  public String getNotice() {
    // Like getCity, maps a null notice to "" so callers can use the result without a null check.
    return notice == null ? "" : notice;
  }

  public String getGuestName() {
    return guestName;
  }

  public void setGuestName(String guestName) {
    this.guestName = guestName;
  }

  public String getScheme() {
    return scheme;
  }

  public void setScheme(String scheme) {
    this.scheme = scheme;
  }
}
