/*
 * Static helpers over the badge network service: one fetches the badges for a scene, the other
 * reports a click on one badge version.
 */
package com.velvatra.lib.reddot.repo.net;

import android.util.ArrayMap;

import com.elralix.net.ApiServiceManager;
import com.elralix.net.bean.ResponseResult;
import com.elralix.net.lift.RxSchedulers;
import com.velvatra.lib.reddot.repo.Badge;

import io.reactivex.Flowable;

import java.util.List;

public class BadgeApi {

    /**
     * Returned without scheduling, because the repository adds its own save step and thread
     * switch.
     */
    public static Flowable<ResponseResult<List<Badge>>> fetchBadges(String scene) {
        return ApiServiceManager.getInstance().obtainService(BadgeService.class)
                .fetchBadges(scene);
    }

    public static Flowable<ResponseResult<Object>> reportClick(String tagId, String version) {
        // A capacity of 2 fits the two body fields, tagId and version.
        ArrayMap<String, String> params = new ArrayMap<>(2);
        params.put("tagId", tagId);
        params.put("version", version);
        return ApiServiceManager.getInstance().obtainService(BadgeService.class)
                .reportClick(params)
                .compose(RxSchedulers.ioToMain());
    }

}
