package com.velvatra.nimlib.api;

import com.elralix.net.ApiServiceManager;
import com.elralix.net.params.RequestParam;
import com.elralix.net.response.ResponseFunc;

import io.reactivex.Flowable;

/**
 * Tells the server a session's unread count.
 */
public class NimApi {

    private static NimApiService service() {
        return ApiServiceManager.getInstance().obtainService(NimApiService.class);
    }

    public static Flowable<Boolean> clearUnread(String sessionId, int unreadCount) {
        return service().clearUnread(RequestParam.paramBuilder().putParam("sessionId", sessionId)
                .putParam("unreadCount", unreadCount).build().getRequestBody()).map(new ResponseFunc<>());
    }

    public static Flowable<Boolean> updateUnreadCount(String sessionId, int unreadCount) {
        return service().updateUnreadCount(RequestParam.paramBuilder().putParam("sessionId", sessionId)
                .putParam("unreadCount", unreadCount).build().getRequestBody()).map(new ResponseFunc<>());
    }
}
