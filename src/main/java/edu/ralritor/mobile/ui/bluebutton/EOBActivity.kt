/*
 * Shows one patient's explanation-of-benefit entries as a list that can be searched and filtered,
 * loaded page by page through EobAttributesViewModel. onCreate reads an access token from
 * preferences and starts the first fetch. The observed LiveData feeds handleEntriesState, which
 * appends each page and requests the next one until no "next" link remains. Two lists are kept:
 * entries holds everything loaded, and visibleEntries holds what the filter screen's criteria
 * leave. filterEntries then narrows visibleEntries by the search text before handing the result to
 * the adapter. The ready flag stays true while pages are loading, and during that time both the
 * filter action and opening details are blocked.
 */
package edu.ralritor.mobile.ui.bluebutton

import android.content.Intent
import android.content.SharedPreferences
import android.graphics.drawable.Drawable
import android.icu.text.SimpleDateFormat
import android.os.Bundle
import android.os.Handler
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.SearchView
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import dagger.android.AndroidInjection
import edu.ralritor.mobile.R
import edu.ralritor.mobile.databinding.EobSearchBinding
import edu.ralritor.mobile.data.local.prefs.PreferencesHelper
import edu.ralritor.mobile.ui.base.BaseInjectionActivity
import edu.ralritor.mobile.util.Resource
import edu.ralritor.mobile.util.ResourceState
import java.util.Locale
import javax.inject.Inject

class EOBActivity: BaseInjectionActivity() {

    /**
     * Set true when the first fetch starts and false once paging ends (null data, no next link, or
     * an error); while true, the filter menu and item clicks do nothing.
     */
    private var ready: Boolean = false
    private lateinit var binding: EobSearchBinding
    private lateinit var bbAccessToken: String
    /**
     * Every entry loaded across all pages, in arrival order; applyFilters and refreshEntries
     * always start from this list.
     */
    private var entries: ArrayList<EOBAttributesEntry> = ArrayList()
    /**
     * Entries left after the filter screen's criteria; the search box narrows this list, not
     * entries.
     */
    private var visibleEntries: ArrayList<EOBAttributesEntry> = ArrayList()
    /**
     * Latest search text, reapplied whenever visibleEntries changes so a new page or filter keeps
     * the current search.
     */
    private var searchQuery: String = ""
    private lateinit var eOBViewModel: EobAttributesViewModel
    private lateinit var eobAdapter: EOBInfoListAdapter

    @Inject
    lateinit var eOBModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var preference: SharedPreferences

    /**
     * Labels passed back to the filter screen: index 0 is the claim type summary, 1 and 2 are the
     * start and end dates, 3 and 4 are the lower and upper costs.
     */
    private lateinit var headerList: ArrayList<String>

    /**
     * Claim type selections keyed by name; buildClaimTypeCodes dereferences every key with !!, so
     * all eight keys must be present.
     */
    private lateinit var claimTypeList: HashMap<String, Boolean>

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate so eOBModelFactory and preference are set before
        // init uses them.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        binding = EobSearchBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setToolbarTitle(getString(R.string.eob_title), true)

        // The access token is stored under the toolbar title as its preference key; a missing
        // value becomes an empty string.
        val cacheKey = getToolbarTitle()
        bbAccessToken = preference.getString(cacheKey, "")?: ""
        // init must run before the fetch so the view model exists and its observer is registered.
        init()
        ready = true
        // The first page is requested with a null link; later pages pass the next link's url from
        // handleEntriesState.
        eOBViewModel.fetchEobAttributes(bbAccessToken, intent.getStringExtra("patient_id")?: "", null)

        // Clears search view focus on the current thread's looper 30 ms later, so the search box
        // does not keep focus when the screen opens.
        Handler().postDelayed({
            clearSearchFocus()
        }, 30)

        binding.searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Each keystroke refilters the list; returning false leaves the SearchView's default
            // handling in place.
            override fun onQueryTextChange(newText: String): Boolean {
                searchQuery = newText
                filterEntries(newText)
                return false
            }

            override fun onQueryTextSubmit(query: String): Boolean {
                searchQuery = query
                filterEntries(query)
                return false
            }
        })
        eobAdapter = EOBInfoListAdapter(this)

        binding.eobDetails.adapter = eobAdapter
        // Clicks go through openEntryDetails, which reads the item from the adapter's current
        // list, so the position matches the filtered rows on screen.
        binding.eobDetails.setOnItemClickListener { parent, view, position, id ->
            openEntryDetails(parent, view, position, id)
        }

    }


    /* ------------------ initialization logic here ----------------- */
    private fun init(){
        eOBViewModel = ViewModelProvider(this, eOBModelFactory)[EobAttributesViewModel::class.java]
        observeViewModel()
        // Initial labels equal the placeholder strings that hasDateFilter and hasCostFilter treat
        // as no filter.
        headerList = arrayListOf("Select Values", "Select Dates", "Select Dates", "Enter Values", "Enter Values")
        // All eight claim types start unchecked, so buildClaimTypeCodes returns an empty list
        // until the filter screen changes them.
        claimTypeList = HashMap()
        claimTypeList["inPatient"] = false
        claimTypeList["homeHealth"] = false
        claimTypeList["skilledNursing"] = false
        claimTypeList["hospice"] = false
        claimTypeList["outPatient"] = false
        claimTypeList["professional"] = false
        claimTypeList["medicalEquipment"] = false
        claimTypeList["pharmacy"] = false
    }
    /* ------------------ end initialization logic here ----------------- */



    /* ------------------ handling view states region here ----------------- */

    private fun handleEntriesState(eob: Resource<EOBAttributesModel>) {
        when (eob.status) {
            ResourceState.SUCCESS -> {
                // A success with no data ends paging and hides the spinner.
                if(eob.data == null){
                    ready = false
                    showProgress(false)
                }else{
                    val totalEntries = eob.data.entry
                    if(totalEntries != null){
                        // Each page is appended to both lists, so pages accumulate rather than
                        // replace earlier ones.
                        for(entry in totalEntries){
                            entries.add(entry)
                            visibleEntries.add(entry)
                        }
                        findViewById<TextView>(R.id.toolbar_title)!!.text = title
                        // The adapter briefly gets the full entries list; filterEntries then
                        // replaces it with the searched subset and sets the toolbar count.
                        eobAdapter.items = entries
                        eobAdapter.notifyDataSetChanged()
                        filterEntries(searchQuery)
                    }
                    val links = eob.data.link
                    val linkUrl: String?
                    if(links != null){
                        // Only a link whose relation is "next" continues paging, and the token is
                        // read from preferences again for each page.
                        val link = findNextLink(links)
                        if(link != null) {
                            if (link.url != null) {
                                linkUrl = link.url
                                eOBViewModel.fetchEobAttributes(preference.getString(getToolbarTitle(), "")?: "",
                                    intent.getStringExtra("patient_id")?: "",
                                    linkUrl
                                )
                            }
                        }
                        else{
                            // No next link means the last page has arrived: paging ends, which
                            // enables filtering and item clicks.
                            ready = false
                            showProgress(false)
                        }
                    }
                    else {
                        ready = false
                        showProgress(false)
                    }
                }
            }
            ResourceState.ERROR -> {
                showProgress(false)
                ready = false
                // This exact message clears four stored values: the patient id, token, expiry date
                // and refresh token. Their keys are the toolbar title plus a suffix. The screen
                // then starts the intent from blueButtonIntent and finishes.
                if(eob.message.toString() == "CMS REFRESH TOKEN ERROR"){
                    PreferencesHelper.putPreference(preference, this.getToolbarTitle() + "BBPatientID", "")
                    PreferencesHelper.putPreference(preference, this.getToolbarTitle(), "")
                    PreferencesHelper.putPreference(preference, this.getToolbarTitle() + "BBExpiryDate", "")
                    PreferencesHelper.putPreference(preference, this.getToolbarTitle() + "BBRefreshToken", "")
                    bbAccessToken = ""
                    startActivity(blueButtonIntent(this))
                    finish()
                }
                else {
                    // Any other error is shown as a short toast, and the entries already loaded
                    // stay in place.
                    Toast.makeText(this, eob.message.toString(), Toast.LENGTH_SHORT).show()
                }
            }
            ResourceState.LOADING -> {
                showProgress(true)
            }
            else -> {

            }
        }
    }
    /* ------------------ end handling view states region here ----------------- */

    private fun showProgress(show: Boolean){
        binding.progressBar.isVisible = show
    }

    /**
     * Used when the filter screen returns no criteria: it copies all entries back into
     * visibleEntries and reapplies the search. If entries is empty, visibleEntries is left as it
     * is, and filterEntries settles the empty state.
     */
    private fun refreshEntries(){
        findViewById<TextView>(R.id.toolbar_title)!!.text = "${entries.size} ${getString(R.string.eob_title)}"
        if(entries.isNotEmpty()){
            visibleEntries.clear()
            for(entry in entries){
                visibleEntries.add(entry)
            }
        }
        if(entries.isEmpty()){
            showEmptyState()
        }
        else{
            showList()
        }
        filterEntries(searchQuery)
    }

    /**
     * Matches on the entry's toString text, ignoring case, so an empty query keeps every entry.
     * The result replaces the adapter items and sets the toolbar to its count, e.g. 3 matches show
     * "3 " followed by the title string.
     */
    private fun filterEntries(searchString: String){
        val tempList = arrayListOf<EOBAttributesEntry>()
        for(entry in visibleEntries){
            if(entry.toString().contains(searchString, ignoreCase = true)){
                tempList.add(entry)
            }
        }
        findViewById<TextView>(R.id.toolbar_title)!!.text = "${tempList.size} ${getString(R.string.eob_title)}"
        eobAdapter.items = tempList
        eobAdapter.notifyDataSetChanged()
        if (tempList.isEmpty()){
            showEmptyState()
        }
        else{
            showList()
        }
    }

    private fun showEmptyState(){
        binding.eobDetails.isGone = true
        binding.noResultsText.isVisible = true
    }

    /**
     * Builds the filtered list from all entries. With all three filters set, an entry must match
     * every one. With one or two set, matching any set filter keeps the entry. With none set,
     * nothing is added. For example, with codes and a cost range but default dates, an entry with
     * a matching code but an out-of-range cost is kept.
     */
    private fun applyFilters(startDate: String, endDate: String, lowerCost: String, upperCost: String, codesToFilter: ArrayList<String>){
        val tempList = arrayListOf<EOBAttributesEntry>()
        for(entry in entries){
            if(hasCodeFilter(codesToFilter) &&
                hasDateFilter(startDate, endDate) &&
                hasCostFilter(lowerCost, upperCost)){
                // with every filter set, an entry has to match all of them
                val hasCodes = matchesCodes(entry, codesToFilter)
                val hasDatesOccurred = matchesDates(entry, startDate, endDate)
                val hasTotalCost = matchesCost(entry, lowerCost, upperCost)
                if(hasCodes && hasDatesOccurred && hasTotalCost){
                    tempList.add(entry)
                }
                continue
            }
            if(!hasCodeFilter(codesToFilter) &&
                !hasDateFilter(startDate, endDate) &&
              !hasCostFilter(lowerCost, upperCost)){
                // With no filter at all, the entry is skipped and the result stays empty;
                // onActivityResult sends this case to refreshEntries instead.
                continue
            }
            else{
                // Each flag is true only if its filter is set and matches, so an unset filter
                // never admits an entry on its own.
                val hasCodes = hasCodeFilter(codesToFilter) &&
                        matchesCodes(entry, codesToFilter)
                val hasDatesOccurred = hasDateFilter(startDate, endDate) &&
                        matchesDates(entry, startDate, endDate)
                val hasTotalCost = hasCostFilter(lowerCost, upperCost) &&
                        matchesCost(entry, lowerCost, upperCost)
                if(hasCodes || hasDatesOccurred || hasTotalCost){
                    tempList.add(entry)
                }
            }
        }
        displayEntries(tempList)
    }

    private fun hasCodeFilter(codesToFilter: ArrayList<String>): Boolean{
        return codesToFilter.isNotEmpty()
    }

    private fun hasDateFilter(startDate: String, endDate: String): Boolean{
        // The date filter counts as set if either date differs from the placeholder, so choosing
        // one date is enough.
        return !((startDate == "Select Dates") && (endDate == "Select Dates"))
    }

    private fun hasCostFilter(lowerCost: String, upperCost: String): Boolean{
        // An empty string is not the placeholder, so blank cost extras count as a set filter;
        // matchesCost then widens blanks to its default bounds.
        return !((lowerCost == "Enter Values") && (upperCost == "Enter Values"))
    }

    private fun matchesCodes(entryAttribute: EOBAttributesEntry, codesToFilter: ArrayList<String>): Boolean{
        // Entries without type codings never match; otherwise any single coding code found in the
        // list is enough.
        val entryCodes = entryAttribute.resource?.type?.coding?: return false
        for(code in entryCodes){
            if(codesToFilter.contains(code.code)){
                return true
            }
        }
        return false
    }

    private fun matchesDates(entryAttribute: EOBAttributesEntry, startDate: String, endDate: String): Boolean{
        val resource = entryAttribute.resource?.billablePeriod ?: return false

        // A placeholder date becomes a wide default, so choosing only one end still leaves the
        // other end loosely bounded.
        val sd = if (startDate == "Select Dates"){ // default date
            "1950-01-01"
        } else {
            startDate
        }
        val ed = if (endDate == "Select Dates"){ // default date
            "2050-01-01"
        } else {
            endDate
        }
        // The entry's billable period and the selected dates are all parsed with this one pattern.
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-d", Locale.US)
        val eobStartDate = simpleDateFormat.parse(resource.start)
        val selectedStartDate = simpleDateFormat.parse(sd)
        val eobEndDate = simpleDateFormat.parse(resource.end)
        val selectedEndDate = simpleDateFormat.parse(ed)
        // Both comparisons are strict, so a period that starts exactly on the selected start date
        // does not match. Selecting 2020-01-01 to 2020-12-31 keeps a period running from
        // 2020-02-01 to 2020-03-01.
        return (eobStartDate.after(selectedStartDate) && (eobEndDate.before(selectedEndDate)))
    }

    private fun matchesCost(entryAttribute: EOBAttributesEntry, lowerCost: String, upperCost: String): Boolean{
        // Entries without a payment amount never match.
        val totalCallCost = entryAttribute.resource?.payment?.amount?.value?: return false
        val lc = if (lowerCost == "" || lowerCost == "Enter Values") {
            "0"
        } else {
            lowerCost
        }
        val uc = if (upperCost == "" || upperCost == "Enter Values") {
            val max = 100000000000
            max.toString()
        } else {
            upperCost
        }
        return ((totalCallCost <= uc.toDouble()) && (totalCallCost >= lc.toDouble()))
    }

    /**
     * Turns checked claim types into code strings that matchesCodes compares with each entry's
     * type coding; some types add two codes. With inPatient and pharmacy checked, the result is
     * ["60", "PDE"].
     */
    private fun buildClaimTypeCodes(hm: HashMap<String, Boolean>): ArrayList<String>{
        val filterCodes = ArrayList<String>()
        if(hm["inPatient"]!!){
            filterCodes.add("60")
        }
        if(hm["homeHealth"]!!){
            filterCodes.add("10")
        }
        if(hm["skilledNursing"]!!){
            filterCodes.add("20")
            filterCodes.add("30")
        }
        if(hm["hospice"]!!){
            filterCodes.add("50")
        }
        if(hm["outPatient"]!!){
            filterCodes.add("40")
        }
        if(hm["professional"]!!){
            filterCodes.add("71")
            filterCodes.add("72")
        }
        if(hm["medicalEquipment"]!!){
            filterCodes.add("81")
            filterCodes.add("82")
        }
        if(hm["pharmacy"]!!){
            filterCodes.add("PDE")
        }
        return filterCodes

    }

    /**
     * Sets the count and the empty state for the filter result, then makes it the new
     * visibleEntries. filterEntries runs last, so the search text narrows the result and resets
     * the count.
     */
    private fun displayEntries(tempList: ArrayList<EOBAttributesEntry>){
        findViewById<TextView>(R.id.toolbar_title)!!.text = "${tempList.size} ${getString(R.string.eob_title)}"
        if(tempList.isEmpty()) { showEmptyState() }
        else { showList() }
        visibleEntries.clear()
        for(eFilter in tempList){
            visibleEntries.add(eFilter)
        }
        filterEntries(searchQuery)
    }

    /**
     * Returns the first link whose relation is "next", or null when the list is null or has no
     * such link.
     */
    private fun findNextLink(links: List<EOBAttributesLink>?) : EOBAttributesLink? {
        if(links != null) {
            for (link in links) {
                if (link.relation == "next") {
                    return link
                }
            }
        }
        return null
    }

    private fun clearSearchFocus() {
        binding.searchView.clearFocus()
    }

    private fun openEntryDetails(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        // Details open only after paging has finished; position is read from the list shown.
        if (!ready) {
            val intent = Intent(this, EOBDetailsActivity::class.java)
            val entry = eobAdapter.items[position]
            val bundle = Bundle()
            // The entry is passed as a Parcelable inside a bundle stored under the extra key
            // eob_details_bundle.
            bundle.putParcelable("eob_details", entry)
            intent.putExtra("eob_details_bundle", bundle)
            startActivity(intent)
        }
    }


    /*  -------------------------------- observe view model here -------------------------------  */

    private fun observeViewModel() {
        // With this activity as lifecycle owner, states arrive only while it is active, and each
        // one goes to handleEntriesState.
        eOBViewModel.getEobAttributesLiveData().observe(this) { eob ->
            handleEntriesState(eob)
        }
    }


    /*  -------------------------------- handle filter request code -------------------------------  */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // 1001 is the request code used to launch the filter screen in onOptionsItemSelected; a
        // cancelled result or a null intent leaves the list unchanged.
        if (requestCode == 1001) {
            if (resultCode == RESULT_OK && data != null) {
                // The returned map replaces claimTypeList so the next launch shows the same
                // selections; it must hold all eight keys for buildClaimTypeCodes.
                claimTypeList = data.getSerializableExtra("Claim Type") as HashMap<String, Boolean>
                val cts = buildClaimTypeCodes(claimTypeList)
                val startDate = data.getStringExtra("Start Date")?: ""
                val endDate = data.getStringExtra("End Date")?: ""
                val lowerCost = data.getStringExtra("Lower Cost")?: ""
                val upperCost = data.getStringExtra("Upper Cost")?: ""
                // Headers are updated before filtering, so they reflect the new choice even when
                // it clears every filter.
                updateHeaders(startDate, endDate, lowerCost, upperCost, cts)
                // With no criteria the full list is restored; any criterion sends the list through
                // applyFilters.
                if(!hasCodeFilter(cts) && !hasDateFilter(startDate, endDate) &&
                    !hasCostFilter(lowerCost, upperCost)){
                    refreshEntries()
                }
                else {
                    applyFilters(startDate, endDate, lowerCost, upperCost, cts)
                }
            }
        }
    }

    /**
     * Stores the chosen values as labels for the next filter launch; the claim types collapse to
     * one label because only a set or unset state is kept here.
     */
    private fun updateHeaders(
        startDate: String,
        endDate: String,
        lowerCost: String,
        upperCost: String,
        codesToFilter: ArrayList<String>
    ){
        val hasCodes = hasCodeFilter(codesToFilter)
        if (hasCodes){
            headerList[0] = "Multiple values"
        } else{
            headerList[0] =  "Select Values"
        }
        headerList[1] = startDate
        headerList[2] = endDate
        headerList[3] = lowerCost
        headerList[4] = upperCost
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        super.onCreateOptionsMenu(menu)
        menuInflater.inflate(R.menu.toolbar_menu, menu)
        val filterItem = menu?.findItem(R.id.toolbar_action_filter)
        filterItem?.isVisible = true
        // The !! assumes toolbar_menu contains the filter item and that the item has an icon.
        val Ic: Drawable = filterItem?.icon!!
        val wrapDrawable = DrawableCompat.wrap(Ic)
        // Tints the filter icon with colorGreen through the wrapped drawable, which then replaces
        // the item's icon.
        DrawableCompat.setTint(wrapDrawable, ContextCompat.getColor(this, R.color.colorGreen))
        filterItem!!.icon = wrapDrawable
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
           R.id.toolbar_action_filter -> {
                // The filter screen opens only after paging finishes, so filters always work on
                // the full set of loaded entries.
                if(!ready) {
                    startActivityForResult(
                        eobFilteringIntent(headerList, claimTypeList),
                        1001
                    )
                }
            }
        }
        // The super call runs for every item, including the filter action.
        return super.onOptionsItemSelected(item)
    }


    /**
     * Counterpart of showEmptyState: the two always switch the list and the no-results text in
     * opposite directions.
     */
    private fun showList(){
        binding.eobDetails.isVisible = true
        binding.noResultsText.isGone = true
    }

}
