/*
 * Shows a searchable list of specialties loaded through SpecialtyListLoaderViewModel and returns
 * the one the user taps. onCreate reads age, gender and concept id from the starting Intent,
 * starts observing the view model's LiveData, and then asks it to load. Each Resource update goes
 * through handleResourceState, which either toggles the progress bar or builds the list adapter.
 * Typing in the search view filters that adapter and switches between the list and a no-matches
 * message. A tap puts the chosen item under "Selected Speciality" in a RESULT_OK Intent and
 * finishes.
 */
package edu.ralritor.mobile.ui.symptomcheckernative

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.SearchView
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import dagger.android.AndroidInjection
import edu.ralritor.mobile.R
import edu.ralritor.mobile.databinding.ActivityScspecialtyBinding
import edu.ralritor.mobile.domain.model.symptomchecker.AnatomicListParam
import edu.ralritor.mobile.ui.base.BaseInjectionActivity
import edu.ralritor.mobile.util.BodyImageUtils
import edu.ralritor.mobile.util.Resource
import edu.ralritor.mobile.util.ResourceState
import edu.ralritor.mobile.util.ViewUtils
import javax.inject.Inject

class SCSpecialtyActivity : BaseInjectionActivity(), SearchView.OnQueryTextListener {

    private lateinit var binding: ActivityScspecialtyBinding
    private lateinit var specialityViewModel: SpecialtyListLoaderViewModel
    @Inject
    lateinit var specialityModelFactory: ViewModelProvider.Factory
    /**
     * This is set only when a SUCCESS update arrives, and onQueryTextChange depends on it having
     * been set.
     */
    lateinit var adapter: SCSpecialtyListAdapter
    private lateinit var ageInDays: String
    private lateinit var gender: String

    override fun onCreate(savedInstanceState: Bundle?) {

        // This fills the @Inject field specialityModelFactory, which the ViewModelProvider call
        // below needs.
        AndroidInjection.inject(this)

        super.onCreate(savedInstanceState)

        binding = ActivityScspecialtyBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val toolbarTitle = getString(R.string.title_doctor_specialty)
        setToolbarTitle(toolbarTitle, true)

        binding.searchView.setOnQueryTextListener(this)

        // orEmpty turns a missing extra into "", so both non-null lateinit strings are always set.
        ageInDays = intent.getStringExtra("age_in_days").orEmpty()
        gender = intent.getStringExtra("gender").orEmpty()

        specialityViewModel = ViewModelProvider(
                this, specialityModelFactory)[SpecialtyListLoaderViewModel::class.java]

        // The observer is registered before the load request, so the states that request produces
        // reach handleResourceState.
        observeViewModel()

        // Unlike age and gender, concept_id is passed on as is and may be null.
        val conceptID = intent.getStringExtra("concept_id")
        val anatomicListParam = AnatomicListParam(
                primaryConceptId = conceptID,
                ageInDays = ageInDays,
                gender = gender,
                languageId = ViewUtils.getLanguageCode(),
                encounterToken = BodyImageUtils.getUuid()
        )

        specialityViewModel.loadSpecialties(anatomicListParam)
    }

    private fun showNoMatches() {
        binding.selectListText.visibility = View.GONE
        binding.noMatchingSpecialtyText.visibility = View.VISIBLE
        binding.specialtyListView.visibility = View.GONE
    }

    private fun showResults() {
        binding.selectListText.visibility = View.VISIBLE
        binding.noMatchingSpecialtyText.visibility = View.GONE
        binding.specialtyListView.visibility = View.VISIBLE
    }

    /**
     * While loading, the list, its heading and the search box are hidden. Clearing loading shows
     * all three again.
     */
    private fun setLoading(loading: Boolean) {
        if (loading) {
            binding.progressBar.visibility = View.VISIBLE
            binding.specialtyListView.visibility = View.GONE
            binding.selectListText.visibility = View.GONE
            binding.searchView.visibility = View.GONE
        } else {
            binding.progressBar.visibility = View.GONE
            binding.specialtyListView.visibility = View.VISIBLE
            binding.selectListText.visibility = View.VISIBLE
            binding.searchView.visibility = View.VISIBLE
        }
    }

    /**
     * Any positive result from filterItems shows the list; zero or less shows the no-matches text
     * instead.
     */
    override fun onQueryTextChange(newText: String): Boolean {
        when {
            adapter.filterItems(newText) > 0 -> showResults()
            else -> showNoMatches()
        }

        // Returning false leaves the search view's default handling in place.
        return false
    }

    /**
     * Submitting does nothing extra, because filtering already follows every text change.
     */
    override fun onQueryTextSubmit(query: String): Boolean {
        return false
    }

    private fun observeViewModel() {
        specialityViewModel.getLiveData().observe(this) { resource ->
            handleResourceState(this, resource)
        }
    }

    companion object {
        /**
         * This companion helper reaches the activity's private binding, adapter and setLoading,
         * which a companion object may access.
         */
        private fun handleResourceState(activity: SCSpecialtyActivity, resource: Resource<*>) {
            when (resource.status) {
                ResourceState.SUCCESS -> {
                    // The adapter is rebuilt on every SUCCESS update. data must be a non-null
                    // List<SCSpecialtyListModel>, and !! throws on null.
                    activity.adapter = SCSpecialtyListAdapter(activity, resource.data!! as List<SCSpecialtyListModel>)
                    activity.binding.specialtyListView.adapter = activity.adapter
                    // The listener captures this resource, so a tap reads the position from the
                    // same list the adapter was built from.
                    activity.binding.specialtyListView.setOnItemClickListener { parent, view, position, id ->
                        onSpecialtyItemSelected(resource, activity, parent, view, position, id)
                    }
                    activity.setLoading(false)
                }
                // On error only the progress bar is hidden. The list and search view keep whatever
                // visibility setLoading(true) left them with.
                ResourceState.ERROR -> {
                    Toast.makeText(activity, resource.message.toString(), Toast.LENGTH_SHORT).show()
                    activity.binding.progressBar.visibility = View.GONE
                }
                ResourceState.LOADING -> {
                    activity.setLoading(true)
                }
                else -> {
                }
            }
        }

        private fun onSpecialtyItemSelected(
                resource: Resource<*>,
                activity: SCSpecialtyActivity,
                parent: AdapterView<*>,
                view: View,
                position: Int,
                id: Long
        ) {
            val intent = Intent()
            // The list item at the tapped position is Parcelable, so it can go in as an extra.
            // Callers must read it back with this exact key, space included.
            intent.putExtra("Selected Speciality", (resource.data as List<SCSpecialtyListModel>)[position])
            activity.setResult(Activity.RESULT_OK, intent)
            activity.finish()
        }
    }
}
