/*
 * Builds an explicit Intent that opens DownloadRecordsActivity from any Context.
 */
package edu.ralritor.mobile.ui.bluebutton

import android.content.Context
import android.content.Intent

fun Context.downloadRecordsIntent(): Intent {
    return Intent(this, DownloadRecordsActivity::class.java)
}
