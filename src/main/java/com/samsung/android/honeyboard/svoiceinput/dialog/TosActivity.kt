/*
 * Hosts TosDialog. The activity shows the dialog on creation and finishes when the dialog is
 * dismissed or the activity is stopped. A dialog still showing at destroy is dismissed, so leaving
 * the screen ends both.
 */
package com.samsung.android.honeyboard.svoiceinput.dialog

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.samsung.android.honeyboard.svoiceinput.R
import com.samsung.android.honeyboard.common.logging.Logger
import com.samsung.android.honeyboard.svoiceinput.ui.TosDialog

class TosActivity : FragmentActivity(){

    private val logger: Logger = Logger.create(TosActivity::class.java)
    private val tag = TosActivity::class.java.name
    private var tosDialog: TosDialog? = null
    private var dialogShown = false

    companion object {
        val defaultFlag = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_permission_dialog)
        // The flag is set before the dialog is built, because its value is passed to the TosDialog
        // constructor.
        dialogShown = true
        logger.debug(tag, "Displaying Tos Dialog")
        tosDialog = TosDialog(this, dialogShown)
        // Closing the dialog closes the activity that hosts it.
        tosDialog!!.setOnDismissListener { this.finish() }
        tosDialog!!.show()
    }

    override fun onDestroy() {
        super.onDestroy()
        // This covers finish from onStop while the dialog is still on screen.
        if (null != tosDialog && tosDialog!!.isShowing) {
            tosDialog!!.dismiss()
        }
    }

    override fun onStop() {
        super.onStop()
        finish()
    }

}
