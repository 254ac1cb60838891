/*
 * Shows a searchable list of doctor specialities and, depending on the "currentFlow" extra, either
 * returns the picked speciality to the caller or searches for doctors in it. Speciality lists are
 * cached in two static fields of RushApplication, newsList and locationList. When either is null,
 * DoctorSpecialityViewModel loads them, two observers fill the cache, and a success from getResult
 * triggers routeByFlow. The chat-bot and symptom-checker flows use DoctorSearchViewModel, whose
 * results open a doctor list, and the chat-bot flow passes the doctor picked there back to its own
 * caller.
 */
package edu.ralritor.mobile.ui.searchdoctor

import android.content.Intent
import android.content.res.AssetManager
import android.os.Bundle
import android.view.View
import android.widget.SearchView
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import dagger.android.AndroidInjection
import edu.ralritor.mobile.R
import edu.ralritor.mobile.app.RushApplication
import edu.ralritor.mobile.databinding.ActivitySpecialityBinding
import edu.ralritor.mobile.ui.base.BaseInjectionActivity
import edu.ralritor.mobile.util.Resource
import edu.ralritor.mobile.util.ResourceState
import edu.ralritor.mobile.util.hideProgress
import edu.ralritor.mobile.util.showProgress
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import javax.inject.Inject

class SpecialityActivity : BaseInjectionActivity(),SearchView.OnQueryTextListener {
private lateinit var binding: ActivitySpecialityBinding
    /**
     * Empty when the extra is absent; only "FromChatBot", "FromDocSearch" and "FromSymptomChecker"
     * make routeByFlow build a list, so any other value leaves the list unset.
     */
    private lateinit var currentFlow: String
    /**
     * Read only in the symptom-checker flow, where it is passed as the symptom key to
     * loadSymptomSpecialities.
     */
    private var selectedSpeciality : String? = null
    private var isChatBotFlow = false
    private lateinit var specialityViewModel: DoctorSpecialityViewModel
    private lateinit var searchViewModel: DoctorSearchViewModel
    /**
     * Assigned only inside list click handlers, and read when search results arrive, so results
     * are expected only after a click.
     */
    private lateinit var searchParamModel: DoctorSearchParamModel
    @Inject
    lateinit var specialityModelFactory: ViewModelProvider.Factory
    @Inject
    lateinit var searchKeyWordsMapping: SearchKeyWordsMapping
    /**
     * Built by whichever show method routeByFlow picks; onQueryTextChange checks initialization
     * because text can change before that happens.
     */
    lateinit var adapter: SpecialityListAdapter


override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate, so the factory and keyword mapping are set before
        // any later step of onCreate uses them.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        binding = ActivitySpecialityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        currentFlow = intent.getStringExtra("currentFlow") ?: ""
        val toolbarTitle = getString(R.string.title_doctor_specialty)
        if (currentFlow == "FromChatBot") {
            isChatBotFlow = true
        }
        setToolbarTitle(toolbarTitle, true)
        binding.searchViewSpeciality.setOnQueryTextListener(this)
    if (currentFlow == "FromSymptomChecker"){
        selectedSpeciality = intent.getStringExtra("selectedSpeciality")    }
        // searchViewModel exists only in these two flows; in the doc-search flow a click just
        // returns a result and never touches it.
        if (currentFlow == "FromSymptomChecker" || currentFlow == "FromChatBot") {
            searchViewModel = ViewModelProvider(this, specialityModelFactory).get(DoctorSearchViewModel::class.java)
            observeDoctorSearchResults()
            // Combined results are observed only here, because only showSymptomSpecialities calls
            // searchCombined.
            if (currentFlow == "FromSymptomChecker") {
                observeSearchResults()
            }
        }

    val rushApplication = RushApplication.Companion

           // Both caches must be non-null to route at once; otherwise the lists are fetched and
           // routing waits for handleSearchFlowState.
           if (rushApplication.locationList != null && rushApplication.newsList != null) {
         routeByFlow()
    }
           else{
// No data present so load it
    specialityViewModel = ViewModelProvider(this, specialityModelFactory).get(DoctorSpecialityViewModel::class.java)
    observeSpecialityResults()
    observeSpecialityCache()
    observeSpecialityLoadState()
    // The list and search view stay hidden until the load reports success or error.
    showLoading(true)
}
}
    private fun observeSearchResults() {
        searchViewModel.getCombinedLiveData().observe(this) { result ->
            when (result.status) {
                ResourceState.SUCCESS -> {
                    val combinedModel = result.data as CombinedDocSearchModel?
                    // Handle error messages
                    if (combinedModel?.docOnDemandModel?.errorMessage != null && combinedModel.docAllModel?.errorMessage != null) {
                        Toast.makeText(this, combinedModel.docOnDemandModel!!.errorMessage, Toast.LENGTH_SHORT).show();
                        hideProgress(binding.progressBarSpeciality, this)
                        return@observe
                    }

                    val onDemandSize = combinedModel?.docOnDemandModel?.doctors?.size
                    val allDocSize = combinedModel?.docAllModel?.doctors?.size

                    // Handle cases based on the sizes of doctor lists
                    when {
                        // Sizes are null when a model or its list is missing, and such cases match
                        // no branch. For example, 5 and 0 open the plain list, 5 and 2 open the
                        // on-demand list, and 0 with 2 (or 3 with null) opens nothing.
                        allDocSize == 0 && onDemandSize == 0 -> {
                            Toast.makeText(this, getString(R.string.no_doc_found), Toast.LENGTH_SHORT).show()
                        }
                        allDocSize != null && allDocSize != 0 && onDemandSize == 0 -> {
                            startActivity(SearchDocIntents.createIntent(this, combinedModel?.docAllModel?.doctors!!, searchParamModel, currentFlow))
                        }
                        allDocSize != null && allDocSize != 0 && onDemandSize != 0 -> {
                            startActivity(SearchDocIntents.createOnDemandIntent(this, combinedModel?.docAllModel?.doctors!!, combinedModel!!.docOnDemandModel!!.doctors, searchParamModel, currentFlow))
                        }
                    }

                    // Hide the progress indicator
                    hideProgress(binding.progressBarSpeciality, this)
                }
                ResourceState.ERROR -> {
                    Toast.makeText(this, result.message.toString(), Toast.LENGTH_SHORT).show()
                    hideProgress(binding.progressBarSpeciality, this)
                }
                ResourceState.LOADING -> {
                    showProgress(binding.progressBarSpeciality, this)
                }
                else -> {}
            }
        }
    }

    /**
     * Caches the full speciality list in RushApplication.newsList.
     */
    fun observeSpecialityResults() {
        specialityViewModel.getSpecialities().observe(this) { result ->
            cacheSpecialityListResult(result)
        }
    }

    /**
     * Caches the doc-on-demand specialities in RushApplication.locationList.
     */
    fun observeSpecialityCache() {
        specialityViewModel.getDocOnDemandSpecialities().observe(this) { result ->
            cacheSpecialitiesResult(result)
        }
    }

    /**
     * Reports overall load state; success triggers routing from the caches.
     */
    fun observeSpecialityLoadState() {
        specialityViewModel.getResult().observe(this) { result ->
            handleSearchFlowState(this, result)
        }
    }

    /**
     * Handles results of searchDoctorOnly, called from both list click handlers.
     */
    fun observeDoctorSearchResults() {
        searchViewModel.getDoctorLiveData().observe(this) { result ->
            handleDoctorSearchResult(this, result)
        }
    }

    private fun handleDoctorSearchResult(specialityActivity: SpecialityActivity, result: Resource<*>) {
        when (result.status) {
            ResourceState.SUCCESS -> {
                val docSize = (result.data as DoctorSearchModel?)?.doctors?.size

                // Hide the progress indicator
                hideProgress(binding.progressBarSpeciality, specialityActivity)

                // Handle cases based on the number of doctors found
                when {
                       // docSize is null when the model or its list is missing, so null and 0
                       // both reach the no-doctor toast.
                       docSize != null && docSize != 0 -> {
                           // Opened for a result with request code 10002 so onActivityResult can
                           // forward the chosen doctor back to the chat bot.
                           if (isChatBotFlow){
                               startActivityForResult(
                                   SearchDocIntents.createIntent(specialityActivity, (result.data as DoctorSearchModel?)?.doctors!!, searchParamModel, "FromChatBot"),
                                                10002
                               )

                           }
                           else{
                            startActivity(
                                SearchDocIntents.createIntent(specialityActivity, (result.data as DoctorSearchModel?)?.doctors!!, searchParamModel, currentFlow)
                            )
                           }
                    }
                    else -> {
                        Toast.makeText(
                            specialityActivity,
                            getString(R.string.doc_on_demand_no_doc_message),
                            Toast.LENGTH_LONG
                        ).show()
                    }
                }
            }
            ResourceState.ERROR -> {
                Toast.makeText(specialityActivity, result.message.toString(), Toast.LENGTH_SHORT).show()
                hideProgress(binding.progressBarSpeciality, specialityActivity)
            }
            ResourceState.LOADING -> {
                showProgress(binding.progressBarSpeciality, specialityActivity)
            }
            else -> {}
        }
    }

    /**
     * Non-success states are ignored, leaving any earlier cache value; the cast to a list is
     * unchecked.
     */
    private fun cacheSpecialityListResult(result: Resource<*>) {
        when (result.status) {
            ResourceState.SUCCESS -> {
                val data = result.data!! as List<SpecialityModel>
                RushApplication.newsList = data
            }
            else -> {}
        }
    }

    private fun cacheSpecialitiesResult(result: Resource<*>) {
        when (result.status) {
            ResourceState.SUCCESS -> {
                val data = result.data!! as List<SpecialityModel>
                RushApplication.locationList = data
            }
            else -> {}
        }
    }

    /**
     * routeByFlow reads the caches, so any cache still null at this point yields an empty
     * speciality list.
     */
    private fun handleSearchFlowState(specialityActivity: SpecialityActivity, result: Resource<*>) {
        when (result.status) {
            ResourceState.SUCCESS -> {
                routeByFlow()
                // Hide loading progress indicator
                showLoading(false)
            }
            ResourceState.ERROR -> {
                Toast.makeText(specialityActivity, result.message.toString(), Toast.LENGTH_SHORT).show()
                showLoading(false)
            }
            else -> {}
        }
    }

    /**
     * "FromChatBot" and "FromDocSearch" share the full list; only the click handling inside
     * differs.
     */
    fun routeByFlow() {
        when (currentFlow) {
            "FromChatBot" -> showDocSearchSpecialities()
            "FromDocSearch" -> showDocSearchSpecialities()
            "FromSymptomChecker" -> showSymptomSpecialities()
        }
    }

    fun showDocSearchSpecialities() {
        val specialities = mutableListOf<SpecialityModel>()
        // Keeps only SpecialityModel entries and copies each id and name into a new model.
        val newsList = RushApplication.newsList?.filterIsInstance<SpecialityModel>()
        newsList?.let {
            specialities.addAll(it.map { SpecialityModel(it.specialtyId, it.specialtyName) })
        }
        adapter = SpecialityListAdapter(this, specialities)
        binding.listViewSpeciality.adapter = adapter
        // Chat bot searches doctors for the tapped speciality with empty name, gender and zip
        // fields; other flows return the tapped model under "Selected Speciality" and close.
        binding.listViewSpeciality.setOnItemClickListener { adapterView, view, i, l ->
            if (isChatBotFlow){
              searchParamModel = DoctorSearchParamModel(firstName ="", lastName = "",gender = "",
                      specialities.get(i).specialtyId, zipCode = "", offset = 0, npis = null)
                   searchViewModel.searchDoctorOnly(searchParamModel)
            } else {
        val presentation = Intent()
        presentation.putExtra("Selected Speciality", specialities[i])
        setResult(RESULT_OK, presentation)
        finish()
    }
        }
    }

    // Reads the speciality names listed for the given symptom from the bundled CSV
    fun loadSymptomSpecialities(symptom: String): List<CharSequence> {
        val assetManager: AssetManager = assets
        var inputStream: InputStream? = null
        val specialityNames = mutableListOf<CharSequence>()

        // Any IOException is printed and whatever names were gathered so far are returned, so a
        // missing asset gives an empty list.
        try {
            inputStream = assetManager.open("SymptomCheckerSpecialties.csv")
            val buffReader = BufferedReader(InputStreamReader(inputStream))

            // Skip the first row (header)
            buffReader.readLine()

            var strLine = buffReader.readLine()

            while (strLine != null) {
                // Rows are split on plain commas. For symptom "Headache", the row
                // "Headache,Neurology,,Internal Medicine" yields Neurology and Internal Medicine;
                // a row with a different first field breaks out at index 0.
                for ((i, line) in strLine.split(",").withIndex()) {
                    if (i == 0) {
                        if (line != symptom) {
                            break
                        }
                    } else if (line.isNotEmpty()) {
                        specialityNames.add(line)
                    }
                }
                // Scanning stops at the first matching row that gives at least one name; a
                // matching row with only empty fields lets the scan continue.
                if (specialityNames.isNotEmpty()) {
                    break
                }
                strLine = buffReader.readLine()
            }

        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            try {
                inputStream?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }

        return specialityNames
    }

    fun showSymptomSpecialities() {
        val specialities = mutableListOf<SpecialityModel>()
        val newsList = RushApplication.newsList?.filterIsInstance<SpecialityModel>()

        newsList?.let {
            specialities.addAll(it.map { SpecialityModel(it.specialtyId, it.specialtyName) })
        }

        var filteredSpecialities = specialities.toList()
        // Requires the "selectedSpeciality" extra in this flow.
        val selectedSpecialities = loadSymptomSpecialities(selectedSpeciality!!)

        val mutableFilteredSpecialities = mutableListOf<SpecialityModel>()
        for (speciality in filteredSpecialities) {
            if ((speciality.specialtyName ?: "") in selectedSpecialities) {
                mutableFilteredSpecialities.add(speciality)
            }
        }

        // If no speciality matches a CSV name, the whole list is shown instead; for example, CSV
        // names [Neurology] against a list without it show every speciality.
        if (mutableFilteredSpecialities.isNotEmpty()) {
            filteredSpecialities = mutableFilteredSpecialities
        }

        adapter = SpecialityListAdapter(this, filteredSpecialities)
        binding.listViewSpeciality.adapter = adapter
        binding.listViewSpeciality.setOnItemClickListener { adapterView, view, i, l ->
            searchParamModel = DoctorSearchParamModel(firstName = null, lastName = null,gender = null,
                filteredSpecialities.get(i).specialtyId, zipCode = null, offset = 0, npis = null)
            var found = false

            // A speciality whose id is in the doc-on-demand cache gets a combined search handled
            // by observeSearchResults; otherwise a doctor-only search goes to
            // handleDoctorSearchResult.
            val locationList = RushApplication.locationList
            locationList?.let {
                for (location in it.filterIsInstance<SpecialityModel>()) {
                    if (location.specialtyId == filteredSpecialities[i].specialtyId!!) {
                        found = true
                        searchViewModel.searchCombined(searchParamModel, filteredSpecialities[i].specialtyId!!)
                        break
                    }
                }
            }

            if (!found) {
                searchViewModel.searchDoctorOnly(searchParamModel)
            }
        }
    }

    /**
     * Shown when the adapter filter keeps at least one row.
     */
    fun showSearchResults() {
        binding.textViewSpecialitySelectList.visibility = View.VISIBLE
        binding.textViewSpecialityNoMatchingSpecialty.visibility = View.GONE
        binding.listViewSpeciality.visibility = View.VISIBLE
    }

    fun showEmptyState() {
        binding.textViewSpecialitySelectList.visibility = View.GONE
        binding.textViewSpecialityNoMatchingSpecialty.visibility = View.VISIBLE
        binding.listViewSpeciality.visibility = View.GONE
    }

    /**
     * Hides the list, heading and search view while specialities load, and shows them again when
     * the load ends.
     */
    private fun showLoading(show: Boolean) {
        if (show) {
            showProgress(binding.progressBarSpeciality, this)
            binding.listViewSpeciality.visibility = View.GONE
            binding.textViewSpecialitySelectList.visibility = View.GONE
            binding.searchViewSpeciality.visibility = View.GONE
        } else {
            hideProgress(binding.progressBarSpeciality, this)
            binding.listViewSpeciality.visibility = View.VISIBLE
            binding.textViewSpecialitySelectList.visibility = View.VISIBLE
            binding.searchViewSpeciality.visibility = View.VISIBLE
        }
    }

    /**
     * Returning false leaves submit handling to the SearchView.
     */
    override fun onQueryTextSubmit(query: String): Boolean {
        return false
    }

    override fun onQueryTextChange(newText: String): Boolean {
        if (::adapter.isInitialized) {
            // A typed phrase that maps to a key filters by that key; otherwise the raw text is
            // used.
            val keyword = findSearchKey(newText)
            val searchText = keyword ?: newText

            // The adapter's filter returns the number of matching rows, which picks the list or
            // the empty-state view.
            val count = adapter.filter(searchText)
            if (count > 0) {
                showSearchResults()
            } else {
                showEmptyState()
            }
        }
        return false
    }

    /**
     * The first mapping whose words contain the whole typed text wins; null means no mapping
     * applies.
     */
    fun findSearchKey(searchText: String): String? {
        for (keyword in searchKeyWordsMapping.keymap) {
            if (keyword.words.contains(searchText)) {
                return keyword.key
            }
        }
        return null
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only an OK result for request 10002 is forwarded; other codes and cancellations leave
        // this screen open.
        if (requestCode == 10002) {
            if (resultCode == RESULT_OK) {
                data?.let {
                    val scheduleModelForChatBot = it.getParcelableExtra<ScheduleModel>("Schedule model For ChatBot")
                    val doctorModelForChatBot = it.getParcelableExtra<DoctorModel>("Selected Doctor For ChatBot")
                    val error = it.getStringExtra("Selected doc error msg")
                    // Set the result and finish the activity
                    val resultIntent = Intent().apply {
                        putExtra("Selected Doctor For ChatBot", doctorModelForChatBot)
                        putExtra("Schedule model For ChatBot", scheduleModelForChatBot)
                        putExtra("Selected doc error msg", error)
                    }
                    setResult(RESULT_OK, resultIntent)
                    finish()
                }
            }
        }
    }

}
