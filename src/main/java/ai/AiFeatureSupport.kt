package ai

import android.content.Context
import android.content.Intent
import org.koin.core.context.GlobalContext

/** What the device's AI support allows: device mode needs an on-device AI service to bind. */
class AiFeatureSupport {
    fun isDeviceModeSupported(): Boolean =
        GlobalContext.get().get<Context>().packageManager.resolveService(Intent(ACTION_BIND_ON_DEVICE_AI), 0) != null

    companion object {
        const val ACTION_BIND_ON_DEVICE_AI = "com.google.android.apps.aicore.service.BIND"
        val instance = AiFeatureSupport()
    }
}
