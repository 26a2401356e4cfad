/*
 * Each row shows the label at its category index in the rich_content_categories array, and a tap
 * calls selectCategory on the activity with that index and false.
 */
package center

import androidx.recyclerview.widget.RecyclerView
import android.view.ViewGroup
import com.samsung.android.honeyboard.R
import com.samsung.android.honeyboard.richcontent.activity.RichContentPickActivity
import handler.ExpressionHandler
import refresh.SelectionRefresher
import richcontent.RichContentState
import widget.TextRowHolder

/** The picker's first page: one row per category; a tap opens it. */
class CenterAdapter(
    private val activity: RichContentPickActivity,
    private val state: RichContentState,
    private val refresher: SelectionRefresher,
    private val handler: ExpressionHandler,
    private val categories: List<Int>,
    private val mode: Int
) : RecyclerView.Adapter<TextRowHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = TextRowHolder(parent)

    override fun onBindViewHolder(holder: TextRowHolder, position: Int) {
        val category = categories[position]
        // The category value indexes the array, not the row position, e.g. categories [3, 0] show
        // entries 3 then 0; a value past the array's end throws.
        holder.text.text = activity.resources.getStringArray(R.array.rich_content_categories)[category]
        holder.text.setOnClickListener { activity.selectCategory(category, false) }
    }

    override fun getItemCount() = categories.size
}
