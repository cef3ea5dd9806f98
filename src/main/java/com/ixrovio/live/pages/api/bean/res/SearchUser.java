/*
 * A user found by a search: uid, nickname and avatar, kept as public fields with no logic.
 */
package com.ixrovio.live.pages.api.bean.res;

import java.io.Serializable;

/**
 * 搜索结果里的用户
 */
public class SearchUser implements Serializable {

    private static final long serialVersionUID = 1L;

    public String uid;
    public String nickname;
    public String avatar;
}
