/*
 * Shows an about screen in which a WebView renders a bundled HTML asset and four buttons each open
 * a social page in a separate web-view screen. onCreate inflates the binding, sets an empty
 * toolbar title, configures and loads the WebView, then wires the buttons. The click listeners
 * read the binding, so it must be assigned before setClickListeners runs.
 */
package edu.ralritor.mobile.ui.about

import android.os.Bundle
import android.view.View
import android.webkit.WebViewClient
import edu.ralritor.mobile.R
import edu.ralritor.mobile.databinding.ActivityAboutusBinding
import edu.ralritor.mobile.ui.base.BaseActivity
import edu.ralritor.mobile.ui.social.createSocialWebViewIntent

class AboutUsActivity : BaseActivity() {

    private lateinit var binding: ActivityAboutusBinding

    /**
     * Each button forwards its clicked view to one of the open helpers, which ignore it.
     */
    private fun setClickListeners() {
        binding.facebookButton.setOnClickListener { openFacebook(it) }
        binding.instagramButton.setOnClickListener { openInstagram(it) }
        binding.linkedinButton.setOnClickListener { openLinkedin(it) }
        binding.twitterButton.setOnClickListener { openTwitter(it) }
    }

    /**
     * The URL is read from resources on each click and passed to createSocialWebViewIntent; the
     * other three helpers differ only in the string resource.
     */
    private fun openFacebook(@Suppress("UNUSED_PARAMETER") view: View) {
        val url = getString(R.string.rush_facebook_url)
        val intent = createSocialWebViewIntent(this@AboutUsActivity, url)
        startActivity(intent)
    }

    private fun openInstagram(@Suppress("UNUSED_PARAMETER") view: View) {
        val url = getString(R.string.rush_instagram_url)
        val intent = createSocialWebViewIntent(this@AboutUsActivity, url)
        startActivity(intent)
    }

    private fun openLinkedin(@Suppress("UNUSED_PARAMETER") view: View) {
        val url = getString(R.string.rush_linkedin_url)
        val intent = createSocialWebViewIntent(this@AboutUsActivity, url)
        startActivity(intent)
    }

    private fun openTwitter(@Suppress("UNUSED_PARAMETER") view: View) {
        val url = getString(R.string.rush_twitter_url)
        val intent = createSocialWebViewIntent(this@AboutUsActivity, url)
        startActivity(intent)
    }

    /******************************************************************************************
     *                                          Activity overrides
     ******************************************************************************************/
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityAboutusBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setToolbarTitle("", true)

        // A plain WebViewClient keeps link navigation inside this WebView rather than passing it
        // to another app.
        binding.aboutUsWebView.webViewClient = WebViewClient()
        binding.aboutUsWebView.settings.javaScriptEnabled = true
        binding.aboutUsWebView.settings.domStorageEnabled = true
        // The string resource is appended to the android_asset prefix, so it must hold a file path
        // relative to the assets folder.
        binding.aboutUsWebView.loadUrl("file:///android_asset/" + getString(R.string.AboutUs))

        setClickListeners()
        setupHandler()
    }
}
