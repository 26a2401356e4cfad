package device

import android.content.Context
import android.content.pm.PackageManager
import java.security.MessageDigest

/** Facts about this device and app that a backup records. */
class DeviceInfoProvider(private val context: Context) {
    /** The first 8 hex digits of the SHA-256 of the app's signing certificate, or "" unsigned. */
    val hintPackageSignature: String
        get() {
            val info = context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_SIGNING_CERTIFICATES)
            val cert = info.signingInfo?.apkContentsSigners?.firstOrNull() ?: return ""
            return MessageDigest.getInstance("SHA-256").digest(cert.toByteArray()).take(4).joinToString("") { "%02x".format(it) }
        }
}
