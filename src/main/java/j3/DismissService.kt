package j3

import ime.KeyboardService
import org.koin.core.component.KoinComponent

/** Dismisses the keyboard: the running input method hides itself. */
class DismissService : KoinComponent {
    fun dismiss() {
        getKoin().getOrNull<KeyboardService>()?.requestHideSelf(0)
    }
}
