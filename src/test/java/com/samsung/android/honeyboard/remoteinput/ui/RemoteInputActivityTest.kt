/*
 * Drives RemoteInputActivity on a round watch configuration with the intents that remote-input and
 * speech requests send, and reads the reply from the activity's result intent. start builds a
 * REMOTE_INPUT request around one RemoteInput keyed reply, optionally allowing custom responses
 * and adding a message for smart replies. result checks for RESULT_OK and extracts the reply.
 * putTemplates registers TextTemplateProvider and seeds it. answer simulates a header button
 * opening another screen that then returns a result.
 */
package com.samsung.android.honeyboard.remoteinput.ui

import android.app.Activity
import android.app.PendingIntent
import android.app.RemoteInput
import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.os.Parcelable
import android.provider.Settings
import android.speech.RecognizerIntent
import android.view.View
import android.view.inputmethod.EditorInfo
import com.samsung.android.honeyboard.R
import com.samsung.android.honeyboard.richcontent.activity.RichContentPickActivity
import choice.ChoiceAdapter
import com.samsung.android.wcs.extension.provider.texttemplate.TextTemplateProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w454dp-h454dp-round-watch")
class RemoteInputActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    /** Started by a remote-input request with the caller's choices "Sure" and "Maybe". */
    private fun start(message: String? = null, customResponses: Boolean = true,
                      choices: Array<CharSequence> = arrayOf("Sure", "Maybe")): RemoteInputActivity {
        // setChoices supplies the caller's own options, which head the choice list.
        val input = RemoteInput.Builder("reply").setLabel("Reply").setChoices(choices).build()
        val intent = Intent("android.support.wearable.input.action.REMOTE_INPUT")
            .setClass(app, RemoteInputActivity::class.java)
            .putExtra("android.support.wearable.input.extra.REMOTE_INPUTS", arrayOf<Parcelable>(input))
        // When customResponses is false, this extra is left out entirely rather than set to true.
        if (customResponses) {
            intent.putExtra("com.samsung.android.honeyboard.remoteinput.extra.DISALLOW_CUSTOM_RESPONSES", false)
        }
        if (message != null) {
            // The message goes in as a one-element array for the smart replies to answer.
            intent.putExtra("android.support.wearable.input.extra.SMART_REPLY_CONTEXT", arrayOf<CharSequence>(message))
        }
        return Robolectric.buildActivity(RemoteInputActivity::class.java, intent).setup().get()
    }

    private fun result(activity: RemoteInputActivity): CharSequence? {
        // Fails the test unless the activity set RESULT_OK, before the reply is read.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // getResultsFromIntent reads the RemoteInput results bundle, and reply is the key the
        // input was built with.
        return RemoteInput.getResultsFromIntent(shadowOf(activity).resultIntent).getCharSequence("reply")
    }

    private fun putTemplates(vararg messages: String) {
        // The provider must be registered under its authority before the inserts below can reach
        // it.
        Robolectric.setupContentProvider(TextTemplateProvider::class.java, TextTemplateProvider.AUTHORITY)
        val base = Uri.parse("content://" + TextTemplateProvider.AUTHORITY)
        // Sets custom_response to 1 in the provider; each insert after it adds one template
        // message.
        app.contentResolver.insert(Uri.withAppendedPath(base, "custom_response"),
            ContentValues().apply { put("name", "custom_response"); put("value", "1") })
        messages.forEach {
            app.contentResolver.insert(Uri.withAppendedPath(base, "get_all_tt_message"), ContentValues().apply { put("message", it) })
        }
    }

    @Test
    fun showsTheChoicesTheSmartRepliesToTheMessageAndTheTemplateReplies() {
        // The global smart-reply setting is turned on here; the next test leaves it unset.
        Settings.Global.putInt(app.contentResolver, "smart_replies_enabled", 1)
        putTemplates("WDS_IME_MBODY_OK_M_TEMPLATE_ABB", "See you soon")

        val activity = start("Hi! Can you call me later?")
        // the smart replies are computed off the main thread
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (activity.adapter.choices.size > 4) return@repeat
            Thread.sleep(10)
        }

        // Expected order: the caller's choices, then the replies to the message, then the
        // templates. The first template is expected to appear as OK.
        assertEquals(listOf("Sure", "Maybe", "Yes, I can call you later", "No, I can't call you later", "Yes, I can",
            "No, I can't", "OK", "See you soon"), activity.adapter.choices.map { it.toString() })
        // Position 0 is a header row with the input's label, so choice rows start at position 1.
        val header = activity.recyclerView.findViewHolderForAdapterPosition(0) as ChoiceAdapter.HeaderHolder
        assertEquals("Reply", header.label.text.toString())
    }

    @Test
    fun smartRepliesAndTemplatesStayOffUnlessSwitchedOnAndAskedFor() {
        putTemplates("See you soon")

        // Without the global smart-reply setting or the custom-response extra, only the caller's
        // choices appear.
        val activity = start("Can you call me later?", customResponses = false)
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf("Sure", "Maybe"), activity.adapter.choices.map { it.toString() })
    }

    @Test
    fun aPickedChoiceIsReturnedInTheResults() {
        val activity = start()
        shadowOf(Looper.getMainLooper()).idle()
        // Position 2 is the second choice, Maybe, because the header sits at position 0.
        activity.recyclerView.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        activity.requireViewById<View>(R.id.action_button).performClick()

        assertEquals("Maybe", result(activity))
    }

    @Test
    fun aPickedChoiceStaysWithItsRowWhileTheListScrolls() {
        // Thirty choices make the list scroll, so its rows get rebound to new positions.
        val activity = start(choices = Array(30) { "Reply $it" })
        shadowOf(Looper.getMainLooper()).idle()
        // Position 1 is the first choice, Reply 0.
        activity.recyclerView.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // After each 30-pixel scroll, no other bound row may show as selected. This catches a
        // rebound view that keeps the selection of the row it held before.
        repeat(100) {
            activity.recyclerView.scrollBy(0, 30)
            for (position in 2..30) {
                // findViewHolderForAdapterPosition returns null for rows that are not laid out,
                // and the safe call treats those rows as unselected.
                assertFalse("row $position", activity.recyclerView.findViewHolderForAdapterPosition(position)?.itemView?.isSelected == true)
            }
        }
        // Position 30 holds the last choice, Reply 29.
        activity.recyclerView.findViewHolderForAdapterPosition(30)!!.itemView.performClick()
        activity.requireViewById<View>(R.id.action_button).performClick()

        assertEquals("Reply 29", result(activity))
    }

    @Test
    fun aTypedReplyIsReturnedInTheResults() {
        val activity = start()
        activity.editText!!.setText("Running late")
        activity.editText!!.onEditorAction(EditorInfo.IME_ACTION_DONE)

        assertEquals("Running late", result(activity))
        // remote_input_types is expected to be 4 for a typed reply; the header paths below expect
        // 8, 2 and 32.
        assertEquals(4, shadowOf(activity).resultIntent.getIntExtra("remote_input_types", 0))
    }

    @Test
    fun aSpeechRequestReturnsTheTypedTextAsItsResult() {
        // A speech request carries no RemoteInput, only a prompt. The typed text comes back in
        // EXTRA_RESULTS as a one-item list.
        val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH).setClass(app, RemoteInputActivity::class.java)
            .putExtra(RecognizerIntent.EXTRA_PROMPT, "Say something")
        val activity = Robolectric.buildActivity(RemoteInputActivity::class.java, intent).setup().get()
        activity.editText!!.setText("Hello there")
        activity.editText!!.onEditorAction(EditorInfo.IME_ACTION_DONE)

        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(listOf("Hello there"),
            shadowOf(activity).resultIntent.getCharSequenceArrayListExtra(RecognizerIntent.EXTRA_RESULTS)!!.map { it.toString() })
    }

    /** A tap on a header input of a picker that allows images, and the answer handed back: the started intent, the picker's result. */
    private fun answer(input: Int, answer: Intent): Pair<Intent, Intent> {
        // The input allows image data, which the picker is expected to receive as
        // allowed_data_types.
        val remoteInput = RemoteInput.Builder("reply").setAllowDataType("image/*", true).build()
        val controller = Robolectric.buildActivity(RemoteInputActivity::class.java, Intent("android.support.wearable.input.action.REMOTE_INPUT")
            .putExtra("android.support.wearable.input.extra.REMOTE_INPUTS", arrayOf<Parcelable>(remoteInput))).setup()
        controller.get().requireViewById<View>(input).performClick()
        // The header tap is expected to start the other screen for a result; its intent is taken
        // from the shadow.
        val started = shadowOf(controller.get()).nextStartedActivityForResult.intent
        // Pausing before receiveResult and resuming after it follows the Android order, in which a
        // result arrives while the caller is paused.
        controller.pause()
        shadowOf(controller.get()).receiveResult(started, Activity.RESULT_OK, answer)
        controller.resume()
        return started to shadowOf(controller.get()).resultIntent
    }

    @Test
    fun aSpokenReplyAnEmojiAndAStickerPickedInTheHeaderAreReturned() {
        val (speech, spoken) = answer(R.id.ria_voice, Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, arrayListOf("On my way")))
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, speech.action)
        assertEquals("On my way", RemoteInput.getResultsFromIntent(spoken).getCharSequence("reply"))
        assertEquals(8, spoken.getIntExtra("remote_input_types", 0))

        // The emoji button opens RichContentPickActivity, and a result_text extra comes back as
        // the text reply.
        val (picker, emoji) = answer(R.id.ria_emoji, Intent().putExtra("result_text", "\uD83D\uDC4D"))
        assertEquals(RichContentPickActivity::class.java.name, picker.component!!.className)
        assertEquals(listOf("image/*"), picker.getStringArrayListExtra("allowed_data_types"))
        assertEquals("\uD83D\uDC4D", RemoteInput.getResultsFromIntent(emoji).getCharSequence("reply"))
        assertEquals(2, emoji.getIntExtra("remote_input_types", 0))

        val uri = Uri.parse("content://com.samsung.android.honeyboard.stickers/circle.png")
        // A result carrying only a data uri comes back as a data result under the image type, with
        // its own remote_input_types value.
        val sticker = answer(R.id.ria_emoji, Intent().setData(uri)).second
        assertEquals(uri, RemoteInput.getDataResultsFromIntent(sticker, "reply")!!["image/*"])
        assertEquals(32, sticker.getIntExtra("remote_input_types", 0))
    }

    @Test
    fun aReplyToACancelledPendingIntentClosesTheScreen() {
        // The pending intent is cancelled before use, so sending the reply through it fails; the
        // activity then finishes with RESULT_CANCELED.
        val reply = PendingIntent.getBroadcast(app, 0, Intent("reply"), PendingIntent.FLAG_IMMUTABLE).apply { cancel() }
        // Here the inputs come as plain bundles under remote_inputs_bundle rather than as
        // RemoteInput objects.
        val input = Bundle().apply { putString("resultKey", "reply"); putBundle("extras", Bundle()); putBoolean("allowFreeFormInput", true) }
        val intent = Intent("android.support.wearable.input.action.REMOTE_INPUT").setClass(app, RemoteInputActivity::class.java)
            .putExtra("remote_inputs_bundle", arrayOf<Parcelable>(input)).putExtra("pending_intent", reply)
        val activity = Robolectric.buildActivity(RemoteInputActivity::class.java, intent).setup().get()
        activity.editText!!.setText("Running late")
        activity.editText!!.onEditorAction(EditorInfo.IME_ACTION_DONE)

        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
    }

    @Test
    fun anEmptyTypedReplyIsRefused() {
        val activity = start()
        // DONE with nothing typed must leave the activity open and set no result.
        activity.editText!!.onEditorAction(EditorInfo.IME_ACTION_DONE)

        assertFalse(activity.isFinishing)
        assertNull(shadowOf(activity).resultIntent)
    }
}
