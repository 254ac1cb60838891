package com.brivitra.patientengagement.core.webview

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.util.Base64
import android.webkit.CookieManager
import android.webkit.JavascriptInterface
import android.webkit.URLUtil
import android.webkit.WebView
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.brivitra.patientengagement.core.utilities.file.FileUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.ConcurrentHashMap

/**
 * Downloads the files a web view page offers (its DownloadListener hands them here) into the app's
 * shared cache, with the page's cookies and user agent, and reports each finished or failed
 * download through [onDownloadComplete] as a content URI (shareable through the file provider) and
 * the file's name. blob: URLs live only inside the page, so the page itself reads them and passes
 * the bytes back through a JavaScript interface.
 *
 * @param webView the web view whose downloads are handled
 * @param context used for the cache directory and the file provider
 * @param fragment the screen the downloads belong to; nothing is reported once it is detached
 * @param lifecycleOwner scopes the download work
 * @param onDownloadComplete told on the main thread of every finished or failed download
 */
class CoreWebViewDownloadManager(
    private val webView: WebView,
    context: Context,
    private val fragment: Fragment,
    private val lifecycleOwner: LifecycleOwner,
    private val onDownloadComplete: (Result<DownloadResult>) -> Unit
) {
    /** A downloaded file: its content URI and display name. */
    data class DownloadResult(val uri: Uri, val name: String)

    private val appContext: Context = context.applicationContext
    private var pendingBlobName: String? = null
    private val pendingBlobNames = ConcurrentHashMap<String, String>()
    private var pendingBlobMimeType: String? = null

    init {
        addBlobInterface()
    }

    @SuppressLint("JavascriptInterface", "AddJavascriptInterface")
    private fun addBlobInterface() {
        webView.addJavascriptInterface(BlobReceiver(), BLOB_INTERFACE_NAME)
    }

    /** Starts the download of the URL; the result arrives through onDownloadComplete. */
    fun onDownloadStart(url: String?, userAgent: String?, contentDisposition: String?, mimetype: String?, contentLength: Long) {
        if (url.isNullOrBlank()) {
            report(Result.failure(IllegalArgumentException("No download URL")))
            return
        }
        val name = URLUtil.guessFileName(url, contentDisposition, mimetype)
        if (url.startsWith("blob:", ignoreCase = true)) {
            pendingBlobNames[url] = name
            pendingBlobMimeType = mimetype
            webView.evaluateJavascript(blobScript(url), null)
            return
        }
        val cookies = CookieManager.getInstance().getCookie(url)
        lifecycleOwner.lifecycleScope.launch {
            val result = withContext(Dispatchers.IO) {
                runCatching { download(url, userAgent ?: webView.settings.userAgentString, cookies, name) }
            }
            report(result)
        }
    }

    private fun download(url: String, userAgent: String?, cookies: String?, name: String): DownloadResult {
        val connection = URL(url).openConnection() as HttpURLConnection
        try {
            userAgent?.let { connection.setRequestProperty("User-Agent", it) }
            cookies?.let { connection.setRequestProperty("Cookie", it) }
            connection.connectTimeout = TIMEOUT_MS
            connection.readTimeout = TIMEOUT_MS
            if (connection.responseCode !in 200..299) {
                throw IllegalStateException("Download failed with HTTP " + connection.responseCode)
            }
            val file = targetFile(name)
            connection.inputStream.use { input -> file.outputStream().use { input.copyTo(it) } }
            return DownloadResult(contentUri(file), file.name)
        } finally {
            connection.disconnect()
        }
    }

    private fun targetFile(name: String): File =
        FileUtil.getFilePath(appContext, FileUtil.FileType.MYCHART_INTERNAL_CACHE_SHARED, name)

    private fun contentUri(file: File): Uri =
        FileProvider.getUriForFile(appContext, appContext.packageName + ".fileprovider", file)

    private fun report(result: Result<DownloadResult>) {
        if (fragment.isAdded) {
            onDownloadComplete(result)
        }
    }

    /** Receives the data: URL of a blob read by the page. */
    private inner class BlobReceiver {
        @JavascriptInterface
        fun onBlobRead(dataUrl: String?) {
            val name = pendingBlobName ?: "download"
            pendingBlobName = null
            saveBlob(name, dataUrl)
        }

        @JavascriptInterface
        fun onBlobReadFrom(url: String?, dataUrl: String?) {
            saveBlob(url?.let { pendingBlobNames.remove(it) } ?: "download", dataUrl)
        }

        private fun saveBlob(name: String, dataUrl: String?) {
            lifecycleOwner.lifecycleScope.launch {
                val result = withContext(Dispatchers.IO) {
                    runCatching {
                        val base64 = dataUrl?.substringAfter("base64,", "")
                        if (base64.isNullOrEmpty()) throw IllegalStateException("The page could not read the blob")
                        val file = targetFile(name)
                        file.writeBytes(Base64.decode(base64, Base64.DEFAULT))
                        DownloadResult(contentUri(file), file.name)
                    }
                }
                report(result)
            }
        }
    }

    private fun blobScript(url: String): String {
        val quoted = url.replace("\\", "\\\\").replace("'", "\\'")
        return "(function(){var x=new XMLHttpRequest();x.open('GET','" + quoted + "',true);x.responseType='blob';" +
            "x.onload=function(){var r=new FileReader();r.onloadend=function(){" + BLOB_INTERFACE_NAME + ".onBlobReadFrom('" + quoted + "',r.result);};r.readAsDataURL(x.response);};" +
            "x.onerror=function(){" + BLOB_INTERFACE_NAME + ".onBlobReadFrom('" + quoted + "',null);};x.send();})();"
    }

    companion object {
        private const val BLOB_INTERFACE_NAME = "AndroidBlobDownloader"
        private const val TIMEOUT_MS = 30000
    }
}
