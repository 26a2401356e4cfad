package D9

import android.content.SharedPreferences
import android.widget.CheckBox
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/** Shows the developer option "visible key info" on its check box and stores each change. */
class CheckBoxHelper(checkBox: CheckBox) : KoinComponent {
    private val preferences: SharedPreferences by inject()

    init {
        checkBox.isChecked = preferences.getBoolean(KEY, false)
        checkBox.setOnCheckedChangeListener { _, checked -> preferences.edit().putBoolean(KEY, checked).apply() }
    }

    companion object {
        const val KEY = "dev_opt_visible_key_info"
    }
}
