package widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/** Holds the tools of the arc; the drawer places each child on the arc itself. */
open class ArcViewGroup(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : FrameLayout(context, attrs, defStyleAttr)
