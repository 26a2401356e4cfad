package choice

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.samsung.android.honeyboard.R
import com.samsung.android.honeyboard.remoteinput.ui.ImeAwareEditText
import com.samsung.android.honeyboard.remoteinput.ui.RemoteInputActivity
import notifier.ActivityListener

/**
 * The reply list: row 0 holds the input's label and the reply field, the rows after it the
 * choices. The header view is made once (the activity makes it in onCreate, so that its field is
 * there before the extras are read) and handed to the list, in a holder of its own, when it asks
 * for it. A tap on a choice picks
 * it (a second tap drops it) and shows the activity's action button for it; [handler] is the
 * picked row.
 */
class ChoiceAdapter(
    private val activity: RemoteInputActivity,
    private val isSpeechRecognition: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var listener: ActivityListener? = null
    var label: CharSequence? = null
    var allowEmoji = true
    var actionType = 2
    var choices: Array<CharSequence> = emptyArray()
    var handler: View? = null

    private var headerView: View? = null

    class HeaderHolder(view: View) : RecyclerView.ViewHolder(view) {
        val label: TextView = view.requireViewById(R.id.ria_label)
        val editText: ImeAwareEditText = view.requireViewById(R.id.ria_edit_text)
    }

    class ChoiceHolder(view: View) : RecyclerView.ViewHolder(view) {
        val text: TextView = view.requireViewById(R.id.ria_choice_text)
    }

    override fun getItemViewType(position: Int): Int = if (position == 0) 0 else 1

    override fun getItemCount(): Int = if (isSpeechRecognition) 1 else 1 + choices.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        if (viewType == 0) {
            val view = headerView?.takeIf { it.parent == null }
                ?: inflater.inflate(R.layout.hb_ria_header_item, parent, false).also { headerView = it }
            return HeaderHolder(view)
        }
        val holder = ChoiceHolder(inflater.inflate(R.layout.hb_ria_choice_item, parent, false))
        holder.itemView.setOnClickListener { view ->
            val position = holder.bindingAdapterPosition
            if (listener == null || position < 1 || position > choices.size) {
                return@setOnClickListener
            }
            val picked = handler !== view
            dismiss(handler)
            handler = null
            if (picked) {
                view.isSelected = true
                handler = view
            }
            activity.showActionButton(choices[position - 1], position, view, picked)
        }
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is HeaderHolder -> {
                holder.label.text = label
                holder.label.visibility = if (label.isNullOrEmpty()) View.GONE else View.VISIBLE
                activity.editText = holder.editText
            }
            is ChoiceHolder -> {
                holder.text.text = choices[position - 1]
                holder.itemView.isSelected = holder.itemView === handler
            }
        }
    }

    /**
     * Drops the mark of a picked row.
     */
    fun dismiss(view: View?) {
        view?.isSelected = false
    }
}
