/*
 * Shows a test screen for the writing assistant: it inflates its layout and puts focus on the test
 * edit text so typing can start at once.
 */
package com.samsung.android.honeyboard.settings.writingassistant

import android.os.Bundle
import android.widget.EditText

import androidx.appcompat.app.AppCompatActivity

import com.samsung.android.honeyboard.R

class WritingAssistantTestActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.writing_assistant_test)

        // The safe call skips focusing if the layout has no view with this id.
        findViewById<EditText>(R.id.wa_test_edit_text)?.requestFocus()
    }
}
