/*
 * Shows the terms and conditions HTML from the app config in a WebView and handles the reply.
 * onCreate reads intent flags that pick the route onAgreeClicked takes: the guest route opens
 * home, the menu route just closes, and any other route stores acceptance and the terms version
 * before closing or opening the next screen. Disagree and back both ask for confirmation, then log
 * the user out and close the task. The button listeners are bound only when the config is present.
 */
package edu.ralritor.mobile.ui.termscondition

import android.content.SharedPreferences
import android.os.Bundle
import android.view.View
import android.widget.TextView

import dagger.android.AndroidInjection
import edu.ralritor.mobile.R
import edu.ralritor.mobile.app.RushApplication
import edu.ralritor.mobile.data.local.prefs.PreferencesHelper
import edu.ralritor.mobile.databinding.TermsBinding
import edu.ralritor.mobile.ui.base.BaseInjectionActivity
import edu.ralritor.mobile.ui.disclosure.createIntent
import edu.ralritor.mobile.ui.home.newHomeIntent
import edu.ralritor.mobile.ui.login.newVideoOnDemandIntent
import edu.ralritor.mobile.util.Actions
import edu.ralritor.mobile.util.LocaleHelper
import javax.inject.Inject
import org.jetbrains.anko.alert
import org.jetbrains.anko.noButton
import org.jetbrains.anko.yesButton

class TermsActivity : BaseInjectionActivity() {
    lateinit var binding: TermsBinding
    @Inject
    lateinit var preference : SharedPreferences
    /**
     * These flags are read from intent extras in onCreate with a default of false, so they stay
     * null only before that.
     */
    private var fromHamburgerMenu: Boolean? = null
    private var fromContinueAsGuest: Boolean? = null
    private var fromHome: Boolean? = null
    private var fromVideoOnDemand: Boolean? = null


    private fun onAgreeClicked(view: View) {
        // The guest route opens home without storing acceptance and without finishing this screen.
        if(fromContinueAsGuest == true){

                startActivity(newHomeIntent(this))

        }else if (fromHamburgerMenu == true){
            finish()
        }
        else {
            // The acceptance flag and the current terms version are stored together; the `!!`
            // checks throw if the config or its android section is null.
            PreferencesHelper.putPreference(preference, "termsAcceptedKey", true)
            val currentTerms = RushApplication.defaultConfig.getConfig()!!
            PreferencesHelper.putPreference(preference, "appTCKey", currentTerms.android!!.tcVersion.toInt())
            if (fromHome == true) {
                finish()
            } else {
                if (fromVideoOnDemand == true) {
                    startActivity(newVideoOnDemandIntent(Actions.SUBMENU_ON_DEMAND_VIDEO_VISIT.value))
                } else {
                    startActivity(createIntent())
                }
                // finishAffinity also closes the activities beneath this one, so going back cannot
                // return to the terms screen.
                finishAffinity()
            }
        }
    }

    private fun onDisagreeClicked(view: View) {
        // Shows the same confirmation as onBackPressed, so both exits behave alike.
        alert(getString(R.string.terms_exit_msg)) {
            yesButton {
                // The user is logged out before the activities close.
                RushApplication.defaultConfig.logoutUser(this@TermsActivity)
                // kill the app
                finishAffinity()
                finishAndRemoveTask()
            }
            noButton { dialog ->
                dialog.dismiss()
            }
        }.show()
    }

    private fun bindListeners() {
        // bind listeners to the agree and disagree buttons
       with(binding) {
           agreeButton.setOnClickListener(::onAgreeClicked)
           disagreeButton.setOnClickListener(::onDisagreeClicked)
       }
    }

    override fun onBackPressed() {
        alert(getString(R.string.terms_exit_msg)) {
            yesButton {
                RushApplication.defaultConfig.logoutUser(this@TermsActivity)
                // kill the app
                finishAffinity()
                finishAndRemoveTask()
            }
            noButton { dialog ->
                dialog.dismiss()
            }
        }.show()
    }



    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate so the preference field is ready for the agree
        // handler.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        binding = TermsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar.root.findViewById(R.id.custom_toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(false)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        binding.toolbar.titleText.text = getString(R.string.terms_and_conditions)
        binding.toolbar.titleText.gravity = 0x00800000 or 0x00000003

        // A missing extra reads as false, so an intent without flags takes the store-and-continue
        // route on agree.
        fromContinueAsGuest = intent.getBooleanExtra("isFromContinueAsGuest", false)
        fromHamburgerMenu = intent.getBooleanExtra("isFromHamburgerMenu", false)
        fromHome = intent.getBooleanExtra("isFromHome", false)
        fromVideoOnDemand = intent.getBooleanExtra("isFromVideoOnDemand", false)

        // From the menu the screen only displays the terms: agree becomes "OK" and disagree is
        // hidden.
        if (fromHamburgerMenu == true) {
            findViewById<TextView>(R.id.button_terms_agree)?.text = "OK"
            findViewById<TextView>(R.id.button_terms_disagree)?.visibility = View.GONE
        }

        // Without a config no terms load and the buttons get no listeners; only back still
        // responds.
        if (RushApplication.defaultConfig.getConfig() != null) {
            val termsAndCond = RushApplication.defaultConfig.getConfig()
            val currentLang = LocaleHelper.getSavedLanguage(this)
            // Any saved language other than "en" gets the Spanish text.
            val terms = if (currentLang == "en") {termsAndCond?.android?.tc} else {termsAndCond?.android?.tcSpanish}
            if (terms != null) {
                binding.webView.loadDataWithBaseURL(null, terms, "text/html", "UTF-8", null);
            }
            // A fully transparent background lets the layout show through the WebView.
            binding.webView.setBackgroundColor(0x00000000)
            bindListeners()
        }
    }
}
