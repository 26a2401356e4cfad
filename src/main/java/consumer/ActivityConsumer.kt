/*
 * An RxJava consumer that ignores each emitted value and, on every emission, refreshes the picker
 * activity's selection for its id.
 */
package consumer

import com.samsung.android.honeyboard.richcontent.activity.RichContentPickActivity
import io.reactivex.rxjava3.functions.Consumer
import refresh.SelectionRefresher

/** Shows what the start task loaded. */
class ActivityConsumer(private val activity: RichContentPickActivity, private val id: Int) : Consumer<Any> {
    override fun accept(t: Any) {
        SelectionRefresher(activity, id).refresh()
    }
}
