/*
 * A lazy provider that resolves a receiver dependency by number from the given component's Koin
 * container each time it is invoked.
 */
package Z5

import android.content.SharedPreferences
import f3.DemoResetter
import k7.MessageSender
import languagepack.LanguagePackManager
import org.koin.core.component.KoinComponent

/**
 * The lazy look-ups of the receivers, by number: 21 languages, 22 and 23 preferences, 24 sender,
 * 25 resetter.
 */
class ReceiverDependency(private val component: KoinComponent, private val id: Int) : () -> Any {
    /**
     * Every call resolves again; 22 and 23 both give the SharedPreferences binding, and any other
     * number, e.g. 20, throws IllegalArgumentException.
     */
    override fun invoke(): Any = when (id) {
        21 -> component.getKoin().get<LanguagePackManager>()
        22, 23 -> component.getKoin().get<SharedPreferences>()
        24 -> component.getKoin().get<MessageSender>()
        25 -> component.getKoin().get<DemoResetter>()
        else -> throw IllegalArgumentException("no dependency $id")
    }
}
