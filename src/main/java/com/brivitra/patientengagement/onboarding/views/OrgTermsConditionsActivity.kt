/*
 * Builds its layout in code: an indeterminate progress bar, a WebView that takes the remaining
 * height, and Decline and Accept side by side. Accept stays disabled until the terms HTML has
 * loaded, is disabled again while acceptance is being sent, and comes back on if sending fails.
 * The reported flag keeps the completion broadcast to at most one send, whether it comes from
 * finishWith or from onDestroy when the activity finishes without an answer.
 */
package com.brivitra.patientengagement.onboarding.views

import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Toast
import com.brivitra.patientengagement.core.component.ComponentAPIKey
import com.brivitra.patientengagement.core.component.ComponentAPIProvider
import com.brivitra.patientengagement.core.component.IAuthenticationComponentAPI
import com.brivitra.patientengagement.core.component.IMyChartRefComponentAPI
import com.brivitra.patientengagement.core.component.IOnboardingComponentAPI
import com.brivitra.patientengagement.core.general.CoreActivity
import com.brivitra.patientengagement.core.utilities.broadcast.BroadcastManager
import com.brivitra.patientengagement.onboarding.R

/**
 * The organisation's terms and conditions during login: loaded from the portal server (through the
 * library's MyChartRef API) and shown with Accept and Decline. Accepting is recorded on the server,
 * declining is audited; the login hears the outcome
 * through ACTION_TERMS_AND_CONDITIONS_COMPLETE (declining, failing or leaving counts as not
 * accepted).
 */
class OrgTermsConditionsActivity : CoreActivity() {

    /**
     * True once the completion broadcast has been sent; checked by both finishWith and onDestroy.
     */
    private var reported = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = getString(R.string.wp_onboarding_terms_title)
        val root = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        val progress = ProgressBar(this).apply { isIndeterminate = true }
        val webView = WebView(this)
        val buttons = LinearLayout(this).apply { orientation = LinearLayout.HORIZONTAL }
        val decline = Button(this).apply { setText(R.string.wp_onboarding_terms_decline) }
        val accept = Button(this).apply {
            setText(R.string.wp_onboarding_terms_accept)
            // Stays disabled until the terms have loaded, so the user cannot accept terms they
            // have not been shown.
            isEnabled = false
        }
        buttons.addView(decline, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        buttons.addView(accept, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        root.addView(progress)
        // Height 0 with weight 1 gives the WebView all space left by the progress bar and buttons.
        root.addView(webView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        root.addView(buttons)
        setContentView(root)

        // When no API is registered, every call through it is skipped: nothing loads, Accept stays
        // disabled, and only Decline or leaving ends the step, both as not accepted.
        val refApi = ComponentAPIProvider.get(ComponentAPIKey.MyChartRef, IMyChartRefComponentAPI::class.java)
        decline.setOnClickListener {
            refApi?.setUserDeclinedOrgTermsConditions()
            finishWith(false)
        }
        accept.setOnClickListener {
            // Disabled before sending, so a second tap cannot send a second request while the
            // first is pending.
            accept.isEnabled = false
            refApi?.setUserAcceptedOrgTermsConditions(object : IOnboardingComponentAPI.IOnAcceptOrgTermsConditionsListener {
                override fun onSucceeded() = finishWith(true)

                override fun onFailed() {
                    // On failure the screen stays open and the button is re-enabled so the user
                    // can try again.
                    accept.isEnabled = true
                    Toast.makeText(this@OrgTermsConditionsActivity, R.string.wp_login_result_terms_and_condition_failed, Toast.LENGTH_LONG).show()
                }
            })
        }
        refApi?.getOrgTermsConditions(false, object : IOnboardingComponentAPI.IOnGetOrgTermsConditionsListener {
            override fun onSucceeded(orgTermsAndConditionsHtml: String) {
                progress.visibility = android.view.View.GONE
                // The HTML is shown from the string, with no base URL and no history URL.
                webView.loadDataWithBaseURL(null, orgTermsAndConditionsHtml, "text/html", "UTF-8", null)
                accept.isEnabled = true
            }

            override fun onFailed() {
                progress.visibility = android.view.View.GONE
                Toast.makeText(this@OrgTermsConditionsActivity, R.string.wp_login_result_terms_and_condition_load_failed, Toast.LENGTH_LONG).show()
                // If the terms cannot be loaded, the step ends as not accepted.
                finishWith(false)
            }
        })
    }

    /**
     * The activity closes on every call, but the broadcast goes out only on the first one.
     */
    private fun finishWith(accepted: Boolean) {
        if (!reported) {
            reported = true
            val intent = Intent(IAuthenticationComponentAPI.ACTION_TERMS_AND_CONDITIONS_COMPLETE)
            intent.putExtra(IAuthenticationComponentAPI.EXTRA_TERMS_AND_CONDITIONS_WORKFLOW_COMPLETE, accepted)
            BroadcastManager.sendLocalBroadcast(this, intent)
        }
        finish()
    }

    override fun onDestroy() {
        // Leaving the screen without an answer ends the login step as not accepted.
        if (!reported && isFinishing) {
            reported = true
            val intent = Intent(IAuthenticationComponentAPI.ACTION_TERMS_AND_CONDITIONS_COMPLETE)
            intent.putExtra(IAuthenticationComponentAPI.EXTRA_TERMS_AND_CONDITIONS_WORKFLOW_COMPLETE, false)
            BroadcastManager.sendLocalBroadcast(this, intent)
        }
        super.onDestroy()
    }
}
