package decoration

import android.content.Context
import androidx.recyclerview.widget.DividerItemDecoration
import com.samsung.android.honeyboard.R

/** A divider line between the items of a vertical list. */
class ListDividerDecoration(context: Context) : DividerItemDecoration(context, VERTICAL) {
    init {
        context.getDrawable(R.drawable.phonetic_spell_divider)?.let { setDrawable(it) }
    }
}
