/*
 * Shows a web page from a string resource in a WebView and covers it with a progress bar while
 * each page loads. The anonymous WebViewClient's start and finish callbacks switch the progress
 * bar and the WebView's visibility, so every navigation, including links followed inside the page,
 * hides the page until it has loaded.
 */
package edu.ralritor.mobile.ui.donate

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import edu.ralritor.mobile.R
import edu.ralritor.mobile.databinding.ActivityDonateBinding
import edu.ralritor.mobile.ui.base.BaseActivity
import edu.ralritor.mobile.util.hideProgress
import edu.ralritor.mobile.util.showProgress

class DonateActivity : BaseActivity() {
    lateinit var binding: ActivityDonateBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityDonateBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setToolbarTitle(getString(R.string.title_give_to_Rush), true)

        // The bar is shown before loadUrl so the screen has a spinner during the gap before
        // onPageStarted first fires.
        showProgress(binding.progressBarDonateToRush, this)
        binding.webViewDonate.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                hideProgress(binding.progressBarDonateToRush, this@DonateActivity)
                // The WebView is only made visible here, once a load has finished.
                binding.webViewDonate.visibility = View.VISIBLE
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                showProgress(binding.progressBarDonateToRush, this@DonateActivity)
                // GONE rather than INVISIBLE, so the progress bar has the space while the page
                // loads.
                binding.webViewDonate.visibility = View.GONE
            }
        }
        binding.webViewDonate.settings.javaScriptEnabled = true
        binding.webViewDonate.settings.domStorageEnabled = true
        binding.webViewDonate.settings.allowFileAccessFromFileURLs = true
        binding.webViewDonate.loadUrl(getString(R.string.giving_url))
        setupHandler()
    }
}
