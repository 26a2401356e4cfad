/*
 * Requests READ_CONTACTS when created and finishes with a result. RESULT_OK is returned only when
 * the response for request code 0 has at least one entry and every entry is granted; otherwise the
 * result is RESULT_CANCELED. A response with any other request code is ignored and leaves the
 * activity open.
 */
package com.samsung.android.honeyboard.activity

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Bundle
import org.koin.core.Koin
import org.koin.core.component.KoinComponent
import org.koin.core.context.GlobalContext

class PermissionTransparentActivity : Activity(), KoinComponent {

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Request code 0 must match the check in onRequestPermissionsResult, or the activity never
        // finishes.
        requestPermissions(arrayOf(Manifest.permission.READ_CONTACTS), 0)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode == 0) {
            var granted = grantResults.isNotEmpty()

            // An empty result array leaves granted false, which reports RESULT_CANCELED.
            for (item in grantResults) {
                if (item != PackageManager.PERMISSION_GRANTED) {
                    granted = false
                    break
                }
            }

            if (granted) {
                setResult(Activity.RESULT_OK)
            } else {
                setResult(Activity.RESULT_CANCELED)
            }

            finish()
        }
    }

    override fun getKoin(): Koin = GlobalContext.get()
}
