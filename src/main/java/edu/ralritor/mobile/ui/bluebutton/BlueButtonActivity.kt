/*
 * Runs the authorization web flow for Medicare records. On creation it shows an info dialog and
 * asks the credentials view model for a client id and secret. It saves them to SharedPreferences
 * and loads the authorization page in the WebView. The WebView client checks each navigation for a
 * "code" query parameter with the expected state, and the first match sends a token request to the
 * token view model. The token observer saves the patient id, access token, expiry and refresh
 * token, then opens the records screen and finishes. The `loading` flag is shared by the WebView
 * client and the token observer, so repeated redirects send only one token request until an error
 * clears the flag.
 */
package edu.ralritor.mobile.ui.bluebutton

import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import dagger.android.AndroidInjection
import edu.ralritor.mobile.BuildConfig
import edu.ralritor.mobile.R
import edu.ralritor.mobile.data.local.prefs.PreferencesHelper
import edu.ralritor.mobile.databinding.ActivityBlueButtonBinding
import edu.ralritor.mobile.domain.model.bluebutton.TokenAttributesParam
import edu.ralritor.mobile.ui.base.BaseInjectionActivity
import edu.ralritor.mobile.util.DialogHelper
import edu.ralritor.mobile.util.ResourceState
import javax.inject.Inject

/**
 * Shows the CMS auth web view.
 */
class BlueButtonActivity : BaseInjectionActivity() {

    /**
     * Inflated in onCreate, and every method that touches a view goes through it, so none of them
     * may run before that.
     */
    private lateinit var binding: ActivityBlueButtonBinding

    /**
     * Filled by AndroidInjection.inject in onCreate and used to build both view models.
     */
    @Inject
    lateinit var bbModelFactory: ViewModelProvider.Factory

    private lateinit var credentialsAttributesViewModel: BlueButtonCredentialsViewModel
    private lateinit var tokenAttributesViewModel: TokenAttributesViewModel

    @Inject
    lateinit var preference: SharedPreferences
    /**
     * Set to true when a code redirect starts a token request and reset only in the token ERROR
     * branch, so later matching redirects are ignored while a request is pending or after it
     * succeeds.
     */
    var loading: Boolean = false
    /**
     * Empty until the credentials SUCCESS branch sets it, which then calls loadAuthorizationPage,
     * so the URL always carries a fetched id.
     */
    private var clientId: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate so the injected factory and preferences are set
        // before anything below reads them.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        binding = ActivityBlueButtonBinding.inflate(layoutInflater)

        val contentView = binding.root
        setContentView(contentView)
        val toolbarTitle = this.getString(R.string.medicare_records_title)
        setToolbarTitle(toolbarTitle, true)

        showAccessInfoDialog()

        credentialsAttributesViewModel = ViewModelProvider(this, bbModelFactory).get(
            BlueButtonCredentialsViewModel::class.java
        )
        observeCredentials()
        credentialsAttributesViewModel.fetchCredentials()

        tokenAttributesViewModel = ViewModelProvider(this, bbModelFactory).get(
            TokenAttributesViewModel::class.java
        )
        // The page loads only after credentials succeed, so this observer is attached before any
        // redirect can call fetchTokenAttributes.
        observeTokenAttributes()
        hideProgress()
    }

    fun showAccessInfoDialog() {
        DialogHelper.showSimpleDialog(
                this,
                this.getString(R.string.medicare_records_cms_access_info),
                this.getString(R.string.ok),
                null
        )
    }

    /**
     * Enables JavaScript, DOM storage and script-opened windows for the auth page, and keeps file
     * URLs from reading other files or cross-origin content.
     */
    fun loadAuthorizationPage() {
        binding.webViewBlueButton.webViewClient = authWebViewClient
        binding.webViewBlueButton.settings.javaScriptEnabled = true
        binding.webViewBlueButton.settings.domStorageEnabled = true
        binding.webViewBlueButton.settings.allowFileAccessFromFileURLs = false
        binding.webViewBlueButton.settings.allowUniversalAccessFromFileURLs = false
        binding.webViewBlueButton.settings.javaScriptCanOpenWindowsAutomatically = true
        // Fills the bb_authorizationLink format with the base URL, client id and gateway redirect
        // path, in that order. The same redirect string is passed as redirectURI in the token
        // request, so the two must stay identical.
        val authorizationUrl = String.format(this.getString(R.string.bb_authorizationLink), getString(R.string.bb_base_url), clientId, BuildConfig.GATEWAY_URL + "v1/cmsBB/android")
        binding.webViewBlueButton.loadUrl(authorizationUrl)
    }

    inner class CmsAuthWebClient : WebViewClient() {
        /**
         * Any finished page whose URL contains access_denied closes the activity without a token
         * request.
         */
        override fun onPageFinished(view: WebView?, s: String?) {
            super.onPageFinished(view, s)
            if (s?.contains("access_denied")!!) {
                finish()
            }
        }

        /**
         * Loads every URL in this same WebView and returns true. For example,
         * ...?code=abc&state=1001 with loading false sends one token request, while a URL without
         * a code only loads.
         */
        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            view?.loadUrl(request?.url.toString())
            val uri = Uri.parse(request?.url.toString())
            val code = uri.getQueryParameter("code")
            val state = uri.getQueryParameter("state")
            if (code != null && state == "1001" && !loading) {
                loading = true
                // Reads back the id and secret that observeCredentials stored, and both keys must
                // already be present.
                clientId = preference.getString("BBClientID", null)!!
                val secret = preference.getString("BBClientSecret", null)!!
                
                val params = TokenAttributesParam(
                    grantType = getString(R.string.bb_grant_type),
                    clientID = clientId,
                    clientSecret = secret,
                    redirectURI = BuildConfig.GATEWAY_URL + "v1/cmsBB/android",
                    code = code,
                    refreshToken = null,
                    isForRefreshToken = false
                )

                // The outcome arrives through observeTokenAttributes.
                tokenAttributesViewModel.fetchTokenAttributes(params)
            }
            return true
        }
    }

    /**
     * A single client instance, created with the activity and assigned to the WebView in
     * loadAuthorizationPage.
     */
    private val authWebViewClient = CmsAuthWebClient()

    fun observeCredentials() {
        credentialsAttributesViewModel.result.observe(this, Observer { credentialsResponse ->
            when (credentialsResponse.status) {
                ResourceState.SUCCESS -> {
                    showProgress(false)
                    val credentials = credentialsResponse.data!!
                    clientId = credentials.clientId
                    // Saved so the WebView client can rebuild the token request when the code
                    // redirect arrives.
                    PreferencesHelper.putPreference(preference, "BBClientID", clientId)
                    PreferencesHelper.putPreference(preference, "BBClientSecret", credentials.clientSecret)
                    loadAuthorizationPage()
                }
                ResourceState.ERROR -> {
                    DialogHelper.showSimpleDialog(
                            this,
                            credentialsResponse.message.toString(),
                            this.getString(R.string.ok),
                            null
                    )
                    showProgress(false)
                }
                // Only LOADING shows the spinner, and any other status is ignored.
                ResourceState.LOADING -> showProgress(true)
	            else -> {
	            }
            }
        })
    }

    fun observeTokenAttributes() {
        tokenAttributesViewModel.getTokenAttributesLiveData().observe(this, Observer { tokenAttributesResponse ->
            when (tokenAttributesResponse.status) {
                ResourceState.SUCCESS -> {
                    showProgress(false)
                    val tokenAttributes = tokenAttributesResponse.data!!
                    // Keys are prefixed with the toolbar title set in onCreate, and the bare title
                    // key holds the access token. With title "T" the keys are "TBBPatientID", "T",
                    // "TBBExpiryDate" and "TBBRefreshToken".
                    PreferencesHelper.putPreference(preference, getToolbarTitle() + "BBPatientID", tokenAttributes.patientId)
                    PreferencesHelper.putPreference(preference, getToolbarTitle(), tokenAttributes.accessToken)
                    PreferencesHelper.putPreference(preference, getToolbarTitle() + "BBExpiryDate", tokenAttributes.expiresIn)
                    PreferencesHelper.putPreference(preference, getToolbarTitle() + "BBRefreshToken", tokenAttributes.refreshToken)
                    // Finishing means Back does not return to the auth page.
                    startActivity(myMedicareRecordsIntent(this, tokenAttributes.patientId))
                    finish()
                }
                ResourceState.ERROR -> {
                    // Clearing the flag lets a later code redirect try the exchange again.
                    loading = false
                    // When the message equals the no-network resource string it is shown as a
                    // short toast. Any other message is shown in a dialog.
                    if (tokenAttributesResponse.message.toString() == this.getString(R.string.no_network_available_message)) {
                        showProgress(false)
                        val toast = Toast.makeText(this, tokenAttributesResponse.message.toString(), Toast.LENGTH_SHORT)
                        toast.show()
                    } else {
                        DialogHelper.showSimpleDialog(
                                this,
                                tokenAttributesResponse.message.toString(),
                                this.getString(R.string.ok),
                                null
                        )
                        showProgress(false)
                    }
                }
                ResourceState.LOADING -> showProgress(true)
	            else -> {
	            }
            }
        })
    }

    fun showProgress(show: Boolean) {
        if (show) {
            binding.progressBarBlueButton.visibility = View.VISIBLE
        } else {
            binding.progressBarBlueButton.visibility = View.GONE
        }
    }
}
