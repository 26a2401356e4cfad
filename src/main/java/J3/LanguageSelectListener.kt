/*
 * Reads the picked spinner position from both the LanguageTable arrays and the languages list, so
 * all three must share one order and cover every position the spinner can report.
 */
package J3

import W6.LanguageTable
import android.content.SharedPreferences
import android.view.View
import android.widget.AdapterView
import android.widget.TextView
import com.samsung.android.honeyboard.base.language.Language
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/** Keeps the layout test's picked language ("layout_test_language_id") and shows its name in the hint. */
class LanguageSelectListener(
    private val languages: List<Language>,
    private val table: LanguageTable,
    private val hint: TextView,
    @Suppress("unused") private val owner: Any
) : AdapterView.OnItemSelectedListener, KoinComponent {
    private val preferences: SharedPreferences by inject()

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        hint.hint = table.names[position]
        // The table's id wins; only when it is null is the id of the Language at the same position
        // stored, e.g. ids[2] null stores languages[2].id.
        preferences.edit().putInt("layout_test_language_id", table.ids[position] ?: languages[position].id).apply()
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
    }
}
