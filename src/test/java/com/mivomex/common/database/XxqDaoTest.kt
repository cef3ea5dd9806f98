/*
 * Runs the Room DAO against an in-memory XXQDatabase that allows main-thread queries, so its Rx
 * results can be read with blockingGet on the test thread. One helper builds every draft with a
 * fixed topic id. The tests cover insert, lookup by user and type, update by row id, delete, and
 * the keyword table's counts. They also open a hand-built version 1 file through the class's two
 * migrations.
 */
package com.mivomex.common.database

import android.database.sqlite.SQLiteDatabase
import androidx.room.Room
import androidx.room.migration.Migration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** A moment draft is kept per user and type, updated in place, and dropped after publishing. */
@RunWith(RobolectricTestRunner::class)
class XxqDaoTest {

    /**
     * JUnit makes a new test-class instance for each test, so each test gets its own empty
     * in-memory database.
     */
    private val db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), XXQDatabase::class.java)
            .allowMainThreadQueries().build()
    private val dao = db.xxqDao

    private fun draft(user: String, type: String, content: String) = LocalFunInfo().apply {
        userId = user
        funType = type
        funContent = content
        // Topic 3 is the starting value, so the update to 7 below shows up as a change.
        funTopicId = 3L
    }

    @Test
    fun draftIsStoredUpdatedAndDeletedPerUserAndType() {
        dao.insertLocalFun(draft("u1", "image", "first"))
        val saved = dao.findLocalFun("u1", "image")!!.blockingGet()
        assertEquals("first", saved.funContent)
        // A null for another user with the same type shows the lookup is keyed on the user as well
        // as the type.
        assertNull(dao.findLocalFun("u2", "image")!!.blockingGet())

        // The update goes by the saved row's id and takes no user argument; the check below shows
        // userId stays u1.
        dao.updateLocalFun("second", 7L, "here", "a.jpg", null, saved.id)
        val updated = dao.findLocalFun("u1", "image")!!.blockingGet()
        assertEquals("second", updated.funContent)
        assertEquals(7L, updated.funTopicId.toLong())
        assertEquals("u1", updated.userId)

        dao.deleteLocalFun("u1", "image")
        assertNull(dao.findLocalFun("u1", "image")!!.blockingGet())
    }

    @Test
    fun keywordHistoryDropsTheOldestEntry() {
        listOf("a", "b", "c").forEach { dao.insertKeyword(KeywordInfo().apply { firstName = it }) }
        // Three distinct names give a count of 3. After the delete the count is 2, and "a", the
        // first inserted, is the one gone.
        assertEquals(3, dao.countLocalFuns()!!.blockingGet())
        dao.deleteAllLocalFuns()
        assertEquals(2, dao.countLocalFuns()!!.blockingGet())
        assertNull(dao.findKeywordByName("a")!!.blockingGet())
        assertEquals("b", dao.findKeywordByName("b")!!.blockingGet().firstName)
    }

    @Test
    fun aVersionOneDatabaseOpensAfterTheMigrationsAndKeepsADraft() {
        val app = RuntimeEnvironment.getApplication()
        // Builds a version 1 file by hand with only the keyword table and its unique index. The
        // draft insert further down can then only work if the migrations added the draft table.
        SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("v1.db").apply { parentFile!!.mkdirs() }, null).apply {
            execSQL("CREATE TABLE `KeywordInfo` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `first_name` TEXT)")
            execSQL("CREATE UNIQUE INDEX `index_KeywordInfo_first_name` ON `KeywordInfo` (`first_name`)")
            version = 1
            close()
        }
        // The migrations are static fields read by reflection with access forced, and they are
        // applied in order, 1 to 2 and then 2 to 3.
        val steps = listOf("MIGRATION_1_2", "MIGRATION_2_3")
                .map { XXQDatabase::class.java.getDeclaredField(it).apply { isAccessible = true }.get(null) as Migration }
        val upgraded = Room.databaseBuilder(app, XXQDatabase::class.java, "v1.db")
                .addMigrations(*steps.toTypedArray()).allowMainThreadQueries().build()
        upgraded.xxqDao.insertLocalFun(draft("u1", "image", "kept"))
        assertEquals("kept", upgraded.xxqDao.findLocalFun("u1", "image")!!.blockingGet().funContent)
        upgraded.close()
    }
}
