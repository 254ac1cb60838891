/*
 * Opens a web page whose URL MyChartNavigator builds asynchronously from the "mode" extra and the
 * optional "option" extra. onCreate reads the extras and calls loadMode, which sets up the
 * WebView, shows the progress bar and asks the navigator for a URL. The navigator answers through
 * onUrlReady, which loads or posts the URL, or through onError. Back and the toolbar home button
 * step back through the web history before they close the screen.
 */
package edu.ralritor.mobile.ui.evisit

import android.os.Bundle
import android.view.MenuItem
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import edu.ralritor.mobile.databinding.ActivityCustomMychartWebviewUrlBinding
import edu.ralritor.mobile.ui.base.BaseActivity
import edu.ralritor.mobile.util.MyChartNavigator
import edu.ralritor.mobile.util.hideProgress
import edu.ralritor.mobile.util.showProgress
import epic.mychart.android.library.api.classes.WPAPIWebViewManager

class CustomMyChartWebViewUrlActivity : BaseActivity(),
    MyChartNavigator.MyChartUrlCallback {
    lateinit var binding: ActivityCustomMychartWebviewUrlBinding

    /**
     * Both default to an empty string when the extra is absent. An empty option chooses the custom
     * URL path; a non-empty one chooses the jump-token path and the lock release in onDestroy.
     */
    lateinit var mode: String
    lateinit var option: String
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCustomMychartWebviewUrlBinding.inflate(layoutInflater)
        setContentView(binding.root)

        mode = intent.getStringExtra("mode") ?: ""
        option = intent.getStringExtra("option") ?: ""
        setToolbarTitle(intent.getStringExtra("title") ?: "", true)
        loadMode(mode)
        setupHandler()
    }

    private fun loadMode(mode: String) {
        binding.webView.settings.javaScriptEnabled = true
        binding.webView.settings.domStorageEnabled = true
        // The client is attached before the URL is requested, so the first page's onPageFinished
        // hides the progress bar. Later navigations do not show the bar again.
        binding.webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                hideProgress(binding.progressBarWebviewCustomMychartUrl, this@CustomMyChartWebViewUrlActivity)
            }
        }
        showProgress(binding.progressBarWebviewCustomMychartUrl, this)
        if (option == "") {
            MyChartNavigator.createCustomMyChartUrl(mode, this)
        } else {
            MyChartNavigator.createJumpTokenUrl(mode, option, this)
        }
    }


    /**
     * For an SSO post, the already URI-encoded data is sent as the POST body. If isSsoPost is true
     * but the data is null, no request is made.
     */
    override fun onUrlReady(url: String, isSsoPost: Boolean, uriEncodedSsoPostData: String?) {
        if (isSsoPost) {
            uriEncodedSsoPostData?.let {
                // Kotlin's toByteArray encodes the string as UTF-8.
                binding.webView.postUrl(url, it.toByteArray())
            }
        } else {
            binding.webView.loadUrl(url)
        }
    }

    override fun onError(errorMessage: String) {
        // No page will load after an error, so the bar is hidden here instead of in
        // onPageFinished.
        hideProgress(binding.progressBarWebviewCustomMychartUrl, this)
        Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show()
    }

    override fun onBackPressed() {
        if (binding.webView.canGoBack())
            binding.webView.goBack()
        else
            finish()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                // The toolbar Up button goes through the same history-aware back logic.
                onBackPressed()
                true
            }
            else -> false
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pages opened with an option hold the jump-token launch lock
        if (option.isNotEmpty())
            WPAPIWebViewManager.endJumpTokenLaunchLock()
    }
}
