package config

import android.text.TextUtils
import android.view.View
import java.util.Locale

/** Layout of the expression carousel: reversed in right-to-left languages. */
class ExpressionConfig {
    val isReversed = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL
}
