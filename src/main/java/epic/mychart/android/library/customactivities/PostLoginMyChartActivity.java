package epic.mychart.android.library.customactivities;

import android.content.Intent;
import android.os.Bundle;

import androidx.activity.OnBackPressedCallback;

import com.brivitra.patientengagement.core.general.CoreActivity;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;
import com.google.android.material.appbar.AppBarLayout;

import epic.mychart.android.library.R;
import epic.mychart.android.library.general.SessionContext;
import epic.mychart.android.library.timer.IdleTimeoutManager;

/**
 * An activity that is only shown while a patient is logged in. Without a session it closes.
 * It keeps the idle timer running on user input and routes back presses through
 * handleBackNavigation.
 */
public abstract class PostLoginMyChartActivity extends CoreActivity {

    /** Intent extra: the activity is part of the onboarding after login. */
    public static final String EXTRA_IS_ONBOARDING = "PostLoginMyChartActivity#isOnboarding";

    public boolean popUpInterruptionsAllowed = true;

    /** The layout's app bar (R.id.appBarLayout), found when the content view is set; null without one. */
    public AppBarLayout appBarLayout;

    public final OnBackPressedCallback backNavigationCallback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            if (!handleBackNavigation()) {
                finish();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!SessionContext.isAuthenticated()) {
            finish();
            return;
        }
        getOnBackPressedDispatcher().addCallback(this, backNavigationCallback);
        if (savedInstanceState != null) {
            onRestoreState(savedInstanceState);
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        appBarLayout = findViewById(R.id.appBarLayout);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        onSaveState(outState);
    }

    public void onSaveState(Bundle outState) {
    }

    public void onRestoreState(Bundle savedInstanceState) {
    }

    /**
     * Returns true when back was handled here and the activity stays open.
     */
    public boolean handleBackNavigation() {
        return false;
    }

    public boolean isOnboarding() {
        Intent intent = getIntent();
        return intent != null && intent.getBooleanExtra(EXTRA_IS_ONBOARDING, false);
    }

    /**
     * Pop-ups may not interrupt the onboarding.
     */
    public boolean allowPopUpInterruptions() {
        return popUpInterruptionsAllowed && !isOnboarding();
    }

    public void setAllowPopUpInterruptions(boolean allow) {
        popUpInterruptionsAllowed = allow;
    }

    public boolean handleWebServiceTaskFailed(WebServiceFailedException e) {
        return false;
    }

    public boolean handleWebServiceTaskFailedAndClose(WebServiceFailedException e) {
        finish();
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        handleActivityResult(requestCode, resultCode, data);
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * A child fragment coming to the front counts as user activity.
     */
    public void onChildFragmentResumed() {
        IdleTimeoutManager.resetTimer();
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        IdleTimeoutManager.resetTimer();
    }
}
