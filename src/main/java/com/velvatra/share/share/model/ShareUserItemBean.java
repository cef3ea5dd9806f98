package com.velvatra.share.share.model;

import java.io.Serializable;

/** A person the share panel offers to share to: name, avatar (a URL or a resource) and presence. */
public class ShareUserItemBean implements Serializable {

    public enum AvatarType {
        CIRCLE,
        ROUND_RECT
    }

    public String nickname;
    public String avatar;
    public int resId;
    public AvatarType avatarType = AvatarType.CIRCLE;
    public int avatarCornerRadius;
    public boolean online;
}
