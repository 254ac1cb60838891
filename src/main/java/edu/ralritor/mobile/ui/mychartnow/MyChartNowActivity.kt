/*
 * Hosts the MyChart Now fragment from the Epic library, or shows a status message in the loading
 * text view when the feature is not allowed or no fragment exists. onCreate reads the login flag
 * from the intent. onStart attaches the fragment each time the activity becomes visible, and
 * onBackPressed uses the flag to open the home screen after leaving.
 */
package edu.ralritor.mobile.ui.mychartnow

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import edu.ralritor.mobile.ui.base.BaseActivity
import edu.ralritor.mobile.ui.home.createHomeIntent
import epic.mychart.android.library.api.classes.WPAPIMyChartNow
import epic.mychart.android.library.api.enums.WPAPIAccessResult

class MyChartNowActivity : BaseActivity() {

    private var fragment: Fragment? = null
    private var fromLogin: Boolean = false

    override fun onBackPressed() {
        super.onBackPressed()
        if (fromLogin) startActivity(createHomeIntent(this))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(edu.ralritor.mobile.R.layout.mychart_now)
        fromLogin = intent.getBooleanExtra("isFromLogin", false)
    }

    override fun onStart() {
        super.onStart()
        val mychartNowLoading = findViewById<View>(edu.ralritor.mobile.R.id.mychart_now_loading) as TextView
        if (WPAPIMyChartNow.accessResultForMyChartNow() != WPAPIAccessResult.ACCESS_ALLOWED) {
            mychartNowLoading.text = getString(edu.ralritor.mobile.R.string.my_chart_now_feature_not_enabled)
            return
        } else if (fragment != null) {
            mychartNowLoading.visibility = View.GONE
            fragment?.run {
                // onStart runs on every return to the screen, so this check keeps an already
                // attached fragment from being added again.
                if (!isAdded) {
                    supportFragmentManager
                        .beginTransaction()
                        .add(edu.ralritor.mobile.R.id.mychart_now, this)
                        .commit()
                }
            }
        } else {
            // Prefers a fragment the manager already holds in the container, such as one restored
            // after recreation, and only then asks the library for a new one.
            fragment = supportFragmentManager.findFragmentById(edu.ralritor.mobile.R.id.mychart_now)
                ?: WPAPIMyChartNow.getMyChartNowFragment()
            fragment?.run {
                mychartNowLoading.visibility = View.GONE
                if (!isAdded) {
                    supportFragmentManager
                        .beginTransaction()
                        .add(edu.ralritor.mobile.R.id.mychart_now, this)
                        .commit()
                }
            } ?: run {
                // Reached when the library returns null, so the loading view stays visible with a
                // no-data message.
                mychartNowLoading.text = getString(edu.ralritor.mobile.R.string.no_data_in_my_chart)
            }
        }
    }
}
