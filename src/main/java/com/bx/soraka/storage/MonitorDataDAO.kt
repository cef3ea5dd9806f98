/*
 * Room queries over MonitorData, split by eventType. 'Apm' rows form the pending set and 'Log'
 * rows form the log set, and the counts and clears follow the same split.
 */
package com.bx.soraka.storage

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface MonitorDataDAO {

    @Query("SELECT * FROM MonitorData")
    fun getAll():List<MonitorData>

    /**
     * Rows with id 0 get new generated ids. A row whose nonzero id already exists is skipped
     * silently.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insertAll(list:List<MonitorData>)


    @Query("SELECT * FROM MonitorData WHERE eventType = 'Apm'")
    fun getAllPending():List<MonitorData>

    /**
     * Matches rows by primary key, so pass rows read back from the database. Rows with id 0 delete
     * nothing.
     */
    @Delete
    fun deleteAll(list:List<MonitorData>)

    @Query("DELETE FROM MonitorData")
    fun clearAll()

    @Query("DELETE FROM MonitorData WHERE eventType = 'Apm'")
    fun clearApm()

    @Query("DELETE FROM MonitorData WHERE eventType = 'Log'")
    fun clearLogs()

    /**
     * There is no ORDER BY, so which rows come back is not fixed. A limit of 0 returns an empty
     * list.
     */
    @Query("SELECT * FROM MonitorData LIMIT :limit")
    fun getBatch(limit: Int): List<MonitorData>

    @Query("SELECT COUNT(*) FROM MonitorData")
    fun getCount(): Int

    @Query("SELECT COUNT(*) FROM MonitorData WHERE eventType = 'Apm'")
    fun getApmCount(): Int

    @Query("SELECT COUNT(*) FROM MonitorData WHERE eventType = 'Log'")
    fun getLogCount(): Int

    @Query("SELECT * FROM MonitorData WHERE eventType = 'Log'")
    fun getAllLogs(): List<MonitorData>

    @Query("SELECT * FROM MonitorData WHERE eventType = 'Apm' LIMIT :limit")
    fun getPendingBatch(limit: Int): List<MonitorData>

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insert(vararg data: MonitorData)
}
