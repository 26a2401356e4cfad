package recycler

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/** Calls [onReached] with the item count when the list is scrolled to its last item. */
class RecyclerBinder(recyclerView: RecyclerView, onReached: (Int) -> Unit) {
    init {
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val manager = recyclerView.layoutManager as? LinearLayoutManager ?: return
                val count = recyclerView.adapter?.itemCount ?: 0
                if (dy > 0 && count > 0 && manager.findLastVisibleItemPosition() == count - 1) onReached(count)
            }
        })
    }
}
