/*
 * An accessibility delegate for the picker's content view that keeps the platform's node info and
 * changes only the reported class.
 */
package accessibility

import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import com.samsung.android.honeyboard.richcontent.activity.RichContentPickActivity

/** Reads the picker's content frame as a list to accessibility services. */
class ContentAccessibilityDelegate(private val activity: RichContentPickActivity, private val id: Int) : View.AccessibilityDelegate() {
    override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfo) {
        super.onInitializeAccessibilityNodeInfo(host, info)
        // Reporting ListView's class name makes services announce the host as a list.
        info.className = android.widget.ListView::class.java.name
    }
}
