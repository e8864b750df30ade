/*
 * Exercises the image DAO against real file-backed Room databases under Robolectric. Rows are made
 * from remote JSON by row and written with syncImages. The tests then cover reading rows back and
 * updating progress, the unlock passes over ordinary, daily and bonus rows, and opening a
 * hand-built version 1 file through every migration. open keeps each database in db so close() can
 * release it after the test.
 */
package com.mitalix.pbn.data.database

import android.database.sqlite.SQLiteDatabase
import androidx.room.EmptyResultSetException
import androidx.room.Room
import app.data.remote.RemoteImage
import app.db.image.ImageDb
import app.db.image.IntSetConverter
import com.google.gson.Gson
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class PaintDatabaseTest {

    private val ctx get() = RuntimeEnvironment.getApplication()
    private var db: PaintDatabase? = null

    /**
     * Room needs every step from 1 upward to open an older file, and allowMainThreadQueries lets
     * the tests call the DAO directly on the test thread.
     */
    private fun open(name: String) = Room.databaseBuilder(ctx, PaintDatabase::class.java, name)
        .addMigrations(PaintDatabase.MIGRATION_1_2, PaintDatabase.MIGRATION_2_3, PaintDatabase.MIGRATION_3_4,
            PaintDatabase.MIGRATION_4_5, PaintDatabase.MIGRATION_5_6, PaintDatabase.MIGRATION_6_7,
            PaintDatabase.MIGRATION_7_8, PaintDatabase.MIGRATION_8_9, PaintDatabase.MIGRATION_9_10,
            PaintDatabase.MIGRATION_10_11)
        .allowMainThreadQueries().build().also { db = it }

    /**
     * A given date is quoted into the JSON and a null one is written as JSON null, so non-daily
     * rows carry no date; the version is always 1.
     */
    private fun row(name: String, category: String, date: String? = null): ImageDb = ImageDb.factory.fromRemote(
        Gson().fromJson("""{"name":"$name","categories":["$category"],"date":${date?.let { "\"$it\"" }},"version":1}""",
            RemoteImage::class.java))

    @After
    fun close() {
        db?.close()
    }

    @Test
    fun rowsAreReadBackThroughFlowableAndSingleAndProgressRoundTrips() {
        val dao = open("paint.db").imageDao()
        // syncImages returns 3 here, one for each new row.
        assertEquals(3, dao.syncImages(listOf(row("cat1", "animals"), row("cat2", "animals"), row("d1", "daily", "2024-01-02"))))

        // The category query leaves out the daily row and lists cat2 ahead of cat1.
        assertEquals(listOf("cat2", "cat1"), dao.observeByCategory("animals").blockingFirst().map { it.name })
        val daily = dao.findByName("d1").blockingGet()!!
        assertEquals("daily", daily.category)
        assertEquals(2, daily.dailyDate!!.get(Calendar.DAY_OF_MONTH))
        assertTrue(daily.previewPath!!.endsWith("/d1/v1/thumbnail.png"))
        // An absent name fails the Single with EmptyResultSetException instead of emitting a row.
        dao.findByName("missing").test().assertError(EmptyResultSetException::class.java)

        // "My works" follows a progress write
        val modified = dao.observeModified().test()
        // The first emission is empty because no row has progress yet; the update then brings a
        // second emission holding only cat1.
        modified.awaitCount(1).assertValueAt(0) { it.isEmpty() }
        // Progress is stored as JSON text written by IntSetConverter and read back as the set {3,
        // 5, 8}.
        dao.updateProgress("cat1", IntSetConverter().writeJson(setOf(3, 5, 8)), 1000L, false)
        modified.awaitCount(2).assertValueAt(1) { list -> list.map { it.name } == listOf("cat1") }
        modified.dispose()
        val cat1 = dao.findByName("cat1").blockingGet()!!
        assertEquals(setOf(3, 5, 8), cat1.progress)
        assertEquals(false, cat1.isCompleted)
        assertEquals(1000L, cat1.lastModifiedTimestamp)
    }

    @Test
    fun dailyPicturesUnlockNewestFirstAndTheRestAreScheduled() {
        val dao = open("unlock.db").imageDao()
        dao.syncImages(listOf(row("a", "animals"), row("d1", "daily"), row("d2", "daily"), row("b", "Bonus")))

        // the non-daily pass skips daily rows and never reaches bonus rows
        val nonBonus = dao.findUnlockableNonBonus()
        assertEquals(setOf("a", "d1", "d2"), nonBonus.map { it.name }.toSet())
        // Scheduling stamps an unlock time on the ordinary row, while no daily row counts as
        // unlocked and the bonus row stays at 0.
        dao.scheduleNonDaily(nonBonus)
        assertTrue(dao.findByName("a").blockingGet()!!.unlockTime != 0L)
        assertTrue(dao.observeDailyUnlocked().blockingFirst().isEmpty())
        assertEquals(0L, dao.findByName("b").blockingGet()!!.unlockTime)

        // daily rows get ids above every other row, in list order
        assertEquals(2, dao.unlockDailyImages(dao.findUnlockableDaily()))
        val unlocked = dao.observeDailyUnlocked().blockingFirst()
        // d1 and d2 get new ids in list order, so d2 has the larger id and is listed first.
        assertEquals(listOf("d2", "d1"), unlocked.map { it.name })
        assertTrue(unlocked.all { it.id > dao.findByName("b").blockingGet()!!.id && it.unlockTime != 0L })
        assertTrue(dao.findUnlockableDaily().isEmpty())
    }

    @Test
    fun versionOneDatabaseOpensThroughTheMigrations() {
        val file = ctx.getDatabasePath("old.db").apply { parentFile!!.mkdirs() }
        SQLiteDatabase.openOrCreateDatabase(file, null).apply {
            // This is the version 1 schema, without the columns that later migrations add for
            // version, watermark and unlock time; those columns then take their defaults.
            execSQL("CREATE TABLE images (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, name TEXT NOT NULL, type TEXT, path TEXT, CATEGORY TEXT, is_local INTEGER NOT NULL, last_modified_timestamp INTEGER NOT NULL, is_completed INTEGER, progress TEXT, preview_path TEXT, order_number INTEGER, puzzle_path TEXT)")
            execSQL("CREATE UNIQUE INDEX index_images_name ON images (name)")
            execSQL("INSERT INTO images (name, CATEGORY, is_local, last_modified_timestamp, progress) VALUES (?, ?, 1, 5, ?)",
                arrayOf("old", "animals", "[1,2]"))
            // Setting user_version to 1 makes Room run the migrations from 1 upward when the file
            // is opened.
            version = 1
            close()
        }
        val old = open("old.db").imageDao().findByName("old").blockingGet()!!
        assertEquals(setOf(1, 2), old.progress)
        assertEquals(1, old.version)
        assertFalse(old.hasNoWatermark)
        assertEquals(0L, old.unlockTime)
    }
}
