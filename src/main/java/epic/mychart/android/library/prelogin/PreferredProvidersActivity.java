package epic.mychart.android.library.prelogin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewParent;
import android.widget.AdapterView;

import com.brivitra.patientengagement.authentication.login.activities.LoginActivity;
import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.IAuthenticationComponentAPI;
import com.brivitra.patientengagement.core.session.IPEPhonebookEntry;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.utilities.broadcast.BroadcastGlobalsKt;
import com.brivitra.patientengagement.core.utilities.broadcast.BroadcastManager;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customactivities.PreLoginMyChartActivity;
import epic.mychart.android.library.custominterfaces.ReorderListener;
import epic.mychart.android.library.customobjects.MyChartManager;
import epic.mychart.android.library.customobjects.PhonebookResult;
import epic.mychart.android.library.customobjects.ServiceError;
import epic.mychart.android.library.prelogin.phonebook.PhonebookCache;
import epic.mychart.android.library.utilities.SecondaryLoginHelper;
import epic.mychart.android.library.utilities.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the user's preferred organizations for login. Users can select an organization to continue with, remove organizations,
 * reorder the list by dragging, or open the server list to add an organization.
 */
public class PreferredProvidersActivity extends PreLoginMyChartActivity implements ReorderListener{

//region Properties
    public OrganizationListAdapter organizationAdapter;
    /**
     * This same list object is handed to the adapter in setupViews, so it is only ever mutated in
     * place. Every change must be followed by notifyDataSetChanged and is persisted through
     * saveSelectionAndCancel.
     */
    public final ArrayList<WebServer> preferredList = new ArrayList<WebServer>();

    public ReorderableOrganizationListView organizationListView;
    public View loadingView;

    public int scrollPosition = 0;

    //selectedIndex is the current position of the OrganizationList item selected
    public int selectedIndex = -1;

    //If edit mode is currently triggered, the user can remove and reorder organization items
    public boolean editMode = false;
    /**
     * Limits the automatic opening of the server list to the first load. It is kept in the saved
     * instance state so that recreating the activity does not open the list again.
     */
    public boolean isFirstLoad = true;
    //clearOnReturn is set when the internal phonebook changes, so the list is reloaded when we return to this activity
    public boolean clearOnReturn;

    public MenuItem editMenuItem;
//endregion

//region Activity Lifecycle
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wp_preferred_providers);
        registerForContextMenu(findViewById(R.id.PreferredProviders_List));

        BroadcastManager.registerLocalReceiver(this, statusReceiver, createBroadcastFilter());

    }

    @Override
    public void setupViews() {
        //region Get Controls
        organizationListView = findViewById(R.id.PreferredProviders_List);
        loadingView = findViewById(R.id.PreferredProviders_Loading);
        View addView =  getLayoutInflater().inflate(R.layout.wp_add_organization_list_item, null, false);
        organizationListView.addFooterView(addView, null, true);
        //endregion

        if (organizationAdapter == null) {
            // Create the adapter
            organizationAdapter = new OrganizationListAdapter(this, preferredList, false);
        }

        this.setTitle(R.string.wp_prelogin_selected_organization_list_title);
    }

    private void saveSelectionAndCancel(){
        // Every change to the list is saved here, and the pending result is reset to
        // RESULT_CANCELED. Only selectServer replaces it with RESULT_OK, so the result is canceled
        // unless an organization was chosen.
        WebServerPreferences.savePreferredServers(preferredList);
        // Cancel the activity
        setResult(RESULT_CANCELED, new Intent(this, LoginActivity.class));
    }

    private boolean isAutoAddRequested(){
        Intent intent = this.getIntent();
        if (intent != null && intent.hasExtra("epic.mychart.android.library.prelogin.PreferredProvidersActivity.AutoAdd")) {
            return intent.getBooleanExtra("epic.mychart.android.library.prelogin.PreferredProvidersActivity.AutoAdd", false);
        }
        return false;
    }

    @Override
    public void restoreInstanceState(Bundle savedInstanceState) {
        ArrayList<WebServer> savedPreferredList = savedInstanceState.getParcelableArrayList("PreferredProvidersActivity#preferredList");
        if (savedPreferredList != null) {
            // The list is cleared and refilled rather than replaced, because the field is final
            // and the adapter keeps a reference to it.
            preferredList.clear();
            preferredList.addAll(savedPreferredList);
        }

        isFirstLoad = savedInstanceState.getBoolean("PreferredProvidersActivity#isFirstLoad", true);
    }

    @Override
    public void saveInstanceState(Bundle outState) {
        outState.putParcelableArrayList("PreferredProvidersActivity#preferredList", preferredList);
        outState.putBoolean("PreferredProvidersActivity#isFirstLoad", isFirstLoad);
    }

    public static boolean shouldFinishActivity() {
        return MyChartManager.isBrandedApp() &&
                WebServer.getCustomServerType() != WebServer.CustomServerType.CUSTOM_SERVER_PHONEBOOK;
    }

    @Override
    public void onStart() {
        // If we're branded and the custom server type isn't set to phonebook, just finish the activity.
        if (shouldFinishActivity()) {
            // finish() does not return early, so super.onStart still runs for an activity that is
            // about to close.
            finish();
        }

        super.onStart();
    }

    /**
     * Save the list when the activity pauses in edit mode.
     */
    @Override
    public void onPause() {
        // If the activity is still in edit mode when it pauses, save what we have.
        if (editMode) {
            // Saving here keeps a reorder or removal made in edit mode from being lost if the
            // activity is backgrounded.
            saveSelectionAndCancel();
        }

        super.onPause();
    }

    @Override
    public void onStop() {
        // If the activity is still in edit mode when we stop, dismiss it.
        // Do this so that the Edit button icon doesn't clutter the screen when the activity isn't visible.
        if (editMode) {
            // Leaving edit mode through toggleEditMode also saves the list, because the non-edit
            // branch calls saveSelectionAndCancel.
            toggleEditMode(editMenuItem);
        }
        super.onStop();
    }

//endregion

    //region Phonebook Callbacks

    /**
     * Load the user's preferred servers, or open the server list if there are none yet.
     */
    @Override
    public void loadData() {
        List orgIds = WebServerPreferences.getPreferredOrgIds();

        // If there are no servers that should be preloaded, and this is the first time our activity began loading code,
        // launch the WebServerListActivity to bring up the hidden list.
        // This prompts the user to search for a server and add it to the list.
        if (orgIds.isEmpty() && isFirstLoad) {
            isFirstLoad = false;
            openServerList();
        } else {
            // An auto-add request opens the server list, but the saved organizations still load
            // underneath it.
            if (isAutoAddRequested() && isFirstLoad){
                openServerList();
            }
            isFirstLoad = false;
            loadPhonebookServers(orgIds);
        }
    }

    @Override
    public boolean isDataLoaded() {
        return false;
    }

    /**
     * Determine whether our list of servers has any servers in it.
     *
     * @return Whether the list has servers in it.
     */
    @Override
    public boolean hasData() {
        return preferredList.size() > 0;
    }

    @Override
    public int getLoadingMessageId() {
        return 0;
    }

    /**
     * Indicate whether the loading indicator should be shown.
     *
     * @return Whether we should show the loading indicator.
     */
    @Override
    public boolean showsLoadingIndicator() {
        return true;
    }

    /**
     * Begin loading the server list from the phonebook or cache.
     *
     * @param orgIds The list of org IDs we have already as favorites.
     */
    private void loadPhonebookServers(List orgIds){
        // This retrieves the server list from a cache if it's available, otherwise it will download and store a list.
        PhonebookCache.getPhonebook(this, new PhonebookCache.PhonebookCallback() {
            @Override
            public void onError(ServiceError error) {
                PreferredProvidersActivity.forwardPhonebookSelection(PreferredProvidersActivity.this, error);
            }

            /**
             * Called when this activity receives orgs it should use to populate the list of servers.
             *
             * @param result The phonebook servers.
             * @param isCached Whether the result came from the cached phonebook.
             * @param isFinished Whether this is the complete list of servers.
             */
            @Override
            public void onPhonebookLoaded(PhonebookResult<WebServer> result, boolean isCached, boolean isFinished) {
                // If we already have organizations, don't load again.
                // This handles the case where the cached phonebook returns once, then the server returns again with the same results.
                if (preferredList.size() != 0) {
                    return;
                }

                // Build our array from the IDs we need
                int size = orgIds.size();
                // The array is indexed by position in the saved ID list, so the organizations keep
                // the user's saved order, not the phonebook's order. For example, with saved IDs
                // [B, A] and a phonebook of [A, B, C], the array becomes [B, A] and C is left out.
                WebServer[] selectedServers = new WebServer[size];

                // Place each server at the index of its org ID.
                for (WebServer server : result.getServers()) {
                    // indexOf returns the first match, so a repeated saved ID fills only one slot.
                    // A saved ID that is missing from the phonebook leaves a null slot, which the
                    // insert loop skips.
                    int serverIdx = orgIds.indexOf(server.getOrgId());
                    if (serverIdx >= 0) {
                        selectedServers[serverIdx] = server;
                    }
                }

                // The branded or custom server is added before the saved organizations, so it sits
                // at index 0. This is the row that onDragStarted refuses to move in branded apps.
                if (MyChartManager.isEpicSubmittedApp()) {
                    preferredList.add(WebServer.getBrandedServer(PreferredProvidersActivity.this));
                } else {
                    // If the custom server should be used, insert it.
                    if (!MyChartManager.isBrandedApp() && WebServer.getCustomServerType() == WebServer.CustomServerType.CUSTOM_SERVER_WEBSERVER) {
                        preferredList.add(WebServer.createCustomServer(
                                PreferredProvidersActivity.this,
                                "Custom Server",
                                "Username",
                                "Password"));
                    }
                }

                // Insert all the servers into the list we want to show.
                for (WebServer server : selectedServers) {
                    // Null slots are saved IDs that the phonebook no longer returned. Because
                    // onDataLoaded saves preferredList, those IDs are dropped from the
                    // preferences.
                    if (server != null) {
                        if (!preferredList.contains(server)) {
                            preferredList.add(server);
                        }
                    }
                }
                // Finally, hide the loading view and show the list.
                onDataLoaded();
            }
        });
    }

    /**
     * Passes a phonebook error on to the activity.
     */
    public static void forwardPhonebookSelection(PreferredProvidersActivity activity, ServiceError error) {
        activity.onPhonebookError(error);
    }
    //endregion

    /**
     * Once the Preferred Organization List is loaded, hide the loading view, show the list and save it.
     */
    @Override
    public void onDataLoaded(){
        organizationListView.setEditMode(editMode);
        organizationListView.setAdapter(organizationAdapter);

        organizationListView.setOnItemClickListener(this::onOrganizationClicked);

        loadingView.setVisibility(View.GONE);
        organizationListView.setOnDragListener(this);
        // Use setSelectionFromTop because it allows us to scroll to 0 dp from the top.
        organizationListView.setSelectionFromTop(scrollPosition, 10);

        // This saves the list as it was actually rebuilt, and it also resets the pending result to
        // RESULT_CANCELED.
        saveSelectionAndCancel();
    }

    //region Server Add/Remove
    /**
     * Method activated by either context menu or the button before it to remove the server from the user's favorite server list.
     *
     * @param orgToRemove the server we're removing from the user's list.
     */
    public final void removeServer(WebServer orgToRemove) {
        if (orgToRemove == null) {
            return;
        }

        String orgIdToRemove = orgToRemove.getOrgId();

        orgToRemove.deleteRememberUserSetting();
        orgToRemove.deleteSavedUsername();

        IAuthenticationComponentAPI authAPI = ComponentAPIProvider.getComponentAPIProvider()
                .get(ComponentAPIKey.Authentication, IAuthenticationComponentAPI.class);
        if (authAPI != null) {
            List<IPEPhonebookEntry> allOrgs = authAPI.getFavoritedOrgs();
            // The count is taken while the org being removed is still in the list and in the saved
            // preferences. That org can therefore be among those counted, so a count of 1 may be
            // the org alone.
            long countSameOrg = allOrgs.stream().filter((IPEPhonebookEntry org) -> isAffiliateEntry(orgIdToRemove, org)).count();

            if (countSameOrg <= 1) {
                // If count <= 1, no other favorited org is affiliated with this one, so reset its Secondary Login.
                SecondaryLoginHelper.resetSecondaryLoginForOrg(this, orgIdToRemove);
            }

            if (authAPI.hasRestrictedAccessToken(IAuthenticationComponentAPI.RestrictedAccessTokenType.PreloginCovidStatus, orgToRemove.getOrgId())) {
                authAPI.removeRestrictedAccessTokenFromDevice(IAuthenticationComponentAPI.RestrictedAccessTokenType.PreloginCovidStatus);
            }
        }

        // The broadcast receiver passes in a newly created custom server, so this removal matches
        // through WebServer.equals rather than by identity.
        this.preferredList.remove(orgToRemove);
        saveSelectionAndCancel();
        organizationAdapter.notifyDataSetChanged();

        // This forgets the last used organization if it is the one being removed, so that a
        // removed org is not left stored under "PrefOrgId".
        String lastOrgId = PreferenceUtils.getString("PrefOrgId", "");
        if (lastOrgId.equals(orgIdToRemove)) {
            PreferenceUtils.putString("PrefOrgId", "");
        }
    }

    public static boolean isAffiliateEntry(String orgIdToRemove, IPEPhonebookEntry org) {
        return StringUtils.areAffiliates(org.getOrgId(), orgIdToRemove);
    }

    /**
     * Method that'll add a server to the user's list, if you call this with an already-added server, the list will scroll to highlight it.
     *
     * @param orgToAdd the server we're adding. If called with an already-added server, the list will scroll to highlight it.
     * @param insertPosition the position to add the server to. Pass null to add it to the end of the list.
     */
    public final void addServer(WebServer orgToAdd, Integer insertPosition) {
        // Duplicates are detected by org ID, not by equals. The existing entry keeps its position,
        // so any reordering the user has made is preserved.
        if (orgToAdd == null) {
            return;
        }
        //check if the server is in the preferred list and do not modify the list if it is to preserve the explicit re-ordering
        for (int i = 0; i < preferredList.size(); i++) {
            // If the server we're adding was already present in the list, save the position and scroll to it
            if (preferredList.get(i).getOrgId().equals(orgToAdd.getOrgId())) {
                // Scroll to the server we tried to add and leave.
                scrollPosition = i;
                saveSelectionAndCancel();
                return;
            }
        }

        // We didn't find the provider in the list, so we add it
        scrollPosition = preferredList.size();
        if (insertPosition != null) {
            preferredList.add(insertPosition, orgToAdd);
        } else {
            preferredList.add(orgToAdd);
        }

        organizationAdapter.notifyDataSetChanged();

        // Save the list
        saveSelectionAndCancel();
    }
//endregion

//region Button Actions / Menu Actions
    //region General Buttons / Branding Features

    /**
     * Used to remove a server from the list, triggered from clicking on the delete button next to the selected organization name.
     * It will exit if the view is null, get its parent, exiting if it's not a view, finding the organization from the position,
     * deleting it's user record, and saving the array, then notifying the adapter that data changed.
     *
     * @param deleteButton button that was clicked to delete the item
     */
    @SuppressWarnings("unused")
    public void onDeleteItem(View deleteButton) {
        // If we tapped nothing, return.
        if (deleteButton == null) {
            return;
        }

        // Our delete button isn't a direct child of our list, so we need to get it's parent to find out
        // what index it refers to.
        ViewParent parent = deleteButton.getParent();

        if (parent instanceof View) {
            // The position is taken from the row that contains the button. A position outside the
            // list, such as the footer, is ignored by removeServerAt.
            int itemToRemove = organizationListView.getPositionForView((View)parent);
            removeServerAt(itemToRemove);

            // In a branded app, a single remaining row is the branded organization, which cannot
            // be edited, so edit mode is turned off.
            if (MyChartManager.isBrandedApp()) {
                if (organizationAdapter.getCount() == 1) {
                    toggleEditMode(editMenuItem);
                }
            }

            // If we've gone to zero servers, we have nothing in the list.
            // Thus, we should show the server list again.
            if (preferredList.size() == 0){
                // An empty list sends the user straight back to the server list.
                openServerList();
            }

        }
    }

    private void removeServerAt(int itemToRemove) {
        // Ignore positions outside the list.
        if (itemToRemove >= 0 && itemToRemove < preferredList.size()) {
            removeServer(preferredList.get(itemToRemove));
        }
    }

    /**
     * Used to toggle the Edit mode on/off, It triggers the adapter setEditMode and change the icon/text of the Edit button.
     *
     */
    public void toggleEditMode(MenuItem editMenuItem){
        // The list view and the adapter are both switched, so drag handling and the row rendering
        // stay in step.
        editMode = !editMode;
        organizationListView.setEditMode(editMode);
        organizationAdapter.setEditMode(editMode);

        // If not in edit mode, show Edit
        if (!editMode) {
            editMenuItem.setTitle(R.string.wp_generic_button_title_edit);
            androidx.core.view.MenuItemCompat.setContentDescription(this.editMenuItem, getString(R.string.wp_prelogin_edit_organization_accessibility_text));
            editMenuItem.setIcon(R.drawable.wp_icon_action_edit);

            //Update servers in SharedPreferences.
            saveSelectionAndCancel();

        }
        // If in edit mode, show Done
        else {
            editMenuItem.setTitle(R.string.wp_generic_button_title_done);
            androidx.core.view.MenuItemCompat.setContentDescription(this.editMenuItem, getString(R.string.wp_generic_button_title_done));
            editMenuItem.setIcon(R.drawable.wp_icon_action_accept);
        }

        organizationAdapter.notifyDataSetChanged();
    }
    //endregion

    //region Edit Mode

    @Override
    public boolean onDragStarted(int position) {
        // If we're trying to move the branding organization, we shouldn't allow that.
        if (MyChartManager.isBrandedApp() && position == 0) {
            return false;
        }

        // If dragging has started, set our "selected index".
        selectedIndex = position;
        // Pass off the location to the adapter.
        organizationAdapter.startDrag(position);
        // If item was successfully picked up/selected, return True
        return true;
    }

    @Override
    public void onDragMoved(int item) {
        // If dragging has moved over a new view, update the Adapter with item's old/new locations.
        if (item != selectedIndex) {
            organizationAdapter.moveItem(selectedIndex, item);
            selectedIndex = item;
        }
    }

    /**
     * This is the ListView Dragging completion listener, triggered when the user drops a dragged item in edit mode; it lets the adapter finish the move.
     */
    @Override
    public void onDragFinished(int draggedFrom, int draggedTo) {
        organizationAdapter.finishDrag();
    }

    //endregion

    //region Click Actions

    /**
     * Called by the OS when a list item has been long pressed on.
     *
     * @param menuToShow A ContextMenu representing the context menu to show when the item is long pressed.
     * @param view A View representing the view that was pressed.
     * @param menuInfo A ContextMenu.ContextMenuInfo containing information about the menu context (can be cast to AdapterView.AdapterContextMenuInfo).
     */
    @Override
    public void onCreateContextMenu(ContextMenu menuToShow, View view, ContextMenu.ContextMenuInfo menuInfo) {
        int id = view.getId();

        if (id == R.id.PreferredProviders_List) {
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;

            // If we've pressed the "Add an Organization" list item, do nothing.
            if (info.position >= organizationListView.getCount() - organizationListView.getFooterViewsCount()) {
                return;
            }

            WebServer server = (WebServer)organizationAdapter.getItem(info.position);
            // Name the context menu after the item you selected.
            menuToShow.setHeaderTitle(server.getOrganizationName());

            // The branded organization and custom servers can't be removed.
            String orgId = server.getOrgId();
            boolean isBrandedOrganization = MyChartManager.isBrandedApp() &&
                    orgId.equals(getResources().getString(R.string.Branding_OrganizationID));

            // Otherwise, add the Remove option.
            boolean isCustomServer = orgId.contains("custom");
            if (!isCustomServer && !isBrandedOrganization) {
                // The item IDs 1 (Remove) and 2 (Select) must match the cases in
                // onContextItemSelected.
                menuToShow.add(Menu.NONE, 1, 1, R.string.wp_webserver_remove_from_defaults);
            }
            // Add a Select option.
            menuToShow.add(Menu.NONE, 2, 2, R.string.wp_webserver_select);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem selectedItem) {
        // This gives us what row was selected by the contextmenu.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)selectedItem.getMenuInfo();

        switch(selectedItem.getItemId()) {
            case 1:
                // Context menu removal follows the same rules as onDeleteItem. The branded-app
                // check here applies only while in edit mode.
                removeServerAt(info.position);

                // If we're editing in a branded app and only one organization remains, we should exit edit mode.
                if (editMode && MyChartManager.isBrandedApp()) {
                    if (organizationAdapter.getCount() == 1) {
                        toggleEditMode(editMenuItem);
                    }
                }

                // If we've gone to zero servers, we have nothing in the list.
                // Thus, we should show the server list again.
                if (preferredList.size() == 0){
                    openServerList();
                }

                return true;
            case 2:
                // Select the server and continue.
                WebServer orgToSelect = (WebServer)organizationAdapter.getItem(info.position);

                selectServer(orgToSelect);
                return true;
        }

        return false;
    }

    /**
     * Open the WebServerListActivity and wait for a result.
     */
    public void openServerList(){
        Intent openServerList = new Intent(this, WebServerListActivity.class);
        // Request code 1 is what onActivityResult uses to recognize the server list's result.
        startActivityForResult(openServerList, 1);
    }

    /**
     * Handles a tap on a row of the organization list. The footer row opens the server list so an organization can be added;
     * any other row selects its organization, unless the list is in edit mode.
     *
     * @param view the list view
     * @param selectedItem the row view that was tapped
     * @param position position of the row that was tapped
     * @param activityResultHandler row id of the tapped row
     */
    public final void onOrganizationClicked(AdapterView<?> view, View selectedItem, int position, long activityResultHandler){
        // The footer check runs before the edit-mode check, so "Add an Organization" still works
        // while editing.
        if (position >= organizationAdapter.getCount()) {
            openServerList();
            return;
        }

        // Don't allow server selection in edit mode
        if (editMode) {
            return;
        }

        WebServer server = (WebServer)organizationAdapter.getItem(position);

        selectServer(server);
    }

    public final void selectServer(WebServer server){


        // Get the organization being launched and save the last organization ID
        PreferenceUtils.putString("PrefOrgId", server.getOrgId());

        // Return to LoginActivity passing the selected organization ID
        Intent startLogin = new Intent(this, LoginActivity.class);
        // Setting RESULT_OK here replaces the RESULT_CANCELED left by earlier saves. The caller
        // reads the org ID from this extra.
        startLogin.putExtra("LoginFragment.Extras_Selected_Org_Id", server.getOrgId());
        setResult(RESULT_OK, startLogin);

        finish();
    }
    //endregion


    //endregion


//region Menu +MenuOverflow.
    /**
     * Determine the action based on the itemID from the menu item.
     * If the itemID is either add/edit, the add/edit actions will be triggered
     *
     * @param addMenu MenuItem that has been selected.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem addMenu) {
        int itemId = addMenu.getItemId();
        if (itemId == R.id.myc_preferredprovidersmenu_add) {
            openServerList();
            return true;
        }

        if (itemId == R.id.myc_preferredprovidersmenu_edit) {
            toggleEditMode(addMenu);
            return true;
        }

        return super.onOptionsItemSelected(addMenu);
    }

    /**
     * Inflates the options menu.
     *
     * @param menuToBuild The menu to build.
     * @return Success/failure
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menuToBuild) {
        // The menu is inflated only when the edit item is missing, so a menu that already has it
        // is not filled twice.
        if (menuToBuild.findItem(R.id.myc_preferredprovidersmenu_edit) == null) {
            // Add the menu resource to the menu.
            getMenuInflater().inflate(R.menu.wp_preferred_providers, menuToBuild);

            // Get this menu item in particular.
            editMenuItem = menuToBuild.findItem(R.id.myc_preferredprovidersmenu_edit);

            androidx.core.view.MenuItemCompat.setContentDescription(this.editMenuItem, getString(R.string.wp_prelogin_edit_organization_accessibility_text));
        }

        return super.onCreateOptionsMenu(menuToBuild);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        if (MyChartManager.isBrandedApp()) {
            // The Edit item is hidden only when the single organization left is the branded one,
            // or when the row cannot be read as a WebServer.
            if (organizationAdapter.getCount() == 1) {
                if (organizationListView.getCount() > 0) {
                    // Check the details of the item at index 0, do not show the edit menu item if the branded organization is at index 0
                    WebServer orgToSelect = (WebServer)organizationListView.getItemAtPosition(0);

                    if (orgToSelect == null || orgToSelect.getOrgId().equals(getString(R.string.Branding_OrganizationID))){
                        menu.removeItem(R.id.myc_preferredprovidersmenu_edit);
                    }
                }
            }
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The receiver stays registered from onCreate to onDestroy, so broadcasts are still
        // handled while the activity is stopped or showing the server list.
        BroadcastManager.unregisterReceiver(this, statusReceiver);
    }

//endregion

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent returnIntent) {
        super.onActivityResult(requestCode, resultCode, returnIntent);
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                WebServer orgAdded = returnIntent.getParcelableExtra("epic.mychart.android.library.prelogin.PreferredProvidersActivity.Extra_addorgid");
                // An added organization is saved and then selected right away, which ends this
                // activity with RESULT_OK.
                addServer(orgAdded, null);
                // Get the organization being launched and save the last organization ID.
                selectServer(orgAdded);

                // Re-evaluate the options menu. It'll remove the Edit button if required.
                supportInvalidateOptionsMenu();
            } else {
                // If we canceled from the webserver list with an empty array, then present it again.
                if (preferredList != null && preferredList.size() == 0) {
                    openServerList();
                }
            }
        } else if (requestCode == 0) {
            // clearOnReturn is set by the receiver when the internal phonebook changes. The reload
            // only happens once the user comes back here.
            if (clearOnReturn) {
                // The internal phonebook changed, so reload the list.
                preferredList.clear();
                organizationAdapter.notifyDataSetChanged();
                if (!MyChartManager.isBrandedApp() && WebServer.getCustomServerType() == WebServer.CustomServerType.CUSTOM_SERVER_WEBSERVER) {
                    // Passing an empty ID list means only the custom server is added. Because the
                    // list was just cleared, the cached-result check does not skip it.
                    loadPhonebookServers(new ArrayList<>());
                } else {
                    openServerList();
                }
            } else if (preferredList.size() == 0) {
                openServerList();
            }
        }
    }

    @Override
    public Object getRetainedState() {
        return null;
    }

    @Override
    public boolean restoreRetainedState(Object delegate) {
        return false;
    }

    public final IntentFilter createBroadcastFilter() {
        List<String> actions = new ArrayList<>();
        actions.add("com.brivitra.patientengagement.authentication.broadcast.IAuthenticationComponentAPI#ACTION_CUSTOM_SERVER_STATUS_CHANGED");
        actions.add("com.brivitra.patientengagement.authentication.broadcast.IAuthenticationComponentAPI#ACTION_INTERNAL_PHONEBOOK_CHANGED");
        return BroadcastGlobalsKt.intentFilterOf(actions);
    }

    public final BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = BroadcastGlobalsKt.unwrapAction(intent);
            switch (action) {
                case "com.brivitra.patientengagement.authentication.broadcast.IAuthenticationComponentAPI#ACTION_CUSTOM_SERVER_STATUS_CHANGED":
                    WebServer.CustomServerType newStatus = WebServer.getCustomServerType();
                    // If the extra is missing, the custom server is treated as enabled.
                    boolean enabled = intent.getBooleanExtra("IAuthenticationComponentAPI#EXTRA_CUSTOM_SERVER_STATUS", true);

                    WebServer webserver = WebServer.createCustomServer(PreferredProvidersActivity.this,
                            "Custom Server", "Username", "Password");

                    if (enabled && newStatus == WebServer.CustomServerType.CUSTOM_SERVER_WEBSERVER) {
                        // The custom server is inserted at the top. If it is already present,
                        // addServer leaves its position unchanged.
                        addServer(webserver, 0);
                    } else if (!enabled && newStatus == WebServer.CustomServerType.CUSTOM_SERVER_NONE) {
                        removeServer(webserver);
                    }
                    break;
                case "com.brivitra.patientengagement.authentication.broadcast.IAuthenticationComponentAPI#ACTION_INTERNAL_PHONEBOOK_CHANGED":
                    // Only a flag is set here. The reload waits for onActivityResult with request
                    // code 0.
                    clearOnReturn = true;
                    break;
            }
        }
    };
}
