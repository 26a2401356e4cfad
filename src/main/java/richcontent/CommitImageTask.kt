package richcontent

import android.app.Activity
import android.content.Intent
import android.net.Uri
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Returns an image Uri to the caller of the picker with read access, on the main thread. */
class CommitImageTask(private val uri: Uri, private val mimeType: String?, private val activity: Activity, private val extra: Any?) {
    suspend fun run() = withContext(Dispatchers.Main) {
        ImageCommitter.logger.debug("commit $uri")
        val data = Intent().setDataAndType(uri, mimeType)
        if (activity.callingPackage != null && activity.callingPackage != activity.packageName) {
            activity.grantUriPermission(activity.callingPackage, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        activity.setResult(Activity.RESULT_OK, data)
        activity.finish()
    }
}
