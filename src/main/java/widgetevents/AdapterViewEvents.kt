package widgetevents

import android.view.View
import android.widget.AdapterView
import io.reactivex.rxjava3.core.Observable

/** The positions picked in an adapter view: the current one at once, then each new pick. */
object AdapterViewEvents {
    @JvmStatic
    fun itemSelections(view: AdapterView<*>): Observable<Int> = Observable.create { emitter ->
        view.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, item: View?, position: Int, id: Long) = emitter.onNext(position)

            override fun onNothingSelected(parent: AdapterView<*>?) = Unit
        }
        emitter.setCancellable { view.onItemSelectedListener = null }
        emitter.onNext(view.selectedItemPosition)
    }
}
