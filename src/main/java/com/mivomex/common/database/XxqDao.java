/*
 * Room data access for both tables: a Flowable over all keywords that emits again when the table
 * changes, Maybe lookups that complete empty when no row matches, REPLACE inserts, deletes, a
 * count and a partial update. The database builder does not allow main-thread queries, so the void
 * methods must be called off the main thread.
 */
package com.mivomex.common.database;

import androidx.annotation.Nullable;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import io.reactivex.Flowable;
import io.reactivex.Maybe;

import java.util.List;

@Dao
interface XxqDao {

    @Query("select * from KeywordInfo")
    Flowable<List<KeywordInfo>> getAllKeywords();

    @Nullable
    @Query("select * from KeywordInfo where first_name =:firstName")
    Maybe<KeywordInfo> findKeywordByName(String firstName);

    /**
     * REPLACE on the unique first_name index deletes the old row with the same name and inserts
     * the new one.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertKeyword(KeywordInfo keywordInfo);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertKeywords(KeywordInfo... keywordInfos);

    @Query("Delete from KeywordInfo")
    void deleteAllKeywords();

    @Nullable
    @Query("select * from LocalFunInfo where userId =:userId AND funType =:type")
    Maybe<LocalFunInfo> findLocalFun(String userId, String type);

    /**
     * Since funType is unique, this replaces a row of the same type even when its userId differs.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertLocalFun(LocalFunInfo localFunInfo);

    @Query("Delete from LocalFunInfo where userId =:userId AND funType =:type")
    void deleteLocalFun(String userId, String type);

    /**
     * Leaves userId, funType and voiceParams untouched; an id with no row updates nothing.
     */
    @Query("update LocalFunInfo set funContent=:content,funTopicId=:topicId,location=:location,imageList=:imgList,videoPath=:videoPath where id=:id")
    void updateLocalFun(String content, long topicId, String location, String imgList, String videoPath, int id);

    /**
     * The count is always emitted, 0 for an empty table.
     */
    @Nullable
    @Query("select count(id) from LocalFunInfo")
    Maybe<Integer> countLocalFuns();

    @Query("Delete from LocalFunInfo")
    void deleteAllLocalFuns();

}
