/*
 * Storage of single badges by tagId, plus a way to wipe them all.
 */
package com.velvatra.lib.reddot.repo.cache;

import com.velvatra.lib.reddot.repo.Badge;

public interface IBadgeCache {

    void saveBadge(Badge badge);

    Badge getBadge(String tagId);

    void clear();
}
