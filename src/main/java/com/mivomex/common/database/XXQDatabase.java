/*
 * Lazily builds one app-wide Room database file, universe.db, from the environment's context, and
 * exposes its DAO. getInstance is synchronized, so concurrent first calls still build a single
 * instance. Upgrades go from version 1 to 2 by creating LocalFunInfo with its unique funType
 * index, then from 2 to 3 by adding voiceParams.
 */
package com.mivomex.common.database;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.velvatra.environment.EnvironmentService;

public abstract class XXQDatabase extends RoomDatabase {
    private static final String DB_NAME = "universe.db";
    private static XXQDatabase instance;

    public static synchronized XXQDatabase getInstance() {
        if (instance == null) {
            // The context comes from EnvironmentService, so that service must return a context
            // before the first call.
            instance = Room.databaseBuilder(EnvironmentService.getInstance().getContext(),
                    XXQDatabase.class, DB_NAME)
                    .addMigrations(MIGRATION_1_2, MIGRATION_2_3)
                    .build();
        }
        return instance;
    }

    public abstract XxqDao getXxqDao();

    private static Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // This column list must match the entity as it was at version 2; voiceParams arrives
            // only in the next step.
            database.execSQL("CREATE TABLE IF NOT EXISTS `LocalFunInfo` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userId` TEXT, `funContent` TEXT, `funTopicId` INTEGER, `location` TEXT, `imageList` TEXT, `videoPath` TEXT, `funType` TEXT)");
            database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_LocalFunInfo_funType` ON `LocalFunInfo` (`funType`)");
        }
    };

    private static Migration MIGRATION_2_3 = new Migration(2, 3) {

        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // Adds a nullable TEXT column, which matches the expected voiceParams column checked
            // when the file is opened.
            database.execSQL("ALTER TABLE `LocalFunInfo` ADD COLUMN `voiceParams` TEXT");
        }
    };
}
