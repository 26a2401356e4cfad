package task

import com.samsung.android.honeyboard.richcontent.activity.RichContentPickActivity
import emojidata.EmojiData
import java.util.concurrent.Callable

/** Background work of the picker's start: reads the emoji set. */
class ActivityTask(private val activity: RichContentPickActivity, private val id: Int) : Callable<Int> {
    override fun call(): Int {
        EmojiData.load(activity.applicationContext)
        return EmojiData.sectionSource.getSections().size
    }
}
