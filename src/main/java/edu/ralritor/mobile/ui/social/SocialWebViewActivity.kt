/*
 * Loads one URL into a WebView with JavaScript and DOM storage turned on. The URL comes from the
 * "social_url" extra that createSocialWebViewIntent sets. The WebView is configured before loadUrl
 * so the first page loads with those settings.
 */
package edu.ralritor.mobile.ui.social

import android.os.Bundle
import android.webkit.WebViewClient
import edu.ralritor.mobile.R
import edu.ralritor.mobile.databinding.ActivitySocialWebviewBinding
import edu.ralritor.mobile.ui.base.BaseActivity

/**
 * Displays social media URLs in a WebView
 */
class SocialWebViewActivity : BaseActivity() {

    private lateinit var binding: ActivitySocialWebviewBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySocialWebviewBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setToolbarTitle(getString(R.string.connect_with_rush), showBackArrow = true)

        val url = intent.getStringExtra("social_url")

        binding.webViewSocial.apply {
            // Setting a WebViewClient keeps link navigation inside this WebView instead of handing
            // it to another app.
            webViewClient = WebViewClient()
            settings.javaScriptEnabled = true
            settings.domStorageEnabled = true
        }

        // If the extra is missing, the WebView stays blank.
        if (url != null) {
            binding.webViewSocial.loadUrl(url)
        }
    }
}
