package com.velvatra.yppanalytic.sdk.cache.room;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A cached record: its JSON and the time it was made.
 */
@Entity(tableName = "ypp_analytictable")
public class AnalyticRoomBean {
    @PrimaryKey(autoGenerate = true)
    public int num;
    public String jsonData;
    public String createTime;
}
