package com.samsung.android.honeyboard.settings.writingassistant

import android.os.Bundle
import android.widget.EditText

import androidx.appcompat.app.AppCompatActivity

import com.samsung.android.honeyboard.settings.IdResources
import com.samsung.android.honeyboard.settings.LayoutIds

class WritingAssistantTestActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.writing_assistant_test)

        // Gives the test field focus as soon as the screen opens, so typing lands there without a
        // tap.
        findViewById<EditText>(IdResources.wa_test_edit_text).requestFocus()
    }
}
