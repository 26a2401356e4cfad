/*
 * Reports a tablet when the system's smallest screen width is at least 600 dp.
 */
package device

import android.content.res.Resources

object DeviceTypes {
    val isTablet: Boolean get() = Resources.getSystem().configuration.smallestScreenWidthDp >= 600
}
