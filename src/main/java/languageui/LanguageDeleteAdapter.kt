/*
 * Lists deletable languages as checkbox rows and tracks the chosen ones in a set. The set starts
 * with the language whose id was passed in, if the list has it. A row tap toggles that language in
 * the set, and selectAll clears or fills the set. Each change then publishes whether the set is
 * now empty, so a screen can enable or disable its delete action. getIsSelectedLanguages returns
 * the picks in list order.
 */
package languageui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.samsung.android.honeyboard.R
import com.samsung.android.honeyboard.base.language.Language
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject

/** One check-box row per deletable language; the language [languageId] starts selected. */
class LanguageDeleteAdapter(private val languages: List<Language>, private val context: Context, languageId: Int) :
    RecyclerView.Adapter<LanguageDeleteAdapter.Holder>() {

    private val selected = languages.filter { it.id == languageId }.toMutableSet()
    /**
     * A BehaviorSubject, so a new subscriber gets the current emptiness at once. When no language
     * matches the id, it starts as true.
     */
    private val selectedIsEmptySubject = BehaviorSubject.createDefault(selected.isEmpty())

    /** Whether no language is selected, now and on every change. */
    val selectedIsEmpty: Observable<Boolean> get() = selectedIsEmptySubject

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val checkBox: CheckBox = view.requireViewById(R.id.delete_language_checkbox)
        val name: TextView = view.requireViewById(R.id.delete_language_name)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(context).inflate(R.layout.language_delete_item, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val language = languages[position]
        holder.name.text = language.name
        holder.checkBox.isChecked = language in selected
        holder.itemView.setOnClickListener {
            // remove returns false when the language was not selected, so this one call unchecks a
            // checked row and checks an unchecked one.
            if (!selected.remove(language)) selected.add(language)
            holder.checkBox.isChecked = language in selected
            selectedIsEmptySubject.onNext(selected.isEmpty())
        }
    }

    override fun getItemCount() = languages.size

    fun getIsSelectedLanguages(): List<Language> = languages.filter { it in selected }

    fun selectAll(select: Boolean) {
        selected.clear()
        if (select) selected.addAll(languages)
        // Every row is bound again so that each checkbox matches the new set.
        notifyDataSetChanged()
        selectedIsEmptySubject.onNext(selected.isEmpty())
    }
}
