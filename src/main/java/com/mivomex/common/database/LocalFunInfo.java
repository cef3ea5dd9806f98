package com.mivomex.common.database;

import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

@Entity(indices = {@Index(value = {"funType"}, unique = true)})
public class LocalFunInfo {
    @PrimaryKey(autoGenerate = true)
    public int id;
    public String userId;
    public String funContent;
    // Boxed Long so a missing topic is stored as NULL in the INTEGER column.
    public Long funTopicId;
    public String location;
    public String imageList;
    public String videoPath;
    // Because this column is unique, inserting with REPLACE removes any other row of the same
    // type.
    public String funType;
    public String voiceParams;

    @Override
    public String toString() {
        return "LocalFunInfo{" +
                "id=" + id +
                ", userId='" + userId + '\'' +
                ", funContent='" + funContent + '\'' +
                ", funTopicId=" + funTopicId +
                ", location='" + location + '\'' +
                ", imageList='" + imageList + '\'' +
                ", videoPath='" + videoPath + '\'' +
                ", funType='" + funType + '\'' +
                '}';
    }
}
