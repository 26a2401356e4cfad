package emojiclick

import com.samsung.android.honeyboard.richcontent.activity.RichContentPickActivity
import model.PickInfo

/** A tap on an emoji picks it as text (type 1) from its section. */
class EmojiClickListener(private val activity: RichContentPickActivity, private val id: Int) {
    fun onClick(emoji: String, section: String) {
        activity.pickState.select(PickInfo(1, emoji, section, "text/plain"))
    }
}
