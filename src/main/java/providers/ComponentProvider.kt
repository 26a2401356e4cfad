/*
 * Resolves a component from the owner's Koin container on each call, choosing the type by the
 * index given at construction.
 */
package providers

import languagepack.LanguagePackManager
import org.koin.core.component.KoinComponent
import platform.PlatformSupportFeatures
import prediction.PredictionManagerImpl
import settingsvalues.SettingsStore

/** The lazy look-ups of the settings screens in the app's container, one an index. */
class ComponentProvider(private val owner: KoinComponent, private val index: Int) : () -> Any {
    override fun invoke(): Any {
        val koin = owner.getKoin()
        return when (index) {
            8 -> koin.get<LanguagePackManager>()
            9 -> koin.get<PredictionManagerImpl>()
            10 -> koin.get<SettingsStore>()
            // Indices 11 and 12 give the same component, and any index outside 8 to 12 throws.
            11, 12 -> koin.get<PlatformSupportFeatures>()
            else -> throw IllegalArgumentException("no component $index")
        }
    }
}
