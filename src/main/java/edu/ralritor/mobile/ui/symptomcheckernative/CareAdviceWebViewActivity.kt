/*
 * Shows HTML markup passed in through the "html_string_id" extra, with the toolbar title taken
 * from the "title_id" extra. onCreate inflates the layout and sets the title. configureWebView
 * then applies the WebView flags before loading the markup, so the page renders with them.
 */
package edu.ralritor.mobile.ui.symptomcheckernative

import android.content.pm.ApplicationInfo
import android.os.Bundle
import android.webkit.WebView
import edu.ralritor.mobile.databinding.ActivityCareAdviceWebViewBinding
import edu.ralritor.mobile.ui.base.BaseActivity

/**
 * Displays care advice HTML content in a WebView.
 */
class CareAdviceWebViewActivity : BaseActivity() {

    private lateinit var binding: ActivityCareAdviceWebViewBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCareAdviceWebViewBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val titleId = intent.getStringExtra("title_id")
        // A missing title extra gives an empty toolbar title rather than a crash.
        setToolbarTitle(titleId ?: "", showBackArrow = true)

        configureWebView()
    }

    private fun configureWebView() {
        // This is a static switch, so in debuggable builds it enables remote debugging for every
        // WebView in the process.
        if ((applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true)
        }

        // JavaScript may open windows on its own, but file URLs get no cross-file or universal
        // access.
        binding.careAdviceWebView.settings.javaScriptEnabled = true
        binding.careAdviceWebView.settings.domStorageEnabled = true
        binding.careAdviceWebView.settings.allowFileAccessFromFileURLs = false
        binding.careAdviceWebView.settings.allowUniversalAccessFromFileURLs = false
        binding.careAdviceWebView.settings.javaScriptCanOpenWindowsAutomatically = true

        // The extra holds the markup itself, not an id. With a null base URL, relative links in it
        // have no origin to resolve against. If the extra is absent, nothing is loaded.
        val htmlId = intent.getStringExtra("html_string_id")
        if (htmlId != null) {
            binding.careAdviceWebView.loadDataWithBaseURL(
                null,
                htmlId,
                "text/html",
                "utf-8",
                null
            )
        }
    }
}
