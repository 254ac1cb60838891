/*
 * Shows HTML text passed in the intent in a WebView and sends it to the system print service as a
 * PDF document. onCreate inflates the layout, sets the title from an extra, configures and loads
 * the WebView, and wires the download button to printPdf. printPdf reads the print service from
 * the context stored in attachBaseContext, so it depends on that override having run first.
 */
package edu.ralritor.mobile.ui.bluebutton

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Bundle
import android.print.PrintManager
import android.webkit.WebView
import edu.ralritor.mobile.R
import edu.ralritor.mobile.databinding.DownloadRecordsBinding
import edu.ralritor.mobile.ui.base.BaseInjectionActivity
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class DownloadRecordsWebViewActivity : BaseInjectionActivity() {
    private val webViewClient = AuthCodeWebViewClient()
    private lateinit var binding: DownloadRecordsBinding

    private fun configureWebView() {
        // Remote debugging of web contents is turned on only when the app is built as debuggable.
        WebView.setWebContentsDebuggingEnabled((applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0)
        webViewClient.apply {
            binding.webView.webViewClient = this
        }
        binding.webView.settings.javaScriptEnabled = true
        binding.webView.settings.domStorageEnabled = true
        // File URLs may not read other files or reach other origins, limiting what the loaded
        // page's JavaScript can touch.
        binding.webView.settings.allowFileAccessFromFileURLs = false
        binding.webView.settings.allowUniversalAccessFromFileURLs = false
        binding.webView.settings.javaScriptCanOpenWindowsAutomatically = true
        // When the HTML extra is missing, the method returns after setup and the WebView stays
        // blank.
        val htmlString = intent.getStringExtra("html_string_id") ?: return

        // Using the asset folder as base URL lets relative links in the HTML resolve against
        // bundled app assets; the empty history URL leaves no back entry.
        binding.webView.loadDataWithBaseURL(
            "file:///android_asset/",
            htmlString,
            "text/html",
            "UTF-8",
            ""
        )
    }

    fun printPdf() {
        val title = getString(R.string.app_name) + " Document"
        // The file name carries the current date as a short US month name, a two-digit day and a
        // two-digit year joined by hyphens.
        val sdf = SimpleDateFormat("MMM-dd-yy", Locale.US)
        val format: DateFormat = sdf
        val currentDate = format.format(Date())
        val name = "Medicare_Download_${currentDate.replace("/","-")}.pdf"
        // The print adapter renders whatever the WebView is currently showing, under the given
        // document name.
        val adapter = binding.webView.createPrintDocumentAdapter(name)

        (context?.getSystemService(Context.PRINT_SERVICE) as PrintManager).print(
            title,
            adapter,
            null
        )
    }

    /**
     * Stores the base context in the inherited context property before the activity is set up;
     * printPdf uses it to reach the print service.
     */
    override fun attachBaseContext(base: Context) {
        context = base
        super.attachBaseContext(base)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DownloadRecordsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setToolbarTitle(intent.getStringExtra("title_id") ?: "", true)
        configureWebView()
        binding.downloadButton.setOnClickListener {
            printPdf()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            3000 -> {
                // Printing starts if any of the requested permissions was granted, not only when
                // every one was.
                if (grantResults.contains(PackageManager.PERMISSION_GRANTED)) {
                    printPdf()
                }
            }
            else ->
                super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }
}
