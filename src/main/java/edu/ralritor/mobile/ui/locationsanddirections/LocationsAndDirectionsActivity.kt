/*
 * Shows a fixed web page in the screen's WebView under a toolbar titled from a string resource,
 * enabling JavaScript and DOM storage before loading it.
 */
package edu.ralritor.mobile.ui.locationsanddirections

import android.os.Bundle
import android.webkit.WebViewClient
import edu.ralritor.mobile.R
import edu.ralritor.mobile.databinding.ActivityLocationsAndDirectionsBinding
import edu.ralritor.mobile.ui.base.BaseActivity

class LocationsAndDirectionsActivity : BaseActivity() {

    /**
     * Assigned in onCreate; because it is lateinit, reading it before then throws.
     */
    lateinit var binding: ActivityLocationsAndDirectionsBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityLocationsAndDirectionsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setToolbarTitle(getString(R.string.location_and_directions), true)

        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        binding.webViewLocDir.webViewClient = WebViewClient()
        binding.webViewLocDir.settings.javaScriptEnabled = true
        binding.webViewLocDir.settings.domStorageEnabled = true
        binding.webViewLocDir.loadUrl("https://www.medcenter.example/locations")
    }
}
