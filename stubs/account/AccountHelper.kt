// Stand-in for the device maker's account service (not to be had): logged in means an account of
// any type is on the device; the AI account features need a device that is not a low-RAM one.
package account

import android.accounts.AccountManager
import android.app.ActivityManager
import android.content.Context

class AccountHelper {
    fun isAccountLoggedIn(context: Context): Boolean = AccountManager.get(context).accounts.isNotEmpty()

    fun isSupportedDevice(context: Context): Boolean =
        !(context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).isLowRamDevice

    companion object {
        val instance = AccountHelper()
    }
}
