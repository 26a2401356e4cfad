package arc

import com.samsung.android.honeyboard.textboard.toolbar.view.ToolsArcLayout

/** The arc of tools that the toolbar drawer lays out, set by whoever shows the toolbar. */
object ToolsArcLayoutHolder {
    var arcLayout: ToolsArcLayout? = null
}
