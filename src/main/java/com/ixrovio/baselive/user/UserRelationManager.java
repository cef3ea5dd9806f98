/*
 * Tracks followed user ids in one static set shared by every instance; getInstance returns a new
 * object on each call, and all of them see that set. addFollow and removeFollow change the set,
 * then post a FollowResultEvent through LiveHelper with true or false. The Legacy methods ignore
 * the name and delegate. clear, which LiveUserManager calls on logout, empties the set without
 * posting any event.
 */
package com.ixrovio.baselive.user;

import android.text.TextUtils;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.ixrovio.baselive.livebus.LiveEvent;
import com.ixrovio.baselive.livebus.LiveHelper;

import java.util.HashSet;
import java.util.Set;

/**
 * 用户关系管理
 */
public class UserRelationManager {

    /**
     * A plain HashSet, so calls from several threads are not synchronized.
     */
    private static Set<String> followedUsers;

    static {
        AppMethodBeat.i(17336);
        followedUsers = new HashSet<>();
        AppMethodBeat.o(17336);
    }

    public static UserRelationManager getInstance() {
        AppMethodBeat.i(17328);
        UserRelationManager userRelationManager = new UserRelationManager();
        AppMethodBeat.o(17328);
        return userRelationManager;
    }

    @Deprecated
    public void addFollowLegacy(String userId, String name) {
        AppMethodBeat.i(17329);
        addFollow(userId);
        AppMethodBeat.o(17329);
    }

    /**
     * 添加关注用户
     */
    public void addFollow(String userId) {
        AppMethodBeat.i(17330);
        // The event is posted even when the id was already present. addFollow(null) stores null,
        // but isFollowed(null) still returns false.
        followedUsers.add(userId);
        LiveHelper.INSTANCE.postEvent(new LiveEvent.FollowResultEvent(userId, true));
        AppMethodBeat.o(17330);
    }

    @Deprecated
    public void removeFollowLegacy(String userId, String name) {
        AppMethodBeat.i(17331);
        removeFollow(userId);
        AppMethodBeat.o(17331);
    }

    /**
     * 移除关注
     */
    public void removeFollow(String userId) {
        AppMethodBeat.i(17332);
        followedUsers.remove(userId);
        // Posts false even if the id was never followed.
        LiveHelper.INSTANCE.postEvent(new LiveEvent.FollowResultEvent(userId, false));
        AppMethodBeat.o(17332);
    }

    @Deprecated
    public boolean isFollowedLegacy(String userId, String name) {
        AppMethodBeat.i(17333);
        boolean followed = isFollowed(userId);
        AppMethodBeat.o(17333);
        return followed;
    }

    /**
     * 是否关注
     */
    public boolean isFollowed(String userId) {
        AppMethodBeat.i(17334);
        // An empty or null id returns false without touching the set.
        boolean contains = !TextUtils.isEmpty(userId) && followedUsers.contains(userId);
        AppMethodBeat.o(17334);
        return contains;
    }

    public void clear() {
        AppMethodBeat.i(17335);
        followedUsers.clear();
        AppMethodBeat.o(17335);
    }
}
