/*
 * Shows a web page or an HTML string passed in the launching intent, and lets the page's script
 * send the app named messages. setupWebView sets the toolbar title, switches between a progress
 * bar and the WebView as pages start and finish, clears cached state, loads the content and
 * registers this activity as the "appInterface" script bridge. postMessage turns the page's
 * message strings into navigation actions or closes the screen.
 */
package edu.ralritor.mobile.util

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.webkit.WebViewClient
import edu.ralritor.mobile.app.RushApplication
import edu.ralritor.mobile.databinding.ActivityWebViewUtilBinding
import edu.ralritor.mobile.ui.base.BaseActivity
import edu.ralritor.mobile.ui.searchdoctor.SearchDoctorTabs
import timber.log.Timber

class WebViewUtilActivity : BaseActivity() {

    lateinit var binding: ActivityWebViewUtilBinding

    private val onDemandVideoVisitMessage = "onDemandVideoVisit"
    private val makeAppointmentsMessage = "makeAppointments"
    private val eVisitMessage = "eVisit"
    private val endSessionMessage = "endSession"
    private val healthTrackingMessage = "healthTracking"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityWebViewUtilBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupWebView()
    }

    // Called from the page script through the "appInterface" bridge;
    // the "endSession" message finishes this activity.
    @JavascriptInterface
    fun postMessage(message: String) {
        Timber.d("message ----" + message)
        // Strings that match none of the five constants are ignored, because the when has no else
        // branch.
        when(message){
            onDemandVideoVisitMessage -> {
                MyChartNavigator.handleMenuAction(this, true, Actions.SUBMENU_ON_DEMAND_VIDEO_VISIT.value)
            }
            eVisitMessage -> {
                MyChartNavigator.handleMenuAction(this, true, Actions.HOME_MENU_E_VISIT.value)
            }
            makeAppointmentsMessage ->{
                startActivity(SearchDoctorTabs.newIntent(this))
            }
            endSessionMessage -> {
                finish()
            }
            healthTrackingMessage -> {
                MyChartNavigator.handleMenuAction(this, true, Actions.SUBMENU_TRACK_HEALTH.value)
            }
        }
    }

    private fun setupWebView() {
        intent?.extras?.getString("page_title")?.let {
            this.setToolbarTitle(it, true)
        }
        showProgress(binding.progressBar, this)
        // Every page start, including redirects, hides the WebView and shows the progress bar. The
        // page finish reverses this, so half-loaded content is never visible.
        binding.webViewUtils.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                hideProgress(binding.progressBar, this@WebViewUtilActivity)
                binding.webViewUtils.visibility = View.VISIBLE
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                showProgress(binding.progressBar, this@WebViewUtilActivity)
                binding.webViewUtils.visibility = View.GONE
            }
        }

        // Configuring web view
        binding.webViewUtils.settings.apply {
            // The page script and the bridge need JavaScript; DOM storage lets the page use
            // localStorage.
            javaScriptEnabled = true
            domStorageEnabled = true
        }
        // Clearing cache, history and stored SSL choices means each opening starts without data
        // from earlier pages.
        binding.webViewUtils.clearCache(true)
        binding.webViewUtils.clearHistory()
        binding.webViewUtils.clearSslPreferences()

        // A non-empty page_url takes precedence. Otherwise page_html is loaded with no base URL,
        // and if neither extra is present nothing loads.
        intent?.extras?.getString("page_url")?.takeIf { it.isNotEmpty() }?.let {
            binding.webViewUtils.loadUrl(it)
        } ?: run {
            intent?.extras?.getString("page_html")?.let {
                binding.webViewUtils.loadDataWithBaseURL(null, it, "text/html", "utf-8", null)
            }
        }
        binding.webViewUtils.addJavascriptInterface(this, "appInterface")
        if(!RushApplication.isDebugMode)
            teardownHandler()
        else {
            binding.homeFragmentButton.visibility = View.GONE
            // Resetting the flag means that, unless it is set again, the next run of this method
            // takes the teardownHandler branch.
            RushApplication.isDebugMode = false
        }
    }
}
