/*
 * Declares inserts and time-bounded delete and query operations for stored analytics rows.
 */
package com.velvatra.yppanalytic.sdk.cache.room;

import java.util.List;

public interface AnalyticDao {
    void insert(AnalyticRoomBean bean);

    void insertAll(List<AnalyticRoomBean> beans);

    int deleteOlderThan(String before);

    List<AnalyticRoomBean> queryOlderThan(String before);
}
