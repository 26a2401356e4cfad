package events

import android.content.Context
import com.samsung.android.honeyboard.base.language.Language
import io.reactivex.rxjava3.subjects.PublishSubject

/** The languages picked in the settings, as they are picked. */
object LanguageChangeEvents {
    val selections: PublishSubject<Language> = PublishSubject.create()

    @JvmStatic
    fun onLanguageSelected(context: Context, language: Language?) {
        language?.let { selections.onNext(it) }
    }
}
