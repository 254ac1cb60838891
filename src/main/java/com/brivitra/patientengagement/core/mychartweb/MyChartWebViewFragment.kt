/*
 * Handles file downloads and back navigation for MyChartWebViewFragment. initializeDownloadManager
 * must run first: it builds the download manager with onDownloadComplete as its callback and
 * routes WebView download events to onDownloadStart. onDownloadStart sorts each URL into a managed
 * download, a rejected blob or an external launch. _isDownloadingFile and the loading view are set
 * at the start and cleared on each route. tryGoBack asks the page which back action it supports
 * before falling back.
 */
package com.brivitra.patientengagement.core.mychartweb

import android.content.Context
import android.net.Uri
import android.webkit.WebView
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.brivitra.patientengagement.core.R
import com.brivitra.patientengagement.core.extensions.uri.getBlobOriginUri
import com.brivitra.patientengagement.core.extensions.uri.isBlobUri
import com.brivitra.patientengagement.core.file.FileViewActivity
import com.brivitra.patientengagement.core.utilities.WebUtil
import com.brivitra.patientengagement.core.webview.CoreWebViewDownloadManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

fun MyChartWebViewFragment.initializeDownloadManager(
    context: Context,
    webView: WebView
) {
    downloadManager = CoreWebViewDownloadManager(
        webView, context,
        this,
        this,
        this::onDownloadComplete
    )
    webView.setDownloadListener { url: String?, userAgent: String?, contentDisposition: String?, mimetype: String?, contentLength: Long ->
        onDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength)
    }
}

fun MyChartWebViewFragment.onDownloadComplete(result: Result<CoreWebViewDownloadManager.DownloadResult>) {
    // Cleared before the early return below, so the flag is reset for every result.
    _isDownloadingFile = false
    if (result.isSuccess) {
        val downloadResult = result.getOrThrow()
        val context = context ?: return
        val (uri, name) = downloadResult
        startActivity(
            FileViewActivity.makeIntent(
                context,
                uri,
                name
            )
        )
    }
    val toastContext = context
    if (result.exceptionOrNull() != null && toastContext != null) {
        // Only failures reach this toast; a success has no exception.
        Toast.makeText(
            toastContext,
            R.string.wp_generic_download_failed_message,
            Toast.LENGTH_LONG
        ).show()
    }
    hideLoadingView()
    if (closeOnDownloadComplete) {
        tryLogoutAndClose()
    }
}

fun MyChartWebViewFragment.onDownloadStart(
    url: String?,
    userAgent: String?,
    contentDisposition: String?,
    mimetype: String?,
    contentLength: Long
) {
    // A null URL is ignored before any flag or loading view changes.
    if (url == null) return
    val currentUrl = Uri.parse(url) ?: return

    lifecycleScope.launch(Dispatchers.Main) {
        _isDownloadingFile = true
        showLoadingView()
        // A null host list becomes empty before the allowed-hosts check.
        val allowedHosts = getAllowedHosts()?.toList() ?: listOf()
        // Blob URLs are judged by their origin; a blob without an origin is never downloaded
        val applicationShouldHandleUrl = if (currentUrl.isBlobUri()) {
            currentUrl.getBlobOriginUri()
                ?.let { WebUtil.applicationShouldHandleUrlWithAllowedHosts(it.toString(), allowedHosts) }
                ?: true
        } else {
            WebUtil.applicationShouldHandleUrlWithAllowedHosts(
                url,
                allowedHosts
            )
        }

        if (!applicationShouldHandleUrl) {
            // This manager was built with onDownloadComplete as its callback.
            downloadManager.onDownloadStart(
                url,
                userAgent,
                contentDisposition,
                mimetype,
                contentLength
            )
        } else if (applicationShouldHandleUrl && currentUrl.isBlobUri()) {
            // Routed through onDownloadComplete so the toast, flag reset, hidden loading view and
            // optional close all apply, as for a blob with a missing or allowed origin.
            onDownloadComplete(Result.failure(IllegalArgumentException("Blob uri not allowed")))
        } else {
            // Other URLs open outside the app, and no completion callback follows, so the state is
            // reset here.
            launchInExternalApp(currentUrl, false)
            _isDownloadingFile = false
            hideLoadingView()
        }
    }
}

fun MyChartWebViewFragment.tryGoBack() {
    _javascriptInterface?.let {
        lifecycleScope.launch {
            // Each check awaits a JavaScript answer in turn, so later checks run only after
            // earlier ones return false, and the first supported action wins.
            if (it.checkIfPopupExists().await()) {
                it.closePopup()
            } else if (it.checkIfMobileBackImplemented().await()) {
                it.tryCallMobileBack()
            } else if (it.checkIfLegacyMobileBackImplemented().await()) {
                it.tryCallLegacyMobileBack()
            } else if (it.checkIfPreviousStepExists().await()) {
                it.goToPreviousStep()
            } else if (it.checkIfCancelExists().await()) {
                it.cancelWorkflow()
            } else if (_webView?.canGoBack() == true) {
                _webView?.goBack()
            } else {
                tryLogoutAndClose()
            }
        }

    } ?: run {
        // Without a JavaScript interface, only WebView history is used, and once it is exhausted
        // the component fragment is closed by its id instead of logging out.
        if (_webView?.canGoBack() == true) {
            _webView?.goBack()
        } else {
            componentHost?.closeComponentFragment(id)
        }
    }
}
