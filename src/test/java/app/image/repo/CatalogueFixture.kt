/*
 * Builds the image repository wired as the app wires it, but on an in-memory Room database and a
 * local PictureServer, so catalogue and picture tests run without device state or a real network.
 * The constructor points RetrofitFactory at the server through a system property before the
 * services are created. syncAndRunDailyWork then syncs, rebinds Koin to this repository and runs
 * the daily worker through a WorkManager on a direct executor. close must run after each test to
 * release the database, the WorkManager delegate and the server, and to point RetrofitFactory back
 * at the closed port.
 */
package app.image.repo

import android.app.Application
import android.os.Looper
import androidx.room.Room
import androidx.work.Configuration
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import app.data.prefs.AppPreferences
import app.data.prefs.AppPrefs
import app.data.remote.RetrofitFactory
import com.mitalix.pbn.data.database.PaintDatabase
import com.mitalix.pbn.data.remote.ImageApi
import com.mitalix.pbn.data.remote.TimeApi
import com.mitalix.pbn.domain.daily.DailyWorker
import com.mitalix.pbn.domain.usecase.UpdateImagesCase
import java.io.File
import java.time.Clock
import java.time.Instant
import java.time.ZoneOffset
import java.util.concurrent.Executor
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.server.PictureServer

/**
 * The repository as the app joins it (Room, Retrofit services, prefs), with the stand-in server
 * on a local port serving three pictures: srv_1 (category all, with its pack) and two dailies,
 * one due before the server time 2020-06-01 and one after it.
 */
class CatalogueFixture(folder: File, serverUp: Boolean = true) {
    val ctx: Application = RuntimeEnvironment.getApplication()
    /**
     * Null when serverUp is false, in which case the sync uses only the bundled list.
     */
    val server: PictureServer? = if (serverUp) startServer(folder) else null
    val db: PaintDatabase
    val prefs = AppPreferences(ctx)
    val repo: ImageRepositoryImpl
    /**
     * Set only by syncAndRunDailyWork; close checks it to know whether there is a WorkManager to
     * release.
     */
    private var workManager: WorkManagerImpl? = null

    init {
        // a closed port stands for a server that can't be reached
        System.setProperty(RetrofitFactory.SERVER_PROPERTY, server?.address() ?: "http://127.0.0.1:9/")
        // Main-thread queries are allowed because the tests block on DAO calls from the test
        // thread.
        db = Room.inMemoryDatabaseBuilder(ctx, PaintDatabase::class.java).allowMainThreadQueries().build()
        repo = ImageRepositoryImpl(ctx, db.imageDao(), RetrofitFactory.createService(ImageApi::class),
            RetrofitFactory.createService(TimeApi::class), prefs, AppPrefs(ctx))
    }

    private fun startServer(folder: File): PictureServer {
        File(folder, "pictures.json").writeText("""[
            {"name": "srv_1", "categories": ["all"], "version": 3},
            {"name": "daily_2", "categories": ["daily"], "date": "2020-02-01", "version": 1},
            {"name": "daily_3", "categories": ["daily"], "date": "2099-01-01", "version": 1}]""")
        File(folder, "srv_1/v3").mkdirs()
        // Copies the app's bundled all_1 pack as srv_1's version 3, so the server has a real pack
        // to send.
        ctx.assets.open("images/all_1/v1/data.7z").use { File(folder, "srv_1/v3/data.7z").outputStream().use(it::copyTo) }
        // The fixed clock gives every run the same server time.
        return PictureServer(folder, Clock.fixed(Instant.parse("2020-06-01T00:00:00Z"), ZoneOffset.UTC), 0)
    }

    /**
     * Throws if no row has that name.
     */
    fun row(name: String) = db.imageDao().findByName(name).blockingGet()!!

    /** Sync as AppLifecycle starts it, then the daily work as WorkManager runs it. */
    fun syncAndRunDailyWork() {
        UpdateImagesCase(repo).execute().blockingGet()
        // override = true replaces the existing bindings, so the daily worker resolves this
        // fixture's repository and prefs.
        loadKoinModules(module(override = true) { single<ImageRepository> { repo }; single { prefs } })
        // Runs each task at once on the calling thread, so the scheduled work finishes inside this
        // call.
        val direct = Executor { it.run() }
        val config = Configuration.Builder().setExecutor(direct).setTaskExecutor(direct).build()
        workManager = WorkManagerImpl(ctx, config, WorkManagerTaskExecutor(direct), true)
        // Makes WorkManager.getInstance return this instance.
        WorkManagerImpl.setDelegate(workManager)
        DailyWorker.scheduleDailyWork(ctx, false)
        // Drains whatever scheduling posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun close() {
        db.close()
        workManager?.let {
            it.workDatabase.close()
            WorkManagerImpl.setDelegate(null)
        }
        server?.close()
        // Resets the address so a later test does not reach this closed server.
        System.setProperty(RetrofitFactory.SERVER_PROPERTY, "http://127.0.0.1:9/")
    }
}
