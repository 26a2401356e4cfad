package inputmethod

import com.samsung.android.honeyboard.base.language.Language
import inputtype.InputTypeResolver
import io.reactivex.rxjava3.subjects.PublishSubject
import languagepack.LanguagePackManager
import org.koin.core.context.GlobalContext

/** The update streams that the keyboard and its settings screens send to each other. */
object InputMethodUtils {
    val keyboardSettingsUpdates: PublishSubject<Unit> = PublishSubject.create()
    val keyboardLayoutUpdates: PublishSubject<Unit> = PublishSubject.create()
    val predictionUpdates: PublishSubject<Unit> = PublishSubject.create()
    val autoReplaceUpdates: PublishSubject<Unit> = PublishSubject.create()
    val autoSpacingUpdates: PublishSubject<Unit> = PublishSubject.create()

    /** Swipe typing traces whole words, so it needs a selected language with a qwerty layout. */
    object continuousInputSupport {
        fun isAvailable(): Boolean =
            GlobalContext.get().get<LanguagePackManager>().languageManager.getSelectedLanguages().any { isQwerty(it) }

        private fun isQwerty(language: Language) =
            InputTypeResolver.resolve(language.inputType, language.id, false).keyboardInputType.isQwerty()
    }
}
