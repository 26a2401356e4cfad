/*
 * Builds a device and app description for a backup record from the platform SDK level, this
 * package's version code, a signature value from DeviceInfoProvider and two fixed strings.
 */
package com.samsung.android.honeyboard.backupandrestore.setting

import android.content.Context
import android.os.Build
import com.samsung.android.honeyboard.backupandrestore.vo.DeviceInfoVO
import device.DeviceInfoProvider
import com.samsung.android.honeyboard.common.logging.Logger
import org.koin.core.component.KoinComponent

class BackupRestoreDeviceInfo : KoinComponent {

    private val log: Logger = Logger.create(this.javaClass)

    fun getData(): DeviceInfoVO? {
        var deviceInfoVo: DeviceInfoVO? = null
        // Both lookups are lazy and first run inside the try block, so a missing Koin binding is
        // caught and gives null like any other failure.
        val deviceInfoProvider: DeviceInfoProvider by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { getKoin().get<DeviceInfoProvider>() }
        val context: Context by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { getKoin().get<Context>() }
        try {
            val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            // A null package info gives version code -2 instead of failing.
            val versionCode: Long = packageInfo?.longVersionCode ?: -2
            deviceInfoVo = DeviceInfoVO(Build.VERSION.SDK_INT.toString(),
                    versionCode.toString(),
                    deviceInfoProvider.hintPackageSignature,
                    "swk",
                    "swk")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return deviceInfoVo
    }
}
