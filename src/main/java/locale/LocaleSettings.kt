package locale

import java.text.DecimalFormat
import java.text.NumberFormat

/** Number formats of the device's locale. */
object LocaleSettings {
    /** True when the device's locale writes the percent sign before the number, e.g. "%42". */
    @JvmStatic
    fun isLocaleSpecificFormat(): Boolean = ((NumberFormat.getPercentInstance() as? DecimalFormat)?.toPattern() ?: "").startsWith("%")
}
