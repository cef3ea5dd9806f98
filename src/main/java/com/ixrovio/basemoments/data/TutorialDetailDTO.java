/*
 * Serializable holder of one tutorial, its like and comment counts and nested author, guild and
 * video records. Fields are public; accessors exist only for the like state, plus a getter alone
 * for the comment count.
 */
package com.ixrovio.basemoments.data;

import java.io.Serializable;

/**
 * A tutorial video of the anchors' tutorial list.
 */
public class TutorialDetailDTO implements Serializable {
    public String tutorialId;
    public String title;
    public boolean liked;
    public int likeCount;
    public int commentCount;
    public UserBaseDTO userInfo;
    public UnionInfo unionInfo;
    public VideoInfo videoInfo;

    public boolean getLiked() {
        return liked;
    }

    /**
     * Changes only this field; likeCount is not adjusted, so a caller toggling a like sets both.
     */
    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    /** The guild of the tutorial's author. */
    public static class UnionInfo implements Serializable {
        public String name;
        public String scheme;
    }

    public static class VideoInfo implements Serializable {
        public String url;
    }
}
