/*
 * Declares the Room database that holds the analytics table and hands out one lazily built shared
 * instance. getDatabase builds it with the environment's context, registers the version 1 to 2
 * migration and allows queries on the main thread, so the helper's synchronous calls work from any
 * thread.
 */
package com.velvatra.yppanalytic.sdk.cache.room;

import android.util.Log;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.velvatra.environment.EnvironmentService;

public abstract class AnalyticDataBase extends RoomDatabase {
    private static AnalyticDataBase instance;
    private static final String DB_NAME = "yppanalytic.db";

    public abstract AnalyticDao getAnalyticDao();

    /**
     * Synchronized so concurrent first calls build only one instance.
     */
    public static synchronized AnalyticDataBase getDatabase() {
        if (instance == null) {
            instance = Room.databaseBuilder(EnvironmentService.getInstance().getContext(), AnalyticDataBase.class, DB_NAME)
                    .addMigrations(MIGRATION_1_2).allowMainThreadQueries().build();
        }
       return instance;
    }


    /**
     * Drops the old table and creates the new one, so rows stored under version 1 are lost. Errors
     * are logged and swallowed, and Room's schema validation runs afterwards.
     */
    public static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            AppMethodBeat.i(32677);
            try {
                database.execSQL("DROP TABLE yppanalytic_table");
                database.execSQL("CREATE TABLE IF NOT EXISTS `ypp_analytictable` (`num` INTEGER NOT NULL, `jsonData` TEXT, `createTime` TEXT, PRIMARY KEY(`num`))");
            } catch (Exception e) {
                Log.d("AnalyticDatabase 1_2", "e:"+e);
                e.printStackTrace();
            }
            AppMethodBeat.o(32677);
        }
    };
}
