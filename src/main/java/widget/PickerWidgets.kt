/*
 * Builds the picker's round text lists. The emoji adapter flattens the recent emoji and each emoji
 * section into one list of (emoji, section label) pairs, binds each pair to a centred text row and
 * passes a tap to the click listener. SelectListener stores a pick on the activity and has it
 * committed.
 */
package widget

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.wear.widget.CurvingLayoutCallback
import com.samsung.android.honeyboard.richcontent.activity.RichContentPickActivity
import emojiclick.EmojiClickListener
import emojidata.EmojiData
import handler.ExpressionHandler
import model.PickInfo
import org.koin.core.context.GlobalContext
import recent.RecentEmojiStore
import richcontent.RichContentState

/** The curve of the picker's round lists. */
class CurvedLayoutCallback(context: Context) : CurvingLayoutCallback(context)

/** Hands a pick to the picker, which commits it. */
class SelectListener(private val activity: RichContentPickActivity, private val id: Int) {
    fun onSelect(info: PickInfo) {
        activity.pickInfo = info
        activity.commitSelection()
    }
}

/** A row of the picker's lists: one line of centred text. */
class TextRowHolder(parent: ViewGroup) : RecyclerView.ViewHolder(TextView(parent.context).apply {
    layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    gravity = Gravity.CENTER
    textSize = 24f
    /**
     * This is 48 dp in pixels; at density 2 it is 96 px.
     */
    minHeight = (48 * resources.displayMetrics.density).toInt()
}) {
    val text = itemView as TextView
}

/** The emoji list: the recent emoji, then each section of the emoji set, one emoji a row. */
class EmojiListAdapter(
    private val activity: RichContentPickActivity,
    private val state: RichContentState,
    private val spanCount: Int,
    private val handler: ExpressionHandler,
    private val clickListener: EmojiClickListener,
    private val categories: List<Int>
) : RecyclerView.Adapter<TextRowHolder>() {
    /**
     * The list is rebuilt on every access, so a changed recent list shows without a new adapter,
     * but each bind and each count rebuilds the whole list.
     */
    private val rows: List<Pair<String, String>>
        get() = GlobalContext.get().get<RecentEmojiStore>().items.map { it to "recent" } +
            EmojiData.sectionSource.getSections().zip(EmojiData.tagLoader.loadSaTags()).flatMap { (emojis, tag) -> emojis.map { it to tag } }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = TextRowHolder(parent)

    override fun onBindViewHolder(holder: TextRowHolder, position: Int) {
        val (emoji, section) = rows[position]
        holder.text.text = emoji
        holder.text.setOnClickListener { clickListener.onClick(emoji, section) }
    }

    override fun getItemCount() = rows.size
}
