/*
 * Checks how TextClassifierExtraUtils reads each entity's text, type and action id out of a
 * TextClassification's extras. In those extras, ENTITIES holds one Bundle per entity, and
 * ENTITY_INDEX names the entity that belongs to each action. The test also covers an action that
 * is not in the classification, and a classification without extras.
 */
package com.samsung.android.app.sdk.deepsky.classifier

import android.app.PendingIntent
import android.app.RemoteAction
import android.content.Intent
import android.graphics.drawable.Icon
import android.os.Bundle
import android.view.textclassifier.TextClassification
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class TextClassifierExtraUtilsTest {
    private val context = RuntimeEnvironment.getApplication()

    /**
     * A RemoteAction needs an icon and a PendingIntent. A one-byte icon and an intent whose action
     * is the title keep the actions apart.
     */
    private fun action(title: String) = RemoteAction(
        Icon.createWithData(ByteArray(1), 0, 1), title, title,
        PendingIntent.getActivity(context, 0, Intent(title), PendingIntent.FLAG_IMMUTABLE)
    )

    private fun entity(text: String, type: String, actionId: String) = Bundle().apply {
        putString(TextClassifierExtraUtils.TEXT, text)
        putString(TextClassifierExtraUtils.ENTITY_TYPE, type)
        putString(TextClassifierExtraUtils.ACTION_ID, actionId)
    }

    @Test
    fun actionsMapToTheirEntityThroughEntityIndex() {
        val call = action("call")
        val mail = action("mail")
        val classification = TextClassification.Builder().setText("555 a@b.c").addAction(call).addAction(mail)
            .setExtras(Bundle().apply {
                putParcelableArrayList(TextClassifierExtraUtils.ENTITIES, arrayListOf(entity("555", "phone", "dial"), entity("a@b.c", "email", "send")))
                // Entry i is the entity of action i. mail is action 1, so it resolves to the
                // second entity, with type email and action id send.
                putIntArray(TextClassifierExtraUtils.ENTITY_INDEX, intArrayOf(0, 1))
            }).build()
        assertEquals("a@b.c", TextClassifierExtraUtils.getEntityText(classification, mail))
        assertEquals("email", TextClassifierExtraUtils.getEntityType(classification, mail))
        assertEquals("send", TextClassifierExtraUtils.getActionId(classification, mail))
        // An action outside the list falls back to the first entity.
        assertEquals("555", TextClassifierExtraUtils.getEntityText(classification, action("other")))
        // Without entities: the whole text, and no type.
        val plain = TextClassification.Builder().setText("555 a@b.c").addAction(call).build()
        assertEquals("555 a@b.c", TextClassifierExtraUtils.getEntityText(plain, call))
        assertEquals("", TextClassifierExtraUtils.getEntityType(plain, call))
    }
}
