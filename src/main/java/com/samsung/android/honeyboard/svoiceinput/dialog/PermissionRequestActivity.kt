/*
 * Requests SettingsHelper.permissions on creation and handles the outcome. If every result is
 * granted, it stores a done flag, refreshes InputRangeSettings, writes the current input range and
 * finishes with RESULT_OK. If a permission is refused and the system will no longer show a
 * rationale, it shows a dialog listing the missing permissions by group label and icon. That
 * dialog offers to exit or to open the app's system settings page. Each return from
 * onRequestPermissionsResult calls SessionState.instance.setActive(true).
 */
package com.samsung.android.honeyboard.svoiceinput.dialog

import android.Manifest
import android.app.Dialog
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.preference.PreferenceManager
import android.provider.Settings
import android.text.TextUtils
import android.util.ArrayMap
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.samsung.android.honeyboard.svoiceinput.R
import kotlin.LazyThreadSafetyMode
import com.samsung.android.honeyboard.common.logging.Logger
import com.samsung.android.honeyboard.svoiceinput.session.SessionState
import com.samsung.android.honeyboard.svoiceinput.settings.InputRangeSettings
import com.samsung.android.honeyboard.svoiceinput.ui.PermissionEntry
import com.samsung.android.honeyboard.svoiceinput.util.SettingsHelper
import org.koin.core.Koin
import org.koin.core.component.KoinComponent
import org.koin.core.context.GlobalContext

class PermissionRequestActivity : FragmentActivity(), KoinComponent {
    private val tag = "PermissionRequestActivity"
    private val logger: Logger = Logger.create(PermissionRequestActivity::class.java)
    /**
     * Keyed by permission-group label; LinkedHashMap keeps insertion order, so dialog rows follow
     * the order of requestedPermissions.
     */
    private var permissionEntries: LinkedHashMap<String, PermissionEntry>? = null
    /**
     * Holds only the not-yet-granted permissions that the refusal dialog should list; the dialog
     * reads it after the request returns.
     */
    lateinit var requestedPermissions: ArrayList<String>
    var permissionDialog: Dialog? = null
    var dialogScrollView: ScrollView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_permission_dialog)

        requestedPermissions = ArrayList()
        val permissions = SettingsHelper.permissions
        // Only the first permission is checked and recorded here, but the whole array is requested
        // under request code 1, the code onRequestPermissionsResult expects.
        if (ContextCompat.checkSelfPermission(this, permissions[0]) != PackageManager.PERMISSION_GRANTED) {
            requestedPermissions.add(permissions[0])
        }
        requestPermissions(permissions, 1)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The dialog is dismissed on destroy so its window does not outlive the activity.
        if (null != permissionDialog && permissionDialog!!.isShowing) {
            permissionDialog!!.dismiss()
        }
    }

    override fun getKoin(): Koin = GlobalContext.get()

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // The preferences are only loaded on the all-granted path, where prefs.value is first
        // read.
        val prefs = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { PreferenceManager.getDefaultSharedPreferences(this) }
        logger.debug(tag, "inside permssion request")
        if (1 != requestCode || grantResults.isEmpty()) {
            // An interrupted or unrelated request grants nothing, so it cancels.
            setResult(RESULT_CANCELED)
            finish()
            SessionState.instance.setActive(true)
            return
        }
        // This check always passes after the guard above.
        if (1 == requestCode) {
            // The first denied result decides the outcome, because every branch under it returns.
            for (grantResult in grantResults) {
                if (PackageManager.PERMISSION_GRANTED != grantResult) {
                    // After a denial, a false rationale answer means the system will not prompt
                    // again, so the user has to grant the permission in Settings instead.
                    if (permissions.isNotEmpty() && !shouldShowRequestPermissionRationale(permissions[0])) {
                        permissionEntries = LinkedHashMap<String, PermissionEntry>()
                        for (i in 0..requestedPermissions.size - 1) {
                            if (checkSelfPermission(requestedPermissions.get(i)) != android.content.pm.PackageManager.PERMISSION_GRANTED) {
                                try {
                                    val pkgManager = getPackageManager()
                                    val info = pkgManager.getPermissionInfo(requestedPermissions.get(i), android.content.pm.PackageManager.GET_META_DATA)
                                    // The static permissionGroups table is consulted before
                                    // PermissionInfo.group. If both are empty, groupName!! throws,
                                    // and the generic catch skips that permission.
                                    var groupName: String? = permissionGroups.get(requestedPermissions.get(i))
                                    if (TextUtils.isEmpty(groupName)) {
                                        groupName = info.group
                                    }
                                    val groupInfo = getPackageManager().getPermissionGroupInfo(groupName!!, android.content.pm.PackageManager.GET_META_DATA)
                                    val applicationName = applicationContext.getResources().getString(groupInfo.labelRes)
                                    val icon = applicationContext.getResources().getDrawable(groupInfo.icon, null)
                                    // Permissions that share a group label collapse to one row,
                                    // and the first one added is kept.
                                    if (permissionEntries!!.get(applicationName) == null) {
                                        Log.d(tag, "Adding permission in Map " + requestedPermissions.get(i))
                                        permissionEntries!!.put(applicationName, PermissionEntry(requestedPermissions.get(i), applicationName, icon))
                                    }
                                } catch (e1: PackageManager.NameNotFoundException) {
                                    Log.e(tag, "Permission not found " + e1.message)
                                } catch (e: Exception) {
                                    Log.e(tag, e.toString())
                                }

                            }
                        }
                        // The dialog is shown even when no entry could be resolved, in which case
                        // it lists no rows.
                        permissionDialog = Dialog(this)
                        permissionDialog!!.setContentView(R.layout.permission_dialogbox)
                        dialogScrollView = permissionDialog!!.findViewById(R.id.requestPermissions)
                        permissionDialog!!.show()
                        var exitButton = permissionDialog!!.findViewById<Button>(R.id.btnExit)
                        if (exitButton != null) {
                            // Exit cancels and finishes without opening Settings.
                            exitButton.setOnClickListener { setResult(RESULT_CANCELED)
                                finish()
                                 }
                        }
                        val continueButton = permissionDialog!!.findViewById<Button>(R.id.btnContinue)
                        if (continueButton != null) {
                            continueButton.setOnClickListener {
                                // This opens this package's app-details page in system settings;
                                // the dialog and the activity stay open.
                                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                                val uri = Uri.fromParts("package", packageName, null)
                                intent.data = uri
                                startActivity(intent)
                            }
                        }
                        dialogScrollView?.requestFocus()
                        // Any way of closing the dialog, such as back or a touch outside, cancels
                        // and finishes the activity.
                        permissionDialog!!.setOnDismissListener {
                            setResult(RESULT_CANCELED)
                            finish()
                        }

                        val parent = permissionDialog?.findViewById<LinearLayout>(R.id.permissionsList)
                        val inflater = getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater
                        // With an empty map the range is 0..-1 and no row is inflated; each pass
                        // copies the values into a new list to index into it.
                        for (i in 0..(permissionEntries?.size ?: 0) - 1) {
                            val entry = permissionEntries?.let { ArrayList(it.values)[i] }
                            val linearLayout = inflater.inflate(R.layout.permissions_listview_row, parent, false)
                            val imgIcon = linearLayout.findViewById<View>(R.id.imgPermissionIcon) as ImageView
                            imgIcon.setImageDrawable(entry!!.icon)
                            val txtName = linearLayout.findViewById<View>(R.id.txtPermissionName) as TextView
                            txtName.text = entry!!.label
                            parent?.addView(linearLayout)
                        }
                        // The activity stays alive behind the dialog until the dialog is dismissed
                        // or Exit is pressed.
                        SessionState.instance.setActive(true)
                        return
                    }
                    // The permission was denied, but the system may still ask again, so the
                    // request is simply cancelled.
                    setResult(RESULT_CANCELED)
                    finish()
                    SessionState.instance.setActive(true)
                    return
                }
            }
        }

        // Reached only when every grant result is PERMISSION_GRANTED.
        logger.debug(tag, "all permission accepted. setting OK")
        setResult(RESULT_OK)
        // commit writes synchronously, so the flag is stored before the activity finishes.
        prefs.value.edit().putBoolean("svoice_permissions_done", true).commit()
        InputRangeSettings.refresh(applicationContext)
        // A separate preferences file stores the input range value 18, written after
        // InputRangeSettings.refresh has run.
        var inputRangePrefs: SharedPreferences = applicationContext.getSharedPreferences("current_input_range", MODE_PRIVATE)
        val editor = inputRangePrefs.edit()
        editor.putInt("current_input_range", 18)
        editor.apply()
        finish()
        SessionState.instance.setActive(true)
    }

    companion object {
        /**
         * Maps a permission to the group whose label and icon represent it in the dialog.
         */
        val permissionGroups: ArrayMap<String, String> = ArrayMap()

        init {
            permissionGroups[Manifest.permission.WRITE_EXTERNAL_STORAGE] = Manifest.permission_group.STORAGE
            permissionGroups[Manifest.permission.RECORD_AUDIO] = Manifest.permission_group.MICROPHONE
        }
    }
}
