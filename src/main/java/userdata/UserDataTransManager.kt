package userdata

import android.content.Context
import java.io.File

/** The transfer of the user's learnt words from the phone. */
interface UserDataTransManager {
    fun restoreDLM(context: Context, userDataFile: File)

    fun onWindowShown()

    fun sendRequestUserDataMessage()

    fun getUserDataTransStatus(): Int
}
