/*
 * Shows the letters page in a WebView. onCreate sets the toolbar and calls setupWebView, which
 * installs the client, shows progress and asks MyChartNavigator for the "letters" URL. The answer
 * comes back through onUrlReady, which loads the page by POST or GET, or through onError. The
 * activity closes on any link to "/default.asp", and Back goes through the web history before it
 * closes.
 */
package edu.ralritor.mobile.ui.home

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast

import edu.ralritor.mobile.R
import edu.ralritor.mobile.databinding.ActivityLetterNotificationBinding
import edu.ralritor.mobile.ui.base.BaseInjectionActivity
import edu.ralritor.mobile.util.MyChartNavigator
import edu.ralritor.mobile.util.hideProgress
import edu.ralritor.mobile.util.showProgress

class LetterNotificationActivity : BaseInjectionActivity(), MyChartNavigator.MyChartUrlCallback {
    private lateinit var binding: ActivityLetterNotificationBinding

    private fun setupWebView() {
        binding.webviewLetter.settings.apply {
            javaScriptEnabled = true
        }
        // The client is set before any URL is requested, so its callbacks also cover the first
        // page.
        binding.webviewLetter.webViewClient = object: WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // The WebView stays hidden until a page has finished loading, and the spinner
                // shows until then.
                binding.webviewLetter.visibility = View.VISIBLE
                hideProgress(binding.progressBarLetter, this@LetterNotificationActivity)
            }

            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                // The URL is not lowercased here; the case-insensitive contains handles case. A
                // null request turns into the text "null", which does not match, so the load goes
                // ahead.
                val lowerCaseUrl = request?.url.toString()
                return if (lowerCaseUrl.contains("/default.asp", true)) {
                    // Returning true cancels the load, so that page is never shown.
                    this@LetterNotificationActivity.finish()
                    true
                } else {
                    false
                }
            }
        }
        showProgress(binding.progressBarLetter, this)
        // This activity receives the result as the MyChartUrlCallback, through onUrlReady or
        // onError.
        MyChartNavigator.createCustomMyChartUrl("letters", this)
    }

    override fun onUrlReady(url: String, isSsoPost: Boolean, uriEncodedSsoPostData: String?) {
        if (isSsoPost) {
            // The encoded string is sent as the POST body. If it is null, nothing is loaded.
            uriEncodedSsoPostData?.toByteArray()?.let { binding.webviewLetter.postUrl(url, it) }
        } else{
            binding.webviewLetter.loadUrl(url)
        }
    }

    override fun onError(errorMessage: String) {
        hideProgress(binding.progressBarLetter, this)
        Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The toolbar up arrow goes through onBackPressed, so it also steps back through web
            // history before closing.
            android.R.id.home -> {
                onBackPressed()
                return true
            }
            else -> false
        }
    }

    override fun onBackPressed() {
        if (binding.webviewLetter.canGoBack()) {
            binding.webviewLetter.goBack()
        } else {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLetterNotificationBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val toolbarTitle = getString(R.string.letter_notification_title)
        setToolbarTitle(toolbarTitle, true)
        setupWebView()
    }
}
