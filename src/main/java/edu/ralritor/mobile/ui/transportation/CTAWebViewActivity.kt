/*
 * Shows the URL of the CTAMenuItem passed in the "ctaMenuItem" intent extra inside a WebView with
 * JavaScript enabled. A progress bar stays up until the page finishes. onCreate reads the extra,
 * starts the load, installs a WebViewClient and shows the progress. The client's onPageFinished
 * then hides the progress and makes the web view visible.
 */
package edu.ralritor.mobile.ui.transportation

import android.os.Bundle
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import edu.ralritor.mobile.databinding.ActivityCtaWebviewBinding
import edu.ralritor.mobile.ui.base.BaseActivity
import edu.ralritor.mobile.ui.transportation.CTAMenu.CTAMenuItem
import edu.ralritor.mobile.util.hideProgress
import edu.ralritor.mobile.util.showProgress

class CTAWebViewActivity : BaseActivity() {

    lateinit var binding: ActivityCtaWebviewBinding
    private val ctaAppTitle = "CTA Mobile"
    private val busTrackerMapTitle = "CTA Bus Tracker Map"
    private val systemMapTitle = "CTA System Map"
    private val tripPlannerTitle = "CTA Trip Planner"
    private val trainTrackerTitle = "CTA Train Tracker"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCtaWebviewBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val selectedMenuItem : CTAMenuItem? = intent?.getParcelableExtra(
            "ctaMenuItem")
        binding.webView.settings.javaScriptEnabled = true
        // If the extra is missing, no URL is loaded.
        selectedMenuItem?.let { binding.webView.loadUrl(selectedMenuItem.url) }
        binding.webView.webViewClient = object: WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // This runs on every finished page, including pages reached through links, so the
                // progress is hidden and the view shown again each time.
                binding.progressBar.hideProgress(this@CTAWebViewActivity)
                binding.webView.visibility = View.VISIBLE
            }

            override fun onReceivedError(view: WebView?,
                                         request: WebResourceRequest?,
                                         error: WebResourceError?) {
                super.onReceivedError(view, request, error)
            }
        }
        // Shown last, after the load has started. It stays up until onPageFinished hides it.
        binding.progressBar.showProgress(this)
    }
}
