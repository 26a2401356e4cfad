package com.samsung.android.honeyboard.views

import android.view.LayoutInflater
import com.samsung.android.honeyboard.R
import com.samsung.android.honeyboard.svoiceinput.ui.ActionButtonWear
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w227dp-h227dp-round-watch-xhdpi")
class VoiceViewsTest {
    @Test
    fun actionButtonFindsItsImageButtonAndClicksReachIt() {
        val button = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.voice_action_button, null) as ActionButtonWear
        var clicks = 0
        button.imageButton.setOnClickListener { clicks++ }
        drawPicture(button, "voice-action-button", 96, 96)
        button.imageButton.performClick()
        assertEquals(R.id.image_button, button.imageButton.id)
        assertEquals(1, clicks)
    }
}
