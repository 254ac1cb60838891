/*
 * Hosts the care team screen. After setting up the view and toolbar, it asks WPAPICareTeam whether
 * access is allowed and only then requests a care team fragment through a listener. The listener
 * either places the fragment in care_team_container or shows a message in textViewCareTeamError.
 * That text view also shows a message when access is refused or the request fails.
 */
package edu.ralritor.mobile.ui.careteam

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.fragment.app.Fragment
import edu.ralritor.mobile.R
import edu.ralritor.mobile.databinding.ActivityCareTeamBinding
import edu.ralritor.mobile.ui.base.BaseInjectionActivity
import epic.mychart.android.library.api.classes.WPAPICareTeam
import epic.mychart.android.library.api.classes.WPAPIError
import epic.mychart.android.library.api.enums.WPAPIAccessResult
import epic.mychart.android.library.api.interfaces.listeners.IWPOnCreateCareTeamFragmentListener

class CareTeamActivity : BaseInjectionActivity() {
  private lateinit var binding: ActivityCareTeamBinding

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // binding initialization
    binding = ActivityCareTeamBinding.inflate(layoutInflater)
    setContentView(binding.root)

    val title = getString(R.string.care_team_title)


    setToolbarTitle(title, true)
    // The binding and content view must be set first, because both the fragment container and the
    // error text view used by loadCareTeam come from them.
    loadCareTeam()
    setupHandler()

  }

  private fun loadCareTeam() {

    val listener: IWPOnCreateCareTeamFragmentListener = object : IWPOnCreateCareTeamFragmentListener {

    override fun onCreated(fragment: Fragment?) {
      if (fragment != null) {
        val fragmentManager = supportFragmentManager
        fragmentManager.beginTransaction().apply {
          replace(R.id.care_team_container, fragment)
          commit()
        }
      } else {
        // A null fragment without a failure is reported as no data rather than as a loading error.
        val tv = binding.textViewCareTeamError

        tv.text = getString(R.string.careteam_no_data)
        tv.visibility = View.VISIBLE
      }
    }

    override fun onFailed(e: WPAPIError?) {
      val tv = binding.textViewCareTeamError

      // If e or its message is null, the generic loading failure text is shown in the toast.
      Toast.makeText(this@CareTeamActivity, e?.message ?: getString(R.string.loading_fail), Toast.LENGTH_SHORT).show()
      tv.text = getString(R.string.loading_fail)
      tv.visibility = View.VISIBLE

    }
  }
    // Any result other than ACCESS_ALLOWED skips the request and shows the not-enabled text.
    when(WPAPICareTeam.accessResultForCareTeam()){
      WPAPIAccessResult.ACCESS_ALLOWED -> WPAPICareTeam.makeCareTeamFragment(listener)
      else -> with(binding.textViewCareTeamError) {
        text = getString(R.string.care_team_not_enabled)
        visibility = View.VISIBLE
      }
    }
  }
}
