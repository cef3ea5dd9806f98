/*
 * Holds one moment as a list shows it: author details, text, like, comment and reward counts,
 * topic, and any attached images, video or voice. It implements MultiItemEntity, with getItemType
 * returning the type field, and Serializable, so an instance can be passed as a whole. Most
 * accessors only get or set a field. A few change the value on the way: they return an empty
 * string for a null description or comment id, take the video URL from the nested VideoResponse
 * first, and box or unbox between wrapper and primitive types.
 */
package com.ixrovio.basemoments.data.response;

import android.text.TextUtils;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.ixrovio.baselive.user.model.UserLabel;
import com.elralix.ui.recycleview.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.List;

public class FunInfo implements MultiItemEntity, Serializable {
    /**
     * Fixed serialization version; changing it makes instances serialized earlier fail to
     * deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;
    private String avatar;

    private String username;
    private String date;
    private boolean hasLike;       //是否已喜欢动态
    private int likes;
    //关注
    private boolean isFollow;
    private String description;

    /**
     * Returned by getItemType; it starts at 1 and no method in this class changes it.
     */
    private int type = 1;
    private String uid; //用户ID
    private String userMedal; //勋章
    private long createTime;

    //动态id
    private String funId;

    //头像框信息
    public String avatarFrame;

    //性别
    private int gender;
    //用户等级图标
    private String levelIcon;
    //lv. xxx
    private String levelTitle;
    //等级
    private Integer level;
    //置顶
    private boolean top;
    //评论数量
    private int commentCount;

    //评论id
    private String commentId;

    private long starCoin;

    //话题id
    private long topicId;
    //话题name
    private String topicName;
    //动态发布者的userId
    private String userId;

    //图片
    private List<ImageInfo> imgsInfo;
    //地址
    private String address;

    private List<UserLabel> labelList;

    //用户点赞
    private List<FunLikeInfo> likeList;

    //赠送礼物
    private List<FunRewardInfo> rewardList;

    //打赏数量
    private int rewardCounts;

    /**
     * Fallback video URL; getVideo returns it only when videoResponse is null.
     */
    private String video;

    private boolean isLiving; // 是否在直播间

    private PeopleInfo liveInfo; // 在直播间的实体


    /**
     * When non-null, its video takes precedence over the video field in getVideo; this class has
     * no setter for it.
     */
    private VideoResponse videoResponse;

    private VoiceInfo voiceResponse;

    //是否来自话题列表页
    private boolean fromTopicListPage;

    //动态是否已删除
    private boolean funDeleted;

    /**
     * Integer wrapper, so getStatus returns null until a status has been set.
     */
    private Integer status;
    private int pageView;

    /**
     * Leaves every field at its default: null references, zero numbers, false flags, and type at
     * 1.
     */
    public FunInfo() {
    }


    public List<UserLabel> getLabelList() {
        return labelList;
    }

    public void setLabelList(List<UserLabel> labelList) {
        this.labelList = labelList;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUserMedal() {
        return userMedal;
    }

    public void setUserMedal(String userMedal) {
        this.userMedal = userMedal;
    }

    public boolean isFromTopicListPage() {
        return fromTopicListPage;
    }

    public void setFromTopicListPage(boolean fromTopicListPage) {
        this.fromTopicListPage = fromTopicListPage;
    }

    public PeopleInfo getLiveInfo() {
        return liveInfo;
    }

    public void setLiveInfo(PeopleInfo liveInfo) {
        this.liveInfo = liveInfo;
    }

    public boolean isLiving() {
        return isLiving;
    }

    public void setLiving(boolean living) {
        isLiving = living;
    }

    public int getPageView() {
        return pageView;
    }

    public void setPageView(int pageView) {
        this.pageView = pageView;
    }

    public List<FunLikeInfo> getLikeList() {
        return likeList;
    }

    public void setLikeList(List<FunLikeInfo> likeList) {
        this.likeList = likeList;
    }

    public List<FunRewardInfo> getRewardList() {
        return rewardList;
    }

    public void setRewardList(List<FunRewardInfo> rewardList) {
        this.rewardList = rewardList;
    }

    public String getLevelTitle() {
        return levelTitle;
    }

    public void setLevelTitle(String levelTitle) {
        this.levelTitle = levelTitle;
    }

    public Integer getLevel() {
        return level;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    /**
     * Boxes the primitive top flag, so the result is never null.
     */
    public Boolean getTop() {
        AppMethodBeat.i(1960);
        Boolean top1 = this.top;
        AppMethodBeat.o(1960);
        return top1;
    }

    /**
     * Unboxes the argument into the primitive field, so a null argument throws
     * NullPointerException; callers must pass true or false.
     */
    public void setTop(Boolean top) {
        AppMethodBeat.i(1962);
        this.top = top;
        AppMethodBeat.o(1962);
    }

    public int getRewardCounts() {
        return rewardCounts;
    }

    /**
     * The Integer argument is unboxed into the int field, so a null count throws
     * NullPointerException.
     */
    public void setRewardCounts(Integer rewardCounts) {
        AppMethodBeat.i(1963);
        this.rewardCounts = rewardCounts;
        AppMethodBeat.o(1963);
    }

    /**
     * Returns an empty string in place of null, so callers can use string methods on the result
     * without a null check.
     */
    public String getCommentId() {
        String commentId = this.commentId;
        return commentId == null ? "" : commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public boolean isFunDeleted() {
        return funDeleted;
    }

    public void setFunDeleted(boolean funDeleted) {
        this.funDeleted = funDeleted;
    }

    /**
     * Follows the same unboxing rule as setRewardCounts: a null count throws.
     */
    public void setCommentCount(Integer commentCount) {
        AppMethodBeat.i(1967);
        this.commentCount = commentCount;
        AppMethodBeat.o(1967);
    }


    /**
     * Implements MultiItemEntity by returning the type field, which is 1 for every instance built
     * with the constructor and setters.
     */
    @Override
    public int getItemType() {
        return type;
    }

    public boolean isFollow() {
        return isFollow;
    }

    public void setFollow(boolean follow) {
        isFollow = follow;
    }

    public VideoResponse getVideoResponse() {
        return videoResponse;
    }

    /**
     * May be null; this class has no setter for it.
     */
    public VoiceInfo getVoiceResponse() {
        return voiceResponse;
    }

    public String getLevelIcon() {
        return levelIcon;
    }

    public void setLevelIcon(String levelIcon) {
        this.levelIcon = levelIcon;
    }

    public long getStarCoin() {
        return starCoin;
    }

    public void setStarCoin(long starCoin) {
        this.starCoin = starCoin;
    }

    /**
     * Boxes the primitive id, so the result is never null; an id that was never set reads as 0.
     */
    public Long getTopicId() {
        AppMethodBeat.i(1974);
        Long valueOf = Long.valueOf(this.topicId);
        AppMethodBeat.o(1974);
        return valueOf;
    }

    public void setTopicId(long topicId) {
        this.topicId = topicId;
    }

    public String getTopicName() {
        return topicName;
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }

    public List<ImageInfo> getImgsInfo() {
        return imgsInfo;
    }

    public void setImgsInfo(List<ImageInfo> imgsInfo) {
        this.imgsInfo = imgsInfo;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    /**
     * Whenever videoResponse is non-null, its video is returned, even if that is null or empty,
     * and the video field is ignored. For example, if videoResponse.video is null and video holds
     * a URL, this returns null. If videoResponse itself is null, it returns the video field.
     */
    public String getVideo() {
        AppMethodBeat.i(1978);
        if (this.videoResponse != null) {
            String str = this.videoResponse.video;
            AppMethodBeat.o(1978);
            return str;
        }
        String str2 = this.video;
        AppMethodBeat.o(1978);
        return str2;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public boolean isHasLike() {
        return hasLike;
    }

    public void setHasLike(boolean hasLike) {
        this.hasLike = hasLike;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getFunId() {
        return funId;
    }

    public void setFunId(String id) {
        this.funId = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getLikes() {
        return likes;
    }

    /**
     * Unboxes the Integer, so a null count throws NullPointerException.
     */
    public void setLikes(Integer likes) {
        AppMethodBeat.i(1989);
        this.likes = likes;
        AppMethodBeat.o(1989);
    }

    /**
     * Returns an empty string in place of a null description.
     */
    public String getDescription() {
        String description = this.description;
        return description == null ? "" : description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getCommentCount() {
        return commentCount;
    }

    /**
     * Voice attachment with a voice string, its duration and a progress value, each a plain field
     * with a getter and setter.
     */
    public static class VoiceInfo implements Serializable {
        private String voice;
        private long duration;
        private float progress;

        public float getProgress() {
            return progress;
        }

        public void setProgress(float progress) {
            this.progress = progress;
        }

        public String getVoice() {
            return voice;
        }

        public void setVoice(String voice) {
            this.voice = voice;
        }

        public long getDuration() {
            return duration;
        }

        public void setDuration(long duration) {
            this.duration = duration;
        }
    }

    /**
     * 视频信息
     */
    public static class VideoResponse implements Serializable {
        /**
         * Fixed serialization version, kept stable so that serialized instances still read back.
         */
        private static final long serialVersionUID = 1;
        private String coverImg;
        private long duration;
        private int height;
        private String video;
        private int width;

        public String getCoverImg() {
            return coverImg;
        }

        public void setCoverImg(String coverImg) {
            this.coverImg = coverImg;
        }

        public long getDuration() {
            return duration;
        }

        /**
         * Takes a Long and unboxes it into the primitive field, so a null duration throws
         * NullPointerException.
         */
        public void setDuration(Long duration) {
            AppMethodBeat.i(1939);
            this.duration = duration;
            AppMethodBeat.o(1939);
        }

        public String getVideo() {
            return video;
        }

        public void setVideo(String video) {
            this.video = video;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        /**
         * True only when both sides are positive: 720 by 1280 gives true, while 720 by 0 gives
         * false.
         */
        public boolean hasWH() {
            return this.width > 0 && this.height > 0;
        }

        /**
         * TextUtils.isEmpty treats null and an empty string alike, so the response counts as valid
         * only when video has at least one character.
         */
        public boolean isValid() {
            AppMethodBeat.i(1944);
            boolean valid = !TextUtils.isEmpty(this.video);
            AppMethodBeat.o(1944);
            return valid;
        }

    }

}
