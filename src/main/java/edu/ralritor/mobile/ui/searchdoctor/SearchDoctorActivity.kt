package edu.ralritor.mobile.ui.searchdoctor

import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.lifecycle.ViewModelProvider
import edu.ralritor.mobile.R
import edu.ralritor.mobile.data.remote.model.CareTeamEntity
import edu.ralritor.mobile.app.RushApplication
import edu.ralritor.mobile.databinding.SearchDoctorBinding
import edu.ralritor.mobile.domain.model.FavoriteInfo
import edu.ralritor.mobile.ui.base.BaseInjectionActivity
import edu.ralritor.mobile.util.Resource
import edu.ralritor.mobile.util.ResourceState

/**
 * Find a doctor: the tabs search, favourite doctors and care team (SearchDoctorPagerAdapter).
 * The user's favourite doctors (NPIs) are loaded once and kept here for every tab; a change is
 * saved and all tabs are refreshed. The reset action clears the search form.
 */
class SearchDoctorActivity : BaseInjectionActivity() {

    interface ResetListener {
        fun onReset()
    }

    lateinit var viewModelFactory: ViewModelProvider.Factory
    lateinit var preferenceAccessor: SharedPreferences
    lateinit var binding: SearchDoctorBinding

    /** NPIs of the user's favourite doctors, shared by the tabs. */
    var favoriteList: MutableList<String> = mutableListOf()

    private lateinit var favoriteViewModel: FavoriteDoctorViewModel
    private lateinit var favoriteDoctorsViewModel: ProviderSearchViewModel
    private lateinit var pagerAdapter: SearchDoctorPagerAdapter
    private var resetVisible = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = SearchDoctorBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setToolbarTitle(getString(R.string.search_doctor_tab), true)
        setHomeVisible(true)

        favoriteViewModel = ViewModelProvider(this, viewModelFactory)[FavoriteDoctorViewModel::class.java]
        favoriteViewModel.fetchFavoriteLiveData.observe(this) { onFavoritesLoaded(it) }
        RushApplication.defaultConfig.userId?.let { favoriteViewModel.fetchFavorite(it) }
        favoriteDoctorsViewModel = ViewModelProvider(this, viewModelFactory)[ProviderSearchViewModel::class.java]
        favoriteDoctorsViewModel.liveData().observe(this) { r ->
            if (r.status == ResourceState.SUCCESS) r.data?.let { showFavoriteDoctors(ArrayList(it.providers), it.totalRecords) }
        }

        pagerAdapter = SearchDoctorPagerAdapter(this, supportFragmentManager)
        binding.doctorViewPager.adapter = pagerAdapter
        binding.tabLayout.setupWithViewPager(binding.doctorViewPager)
    }

    /** Back from the screening's "Select a different doctor": the tabs' lists book the next doctor's video visit. */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        if (intent.getBooleanExtra("SELECT_DIFFERENT_DOCTOR", false)) supportFragmentManager.fragments.forEach {
            (it as? SearchProviderResultFragment)?.isNewVisitFlow = true
            (it as? DoctorScheduleFragment)?.selectDifferentDoctor = true
        }
    }

    /** The favourites tab lists the favourite doctors, found in the directory by their NPIs. */
    private fun showFavoriteDoctors(doctors: ArrayList<ProviderModel>, totalRecords: Int) {
        if (findViewById<View>(R.id.fragment_container_favorite_doctors_main) == null) return
        val param = ProviderSearchParamModel(null, null, null, null, null, ArrayList(favoriteList))
        supportFragmentManager.beginTransaction().replace(R.id.fragment_container_favorite_doctors_main,
            SearchProviderResultFragment.newInstance(doctors, param, "FromFavorite", totalRecords), "favorite_doctors_tab_tab")
            .commitAllowingStateLoss()
    }

    private fun onFavoritesLoaded(resource: Resource<*>) {
        if (resource.status == ResourceState.SUCCESS) {
            val favorites = resource.data as? FavoriteModel ?: return
            favoriteList.clear()
            favoriteList.addAll(favorites.doctorNPIs)
            refreshTabs()
        }
    }

    /** Saves the favourite list and refreshes every tab. */
    fun refreshAllTabs() {
        favoriteViewModel.saveFavorite(FavoriteInfo(ArrayList(favoriteList)))
        refreshTabs()
    }

    private fun refreshTabs() {
        pagerAdapter.notifyDataSetChanged()
        if (favoriteList.isEmpty()) showFavoriteDoctors(arrayListOf(), 0)
        else favoriteDoctorsViewModel.search(ProviderSearchParamModel(null, null, null, null, null, ArrayList(favoriteList)))
    }

    /** Marks the providers that are favourites and redraws their list. */
    fun markFavoriteProviders(providers: ArrayList<ProviderModel>, adapter: androidx.recyclerview.widget.RecyclerView.Adapter<*>) {
        providers.forEach { it.isFavorite = favoriteList.contains(it.npi) }
        adapter.notifyDataSetChanged()
    }

    /** Marks the care team doctors that are favourites and redraws their list. */
    fun markFavoriteDoctors(doctors: ArrayList<CareTeamEntity.Doctor>, adapter: androidx.recyclerview.widget.RecyclerView.Adapter<*>) {
        doctors.forEach { it.isFavorite = favoriteList.contains(it.NPI) }
        adapter.notifyDataSetChanged()
    }

    fun showSearchTab() {
        binding.doctorViewPager.currentItem = 0
    }

    fun setResetVisible(visible: Boolean) {
        resetVisible = visible
        invalidateOptionsMenu()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        if (resetVisible) menu?.add(Menu.NONE, RESET_ITEM, Menu.NONE, R.string.finddoctor_reset)
            ?.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == RESET_ITEM) {
            supportFragmentManager.fragments.filterIsInstance<ResetListener>().forEach { it.onReset() }
            return true
        }
        return super.onOptionsItemSelected(item)
    }


    companion object {
        private const val RESET_ITEM = 0x5e7
    }
}
