/*
 * Contract for saving and reading badges by id in separate remote and local sets, and for loading
 * remote badges for a scene.
 */
package com.velvatra.lib.reddot.repo;

import com.elralix.net.bean.ResponseResult;

import io.reactivex.Flowable;

import java.util.List;

public interface IRedDotRepository {

    void saveLocal(Badge badge);

    void saveLocal(List<Badge> badges);

    void saveRemote(List<Badge> badges);

    Badge getRemote(String badgeId);

    Badge getLocal(String badgeId);

    Flowable<ResponseResult<List<Badge>>> fetchRemote(String scene);
}
