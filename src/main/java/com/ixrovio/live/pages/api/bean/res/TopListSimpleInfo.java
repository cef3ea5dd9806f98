/*
 * One user on a ranking list, holding only uid and avatar. Both fields are read-only here, with
 * getters and no setters.
 */
package com.ixrovio.live.pages.api.bean.res;

import java.io.Serializable;

/**
 * 榜单上的一位用户（首页榜单只展示头像）
 */
public class TopListSimpleInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String uid;
    private String avatar;

    public String getUid() {
        return uid;
    }

    public String getAvatar() {
        return avatar;
    }
}
