/*
 * Declares the Koin module that App.onCreate starts. single definitions are built lazily on first
 * request and then shared: preferences, analytics, ads, billing, reminders, the Room database and
 * its DAO, the network services and the image repository. factory definitions build a fresh use
 * case on each request. Each get() is resolved by type, so every constructor argument needs
 * exactly one matching definition here.
 */
package com.mitalix.pbn

import analytics.AdjustTracker
import analytics.AmplitudeTracker
import analytics.Tracker
import analytics.TrackerGroup
import androidx.room.Room
import app.ads.ironsource.adapter.AdManager
import app.ads.ironsource.adapter.IronSourceAdProvider
import app.ads.ironsource.adapter.AdStatistics
import app.data.prefs.AppPreferences
import app.data.prefs.AppPrefs
import app.data.remote.RetrofitFactory
import app.home.viewmodel.CategoryViewModel
import app.home.viewmodel.DailyViewModel
import app.home.viewmodel.HardImagesViewModel
import app.home.viewmodel.ImagesByCategoryViewModel
import app.home.viewmodel.MainViewModel
import app.home.viewmodel.MyWorksViewModel
import app.home.viewmodel.SettingsViewModel
import app.image.repo.ImageRepository
import app.image.repo.ImageRepositoryImpl
import app.notify.NotifyScheduler
import app.notify.WorkNotifyScheduler
import app.preview.PreviewGenerator
import com.belrelix.analytics.AnalyticType
import com.belrelix.billing.BillingManager
import com.mitalix.pbn.data.database.PaintDatabase
import com.mitalix.pbn.data.memory.Category
import com.mitalix.pbn.data.remote.ImageApi
import com.mitalix.pbn.data.remote.TimeApi
import com.mitalix.pbn.domain.usecase.DeleteCompletedImageDataCacheUseCase
import com.mitalix.pbn.domain.usecase.GetPuzzleCase
import com.mitalix.pbn.domain.usecase.GetTimeUseCase
import com.mitalix.pbn.domain.usecase.ImagesWorkUseCase
import com.mitalix.pbn.domain.usecase.ObserveCompletedImagesUseCase
import com.mitalix.pbn.domain.usecase.ObserveDailyImagesUseCase
import com.mitalix.pbn.domain.usecase.ObserveHardImagesUseCase
import com.mitalix.pbn.domain.usecase.ObserveImageCase
import com.mitalix.pbn.domain.usecase.ObserveImagesByCatUseCase
import com.mitalix.pbn.domain.usecase.RemoveWatermarkUseCase
import com.mitalix.pbn.domain.usecase.ResetImageUseCase
import com.mitalix.pbn.domain.usecase.UnlockBonusImageUseCase
import com.mitalix.pbn.domain.usecase.UpdateImagesCase
import com.mitalix.pbn.domain.usecase.UpdateNeedGeneratePreviewUseCase
import com.mitalix.pbn.domain.usecase.UpdateProgressUseCase
import com.mitalix.pbn.presentation.viewmodel.PaintViewModel
import com.mitalix.pbn.presentation.viewmodel.ShareViewModel
import com.mitalix.pbn.presentation.viewmodel.abs.BillingViewModel
import org.koin.android.ext.koin.androidApplication
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * The analytics keys are not in the recovered code; these placeholders keep the trackers inert
 * (Adjust refuses a malformed token, Amplitude sends nothing without a valid key).
 */
private const val ADJUST_APP_TOKEN = "YOUR_ADJUST_APP_TOKEN"
/**
 * The key is passed to AmplitudeTracker, which initializes the shared Amplitude client with it.
 */
private const val AMPLITUDE_API_KEY = "YOUR_AMPLITUDE_API_KEY"

/** File name of the picture database. */
private const val DATABASE_NAME = "paint_database"

/**
 * Every definition the code asks Koin for (inject/get/viewModel), with the view models'
 * parametersOf arguments in the order the screens pass them.
 */
val appModule = module {
    // Stores, analytics, ads, billing, reminders
    single { AppPreferences(androidContext()) }
    // AppPreferences and AppPrefs are separate singletons over different stores. AdStatistics
    // receives the AppPrefs one.
    single { AppPrefs(androidContext()) }
    // Anything that asks for Tracker gets one TrackerGroup, holding the Amplitude and Adjust
    // trackers under their AnalyticType keys. No Facebook tracker is registered. Both trackers are
    // built the first time Tracker is requested.
    single<Tracker> {
        TrackerGroup(TrackerGroup.TrackerGroupConfig(androidApplication()).apply {
            trackers[AnalyticType.AMPLITUDE] = AmplitudeTracker(androidApplication(), AMPLITUDE_API_KEY)
            // The debug flag is true only when the manifest marks the app debuggable: `and` binds
            // tighter than `!=`, so the masked flags are compared with 0. The tokens map decides
            // which events Adjust receives, as the test shows by removing one entry.
            trackers[AnalyticType.ADJUST] = AdjustTracker(androidContext(), ADJUST_APP_TOKEN,
                androidContext().applicationInfo.flags and android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE != 0,
                Tracker.TrackerConfig.tokens)
        })
    }
    // AdManager callers get the IronSource provider, while AdStatistics is a separate singleton
    // built over AppPrefs.
    single<AdManager> { IronSourceAdProvider() }
    single { AdStatistics(get()) }
    // Koin calls BillingManager.getInstance once with the Application and caches the result.
    single { BillingManager.getInstance(androidApplication()) }
    single<NotifyScheduler> { WorkNotifyScheduler(get(), androidContext()) }

    // Database, server and repository
    single {
        // The migrations chain each version to the next, from 1 to 11. A database at version 5,
        // for example, runs 5_6 through 10_11 in order. No destructive fallback is set, so if a
        // step is missing, Room fails to open the database instead of dropping its data.
        Room.databaseBuilder(androidContext(), PaintDatabase::class.java, DATABASE_NAME)
            .addMigrations(PaintDatabase.MIGRATION_1_2, PaintDatabase.MIGRATION_2_3, PaintDatabase.MIGRATION_3_4,
                PaintDatabase.MIGRATION_4_5, PaintDatabase.MIGRATION_5_6, PaintDatabase.MIGRATION_6_7,
                PaintDatabase.MIGRATION_7_8, PaintDatabase.MIGRATION_8_9, PaintDatabase.MIGRATION_9_10,
                PaintDatabase.MIGRATION_10_11)
            .build()
    }
    // The DAO comes from the singleton database, whose imageDao caches it, so every user shares
    // one ImageDao.
    single { get<PaintDatabase>().imageDao() }
    single { RetrofitFactory.createService(ImageApi::class) }
    single { RetrofitFactory.createService(TimeApi::class) }
    // The five get() calls are matched by parameter type among the definitions in this module.
    single<ImageRepository> { ImageRepositoryImpl(androidContext(), get(), get(), get(), get(), get()) }
    single { PreviewGenerator(androidContext(), get()) }
    // The cast succeeds only when the running Application is App or one of its subclasses.
    single { AppLifecycle(androidApplication() as App, get(), get(), get(), get()) }

    // Use cases
    factory { DeleteCompletedImageDataCacheUseCase(get()) }
    factory { GetPuzzleCase(androidContext(), get()) }
    factory { GetTimeUseCase(get()) }
    factory { ImagesWorkUseCase(get()) }
    factory { ObserveCompletedImagesUseCase(get()) }
    factory { ObserveDailyImagesUseCase(get()) }
    factory { ObserveHardImagesUseCase(get(), get()) }
    factory { ObserveImageCase(get()) }
    factory { ObserveImagesByCatUseCase(get(), get()) }
    factory { RemoveWatermarkUseCase(get()) }
    factory { ResetImageUseCase(get()) }
    factory { UnlockBonusImageUseCase(get()) }
    factory { UpdateImagesCase(get()) }
    factory { UpdateNeedGeneratePreviewUseCase(get()) }
    factory { UpdateProgressUseCase(get()) }

    // View models
    viewModel { BillingViewModel(androidApplication()) }
    viewModel { MainViewModel(androidApplication(), get(), get(), get(), get(), get()) }
    // parametersOf must pass imageId, categoryId, rewarded and tapPlace in this order, for example
    // parametersOf("42", "animals", false, null). tapPlace may be null.
    viewModel { (imageId: String, categoryId: String, rewarded: Boolean, tapPlace: String?) ->
        PaintViewModel(androidApplication(), get(), get(), get(), get(), get(), get(), get(), imageId, categoryId, rewarded, tapPlace)
    }
    // The two values from the caller come before the last constructor argument, which Koin
    // resolves itself.
    viewModel { (imageId: String, newFinished: Boolean) ->
        ShareViewModel(androidApplication(), get(), get(), get(), get(), imageId, newFinished, get())
    }
    // The caller supplies category, and the three get() calls before it are resolved here.
    viewModel { (category: Category) -> CategoryViewModel(androidApplication(), get(), get(), get(), category) }
    viewModel { DailyViewModel(androidApplication(), get()) }
    viewModel { HardImagesViewModel(androidApplication(), get()) }
    viewModel { ImagesByCategoryViewModel(androidApplication(), get()) }
    // The caller passes completed through parametersOf.
    viewModel { (completed: Boolean) -> MyWorksViewModel(androidApplication(), get(), completed) }
    viewModel { SettingsViewModel(androidApplication(), get()) }
}
