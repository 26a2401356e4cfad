/*
 * Exercises the app's broadcast receivers under Robolectric. Each test sends intents through the
 * application, runs the main looper, and then reads results from shared preferences, the language
 * manager, the audio state holder or started services. Tests that need receivers registered at
 * runtime create HoneyBoardService and keep its controller, so stopKeyboard can destroy it
 * afterwards. A Koin module can replace the keyboard with the local Keyboard class, whose hidden
 * counter records each hide request.
 */
package com.samsung.android.honeyboard.receiver

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.media.AudioManager
import android.os.Looper
import audio.AudioStateHolder
import com.samsung.android.honeyboard.base.broadcastreceiver.broadcastreceiverlist.KeyguardShortcutReceiver
import com.samsung.android.honeyboard.base.screen.ScreenOffHandler
import com.samsung.android.honeyboard.language.LanguageKeyboardLayoutActivity
import com.samsung.android.honeyboard.service.HoneyBoardService
import ime.KeyboardService
import languagemanager.LanguageManagerImpl
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.loadKoinModules
import org.koin.dsl.binds
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ServiceController
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ReceiversTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Resolved from Koin on every access, not once per test instance.
     */
    private val prefs: SharedPreferences get() = GlobalContext.get().get()
    private var keyboard: ServiceController<HoneyBoardService>? = null

    private fun startKeyboard() = Robolectric.buildService(HoneyBoardService::class.java).create().also { keyboard = it }

    /** The keyboard's window goes before the next test. */
    @After
    fun stopKeyboard() {
        keyboard?.destroy()
        // Runs the tasks that destroy queued, before the next test starts.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun broadcast(action: String) {
        app.sendBroadcast(Intent(action))
        // Runs the main looper so the receivers handle the intent before the test reads the
        // outcome.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Stands in for the keyboard where a test needs to see it hide. */
    private class Keyboard : KeyboardService, ScreenOffHandler {
        /**
         * Counts requestHideSelf calls. onScreenOff goes through the same method, so both paths
         * add to it.
         */
        var hidden = 0

        override fun isAlive() = true

        override fun requestHideSelf(flags: Int) {
            hidden++
        }

        override fun onScreenOff() {
            requestHideSelf(0)
        }
    }

    @Test
    fun phoneChangedAsksTheNewPhoneForItsVersion() {
        broadcast("com.google.android.clockwork.action.PAIRED_PHONE_CHANGED")
        val message = shadowOf(app).nextStartedService
        // The receiver is expected to start a service with a wearable message intent whose data
        // path names the version request.
        assertEquals("com.google.android.gms.wearable.MESSAGE_RECEIVED", message.action)
        assertEquals("/msg_request_one_ui_version", message.data!!.path)
        assertTrue(prefs.getBoolean("isPairedPhoneChanged", false))
    }

    @Test
    fun localeChangeSelectsTheLocalesLanguageUnlessRestoredFromThePhone() {
        val languages = GlobalContext.get().get<LanguageManagerImpl>()
        // Reads the ids of the currently selected languages each time it is called.
        val selected = { languages.selected.selected.map { it.id } }
        val before = Locale.getDefault()
        try {
            Locale.setDefault(Locale.GERMANY)
            broadcast(Intent.ACTION_LOCALE_CHANGED)
            val deadline = System.currentTimeMillis() + 5000
            // The selection changes asynchronously, so the test polls for up to 5 seconds before
            // asserting.
            while (selected() != listOf(0x00640000) && System.currentTimeMillis() < deadline) Thread.sleep(20)
            assertEquals(listOf(0x00640000), selected())

            // With restore_after_oobe_finished set, a later locale change must leave the selection
            // as it was.
            prefs.edit().putBoolean("restore_after_oobe_finished", true).commit()
            Locale.setDefault(Locale.KOREA)
            broadcast(Intent.ACTION_LOCALE_CHANGED)
            assertEquals(listOf(0x00640000), selected())
        } finally {
            // The JVM default locale is global, so it is restored for later tests even when an
            // assert fails.
            Locale.setDefault(before)
        }
    }

    @Test
    fun localeChangeKeepsTheLanguagesChosenOnTheWatch() {
        val languages = GlobalContext.get().get<LanguageManagerImpl>()
        val english = languages.getSelectedLanguages().single()
        // Creating the layout activity for English with phonepad is what sets
        // language_modified_by_user, which the next line checks.
        Robolectric.buildActivity(LanguageKeyboardLayoutActivity::class.java, LanguageKeyboardLayoutActivity.create(english.id, "phonepad")).create()
        assertTrue(prefs.getBoolean("language_modified_by_user", false))
        val before = Locale.getDefault()
        try {
            Locale.setDefault(Locale.GERMANY)
            broadcast(Intent.ACTION_LOCALE_CHANGED)
            // The German locale leaves both the language and its phonepad input type in place.
            assertEquals(listOf(english.id to "phonepad"), languages.getSelectedLanguages().map { it.id to it.inputType })
        } finally {
            Locale.setDefault(before)
        }
    }

    @Test
    fun retailDemoResetClearsTheDemoSettings() {
        prefs.edit().putBoolean("SETTINGS_PREDICTIVE_TEXT", false).commit()
        broadcast("com.samsung.android.wear.retailmode.DEMO_RESET_STARTED")
        // The key is removed entirely rather than reset to a value.
        assertFalse(prefs.contains("SETTINGS_PREDICTIVE_TEXT"))
    }

    @Test
    fun keyboardRegistersItsReceiversWhileItRuns() {
        // Receivers the app already registered are counted first; the final check compares against
        // this baseline.
        val before = shadowOf(app).registeredReceivers.size
        val service = startKeyboard()
        // Flattens every action of every registered filter into one list.
        val actions = shadowOf(app).registeredReceivers.flatMap { wrapper -> (0 until wrapper.intentFilter.countActions()).map { wrapper.intentFilter.getAction(it) } }
        assertTrue(actions.containsAll(listOf(Intent.ACTION_SCREEN_OFF, "android.media.STREAM_MUTE_CHANGED_ACTION",
            "com.android.internal.policy.impl.sec.UserActivityByShortcut", "com.sec.android.sidesync.action.KMS_KEYBOARD")))
        assertTrue(service.get().isAlive())
        service.destroy()
        // Cleared so that stopKeyboard does not destroy the service a second time.
        keyboard = null
        // Destroying the service must unregister every receiver it added.
        assertEquals(before, shadowOf(app).registeredReceivers.size)
    }

    @Test
    fun streamMuteChangeUpdatesTheAudioState() {
        startKeyboard()
        // The shadow reports the system stream as muted, and the broadcast makes the receiver copy
        // that into AudioStateHolder.
        shadowOf(app.getSystemService(Context.AUDIO_SERVICE) as AudioManager).setIsStreamMute(AudioManager.STREAM_SYSTEM, true)
        broadcast("android.media.STREAM_MUTE_CHANGED_ACTION")
        assertTrue(GlobalContext.get().get<AudioStateHolder>().isStreamMute)
    }

    @Test
    fun screenOffAndKeyguardShortcutHideTheKeyboard() {
        startKeyboard()
        val keyboard = Keyboard()
        // The module binds the fake as both KeyboardService and ScreenOffHandler, so code
        // resolving either type reaches its counter.
        loadKoinModules(module { single { keyboard } binds arrayOf(KeyboardService::class, ScreenOffHandler::class) })
        broadcast(Intent.ACTION_SCREEN_OFF)
        assertEquals(1, keyboard.hidden)
        // KeyguardShortcutReceiver is called directly here, not through a broadcast.
        KeyguardShortcutReceiver().onReceive(app, Intent("com.android.internal.policy.impl.sec.UserActivityByShortcut"))
        assertEquals(2, keyboard.hidden)
    }
}
