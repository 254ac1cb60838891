/*
 * Abstract list fragment that shows one kind of health summary item and switches among a loading
 * indicator, the list, an empty message and an error message. It also manages a refresh banner and
 * an organization error banner. loadData is left to subclasses and starts from onViewCreated or
 * setUserVisibleHint, whichever first finds the view created, the page visible and no items set.
 * refreshView then builds the adapter from whatever items are present and updates both banners.
 * itemType picks the account screen, the name used in banner text, and the update id set before an
 * update check. A local broadcast receiver, registered in onCreate and removed in onDestroy,
 * updates the refresh banner when either of its two actions arrives.
 */
package epic.mychart.android.library.healthsummary;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.core.component.IH2GManageMyAccountComponentAPI;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.ui.CommunityDataSourceRefreshView;
import com.brivitra.patientengagement.core.ui.MyChartTextView;
import com.brivitra.patientengagement.core.utilities.broadcast.BroadcastGlobalsKt;
import com.brivitra.patientengagement.core.utilities.broadcast.BroadcastManager;

import epic.mychart.android.library.R;
import epic.mychart.android.library.community.CommunityUpdateChecker;
import epic.mychart.android.library.fragments.MyChartFragment;
import epic.mychart.android.library.sharedcontrol.OrganizationDialogs;
import epic.mychart.android.library.utilities.CommunityUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * The base class for fragments that show a list of health summary items.
 */
public abstract class HealthSummaryBaseFragment<T> extends MyChartFragment implements HealthSummaryListener, CommunityDataSourceRefreshView.IOnRefreshBannerTappedDelegate {
    /**
     * Null means not loaded yet, which is the condition that starts loadData. An empty list means
     * loaded with nothing to show, which brings up the empty message.
     */
    public List<T> items;
    /**
     * The three status lists are only appended to by partitionItems. Nothing here clears them, so
     * a second call would hold every item twice.
     */
    public List<T> unchangedItems = new ArrayList<>();
    public List<T> addedItems = new ArrayList<>();
    public List<T> removedItems = new ArrayList<>();
    /**
     * Organizations listed in the error banner dialog. Setting a null or empty list leaves the
     * error banner unchanged.
     */
    public List organizations = new ArrayList<>();
    public View loadingView;
    public RecyclerView recyclerView;
    public MyChartTextView emptyView;
    public View errorBannerContainer;
    public MyChartTextView errorBanner;
    public CommunityDataSourceRefreshView refreshBanner;

    public Class<T> itemType;
    /**
     * Set once onCreateView has found the views. setUserVisibleHint checks it so it does not touch
     * views that are not found yet.
     */
    public boolean viewCreated;
    /**
     * Gates the refresh banner both in updateBanner and when a banner update broadcast arrives.
     */
    public boolean bannerEnabled;

    /**
     * Sorts the current items by update status into the added, removed and unchanged lists. Every
     * item must implement IHealthSummaryPatientUpdate or the cast throws ClassCastException.
     */
    public void partitionItems() {
        for (T item : getItems()) {
            switch (((IHealthSummaryPatientUpdate)item).getUpdateStatus()) {
                case ADDED:
                    addedItems.add(item);
                    break;
                case REMOVED:
                    removedItems.add(item);
                    break;
                // Any status other than ADDED or REMOVED counts as unchanged.
                default:
                    unchangedItems.add(item);
                    break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewCreated = false;
        // With no context available, registration is skipped and this instance receives no refresh
        // broadcasts.
        Optional.ofNullable(getContext())
                .ifPresent(context -> registerRefreshReceiver(context));
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View topView = inflater.inflate(R.layout.wp_hsu_item, container, false);
        loadingView = topView.findViewById(R.id.wp_healthsummary_loading);
        recyclerView = topView.findViewById(R.id.wp_HealthSummary_List); 
        emptyView = topView.findViewById(R.id.wp_Healthsummary_EmptyView);
        refreshBanner = topView.findViewById(R.id.wp_h2g_refresh_banner);
        errorBannerContainer = topView.findViewById(R.id.wp_hsu_h2g_error_banner_container);
        errorBanner = topView.findViewById(R.id.wp_hsu_h2g_error_banner);

        viewCreated = true;

        // The background is recolored only when the current organization has a theme; otherwise
        // the layout's own background stays.
        IPETheme theme = ContextProvider.getThemeForCurrentOrganization();
        if (theme != null) {
            topView.setBackgroundColor(theme.getBrandedColor(getContext(), IPETheme.BrandedColor.BACKGROUND_COLOR));
        }

        return topView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Optional.ofNullable(getContext())
                .ifPresent(context -> unregisterRefreshReceiver(context));
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Only the visible page loads. A hidden page waits for setUserVisibleHint(true), which
        // makes the same choice between loading and refreshing.
        if(getUserVisibleHint()) {
            if(getItems() == null) {
                loadingView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                loadData();
            }
            else {
                refreshView();
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(!isVisibleToUser) {
            return;
        }
        if(viewCreated) {
            // This repeats onViewCreated's choice, covering a view that was created while its page
            // was hidden.
            if(getItems() == null) {
                loadingView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                loadData();
            }
            else {
                refreshView();
            }
        }
    }

    /**
     * Loads data for the fragment. Must be implemented by subclasses.
     */
    public abstract void loadData();

    /**
     * @return int String resource ID of the text shown when there are no items.
     */
    public abstract int getTitleResId();

    /**
     * Update the view with the loaded items, or show the empty view if there are none.
     */
    public void refreshView() {
        loadingView.setVisibility(View.GONE);
        if (hasItems()) {
            emptyView.setVisibility(View.GONE);

            // The layout manager is replaced and the adapter set again on every refresh. The list
            // therefore shows whatever createAdapter builds from the current items.
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerView.setAdapter(createAdapter());
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.GONE);
            emptyView.setText(getTitleResId());
            emptyView.setVisibility(View.VISIBLE);
        }
        // Both banners are updated on every refresh, whether or not there are items.
        updateBanner();
        updateErrorBanner();
    }

    public abstract RecyclerView.Adapter createAdapter();

    /**
     * Shows that the data could not be loaded: the list and the loading indicator make way for the
     * message.
     */
    public void showError(View view) {
        // Each view is null-checked because this can be called before onCreateView has found the
        // views.
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        if (recyclerView != null) {
            recyclerView.setVisibility(View.GONE);
        }
        if (emptyView != null) {
            emptyView.setText(R.string.wp_generic_data_cannot_be_loaded_message);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRefresh() {
        // A refresh before any load does nothing, since items is still null. Otherwise the list is
        // cleared in place, not set to null, and loadData is called directly.
        if (items != null) {
            items.clear();
            recyclerView.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
            loadData();
        }
    }

    @Override
    public void launchRefreshView() {
        Intent intent;
        // Allergies and health issues open the account screen at their own section. Any other item
        // type, immunizations included, opens the general account screen.
        if (itemType.equals(Allergy.class)) {
            intent = CommunityUtil.createManageMyAccountsIntent(getContext(), IH2GManageMyAccountComponentAPI.CommunityUpdateContext.ALLERGIES);
        } else if (itemType.equals(HealthIssue.class)) {
            intent = CommunityUtil.createManageMyAccountsIntent(getContext(), IH2GManageMyAccountComponentAPI.CommunityUpdateContext.HEALTHISSUES);
        } else {
            intent = CommunityUtil.createManageMyAccountsIntent(getContext(), IH2GManageMyAccountComponentAPI.CommunityUpdateContext.MANAGEMYACCOUNT);
        }

        // Nothing is started when the helper gives back no intent.
        if (intent != null) {
            startActivity(intent);
        }
    }

    private void onErrorBannerClicked(View errorBannerButton) {
        // The dialog title embeds the item type name, which is empty for types other than
        // allergies, health issues and immunizations.
        String title = getString(R.string.wp_community_hsu_popup_title, getItemTypeName());
        OrganizationDialogs.newInstance(organizations, title).show(getActivity().getSupportFragmentManager(), "OrganizationInfoPopup");
    }

    private String getItemTypeName() {
        if (itemType.equals(Allergy.class)) {
            return getString(R.string.wp_community_hsu_allergy);
        } else if (itemType.equals(HealthIssue.class)) {
            return getString(R.string.wp_community_hsu_healthissue);
        } else if (itemType.equals(Immunization.class)) {
            return getString(R.string.wp_community_hsu_immunization);
        } else {
            return "";
        }
    }

    private void registerRefreshReceiver(Context context) {
        BroadcastManager.registerLocalReceiver(context, refreshReceiver, createRefreshFilter());
    }

    private void unregisterRefreshReceiver(Context context) {
        BroadcastManager.unregisterReceiver(context, refreshReceiver);
    }

    private void updateBanner() {
        // Setup happens once, with this fragment as the banner's tap delegate.
        if (!refreshBanner.isBannerSetup()) {
            refreshBanner.setupBanner(this);
        }
        if (bannerEnabled) {
            // Without async loading, the banner text is updated and shown at once. With it, a
            // fixed update id is stored for allergies and health issues before an update check
            // starts, and the banner's visibility is left as it is here.
            if (!CommunityUtil.isAsyncLoadingEnabled()) {
                refreshBanner.updateBannerText();
                refreshBanner.setVisibility(View.VISIBLE);
            } else {
                if (itemType.equals(Allergy.class)) {
                    CommunityUpdateChecker.getInstance().setLastUpdateId("9");
                } else if (itemType.equals(HealthIssue.class)) {
                    CommunityUpdateChecker.getInstance().setLastUpdateId("37");
                }
                CommunityUpdateChecker.checkForUpdates(getContext());
            }
        } else {
            refreshBanner.setVisibility(View.GONE);
        }
    }

    private void updateErrorBanner() {
        // A null list from setOrganizations is treated like an empty one.
        if (organizations == null || organizations.size() == 0) {
            return;
        }
        errorBannerContainer.setVisibility(View.VISIBLE);
        errorBanner.setText(getString(R.string.wp_community_hsu_error, getItemTypeName()));
        // The click listener is set again on each refresh and replaces the previous one.
        errorBannerContainer.setOnClickListener(view -> onErrorBannerClicked(view));
    }

    public final IntentFilter createRefreshFilter() {
        // These strings must match the switch cases in refreshReceiver exactly, or a received
        // action is not handled.
        List<String> actions = new ArrayList<>();
        actions.add("epic.mychart.android.library.broadcast.IMyChartRefComponentAPI#ACTION_UPDATE_COMMUNITY_REFRESH_BANNER");
        actions.add("epic.mychart.android.library.broadcast.IMyChartRefComponentAPI#ACTION_REFRESH_H2G_DATA");
        return BroadcastGlobalsKt.intentFilterOf(actions);
    }

    public final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is unwrapped before matching. An action matching neither case falls
            // through the switch and is ignored.
            String action = BroadcastGlobalsKt.unwrapAction(intent);
            switch(action) {
                case "epic.mychart.android.library.broadcast.IMyChartRefComponentAPI#ACTION_UPDATE_COMMUNITY_REFRESH_BANNER":
                    CommunityDataSourceRefreshView.CommunityDataRefreshInfo dataRefreshInfo =
                            (CommunityDataSourceRefreshView.CommunityDataRefreshInfo) androidx.core.content.IntentCompat.getParcelableExtra(intent, "IMyChartRefComponentAPI#EXTRA_COMMUNITY_REFRESH_BANNER_INFO", CommunityDataSourceRefreshView.CommunityDataRefreshInfo.class);
                    if (dataRefreshInfo != null && bannerEnabled) {
                        refreshBanner.updateBannerText(dataRefreshInfo);
                        refreshBanner.setVisibility(View.VISIBLE);
                    }
                    break;
                case "epic.mychart.android.library.broadcast.IMyChartRefComponentAPI#ACTION_REFRESH_H2G_DATA":
                    // After a data refresh the banner is reset and then set up and shown or hidden
                    // exactly as refreshView does.
                    refreshBanner.resetBanner();
                    updateBanner();
                    break;
            }
        }
    };
    
    //accessors
    public final void setItemType(Class<T> itemType) {
        // Must be set before a refresh, a banner update or a banner tap, because those paths call
        // equals on itemType.
        this.itemType = itemType;
    }
    
    public final void setItems(List<T> items) {
        // The reference is stored as given. Setting null makes the next visible onViewCreated or
        // setUserVisibleHint call loadData again.
        this.items = items;
    }
    
    public final List<T> getItems() {
        return items;
    }
    
    public final void setOrganizations(List organizations) {
        this.organizations = organizations;
    }

    public void setBannerEnabled(boolean enabled) {
        this.bannerEnabled = enabled;
    }

    /**
     * @return boolean True if we have a list of data to display, else false.
     */
    public boolean hasItems() {
        return items != null && !items.isEmpty();
    }
}
