package holder

import inputmethod.InputMethodUtils
import io.reactivex.rxjava3.core.Observable

/** Holds the language packs' state as the keyboard uses it: changes are the keyboard layout (input type) updates. */
class LanguagePackManagerHolder {
    val changes: Observable<Unit> get() = InputMethodUtils.keyboardLayoutUpdates
}
