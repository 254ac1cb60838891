/*
 * Lets the user pick favorite menus from an expandable list and shows the current picks in a
 * three-column grid above it. onCreate reads the favorites and the menu tree from intent extras,
 * flags the matching menu items as favorite, and then wires both adapters. Each group or child
 * toggle goes through toggleFavorite, which edits favoriteMenus, refreshes the grid and updates
 * the isFavorite flags on the items the expandable adapter shows. Going back, by toolbar or system
 * button, only starts a save through the view model. The activity finishes from handleSaveState:
 * with the list as its result on success, or after an error dialog.
 */
package edu.ralritor.mobile.ui.home

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import dagger.android.AndroidInjection
import edu.ralritor.mobile.R
import edu.ralritor.mobile.databinding.FragmentAddEditFavoriteBinding
import edu.ralritor.mobile.ui.base.BaseActivity
import edu.ralritor.mobile.util.DialogHelper
import edu.ralritor.mobile.util.Resource
import edu.ralritor.mobile.util.ResourceState
import javax.inject.Inject

class EditFavoriteMenuActivity : BaseActivity(), EditFavoriteMenuAdapter.HomeMenuActionListener {

    /**
     * The working set of favorites, changed in place by add and remove. The grid shows it,
     * saveFavoriteMenus sends it and a successful save returns it under "favorite_list".
     */
    private var favoriteMenus: ArrayList<FavoriteMenuModel.FavoriteMenuInfo> = arrayListOf()
    /**
     * Top-level menu items, each with its own submenu; this same list becomes
     * editFavoriteMenuAdapter.items, so isFavorite flags set on it show in the expandable list.
     */
    private var filteredMenus: ArrayList<HomeMenuModel.HomeMenuItem> = arrayListOf()

    // Set once the user toggles any favorite.
    private var favoritesChanged = false
    private lateinit var binding: FragmentAddEditFavoriteBinding
    /**
     * Filled by AndroidInjection.inject in onCreate, so it must not be read before that call.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    private lateinit var favoriteMenuViewModel: FavoriteMenuViewModel
    private lateinit var favoriteMenuAdapter: FavoriteMenuAdapter
    @Inject
    lateinit var editFavoriteMenuAdapter: EditFavoriteMenuAdapter

    // back button handler
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar up arrow goes through onBackPressed so that both ways of leaving save first;
        // any other item returns false and is not handled here.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return false
    }

    /**
     * Leaving starts a save instead of closing; finishing happens later in handleSaveState once
     * saveStatus reports a result.
     */
    override fun onBackPressed() {
        saveFavoriteMenus()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs first so that viewModelFactory and editFavoriteMenuAdapter are set before
        // initViewModel and setupExpandableList use them.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        binding = FragmentAddEditFavoriteBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setToolbarTitle(getString(R.string.edit_favorites), true)
        // Load favorites data
        val args = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // API 33 and up uses the typed overload, older versions the deprecated one; a missing
            // extra gives an empty list rather than null.
            intent.getParcelableArrayListExtra("favoriteMenus", FavoriteMenuModel.FavoriteMenuInfo::class.java) ?: arrayListOf()
        } else {
            @Suppress("DEPRECATION")
            intent.getParcelableArrayListExtra<FavoriteMenuModel.FavoriteMenuInfo>("favoriteMenus") ?: arrayListOf()
        }
        this.favoriteMenus = args

        // Read the same way as the favorites, with an empty list as the fallback.
        this.filteredMenus = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getParcelableArrayListExtra("filteredMenus", HomeMenuModel.HomeMenuItem::class.java) ?: arrayListOf()
        } else {
            @Suppress("DEPRECATION")
            intent.getParcelableArrayListExtra("filteredMenus") ?: arrayListOf()
        }

        hideLoadingIndicator()

        // The observer is attached first; setupFavoriteList must create favoriteMenuAdapter before
        // any later toggle calls refreshFavoriteList.
        initViewModel()
        setupFavoriteList()
        setupExpandableList()
        updateEmptyState()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.toolbar_menu, menu)
        // menu may be null, in which case nothing is hidden; returning true still shows the
        // inflated menu.
        val homeAction: MenuItem? = menu?.findItem(R.id.toolbar_action_home)
        homeAction?.isVisible = false
        return true
    }

    private fun hideLoadingIndicator() {
        binding.favoriteMenu.progressBar.visibility = View.INVISIBLE
    }

    fun setupFavoriteList() {
        favoriteMenuAdapter = FavoriteMenuAdapter(null)
        // Three columns, so six favorites fill two rows.
        binding.favoriteMenu.favoriteMenuList.layoutManager = GridLayoutManager(this, 3)

        binding.favoriteMenu.favoriteMenuList.adapter = favoriteMenuAdapter
        favoriteMenuAdapter.items = favoriteMenus
    }



    fun setupExpandableList() {
        // Flags each incoming favorite inside the menu tree before the adapter receives it, so
        // rows open already checked.
        for (fav in favoriteMenus) {
            setFavoriteState(this.filteredMenus, fav.favoriteMenu, true)
        }
        editFavoriteMenuAdapter.setActionListener(this)
        // Removes the default expand and collapse arrow, since groups are kept open below.
        binding.expandableHomeMenu.setGroupIndicator(null)
        binding.expandableHomeMenu.setAdapter(editFavoriteMenuAdapter)
        editFavoriteMenuAdapter.items = this.filteredMenus
        // Consume group clicks so groups are never collapsed.
        binding.expandableHomeMenu.setOnGroupClickListener { _, _, _, _ -> true }
        // This expands all groups
        val count = binding.expandableHomeMenu.expandableListAdapter.groupCount
        for (i in 0 until count) {
            binding.expandableHomeMenu.expandGroup(i)
        }
    }



    private fun initViewModel() {
        // Scoped to this activity with the injected factory.
        favoriteMenuViewModel = ViewModelProvider(this, viewModelFactory)[FavoriteMenuViewModel::class.java]
        observeViewModel()
    }

    fun observeViewModel() {
        favoriteMenuViewModel.saveStatus.observe(this) { resource: Resource<String> -> handleSaveState(this, resource) }
    }

    /**
     * SUCCESS returns favoriteMenus with RESULT_OK and finishes; ERROR shows a dialog whose OK
     * button finishes without setting a result; any other status does nothing.
     */
    private fun handleSaveState(activity: EditFavoriteMenuActivity, resource: Resource<String>) {
        when (resource.status) {
            ResourceState.SUCCESS -> {
                val resultIntent = Intent().apply {
                    putExtras(Bundle().apply {
                        putParcelableArrayList("favorite_list", activity.favoriteMenus)
                    })
                }
                activity.setResult(RESULT_OK, resultIntent)
                activity.finish()
            }
            ResourceState.ERROR -> {
                val positiveListener = View.OnClickListener { _: View -> activity.finish() }
                DialogHelper.showSimpleDialog(activity, activity.getString(R.string.error_msg_saving_fav_menus), activity.getString(android.R.string.ok), positiveListener)
            }

            else -> {}
        }
    }

    fun showFavoriteLimitMessage() {
        // The 6 filled into the message is the same limit that toggleFavorite checks.
        val message = getString(R.string.favorite_menus_limit_msg, 6)
        DialogHelper.showSimpleDialog(this, message, getString(android.R.string.ok), null)
    }

    /**
     * Runs only when the user agrees to add a menu that is under maintenance.
     */
    private fun confirmAddFavorite(activity: EditFavoriteMenuActivity, homeMenu: HomeMenuModel.HomeMenuItem, view: View?) {
        activity.addFavorite(homeMenu)
    }

    /**
     * A null item adds nothing to favoriteMenus, but the grid and adapter are still refreshed. For
     * a real item, the new entry copies its action and label and keeps the item itself.
     */
    fun addFavorite(menuFavoriteItem: HomeMenuModel.HomeMenuItem?) {
        menuFavoriteItem?.isFavorite = true
        menuFavoriteItem?.let { favoriteMenus.add(FavoriteMenuModel.FavoriteMenuInfo(menuFavoriteItem.action, menuFavoriteItem.label, menuFavoriteItem)) }
        refreshFavoriteList()
        setFavoriteState(this.editFavoriteMenuAdapter.items, menuFavoriteItem, true)
        notifyAdapterChanged()
    }

    /**
     * The limit blocks only additions. With 6 favorites, toggling a seventh shows the message, but
     * toggling an item already marked favorite still removes it.
     */
    fun toggleFavorite(homeMenu: HomeMenuModel.HomeMenuItem) {
        favoritesChanged = true
        if (favoriteMenus.size >= 6 && !homeMenu.isFavorite) {
            // Have reached max favorite menu.
            showFavoriteLimitMessage()
            return
        }

        if (homeMenu.isFavorite) {
            homeMenu.isFavorite = false
            // Remove this menu from favorites
            val favoriteMenuInfo = favoriteMenus.firstOrNull { fav -> homeMenu.action == fav.favoriteMenu?.action && homeMenu.label == fav.favoriteMenu?.label }
            favoriteMenuInfo?.let {
                favoriteMenus.remove(it)
            }
            refreshFavoriteList()
            setFavoriteState(this.editFavoriteMenuAdapter.items, homeMenu, false)
            notifyAdapterChanged()
        } else {
            if (homeMenu.maintenanceMode) {
                // Show maintenance mode message.
                // This will let user continue if he/she wants to.
                val activity = this
                // The yes button adds the item through confirmAddFavorite; no is given no
                // listener, so the item is not added.
                val onClickListener = View.OnClickListener { view: View -> confirmAddFavorite(activity, homeMenu, view) }
                DialogHelper.showCancelableDialog(
                    this, getString(R.string.menu_disabled_from_server_msg),
                    false, getString(R.string.yes), getString(R.string.no), onClickListener, null)
            } else {
                // Add this menu as favorite.
                addFavorite(homeMenu)
            }
        }
    }

    // Using this method we synchronize expandable list with favorite list:
    // matching items, or else matching submenu items, get the given favorite status.
    fun setFavoriteState(homeMenuItemsList: List<HomeMenuModel.HomeMenuItem>,
                                 menuFavoriteItem: HomeMenuModel.HomeMenuItem?, isFavorite: Boolean) {
        // Top-level matches win, and submenus are searched only when no group item matches.
        // Example: a favorite with action 12 and label "Pay" that exists only as a child has no
        // group match, so every child in any group with action 12 and label "Pay" gets the flag.
        val items: List<HomeMenuModel.HomeMenuItem> = homeMenuItemsList.filter {
            menuFavoriteItem?.action == it.action && menuFavoriteItem?.label == it.label
        }

        if (items.isNotEmpty()) {
            items.forEach { it.isFavorite = isFavorite }
        } else {
            homeMenuItemsList.forEach { items2 ->
                val subItems = items2.submenu?.filter { it.action == menuFavoriteItem?.action && it.label == menuFavoriteItem?.label }
                subItems?.forEach { it.isFavorite = isFavorite }
            }
        }
    }

    fun updateEmptyState() {
        // Hides the whole grid section when there are no favorites, and shows it for one or more.
        val items = favoriteMenus.size
        val visibility = if (items < 1) View.GONE else View.VISIBLE
        binding.favoriteMenu.root.visibility = visibility
    }

    fun refreshFavoriteList() {
        // Reassigned after every change so the grid adapter picks up the edited list.
        favoriteMenuAdapter.items = favoriteMenus
        updateEmptyState()
    }

    fun notifyAdapterChanged() {
        // A full refresh, because a toggle can change the flags on group rows and child rows
        // alike.
        editFavoriteMenuAdapter.notifyDataSetChanged()
    }

    /**
     * Child and group toggles take the same path.
     */
    override fun onChildFavoriteToggled(subMenu: HomeMenuModel.HomeMenuItem, position: Int) {
        toggleFavorite(subMenu)
    }

    override fun onGroupFavoriteToggled(homeMenu: HomeMenuModel.HomeMenuItem) {
        toggleFavorite(homeMenu)
    }

    fun saveFavoriteMenus() {
        // Only starts the save; the result arrives through the saveStatus observer set in
        // observeViewModel.
        this.favoriteMenuViewModel.saveFavorites(FavoriteMenuModel(this.favoriteMenus))
    }
}
