/*
 * Hosts the login screen. onCreate reads the launch extras, puts the LoginFragment in the frame
 * and may start the pre-login onboarding activity on top of it. It then configures an
 * activity-scoped LoginLiveModel with org selection, auto-login, sign-up and switch-warning
 * settings, and asks it to load organizations. When onboarding returns, the check runs again, and
 * if onboarding has now been viewed the model is told the org changed. setPreselectedOrgId passes
 * the id to the fragment and does nothing before onCreate has created it.
 */
package com.brivitra.patientengagement.authentication.login.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import com.brivitra.patientengagement.authentication.R;
import com.brivitra.patientengagement.authentication.login.fragments.LoginFragment;
import com.brivitra.patientengagement.authentication.login.models.LoginLiveModel;
import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.IMyChartRefComponentAPI;
import com.brivitra.patientengagement.core.component.IOnboardingComponentAPI;
import com.brivitra.patientengagement.core.utilities.StringUtils;

/**
 * Login Activity Screen
 */
public class LoginActivity extends PreloginActivity {
    /**
     * Request code that onActivityResult uses to recognise the onboarding activity's result.
     */
    private final int ONBOARDING_REQUEST = 1;
    private LoginFragment _loginFragment;
    private LoginLiveModel _loginModel;

    /**
     * Add the provided Fragment.
     *
     * @param fragment the Fragment to add
     * @param addToBackStack whether to add the Fragment to the back stack or not.
     */
    private void addFragment(Fragment fragment, boolean addToBackStack) {
        if (fragment == null) {
            return;
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // If the fragment is already added, nothing is queued, so the transaction stays empty and
        // the check below skips the commit.
        if (!fragment.isAdded()) {
            transaction.replace(R.id.wp_fragment_frame, fragment);
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            if (addToBackStack) {
                transaction.addToBackStack(null);
            }
        }
        if (!transaction.isEmpty()) {
            transaction.commit();
        }
    }

    /**
     * Returns true only when both component APIs are available and the user has already viewed
     * onboarding. If either API is missing, it returns false without launching anything. If
     * onboarding is unviewed, it launches onboarding and returns false.
     */
    private boolean checkOnboardingAndLaunchIfRequired(boolean pendingOrgSelect, String orgSelectOrgId) {
        IMyChartRefComponentAPI myChartRefComponentAPI = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.MyChartRef, IMyChartRefComponentAPI.class);
        IOnboardingComponentAPI onboardingComponentAPI = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.Onboarding, IOnboardingComponentAPI.class);
        if (myChartRefComponentAPI != null && onboardingComponentAPI != null) {
            boolean hasViewed = myChartRefComponentAPI.hasUserViewedPreLoginOnboarding(this);
            if (!hasViewed) {
                Intent intent = onboardingComponentAPI.getPreLoginActivityIntent(this);
                // Passes the deep-link org id on to onboarding so that a pending org selection
                // survives it.
                if(pendingOrgSelect){
                    intent.putExtra("PendingOrgSelectDeeplink", true);
                    intent.putExtra("IAuthenticationComponentAPI#EXTRA_ORG_SELECT_ORG_ID", orgSelectOrgId);
                }
                startActivityForResult(intent, ONBOARDING_REQUEST);
            }
            return hasViewed;
        } else {
            return false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == ONBOARDING_REQUEST) {
            // Runs the check again with no pending org. If onboarding is still unviewed it
            // launches again. Otherwise the model is notified, which relies on onCreate having
            // already set _loginModel.
            if (checkOnboardingAndLaunchIfRequired(false, "")) {
                _loginModel.notifyOrgChanged();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wp_login_activity);
        boolean startOrgSelection = false;
        boolean showSignup = false;
        String orgSelected = null;
        boolean warnUponSwitching = false;
        String orgSelectionOrgId = null;
        boolean pendingOrgSelect = false;

        Intent intent = getIntent();
        if (intent != null) {
            startOrgSelection = intent.getBooleanExtra("OrgSelectionScreen", false);
            orgSelected = intent.getStringExtra("OrgSelected");
            showSignup = intent.getBooleanExtra("SignUp", false);
            warnUponSwitching = intent.getBooleanExtra("IAuthenticationComponentAPI#EXTRA_WARN_UPON_SWITCHING", false);
            // The key's presence alone marks a pending selection. A null or blank id still counts,
            // and that case later asks the fragment to show an org-not-found popup after
            // onboarding.
            if(intent.hasExtra("IAuthenticationComponentAPI#EXTRA_ORG_SELECT_ORG_ID")){
                pendingOrgSelect = true;
                orgSelectionOrgId = intent.getStringExtra("IAuthenticationComponentAPI#EXTRA_ORG_SELECT_ORG_ID");
            }
        }

        _loginFragment = LoginFragment.getInstance();
        addFragment(_loginFragment, false);

        // The result is ignored here. If onboarding launches, the login fragment is already in
        // place underneath it.
        checkOnboardingAndLaunchIfRequired(pendingOrgSelect, orgSelectionOrgId);
        if(pendingOrgSelect && StringUtils.isNullOrWhiteSpace(orgSelectionOrgId)){
            _loginFragment.setShouldShowOrgNotFoundPopupAfterOnboardingCompleted(true);
        }

        _loginModel = new ViewModelProvider(this).get(LoginLiveModel.class);
        _loginModel.setAutoStartOrgSelection(startOrgSelection);
        // A non-blank OrgSelected always wins, and the deep-link id is used only when it is
        // non-blank and OrgSelected is blank. For example, deep link "A" with OrgSelected null
        // gives "A". Deep link "A" with OrgSelected "B" gives "B". A blank deep link with
        // OrgSelected null gives null.
        if(StringUtils.isNullOrWhiteSpace(orgSelectionOrgId) || !StringUtils.isNullOrWhiteSpace(orgSelected)) {
            orgSelectionOrgId = orgSelected;
        }
        _loginModel.setAutoStartLogin(this, orgSelectionOrgId, showSignup);
        _loginModel.setWarnUponSwitching(warnUponSwitching);
        // The warning applies to the same resolved id that is passed to auto-login above.
        if(warnUponSwitching) {
            _loginModel.setOrgIdToWarnUponSwitching(orgSelectionOrgId);
        }
        // Called last, so organizations load only after every auto-start and warning setting is on
        // the model.
        _loginModel.getOrganizations(this);
    }

    public void setPreselectedOrgId(String orgId){
        if(_loginFragment == null){
            return;
        }
        _loginFragment.setPreselectedOrgId(orgId);
    }
}
