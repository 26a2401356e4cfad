/*
 * Checks how the emoji preview fills its slots, through listeners on the action controller. Two
 * additions are reported as a two-emoji list. A third addition sends no further EmojisChanged
 * action and leaves the last reported list unchanged.
 */
package com.samsung.android.honeyboard.icecone.sticker.view.ambi

import com.samsung.android.honeyboard.icecone.sticker.model.ambi.AmbiAction
import com.samsung.android.honeyboard.icecone.sticker.model.ambi.AmbiActionController
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AmbiEmojiPreviewTest {
    @Test
    fun addedEmojiFillTheSelectedSlotThenTheFirstEmptyOneAndOneMoreChangesNothing() {
        val sent = mutableListOf<List<String>>()
        // The listener is registered before the preview is built, so every EmojisChanged is
        // recorded. toList stores a new list for each action, so the entries in sent never share
        // one list.
        GlobalContext.get().get<AmbiActionController>().listeners.add { if (it is AmbiAction.EmojisChanged) sent.add(it.emojis.toList()) }
        val preview = AmbiEmojiPreview(RuntimeEnvironment.getApplication())
        preview.addEmoji("\uD83D\uDE00")
        preview.addEmoji("\uD83D\uDC4D")
        assertEquals(listOf("\uD83D\uDE00", "\uD83D\uDC4D"), sent.last())
        preview.addEmoji("\uD83C\uDF89")
        // Two entries mean the third addition triggered no action at all.
        assertEquals(2, sent.size)
        assertEquals(listOf("\uD83D\uDE00", "\uD83D\uDC4D"), sent.last())
    }
}
