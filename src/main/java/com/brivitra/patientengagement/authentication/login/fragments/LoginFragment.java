/*
 * Builds a progress bar, a status line and a ViewPager2 in code and fills the pager from the
 * activity-scoped LoginLiveModel: the favourite organisations, or every organisation while none
 * are favourites. It then scrolls to a preselected or auto-start organisation, making it a
 * favourite first when it has no page. Login events arrive through a local broadcast receiver
 * registered only between onResume and onPause. Events kept in the static pending slot in the
 * meantime are handled on resume. On success the event's deep link runs, the activity's result is
 * set to RESULT_OK and it finishes; an error other than a user cancel shows the result code's
 * message.
 */
package com.brivitra.patientengagement.authentication.login.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.widget.ViewPager2;

import com.brivitra.patientengagement.authentication.R;
import com.brivitra.patientengagement.authentication.login.models.LoginLiveModel;
import com.brivitra.patientengagement.authentication.login.models.OrganizationLogin;
import com.brivitra.patientengagement.authentication.login.utilities.IOrganizationUpdateListener;
import com.brivitra.patientengagement.authentication.login.utilities.LoginHelper;
import com.brivitra.patientengagement.authentication.login.utilities.LoginResultCode;
import com.brivitra.patientengagement.authentication.login.utilities.OrgViewPagerAdapter;
import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.IAuthenticationComponentAPI;
import com.brivitra.patientengagement.core.component.IDeepLinkComponentAPI;
import com.brivitra.patientengagement.core.deeplink.IDeepLink;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.utilities.broadcast.BroadcastManager;

import java.util.List;

/**
 * The login screen: a pager with a login page per organisation of the user (all organisations of the
 * phonebook until the user has chosen some) and a last page to add organisations. It follows the
 * login events LoginHelper broadcasts: a progress indicator while a login runs, the result's message
 * when it fails, and on success the pending deep link is run and the screen closes. An event sent
 * while the screen was not listening is kept ({@link #setPendingLoginEvent(Intent)}) and handled when
 * it comes back.
 */
public class LoginFragment extends Fragment implements Observer<List<OrganizationLogin>>, IOrganizationUpdateListener {

    /**
     * Static and guarded by the class lock, so it outlives any one screen and holds at most one
     * event; a newer event replaces an older one.
     */
    @Nullable
    private static Intent pendingLoginEvent;

    private OrgViewPagerAdapter adapter;
    private ViewPager2 pager;
    private ProgressBar progress;
    private TextView status;
    @Nullable
    private String preselectedOrgId;
    private boolean shouldShowOrgNotFoundPopupAfterOnboardingCompleted;

    private final BroadcastReceiver loginEventReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Clears the slot before handling a live event, so an older kept event is not replayed
            // later over this newer one.
            takePendingLoginEvent();
            handleLoginEvent(intent);
        }
    };

    public static LoginFragment getInstance() {
        return new LoginFragment();
    }

    /** Keeps the latest login event for a login screen that is not listening right now. */
    public static synchronized void setPendingLoginEvent(@Nullable Intent event) {
        pendingLoginEvent = event;
    }

    @Nullable
    private static synchronized Intent takePendingLoginEvent() {
        Intent event = pendingLoginEvent;
        pendingLoginEvent = null;
        return event;
    }

    /**
     * May run before the view exists, when selectOrg does nothing; the stored ID is applied again
     * when the organisation list arrives in onChanged.
     */
    public void setPreselectedOrgId(@Nullable String orgId) {
        preselectedOrgId = orgId;
        selectOrg(orgId);
    }

    public void setShouldShowOrgNotFoundPopupAfterOnboardingCompleted(boolean show) {
        shouldShowOrgNotFoundPopupAfterOnboardingCompleted = show;
    }

    private LoginLiveModel getModel() {
        // Returns the same activity-scoped instance on each call, shared with AddOrgFragment.
        return new ViewModelProvider(requireActivity()).get(LoginLiveModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        progress = new ProgressBar(context);
        progress.setIndeterminate(true);
        progress.setVisibility(View.GONE);
        root.addView(progress, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        status = new TextView(context);
        status.setVisibility(View.GONE);
        status.setAccessibilityLiveRegion(View.ACCESSIBILITY_LIVE_REGION_POLITE);
        root.addView(status, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        pager = new ViewPager2(context);
        adapter = new OrgViewPagerAdapter(this, true);
        pager.setAdapter(adapter);
        // A height of zero with weight 1 gives the pager all the space left below the progress bar
        // and status line.
        root.addView(pager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LoginLiveModel model = getModel();
        // Registers for single-organisation updates, which onOrgUpdated turns into a rebind of
        // that page.
        model.listenForOrgUpdates(this);
        model.getOrganizations(requireContext()).observe(getViewLifecycleOwner(), this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered only while resumed; events sent while paused are seen only if kept with
        // setPendingLoginEvent.
        BroadcastManager.registerLocalReceiver(requireContext(), loginEventReceiver, IAuthenticationComponentAPI.ACTION_LOGIN_EVENT);
        // Handled after registering, so an event kept while the screen was away is shown when it
        // returns.
        Intent pending = takePendingLoginEvent();
        if (pending != null) {
            handleLoginEvent(pending);
        }
    }

    @Override
    public void onPause() {
        BroadcastManager.unregisterReceiver(requireContext(), loginEventReceiver);
        super.onPause();
    }

    /** The phonebook's organisations (null while loading). */
    @Override
    public void onChanged(@Nullable List<OrganizationLogin> orgs) {
        // A null list means loading, so the pages stay as they are until the list arrives.
        if (adapter == null || orgs == null || getContext() == null) {
            return;
        }
        List<OrganizationLogin> favorites = getModel().getFavoritedOrgs(getContext());
        // With no favourites the pager shows every organisation; once any favourite exists, only
        // the favourites.
        adapter.setOrgs(favorites.isEmpty() ? orgs : favorites);

        // A preselected ID takes precedence over the model's auto-start ID; an ID that is only
        // whitespace counts as absent.
        String orgId = !StringUtils.isNullOrWhiteSpace(preselectedOrgId) ? preselectedOrgId : getModel().getAutoStartLoginOrgId();
        // An organisation that is known but has no page is made a favourite and the pager refilled
        // with favourites so it gets a page; an unknown ID leaves the pages unchanged and nothing
        // is selected.
        if (!StringUtils.isNullOrWhiteSpace(orgId) && !adapter.containsOrg(orgId)) {
            OrganizationLogin org = getModel().getOrganization(orgId);
            if (org != null) {
                getModel().ensureOrgIsFavorited(getContext(), org);
                adapter.setOrgs(getModel().getFavoritedOrgs(getContext()));
            }
        }
        selectOrg(orgId);

        if (shouldShowOrgNotFoundPopupAfterOnboardingCompleted) {
            // Cleared before the dialog is shown, so a later list change does not show it again.
            shouldShowOrgNotFoundPopupAfterOnboardingCompleted = false;
            new AlertDialog.Builder(requireContext())
                    .setTitle(R.string.wp_login_organization_not_found_title)
                    .setMessage(R.string.wp_login_organization_not_found_null_message)
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        }
    }

    private void selectOrg(@Nullable String orgId) {
        if (adapter == null || pager == null || StringUtils.isNullOrWhiteSpace(orgId)) {
            return;
        }
        int position = adapter.getPositionOfOrg(orgId);
        // A negative position means the organisation has no page; the pager then stays where it
        // is, with no scroll animation.
        if (position >= 0) {
            pager.setCurrentItem(position, false);
        }
    }

    @Override
    public void onOrgUpdated(OrganizationLogin org) {
        if (adapter != null && org != null) {
            int position = adapter.getPositionOfOrg(org.getOrgId());
            if (position >= 0) {
                // Rebinds only the changed organisation's page; an organisation without a page is
                // ignored.
                adapter.notifyItemChanged(position);
            }
        }
    }

    private void handleLoginEvent(@NonNull Intent event) {
        // An event that arrives with no view is dropped, because the progress and status views
        // would not exist.
        if (getView() == null) {
            return;
        }
        switch (LoginHelper.getEventCode(event)) {
            case START_LOGIN:
                progress.setVisibility(View.VISIBLE);
                status.setText(R.string.wp_login_logging_in);
                status.setVisibility(View.VISIBLE);
                break;
            case LOGIN_ERROR: {
                progress.setVisibility(View.GONE);
                status.setVisibility(View.GONE);
                LoginResultCode code = LoginHelper.getResultCode(event);
                // A user cancel only clears the progress; every other code shows its message in a
                // dialog.
                if (code != LoginResultCode.USER_CANCELED) {
                    new AlertDialog.Builder(requireContext())
                            .setTitle(R.string.wp_generic_alert_title)
                            .setMessage(code.getMessageId())
                            .setPositiveButton(android.R.string.ok, null)
                            .show();
                }
                break;
            }
            case LOGIN_SUCCESS: {
                progress.setVisibility(View.GONE);
                status.setVisibility(View.GONE);
                Activity activity = requireActivity();
                IDeepLink deepLink = LoginHelper.getDeepLink(event);
                IDeepLinkComponentAPI deepLinkApi = ComponentAPIProvider.getComponentAPIProvider()
                        .get(ComponentAPIKey.DeepLinkManager, IDeepLinkComponentAPI.class);
                // The deep link runs only when both it and the deep link component exist; the
                // screen closes either way.
                if (deepLink != null && deepLinkApi != null) {
                    deepLinkApi.execute(activity, deepLink);
                }
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
                break;
            }
            default:
                break;
        }
    }
}
