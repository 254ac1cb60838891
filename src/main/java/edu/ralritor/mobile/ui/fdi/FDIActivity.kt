/*
 * Shows, in a WebView, a link fetched for the current person and for the "fdi_id" extra. onCreate
 * sets up the WebView first and then asks WPAPIFDILink for the URL. The listener loads the URL it
 * receives, or shows the error message as a toast. LinkWebViewClient keeps followed links inside
 * this WebView.
 */
package edu.ralritor.mobile.ui.fdi

import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import edu.ralritor.mobile.app.RushApplication
import edu.ralritor.mobile.databinding.FdiBinding
import edu.ralritor.mobile.ui.base.BaseActivity
import epic.mychart.android.library.api.classes.WPAPIError
import epic.mychart.android.library.api.classes.WPAPIFDILink
import epic.mychart.android.library.api.classes.WPAPIPersonManager
import epic.mychart.android.library.api.interfaces.IWPPatient
import epic.mychart.android.library.api.interfaces.listeners.IWPFDILinkListener
import timber.log.Timber

class FDIActivity : BaseActivity() {
    lateinit var binding: FdiBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = FdiBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupWebView()
        // The extra is required; if it is missing, !! throws and onCreate fails.
        val fdiId = intent.getStringExtra("fdi_id")!!
        // The current person must be an IWPPatient, or the cast throws.
        val patient = WPAPIPersonManager.getCurrentPerson() as IWPPatient
        WPAPIFDILink.getUrlString(RushApplication.instance, patient, fdiId, object :
            IWPFDILinkListener {
            override fun didGetUrlString(url: String?) {
                Timber.d("FDI LINK :" + url)
                // A null URL on success throws here.
                binding.webView.loadUrl(url!!)
            }

            override fun didFailToGetUrl(error: WPAPIError?) {
                Timber.d("FDI LINK ERROR :" + error?.message)
                // When the error or its message is null, nothing is shown and the WebView stays
                // empty.
                error?.message?.let {
                    Toast.makeText(this@FDIActivity, it, Toast.LENGTH_LONG).show()
                }
            }
        })
    }

    private fun setupWebView() {
        binding.webView.settings.javaScriptEnabled = true
        binding.webView.settings.domStorageEnabled = true
        binding.webView.settings.allowFileAccessFromFileURLs = true
        binding.webView.settings.javaScriptCanOpenWindowsAutomatically = true
        binding.webView.webViewClient = LinkWebViewClient()
    }

    class LinkWebViewClient : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            view.loadUrl(url)
            // Returning false tells the WebView to handle the navigation itself, rather than
            // handing the link to another app.
            return false
        }
    }
}
