package download

import com.samsung.android.honeyboard.base.language.Language

/** The screen to go back to for each language being downloaded. */
class Navigator {
    private val screens = HashMap<Int, String>()

    fun register(language: Language, activityClassName: String) {
        screens[language.id] = activityClassName
    }
}
