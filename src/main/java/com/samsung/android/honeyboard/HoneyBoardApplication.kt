/*
 * Starts the app's one Koin container with three modules. appModule registers the app's shared
 * objects as singles. Each single is built lazily on first lookup, and its get() arguments are
 * resolved by parameter type from the same container.
 */
package com.samsung.android.honeyboard

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import androidx.preference.PreferenceManager
import com.samsung.android.honeyboard.backupandrestore.koin.BnRKoinModule
import candidate.CandidateStatusProvider
import com.samsung.android.honeyboard.common.size.KeyboardSizeProvider
import input.InputService
import overlay.OverlayService
import toolbar.ToolbarState
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.bind
import org.koin.dsl.binds
import org.koin.dsl.module
import com.samsung.android.honeyboard.icecone.ocr.eagleEyeModule
import holder.LanguagePackManagerHolder
import languagemanager.LanguageManagerImpl
import languagepack.LanguagePackManager
import languagepack.LanguagePackManagerImpl
import platform.PlatformSupportFeatures
import platform.PlatformSupportFeaturesImpl
import prediction.PredictionManagerImpl
import settingsvalues.SettingsStore

/** The app's start: one Koin container with the modules that the app's classes look up. */
open class HoneyBoardApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        // startKoin fails if a container is already running, so any earlier one is stopped first.
        stopKoin()
        startKoin {
            modules(appModule(this@HoneyBoardApplication), BnRKoinModule().module, eagleEyeModule)
        }
    }

    companion object {
        /**
         * On the companion, so the module can be built from any Application instance.
         */
        fun appModule(app: Application) = module {
            // Code that asks for a Context gets the Application, never an Activity.
            single<Context> { app }
            single<SharedPreferences> { PreferenceManager.getDefaultSharedPreferences(app) }
            // bind registers the same instance under the interface as well, so lookups by either
            // type share one object.
            single { LanguageManagerImpl(app) } bind languagemanager.LanguageManager::class
            single { repository.LanguageRepositoryImpl(get()) } bind repository.LanguageRepository::class
            // One instance answers lookups for both LanguagePackManager and
            // languagepack.LanguagePackManagerHolder. The single below builds a separate
            // holder.LanguagePackManagerHolder.
            single { LanguagePackManagerImpl(get()) } binds arrayOf(LanguagePackManager::class, languagepack.LanguagePackManagerHolder::class)
            single { LanguagePackManagerHolder() }
            single { PredictionManagerImpl(app) }
            single { PlatformSupportFeaturesImpl(app) } bind PlatformSupportFeatures::class
            // Its constructor argument comes from the container by type, for example the
            // SharedPreferences single above.
            single { SettingsStore(get()) }
            single { KeyboardSizeProvider(app) }
            single { CandidateStatusProvider() }
            single { settings.SettingsService(get()) }
            single { q2.LanguageProvider(get()) }
            // Registers the existing SettingsChangeNotifier value instead of constructing one.
            single { settingsnotify.SettingsChangeNotifier }
            single { loader.ContentLoader(app) }
            single { feature.FeatureChecker() }
            single { rotary.RotaryHaptics(app) }
            single { stickerdata.StickerListData() }
            // Each get() is resolved by parameter type, so every type it asks for must be
            // registered in one of the three started modules.
            single { stickerdata.StickerRepository(app, get(), get()) }
            single { preference.ExpressionPreferences(get(), get()) }
            single { search.SearchController() } bind search.SearchModule::class
            single { recent.RecentEmojiStore(get()) }
            single { settings.SystemSettings(app) }
            single { ambi.AmbiRepository() }
            single { ambi.AmbiCache() }
            single { gif.GifListData() }
            single { gif.GifRepository(app, get(), get(), get()) }
            single { gifcache.GifCache() }
            single { com.samsung.android.honeyboard.icecone.sticker.model.ambi.AmbiActionController() }
            // The explicit type parameter makes lookups by NetworkStateProvider return this
            // implementation.
            single<com.samsung.android.honeyboard.base.network.NetworkStateProvider> { com.samsung.android.honeyboard.base.network.NetworkStateProviderImpl(app) }
            single { InputService() }
            single { OverlayService() }
            single { ToolbarState() }
            single { Z9.DismissibleStateManager(app) } bind D3.DismissibleManager::class
            single { j3.DismissService() }
            single { language.LanguageManager(get(), get()) }
            single { config.KeyboardConfig(get()) }
            single { languagepack.LanguageUpdateController(get()) }
            single { com.samsung.android.honeyboard.base.languagedownload.lmdownload.LanguageDownloadManager(get(), get()) }
            single { network.ConnectivityChecker(app) }
            single { download.Navigator() }
        }
    }
}
