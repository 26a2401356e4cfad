package com.samsung.android.honeyboard

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import androidx.preference.PreferenceManager
import candidate.CandidateStatusProvider
import com.samsung.android.honeyboard.common.size.KeyboardSizeProvider
import input.InputService
import overlay.OverlayService
import toolbar.ToolbarState
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module

/** The app's start: one Koin container with the modules that the app's classes look up. */
class HoneyBoardApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        stopKoin()
        startKoin {
            modules(appModule(this@HoneyBoardApplication))
        }
    }

    companion object {
        fun appModule(app: Application) = module {
            single<Context> { app }
            single<SharedPreferences> { PreferenceManager.getDefaultSharedPreferences(app) }
            single { KeyboardSizeProvider(app) }
            single { CandidateStatusProvider() }
            single { InputService() }
            single { OverlayService() }
            single { ToolbarState() }
        }
    }
}
