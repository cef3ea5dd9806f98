/*
 * Serializable holder of a user's id, name and avatar, with a getter for each; followed is a
 * Boolean, so it can be null.
 */
package com.ixrovio.basemoments.data;

import java.io.Serializable;

/**
 * The user of a tutorial or a comment.
 */
public class UserBaseDTO implements Serializable {
    public String uid;
    public String username;
    public String avatar;
    public Boolean followed;

    public String getUid() {
        return uid;
    }

    public String getUsername() {
        return username;
    }

    public String getAvatar() {
        return avatar;
    }
}
