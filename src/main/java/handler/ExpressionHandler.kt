/*
 * Handles picker messages on the main looper. dispatch runs a message at once on the caller's
 * thread instead of queuing it.
 */
package handler

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.Message
import org.koin.core.context.GlobalContext
import recent.RecentEmojiStore

/** Sends the picker's text picks: message 4 returns its text as result_text and closes the picker. */
class ExpressionHandler(private val activity: Activity) : Handler(Looper.getMainLooper()) {
    fun dispatch(message: Message) = dispatchMessage(message)

    override fun handleMessage(msg: Message) {
        if (msg.what == 4) {
            // A missing or non-String payload is dropped without recording it, setting a result or
            // closing.
            val text = msg.obj as? String ?: return
            // The text is recorded as recent before the result is set and the activity finishes.
            GlobalContext.get().get<RecentEmojiStore>().add(text)
            activity.setResult(Activity.RESULT_OK, Intent().putExtra("result_text", text as CharSequence))
            activity.finish()
        }
    }
}
