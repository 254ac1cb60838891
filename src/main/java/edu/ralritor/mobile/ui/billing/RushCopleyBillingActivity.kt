package edu.ralritor.mobile.ui.billing

import android.content.Intent
import android.os.Bundle
import edu.ralritor.mobile.app.RushApplication
import edu.ralritor.mobile.databinding.CopleyBillingBinding
import edu.ralritor.mobile.ui.base.BaseActivity
import edu.ralritor.mobile.ui.home.HomeActivity
import edu.ralritor.mobile.util.MyChartNavigator
import edu.ralritor.mobile.util.buildWebViewIntent
import edu.ralritor.mobile.util.setDebouncedClickListener

/**
 * Menu screen linking to the MyChart billing flow and the Copley billing portal,
 * with a button back to [HomeActivity].
 */
class RushCopleyBillingActivity : BaseActivity() {

    private lateinit var binding: CopleyBillingBinding
    /**
     * Nullable because getStringExtra returns null when the extra is absent. Only a MyChart tap
     * assigns it, so until then the Copley page gets the initial value.
     */
    private var pageTitle: String? = ""

    /**
     * Inflates the binding, sets up the toolbar and wires the click handlers for:
     * - MyChart billing -> calls [MyChartNavigator.handleMenuAction]
     * - Copley billing portal -> opens the intent built by [buildWebViewIntent]
     * - Return home -> brings [HomeActivity] to the front and finishes this activity
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = CopleyBillingBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Set up the toolbar
        setToolbarTitle("", true)
        setHomeVisible(false)

        // Set up click listeners

        // MyChart Billing - forwarded to MyChartNavigator
        val myChartAction = {
            val requiredLogin = intent.getBooleanExtra("requiredLogin", false)
            val action = intent.getIntExtra("action", -1)

            pageTitle = intent.getStringExtra("pageTitle")

            RushApplication.sessionActive = true

            MyChartNavigator.handleMenuAction(this, requiredLogin, action)
        }
        // The button and both header views share one action, so tapping any of them starts the
        // same MyChart flow.
        binding.mychartBilling.setDebouncedClickListener(action = myChartAction)
        binding.hdr1.setDebouncedClickListener(action = myChartAction)
        binding.hdr1a.setDebouncedClickListener(action = myChartAction)


        // bind up Copley click
        val copleyAction = {
            val url = "https://billing-portal.example/login"
            val intent = buildWebViewIntent(this, url = url, pageTitle = pageTitle)
            this@RushCopleyBillingActivity.startActivity(intent)
        }
        // The Copley button and both headers open the same portal page. It uses whatever pageTitle
        // holds at tap time.
        binding.copleyBilling.setDebouncedClickListener(action = copleyAction)
        binding.hdr2.setDebouncedClickListener(action = copleyAction)
        binding.hdr2a.setDebouncedClickListener(action = copleyAction)

        // Back to Home button
        binding.homeFragmentButton.setOnClickListener {
            // REORDER_TO_FRONT moves an existing HomeActivity to the top instead of stacking a new
            // copy.
            val homeIntent = Intent(this, HomeActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            }
            startActivity(homeIntent)
            // Finishing keeps Back on Home from returning to this menu.
            finish()
        }
    }
}
