package com.samsung.android.honeyboard

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import androidx.preference.PreferenceManager
import com.samsung.android.honeyboard.backupandrestore.koin.BnRKoinModule
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module

/** The app's start: one Koin container with the modules that the app's classes look up. */
class HoneyBoardApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        stopKoin()
        startKoin {
            modules(appModule(this@HoneyBoardApplication), BnRKoinModule().module)
        }
    }

    companion object {
        fun appModule(app: Application) = module {
            single<Context> { app }
            single<SharedPreferences> { PreferenceManager.getDefaultSharedPreferences(app) }
        }
    }
}
