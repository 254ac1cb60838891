/*
 * Shows a vertical list of submenu items that arrive in the launching Intent, with taps handed to
 * MenuUtils through HomeAdapter. onCreate reads the title, action and list extras, then changes
 * the list for two actions: symptom lookup adds a call card, and the appointments group swaps in
 * virtual care entries and an all-false MenuFilter. onResume rebuilds the list when
 * RushApplication.defaultConfig.featureConfig no longer matches the value saved in onCreate.
 * Activity results and permission results are routed by request code, and permission grants go
 * back to MenuUtils.requestMapPermissions.
 */
package edu.ralritor.mobile.ui.home

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.snackbar.Snackbar

import dagger.android.AndroidInjection

import edu.ralritor.mobile.R
import edu.ralritor.mobile.app.RushApplication
import edu.ralritor.mobile.data.repository.AppMenuRepository
import edu.ralritor.mobile.databinding.ActivityHomeSubmenuBinding
import edu.ralritor.mobile.ui.base.BaseInjectionActivity
import edu.ralritor.mobile.ui.goodRx.createIntent
import edu.ralritor.mobile.ui.home.HomeMenuModel.HomeMenuItem
import edu.ralritor.mobile.util.Actions
import edu.ralritor.mobile.util.MyChartNavigator
import edu.ralritor.mobile.util.ViewUtils
import edu.ralritor.mobile.util.hideProgress
import edu.ralritor.mobile.util.showProgress

import javax.inject.Inject

/**
 * An Activity to present the submenu of selected menu item from Home screen
 *
 */
class HomeSubmenuActivity : BaseInjectionActivity() {
    lateinit var sharedPreferences: SharedPreferences
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    @Inject
    lateinit var menuUtils: MenuUtils
    @Inject
    lateinit var viewModelFactoryFa: ViewModelProvider.Factory
    @Inject
    lateinit var appRepository: AppMenuRepository
    private lateinit var binding: ActivityHomeSubmenuBinding
    @Inject
    lateinit var homeAdapter: HomeAdapter
    private lateinit var submenuList: ArrayList<HomeMenuItem>
    /**
     * Holds the featureConfig value read in onCreate; onResume compares against it to decide
     * whether the list must be rebuilt.
     */
    var isSessionChanged = false
    lateinit var title: String
    private lateinit var titleForFA: String

    companion object {
        val locationPermissions = arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
        val storagePermissions = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    private fun callHelpline(view: View) {
        val callIntent = Intent(Intent.ACTION_DIAL)
        // ACTION_DIAL only fills in the number in the dialer and does not place the call, so no
        // call permission is needed.
        callIntent.data = Uri.parse("tel:(555) 555-0100")
        startActivity(callIntent)
    }

    /**
     * Used only from onCreate, for the symptom lookup action, so the call card stays hidden on
     * every other submenu.
     */
    private fun showPhoneButton() {
        binding.textViewSymptomLookupCaption.visibility = View.VISIBLE
        binding.cardViewSymptomLookupCallMsg.visibility = View.VISIBLE
        binding.cardViewSymptomLookupCallMsg.setOnClickListener { callHelpline(it) }
    }

    /**
     * Runs from onCreate and again from onResume after a config change; each run sets a new layout
     * manager and reattaches the adapter, so repeated calls are harmless.
     */
    private fun populateSubmenu(submenuList: ArrayList<HomeMenuItem>) {
        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = RecyclerView.VERTICAL
        binding.recyclerViewHomeSubmenu.layoutManager = linearLayoutManager
        homeAdapter.listener = menuUtils
        binding.recyclerViewHomeSubmenu.adapter = homeAdapter
        // The whole list is replaced, so a full notifyDataSetChanged is used rather than
        // item-level updates.
        homeAdapter.itemList = submenuList
        homeAdapter.notifyDataSetChanged()
        binding.recyclerViewHomeSubmenu.visibility = View.VISIBLE
        // Ends the loading state that onResume starts before it calls this method.
        hideProgress(binding.progressBarHomeSubMenu, this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled 10001 result with data reads "error_msg": the sentinel
        // "SHOW_HEALTH_ERROR_DIALOG" opens a dialog, and any other value is shown as a toast. A
        // missing value gives an empty toast. A cancelled result without data does nothing.
        if (requestCode == 10001) {
            if (resultCode == Activity.RESULT_CANCELED && data != null) {
                val error = data.getStringExtra("error_msg")
                if (error == "SHOW_HEALTH_ERROR_DIALOG") {
                    MyChartNavigator.showHealthFeatureDisabledError(this)
                } else {
                    Toast.makeText(this, error ?: "",
                        Toast.LENGTH_SHORT).show()
                }
            }
        }
        // This is checked separately from the 10001 branch; only an OK result for 6000 starts the
        // next screen.
        if (resultCode == Activity.RESULT_OK && requestCode == 6000) {
            this.startActivity(createIntent(this))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate so the @Inject fields are set before the base class
        // or any later step uses them.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        binding = ActivityHomeSubmenuBinding.inflate(layoutInflater)
        setContentView(binding.root)
        title = intent.getStringExtra("sub_menu_title") ?: ""
        // When the extra is missing this is 0, and the two action checks below compare against
        // that.
        val mainMenuAction = intent.getIntExtra("main_menu_action", 0)
        if (mainMenuAction == Actions.SYMPTOM_LOOKUP.value) {
            showPhoneButton()
        }
        titleForFA = intent.getStringExtra("sub_menu_title_fa") ?: ""
        menuUtils.setCurrentTitle(titleForFA)
        isSessionChanged = RushApplication.defaultConfig.featureConfig
        setToolbarTitle(title, true)
        // A missing list becomes an empty one, so populateSubmenu still runs and shows an empty
        // list.
        submenuList = intent.getParcelableArrayListExtra("sub_menu_list") ?: ArrayList()
        ViewUtils.loadHomeMenus(appRepository)
        if (mainMenuAction == Actions.HOME_MENU_APPOINTMENTS_GROUP.value) {
            // Only the first item with the virtual care action is changed, in place, so the
            // adapter sees the new submenu. If no item matches, the list is left as it was.
            val virtualCareItem = submenuList.firstOrNull { it.action == Actions.HOME_MENU_VIRTUAL_CARE_GROUP.value }
            virtualCareItem?.submenu = SubmenuDataSource.getVirtualCareForSubmenu()
            val menuFilter = MenuFilter(false, false, false,
                false)
            menuUtils.setMenuFilter(menuFilter)
        }
        populateSubmenu(submenuList)
        hideProgress()
        initObservers()
    }

    /**
     * The submenu has no screen-wide observers: the click handler attaches its own per action
     * (insurance), with viewModelFactory.
     */
    private fun initObservers() {}

    /**
     * Both codes count as granted if any entry in grantResults is PERMISSION_GRANTED, so a partial
     * grant still proceeds. Only 2000 reports a refusal; for 2001 a refusal does nothing.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when (requestCode) {
            2001 -> {
                if(grantResults.contains(PackageManager.PERMISSION_GRANTED)) {
                    menuUtils.requestMapPermissions(this, binding.layout)
                }
            }
            2000 -> {
                if (!grantResults.contains(PackageManager.PERMISSION_GRANTED)) {
                    Snackbar.make(binding.layout, "permission not granted",
                        Snackbar.LENGTH_SHORT).show()
                } else {
                    menuUtils.requestMapPermissions(this, binding.layout)
                }
            }
            else -> super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }
    override fun onResume() {
        super.onResume()
        // Only a change since the last check triggers a rebuild, and the saved value is updated
        // first so the next resume does not repeat it.
        if (isSessionChanged != RushApplication.defaultConfig.featureConfig) {
            isSessionChanged = RushApplication.defaultConfig.featureConfig
            showProgress(binding.progressBarHomeSubMenu, this)
            binding.recyclerViewHomeSubmenu.visibility = View.GONE
            populateSubmenu(submenuList)
        }
    }

    /**
     * Binds a list of strings to rows of the dosage dialog item layout, using the position as the
     * item id.
     */
    class OptionListAdapter(var context: Context, var options: ArrayList<String>) : BaseAdapter() {
        override fun getItem(position: Int): String = options[position]
        override fun getCount(): Int = options.size
        override fun getItemId(position: Int): Long = position.toLong()
        override fun getView(position: Int, view: View?, parent: ViewGroup): View {
            var convertView = view
            // Rows are inflated only when no recycled view is passed in; recycled rows just get
            // new text.
            if (convertView == null) {
                convertView = LayoutInflater.from(context)
                        .inflate(R.layout.item_dialog_dosage_list, parent, false)
            }
            val option = convertView?.findViewById<TextView>(R.id.textView_dialog_dosage_age_option)
            option?.text = options[position]
            return convertView!!
        }
    }
}
