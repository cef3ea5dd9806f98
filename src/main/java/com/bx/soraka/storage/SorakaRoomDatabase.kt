/*
 * Room database for the MonitorData table at schema version 2. getDatabase builds one shared
 * instance on first use, and Soraka.applicationContext must be set before that call. Version 1
 * files are upgraded by adding columns, so existing rows are kept.
 */
package com.bx.soraka.storage

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.bx.soraka.Soraka
import com.bx.soraka.SorakaLog

@Database(
    entities = [MonitorData::class],
    version = 2,
    exportSchema = false
)

abstract class SorakaRoomDatabase : RoomDatabase() {

    abstract fun getMonitorDataDao(): MonitorDataDAO

    fun printCounts() {
        // Runs two count queries. The builder does not allow main-thread queries, so call this
        // from a background thread.
        SorakaLog.logError("Count", "APM Count:${getMonitorDataDao().getApmCount()} Log Count:${getMonitorDataDao().getLogCount()}")
    }

    companion object {
        private const val databaseName = "SorakaDataDB"
        private var mInstance: SorakaRoomDatabase? = null

        // Simple non-destructive migration from version 1 -> 2 by adding new nullable columns.
        private val MIGRATION_1_2 = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // These columns are nullable with no default, so old rows read back null. The
                // column types must match the entity, or Room's schema check fails when the
                // database opens.
                database.execSQL("ALTER TABLE MonitorData ADD COLUMN traceId TEXT")
                database.execSQL("ALTER TABLE MonitorData ADD COLUMN timestamp INTEGER")
                database.execSQL("ALTER TABLE MonitorData ADD COLUMN level TEXT")
                database.execSQL("ALTER TABLE MonitorData ADD COLUMN reason TEXT")
                database.execSQL("ALTER TABLE MonitorData ADD COLUMN content TEXT")
                database.execSQL("ALTER TABLE MonitorData ADD COLUMN ext TEXT")
            }
        }

        private fun setInstance(db: SorakaRoomDatabase?) {
            mInstance = db
        }

        private fun getInstance(): SorakaRoomDatabase? {
            return mInstance
        }

        /**
         * Locks the companion, so concurrent first calls build only one database. Later calls
         * return the cached instance.
         */
        @Synchronized
        fun getDatabase(): SorakaRoomDatabase {
            if (getInstance() == null) {
                setInstance(
                    Room.databaseBuilder(
                        Soraka.applicationContext, SorakaRoomDatabase::class.java, databaseName
                    ).addMigrations(MIGRATION_1_2).build()
                )
            }
            return getInstance()!!
        }
    }

}
