/*
 * Keeps two independent sets of badges: remote ones from the server and local ones written by the
 * app. Each set is an in-memory map backed by its own preference file. Reads check memory first,
 * then fall back to disk and cache any hit in memory. Writes go to both layers and nothing is ever
 * removed, so a saved badge stays until another with the same tagId overwrites it. fetchRemote
 * stores each non-empty server result in the remote set before passing it on.
 */
package com.velvatra.lib.reddot.repo;

import android.content.Context;
import android.text.TextUtils;

import com.elralix.net.bean.ResponseResult;
import com.elralix.net.lift.RxSchedulers;
import com.velvatra.lib.reddot.repo.cache.BadgeSpCache;
import com.velvatra.lib.reddot.repo.cache.IBadgeCache;
import com.velvatra.lib.reddot.repo.net.BadgeApi;

import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BadgeRepositoryImp implements IRedDotRepository {

    /**
     * These suffixes keep the remote and local preference files of one repoName apart.
     */
    private static final String REMOTE_SUFFIX = "_remote";
    private static final String LOCAL_SUFFIX = "_local";

    private Map<String, Badge> remoteBadges;
    private Map<String, Badge> localBadges;

    private IBadgeCache remoteCache;
    private IBadgeCache localCache;

    /**
     * ConcurrentHashMap allows access from several threads but rejects null keys, so every badge
     * saved here needs a non-null tagId. The caches open their files lazily, so construction does
     * no disk work.
     */
    public BadgeRepositoryImp(Context context, String repoName) {
        remoteBadges = new ConcurrentHashMap<>();
        localBadges = new ConcurrentHashMap<>();
        remoteCache = new BadgeSpCache(context, repoName, REMOTE_SUFFIX);
        localCache = new BadgeSpCache(context, repoName, LOCAL_SUFFIX);
    }

    @Override
    public void saveLocal(Badge badge) {
        if (badge == null) {
            return;
        }
        localBadges.put(badge.tagId, badge);
        localCache.saveBadge(badge);
    }

    @Override
    public void saveLocal(List<Badge> badges) {
        if (badges == null) {
            return;
        }
        for (Badge badge : badges) {
            localBadges.put(badge.tagId, badge);
            localCache.saveBadge(badge);

        }
    }

    @Override
    public void saveRemote(List<Badge> badges) {
        if (badges == null) {
            return;
        }
        for (Badge badge : badges) {
            remoteBadges.put(badge.tagId, badge);
            remoteCache.saveBadge(badge);
        }
    }

    /**
     * The empty check also keeps a null id away from ConcurrentHashMap.get, which would throw. A
     * miss in both memory and disk returns null.
     */
    @Override
    public Badge getRemote(String tagId) {
        if (TextUtils.isEmpty(tagId)) {
            return null;
        }
        Badge badge = remoteBadges.get(tagId);
        if (badge == null) {
            badge = remoteCache.getBadge(tagId);
            if (badge != null) {
                remoteBadges.put(badge.tagId, badge);
            }
        }
        return badge;
    }

    /**
     * Same two-level lookup as getRemote, but against the local map and file.
     */
    @Override
    public Badge getLocal(String tagId) {
        if (TextUtils.isEmpty(tagId)) {
            return null;
        }
        Badge badge = localBadges.get(tagId);
        if (badge == null) {
            badge = localCache.getBadge(tagId);
            if (badge != null) {
                localBadges.put(badge.tagId, badge);
            }
        }
        return badge;
    }

    /**
     * The doOnNext save sits before the compose, so the badges are stored before the scheduler
     * switch and before any subscriber sees the result.
     */
    @Override
    public Flowable<ResponseResult<List<Badge>>> fetchRemote(String scene) {
        return BadgeApi.fetchBadges(scene)
                .doOnNext(new Consumer<ResponseResult<List<Badge>>>() {

                    @Override
                    public void accept(ResponseResult<List<Badge>> responseResult) throws Exception {
                        onRemoteResult(responseResult);
                    }
                })
                .compose(RxSchedulers.ioToMain());
    }

    /**
     * A null result, null data or empty list is ignored, so an empty response leaves earlier
     * remote badges in place. Badges missing from a non-empty response are also kept.
     */
    private void onRemoteResult(ResponseResult<List<Badge>> responseResult) throws Exception {
        if (responseResult != null && responseResult.getData() != null && !responseResult.getData().isEmpty()) {
            saveRemote(responseResult.getData());
        }
    }
}
