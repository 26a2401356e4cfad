package scroll

import androidx.recyclerview.widget.RecyclerView

/** Tells [onScrolledToggle] true while the list scrolls and false once it rests. */
class RecyclerViewScrollListener(recyclerView: RecyclerView, onScrolledToggle: (Boolean) -> Unit) {
    init {
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                onScrolledToggle(newState != RecyclerView.SCROLL_STATE_IDLE)
            }
        })
    }
}
