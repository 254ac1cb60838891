package epic.mychart.android.library.customactivities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.brivitra.patientengagement.authentication.login.models.MyChartPatient;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;
import com.google.android.material.appbar.AppBarLayout;

import epic.mychart.android.library.alerts.AlertManager;
import epic.mychart.android.library.general.SessionContext;
import epic.mychart.android.library.general.WPPatient;
import epic.mychart.android.library.prelogin.PreferredProvidersActivity;
import epic.mychart.android.library.utilities.DeviceUtils;

/**
 * A MyChartActivity with the branded title bar. The screen's layout comes from getLayoutId, its
 * views are set up once in setupViews, and its data goes through the loadData / isDataLoaded /
 * onDataLoaded steps that loadContent drives.
 */
public abstract class TitledMyChartActivity extends MyChartActivity {

    /** Whether the app bar is fully expanded, as its last offset change reported. */
    public boolean toolbarExpanded = true;

    /** True from a requested expand or collapse of the app bar until the bar reports reaching it. */
    public boolean toolbarExpansionPending = false;

    /**
     * The layout set as the content view in setupActivity.
     */
    public abstract int getLayoutId();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActivity(savedInstanceState);
    }

    /**
     * Views and content are set up once the subclass's onCreate has read its extras.
     */
    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        updateTitle();
        setupViews();
        if (isSetupComplete()) {
            loadContent();
        }
    }

    /**
     * Sets the layout and the title bar and restores the saved state. Runs inside onCreate.
     */
    public void setupActivity(Bundle savedInstanceState) {
        setContentView(getLayoutId());
        setupActionBar();
        updateActionBarLogo();
        setupNotificationIcon();
        if (savedInstanceState != null) {
            onRestoreState(savedInstanceState);
        }
        updateTitleBar();
    }

    /**
     * Sets the screen's title once its extras are read; by default the title stays as it is.
     */
    public void updateTitle() {
    }

    /**
     * Finds the views of the layout. Runs once, before the content is loaded.
     */
    public void setupViews() {
    }

    /**
     * Whether setupViews left the screen ready for its content; loadContent runs only then.
     */
    public boolean isSetupComplete() {
        return true;
    }

    /**
     * Starts loading the screen's data. A subclass that loads asynchronously calls loadContent
     * again when its data has arrived.
     */
    public void loadData() {
    }

    /**
     * Shows the loaded data.
     */
    public void onDataLoaded() {
    }

    @Override
    public void prepareContent() {
        loadData();
    }

    @Override
    public boolean isDataAvailable() {
        return isDataLoaded();
    }

    @Override
    public boolean isDataLoaded() {
        return true;
    }

    @Override
    public void onDataReady() {
        onDataLoaded();
    }

    @Override
    public void onDataUnavailable() {
    }

    @Override
    public void restoreState(Bundle savedInstanceState) {
    }

    @Override
    public void saveState(Bundle inState) {
    }

    /**
     * The object kept across a configuration change.
     */
    public Object getRetainedObject() {
        return null;
    }

    /**
     * Takes back the object kept across a configuration change; returns whether it was used.
     */
    public boolean restoreRetainedObject(Object retainedObject) {
        return false;
    }

    @Override
    public Object getRetainedState() {
        return getRetainedObject();
    }

    @Override
    public boolean restoreRetainedState(Object retainedState) {
        return retainedState != null && restoreRetainedObject(retainedState);
    }

    /**
     * Returns true when back was handled here and the activity stays open.
     */
    public boolean handleBackPressed() {
        return false;
    }

    @Override
    public boolean shouldInterceptBack() {
        return handleBackPressed();
    }

    @Override
    public boolean usesCustomActionBar() {
        return true;
    }

    /**
     * Whether the current person's photo is shown in the title bar.
     */
    public boolean shouldShowUserInfoInTitleBar() {
        return false;
    }

    public boolean shouldHidePhotoInTitleBar() {
        return false;
    }

    /**
     * Shows the person in the title bar or hides the photo, as the screen asks.
     */
    public void updateTitleBar() {
        if (shouldHidePhotoInTitleBar()) {
            setActionBarIconVisibility(View.GONE);
        } else if (shouldShowUserInfoInTitleBar()) {
            MyChartPatient current = SessionContext.getCurrentPatient();
            updateBranding(current instanceof WPPatient ? (WPPatient) current : null, null);
        }
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        super.onOffsetChanged(appBarLayout, verticalOffset);
        int range = appBarLayout.getTotalScrollRange();
        if (verticalOffset == 0) {
            toolbarExpanded = true;
            toolbarExpansionPending = false;
        } else if (range > 0 && Math.abs(verticalOffset) >= range) {
            toolbarExpanded = false;
            toolbarExpansionPending = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        triggerPopUpInterruptions();
    }

    /**
     * Pop-ups (pending alerts) may interrupt the screen only while it is in front.
     */
    public boolean allowPopUpInterruptions() {
        return resumed.get() && !isFinishing();
    }

    public void setAllowPopUpInterruptions(boolean allow) {
    }

    public void triggerPopUpInterruptions() {
        if (allowPopUpInterruptions()) {
            showPopUpInterruptions();
        }
    }

    /**
     * Delivers the pending alerts to a screen that listens for them.
     */
    public void showPopUpInterruptions() {
        if (this instanceof AlertManager.AlertListener) {
            AlertManager.getInstance().deliverAlerts(this, (AlertManager.AlertListener) this);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        handlePersonalizeResult(requestCode, resultCode, data);
        handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * Receives the result of the personalize screen (changed names, photos or colours), so the
     * screen can show them.
     */
    public void handlePersonalizeResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Puts the organization's logo into the title bar; the default title bar shows the title.
     */
    public void updateActionBarLogo() {
    }

    /**
     * Sets up the title bar's notification icon; screens without one leave the bar as it is.
     */
    public void setupNotificationIcon() {
    }

    /**
     * Receives every activity result of the screen.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Whether the organization's combined logo is showing in the expanded title bar.
     */
    public boolean isEpicLogoShown() {
        return combinedLogo != null && combinedLogo.getVisibility() == View.VISIBLE && combinedLogo.getAlpha() > 0f;
    }

    /**
     * Logs the user out of the portal and closes the screen.
     */
    public void doLogOut() {
        DeviceUtils.logOut(this, false, false);
        finish();
    }

    /**
     * Opens the list of organizations so the user can pick another one.
     */
    public void chooseServer() {
        startActivity(new Intent(this, PreferredProvidersActivity.class));
    }

    /**
     * Fragment transactions may be committed only before the state is saved.
     */
    public boolean canCommitFragmentTransactions() {
        return !isFinishing() && !getSupportFragmentManager().isStateSaved();
    }

    /**
     * Returns true when the failure was handled here.
     */
    public boolean handleWebServiceTaskFailed(WebServiceFailedException e) {
        return false;
    }

    /**
     * Handles a failure that ends the screen: the activity closes.
     */
    public boolean handleWebServiceTaskFailedAndClose(WebServiceFailedException e) {
        finish();
        return true;
    }
}
