/*
 * Immutable value pairing a user id with a follow flag, both set once by the public constructor
 * and only read afterwards.
 */
package com.ixrovio.basemoments.tutorial.event;

public class FollowEvent {

    private String userId;
    private boolean follow;

    private FollowEvent() {
    }

    public FollowEvent(String userId, boolean follow) {
        this.userId = userId;
        this.follow = follow;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isFollow() {
        return follow;
    }

}
