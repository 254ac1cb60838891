package com.brivitra.patientengagement.onboarding.views

import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Toast
import com.brivitra.patientengagement.core.component.IAuthenticationComponentAPI
import com.brivitra.patientengagement.core.general.CoreActivity
import com.brivitra.patientengagement.core.session.ContextProvider
import com.brivitra.patientengagement.core.utilities.broadcast.BroadcastManager
import com.brivitra.patientengagement.onboarding.R

/**
 * The organisation's terms and conditions during login: loaded from the portal server and shown
 * with Accept and Decline. Accepting is recorded on the server; the login hears the outcome
 * through ACTION_TERMS_AND_CONDITIONS_COMPLETE (declining, failing or leaving counts as not
 * accepted).
 */
class OrgTermsConditionsActivity : CoreActivity() {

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
            isEnabled = false
        }
        buttons.addView(decline, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        buttons.addView(accept, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        root.addView(progress)
        root.addView(webView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        root.addView(buttons)
        setContentView(root)

        val userContext = ContextProvider.get().context
        decline.setOnClickListener { finishWith(false) }
        accept.setOnClickListener {
            accept.isEnabled = false
            OrgTermsConditionsWebServiceAPI.acceptTermsAndConditions(userContext, { finishWith(true) }, {
                accept.isEnabled = true
                Toast.makeText(this, R.string.wp_login_result_terms_and_condition_failed, Toast.LENGTH_LONG).show()
            })
        }
        OrgTermsConditionsWebServiceAPI.getTermsAndConditions(userContext, { html ->
            progress.visibility = android.view.View.GONE
            webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null)
            accept.isEnabled = true
        }, {
            progress.visibility = android.view.View.GONE
            Toast.makeText(this, R.string.wp_login_result_terms_and_condition_load_failed, Toast.LENGTH_LONG).show()
            finishWith(false)
        })
    }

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
