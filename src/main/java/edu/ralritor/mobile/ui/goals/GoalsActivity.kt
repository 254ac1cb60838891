/*
 * Shows goals supplied by the WPAPIGoals library inside goals_container, or an error text when
 * goals are not permitted, not returned or fail to load. onCreate inflates the layout first and
 * then calls loadGoalsFragment, which checks access and asks the library for a fragment. The
 * result comes back through a listener that either commits the fragment or fills goalsErrorText.
 */
package edu.ralritor.mobile.ui.goals

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.fragment.app.Fragment
import edu.ralritor.mobile.R
import edu.ralritor.mobile.databinding.GoalsBinding
import edu.ralritor.mobile.ui.base.BaseActivity
import epic.mychart.android.library.api.classes.WPAPIError
import epic.mychart.android.library.api.classes.WPAPIGoals
import epic.mychart.android.library.api.enums.WPAPIAccessResult
import epic.mychart.android.library.api.interfaces.listeners.IWPOnCreateGoalsFragmentListener

/**
 * Activity for displaying various goals
 */
class GoalsActivity : BaseActivity() {
    /**
     * Assigned in onCreate before loadGoalsFragment, because that method and its listener write
     * goalsErrorText.
     */
    private lateinit var binding: GoalsBinding

    /**
     * Generate Goal View UI design
     * The goals fragment is provided by MyChart.
     */
    fun loadGoalsFragment() {
        /**
         * Listener for callback to assign fragment and transaction design
         */
        val fragmentListener = object : IWPOnCreateGoalsFragmentListener {
            override fun onCreated(createdFragment: Fragment?) {
                if (createdFragment != null) {
                    val transaction = supportFragmentManager.beginTransaction()

                    // A fragment that is already added is replaced in the container instead of
                    // being added a second time.
                    if (!createdFragment.isAdded) {
                        transaction.add(R.id.goals_container, createdFragment)
                    } else {
                        transaction.replace(R.id.goals_container, createdFragment)
                    }

                    transaction.commit()
                } else {
                    // A null fragment with no error is reported as no data, which differs from the
                    // load-failure text set in onFailed.
                    binding.goalsErrorText.text = getString(R.string.goals_no_data)
                    binding.goalsErrorText.visibility = View.VISIBLE
                }
            }

            override fun onFailed(error: WPAPIError?) {
                // The toast falls back to the generic loading-failure text when the error or its
                // message is null, while the on-screen text always shows the generic message.
                Toast.makeText(this@GoalsActivity, error?.message ?: getString(R.string.loading_fail), Toast.LENGTH_SHORT).show()
                binding.goalsErrorText.text = getString(R.string.loading_fail)
                binding.goalsErrorText.visibility = View.VISIBLE
            }
        }

        // Goals are only loaded when access to them is allowed
        if (WPAPIGoals.accessResultForGoals() != WPAPIAccessResult.ACCESS_ALLOWED) {
            binding.goalsErrorText.text = getString(R.string.goals_not_enabled)
            binding.goalsErrorText.visibility = View.VISIBLE
        } else {
            // Only reached with ACCESS_ALLOWED; the outcome arrives later through onCreated or
            // onFailed.
            WPAPIGoals.makeGoalsFragment(fragmentListener)
        }
    }

    /**
     * Inflates activity and begins goal loading
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = GoalsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setToolbarTitle(getString(R.string.goals_title), true)
        // Must follow setContentView and the binding assignment because the access-denied branch
        // writes to the binding at once.
        loadGoalsFragment()
        setupHandler()
    }
}
