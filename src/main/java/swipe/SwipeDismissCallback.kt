package swipe

import android.app.Activity
import android.content.ContextWrapper
import androidx.wear.widget.SwipeDismissFrameLayout

/** A swipe to the right closes the screen that holds the layout. */
class SwipeDismissCallback(private val id: Int) : SwipeDismissFrameLayout.Callback() {
    override fun onDismissed(layout: SwipeDismissFrameLayout) {
        var context = layout.context
        while (context is ContextWrapper && context !is Activity) context = context.baseContext
        (context as? Activity)?.finish()
    }
}
