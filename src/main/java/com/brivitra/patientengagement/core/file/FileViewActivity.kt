/*
 * Opens a file given by a URI and a display name passed in the intent that makeIntent builds. The
 * type comes from the content resolver or else the name's extension. A PDF is shown here in a
 * fragment. Anything else is handed to another app through an ACTION_VIEW intent, and this
 * activity finishes at once, as it also does when no URI arrives.
 */
package com.brivitra.patientengagement.core.file

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.webkit.MimeTypeMap
import android.widget.FrameLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.IntentCompat
import com.brivitra.patientengagement.core.R
import com.brivitra.patientengagement.core.pdfviewer.PdfFragment

/**
 * Shows a downloaded file: a PDF in the app's own viewer, any other file in another app that can
 * open it (with read access granted to that app).
 */
class FileViewActivity : AppCompatActivity() {

    companion object {
        private const val EXTRA_URI = "FileViewActivity.EXTRA_URI"
        private const val EXTRA_NAME = "FileViewActivity.EXTRA_NAME"

        @JvmStatic
        fun makeIntent(context: Context, uri: Uri, name: String): Intent =
            Intent(context, FileViewActivity::class.java)
                .putExtra(EXTRA_URI, uri)
                .putExtra(EXTRA_NAME, name)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val uri = IntentCompat.getParcelableExtra(intent, EXTRA_URI, Uri::class.java)
        val name = intent.getStringExtra(EXTRA_NAME).orEmpty()
        if (uri == null) {
            finish()
            return
        }
        title = name
        // The resolver's type wins; otherwise the extension is read from the name, e.g. "Scan.PDF"
        // gives "pdf" and so "application/pdf", while a name without a dot gives no type.
        val mimeType = contentResolver.getType(uri)
            ?: MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substringAfterLast('.', "").lowercase())
        if (mimeType == "application/pdf") {
            val container = FrameLayout(this).apply { id = R.id.wp_file_view_container }
            setContentView(container)
            // After recreation the fragment manager restores the PdfFragment into the container
            // with the same fixed id, so adding it again would stack a second one.
            if (savedInstanceState == null) {
                supportFragmentManager.beginTransaction()
                    .replace(container.id, PdfFragment.newInstance(uri, name, true))
                    .commit()
            }
            return
        }
        val view = Intent(Intent.ACTION_VIEW).setDataAndType(uri, mimeType ?: "*/*")
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        try {
            startActivity(view)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(this, R.string.wp_generic_missingapplicationbrowser, Toast.LENGTH_LONG).show()
        }
        // Finishing whether or not a viewer opened leaves nothing of this activity on the back
        // stack.
        finish()
    }
}
