package com.samsung.android.honeyboard.backupandrestore.koin

import com.samsung.android.honeyboard.backupandrestore.smartswitch.SettingsSSRestoreDataProcessor
import org.koin.core.qualifier.named
import restore.RestoreDataProcessor

class BnRKoinModule {
    val module = org.koin.dsl.module {
        // Bound under a qualifier name, so lookups must pass the same named() string.
        single<RestoreDataProcessor>(named("SettingsSSRestoreDataProcessor")) { SettingsSSRestoreDataProcessor() }
    }
}
