/*
 * Registers one Koin module with the singletons that backup, restore and wearable code pull from
 * the container. Six processors share the RestoreDataProcessor type, so each is registered under
 * its own string name, and callers must ask for it with that exact name. The other bindings are
 * keyed by type alone. Each get() inside a definition resolves a constructor argument by type from
 * the same graph when that singleton is first requested.
 */
package com.samsung.android.honeyboard.backupandrestore.koin

import com.samsung.android.honeyboard.backupandrestore.dlm.UserDataTransManagerImpl
import com.samsung.android.honeyboard.backupandrestore.smartswitch.SettingsSSRestoreDataProcessor
import com.samsung.android.honeyboard.galaxywearable.processor.RichContentWearableItemProcessor
import com.samsung.android.honeyboard.galaxywearable.processor.SettingsWearableItemProcessor
import com.samsung.android.honeyboard.galaxywearable.processor.TextShortcutsWearableItemProcessor
import com.samsung.android.honeyboard.galaxywearable.processor.UserContentsWearableItemProcessor
import com.samsung.android.honeyboard.galaxywearable.processor.UserDlmWearableItemProcessor
import com.samsung.android.honeyboard.base.download.LanguageDownloadUseCase
import com.samsung.android.honeyboard.base.galaxywearable.WearableDataSender
import device.DeviceInfoProvider
import f3.DemoResetter
import k7.MessageSender
import org.koin.core.qualifier.named
import org.koin.dsl.bind
import settings.SettingsValues
import userdata.UserDataTransManager
import wearable.RestoreDataProcessor
import wearable.WearableMessageSender

class BnRKoinModule {
    val module = org.koin.dsl.module {
        // The name is the only thing that tells these definitions apart; two of the same type with
        // the same name, or with no name, would share one key.
        single<RestoreDataProcessor>(named("SettingsSSRestoreDataProcessor")) { SettingsSSRestoreDataProcessor() }
        single<RestoreDataProcessor>(named("SettingsWearableItemProcessor")) { SettingsWearableItemProcessor(get(), get()) }
        single<RestoreDataProcessor>(named("RichContentWearableItemProcessor")) { RichContentWearableItemProcessor(get()) }
        single<RestoreDataProcessor>(named("UserContentsWearableItemProcessor")) { UserContentsWearableItemProcessor(get()) }
        single<RestoreDataProcessor>(named("UserDlmWearableItemProcessor")) { UserDlmWearableItemProcessor(get(), get()) }
        single<UserDataTransManager> { UserDataTransManagerImpl() }
        single<RestoreDataProcessor>(named("TextShortcutsWearableItemProcessor")) { TextShortcutsWearableItemProcessor(get()) }
        // MessageSender below looks up this sender by this exact name, so renaming either side
        // breaks its resolution at first use.
        single(named("SettingsWearableItemSender")) { WearableMessageSender(get()) }
        single { MessageSender(get(named("SettingsWearableItemSender"))) }
        single { DemoResetter(get()) }
        single { SettingsValues(get()) }
        single { DeviceInfoProvider(get()) }
        single { LanguageDownloadUseCase(get(), get()) }
        single { WearableDataSender(get()) }
    }
}
