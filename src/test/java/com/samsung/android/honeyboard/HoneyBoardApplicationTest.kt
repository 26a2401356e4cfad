/*
 * Checks that the running Application is a HoneyBoardApplication and that the SharedPreferences
 * Koin hands out is the default preferences file. A value committed through Koin's instance is
 * read back through PreferenceManager. commit writes synchronously before returning, and
 * assertSame compares against the boxed false.
 */
package com.samsung.android.honeyboard

import android.content.SharedPreferences
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HoneyBoardApplicationTest {
    @Test
    fun startsKoinWithTheAppsSharedPreferences() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is HoneyBoardApplication)
        val prefs = GlobalContext.get().get<SharedPreferences>()
        prefs.edit().putBoolean("SETTINGS_PREDICTIVE_TEXT", false).commit()
        assertSame(false, androidx.preference.PreferenceManager.getDefaultSharedPreferences(app).getBoolean("SETTINGS_PREDICTIVE_TEXT", true))
    }
}
