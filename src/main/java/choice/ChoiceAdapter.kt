package choice

import android.content.Intent
import android.speech.RecognizerIntent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.samsung.android.honeyboard.R
import com.samsung.android.honeyboard.remoteinput.ui.ImeAwareEditText
import com.samsung.android.honeyboard.remoteinput.ui.RemoteInputActivity
import com.samsung.android.honeyboard.richcontent.activity.RichContentPickActivity
import notifier.ActivityListener

/**
 * The reply list: row 0 holds the input's label, the reply field and, outside speech mode, the
 * voice and emoji inputs (the emoji one unless the input disallows emoji), the rows after it the
 * choices. The header view is made once (the activity makes it in onCreate, so that its field is
 * there before the extras are read) and handed to the list, in a holder of its own, when it asks
 * for it. A tap on a choice picks
 * it (a second tap drops it) and shows the activity's action button for it; [pickedRow] holds
 * its row.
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
    var pickedRow: View? = null

    private var headerView: View? = null
    private var pickedPosition = RecyclerView.NO_POSITION

    class HeaderHolder(view: View) : RecyclerView.ViewHolder(view) {
        val label: TextView = view.requireViewById(R.id.ria_label)
        val editText: ImeAwareEditText = view.requireViewById(R.id.ria_edit_text)
        val voice: View = view.requireViewById(R.id.ria_voice)
        val emoji: View = view.requireViewById(R.id.ria_emoji)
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
            return HeaderHolder(view).apply {
                voice.setOnClickListener { startInput(Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 2) }
                emoji.setOnClickListener {
                    val types = activity.remoteInputs?.getOrNull(activity.inputIndex)?.allowedDataTypes.orEmpty()
                    startInput(Intent(activity, RichContentPickActivity::class.java)
                        .putStringArrayListExtra("allowed_data_types", ArrayList(types)), 3)
                }
            }
        }
        val holder = ChoiceHolder(inflater.inflate(R.layout.hb_ria_choice_item, parent, false))
        holder.itemView.setOnClickListener { view ->
            val position = holder.bindingAdapterPosition
            if (listener == null || position < 1 || position > choices.size) {
                return@setOnClickListener
            }
            val picked = pickedRow == null || position != pickedPosition
            dismiss(pickedRow)
            pickedRow = null
            if (picked) {
                view.isSelected = true
                pickedRow = view
                pickedPosition = position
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
                holder.voice.visibility = if (isSpeechRecognition) View.GONE else View.VISIBLE
                holder.emoji.visibility = if (allowEmoji && !isSpeechRecognition) View.VISIBLE else View.GONE
            }
            is ChoiceHolder -> {
                holder.text.text = choices[position - 1]
                val isPicked = pickedRow != null && position == pickedPosition
                if (isPicked) pickedRow = holder.itemView
                holder.itemView.isSelected = isPicked
            }
        }
    }

    /**
     * Starts a voice (2) or emoji (3) input for the activity's onActivityResult; its onResume
     * then takes the result up because awaitingInput is set.
     */
    private fun startInput(intent: Intent, requestCode: Int) {
        activity.awaitingInput = true
        activity.startActivityForResult(intent, requestCode)
    }

    /**
     * Drops the mark of a picked row.
     */
    fun dismiss(view: View?) {
        view?.isSelected = false
    }
}
