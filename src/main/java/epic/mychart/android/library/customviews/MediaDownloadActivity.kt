package epic.mychart.android.library.customviews

import android.app.Activity
import android.app.DownloadManager
import android.app.PendingIntent
import android.content.Intent
import android.os.Bundle
import android.widget.Toast

import com.brivitra.patientengagement.core.utilities.ToastUtil
import com.brivitra.patientengagement.core.utilities.file.FileUtil

import epic.mychart.android.library.R
import epic.mychart.android.library.customactivities.TitledMyChartActivity
import epic.mychart.android.library.utilities.NotificationUtil

/**
 * A titled MyChart activity that saves file data held in a ByteArray to a location chosen by the user.
 */
abstract class MediaDownloadActivity : TitledMyChartActivity() {
    open val shouldLogAccess: Boolean
        get() = false
    open val shouldAllowBack: Boolean
        get() = false
    open val cachedData: Any?
        get() = null

    /**
     * Must be set before the save result arrives. If it is null then, nothing is written and
     * neither the toast nor the notification appears.
     */
    @JvmField
    var fileData: ByteArray? = null

    open fun onCreateContent(savedInstanceState: Bundle?) {
    }

    open fun onPostCreateContent(savedInstanceState: Bundle?) {
    }

    open fun onReleaseResources() {
    }

    open fun isDataLoaded(data: Any?): Boolean {
        return false
    }


    open fun onResumeContent() {
    }

    open fun onPauseContent() {
    }

    override fun handleActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        // The base class handles every result first; this class then acts only on request code
        // 733.
        super.handleActivityResult(requestCode, resultCode, intent)

        // If the user picked a destination for the file, write the file data to it
        if (requestCode == 733 && resultCode == Activity.RESULT_OK) {
            val uri = intent?.data
            if (uri != null && fileData != null) {
                // Mode "w" opens the chosen document for writing only. The toast and notification
                // below follow the write with no check of its outcome.
                FileUtil.writeDataToFile(contentResolver.openFileDescriptor(uri, "w"), fileData)
                ToastUtil.makeText(
                    this,
                    R.string.wp_file_download_success_message, Toast.LENGTH_SHORT
                ).show()

                // Post a notification that will direct the user to the downloads when clicked
                val downloadsIntent = Intent(DownloadManager.ACTION_VIEW_DOWNLOADS)
                // The same fixed id 50002 is passed on every save. FLAG_UPDATE_CURRENT keeps any
                // matching PendingIntent and replaces its extras.
                NotificationUtil.postDefault(
                    this,
                    50002, downloadsIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT, getString(R.string.app_name),
                    getString(R.string.wp_file_download_success_message)
                )
            }
        }
    }
}
