package epic.mychart.android.library.customactivities;

import android.os.Bundle;

import androidx.activity.OnBackPressedCallback;

import epic.mychart.android.library.customobjects.ServiceError;

/**
 * A MyChartActivity shown before login (organization lists, account management). The subclass
 * sets its own content view in onCreate; its views are set up and its data loaded after that,
 * through setupViews, loadData, isDataLoaded and onDataLoaded.
 */
public abstract class PreLoginMyChartActivity extends MyChartActivity {

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        setupActionBar();
        // Only a recreated screen has state to restore (subclasses may take it as non-null).
        if (savedInstanceState != null) {
            onRestoreState(savedInstanceState);
        }
        setupViews();
        onSetupViews(savedInstanceState);
        loadContent();
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if (!isBackEnabled() || onBackAction()) {
                    return;
                }
                // Not handled by the screen: the usual back behaviour (finishing the screen).
                setEnabled(false);
                getOnBackPressedDispatcher().onBackPressed();
                setEnabled(true);
            }
        });
    }

    /**
     * Called after setupViews with the saved state, for subclasses that set up views from it.
     */
    public void onSetupViews(Bundle savedInstanceState) {
    }

    /** Called before loadData starts loading. */
    public void onPreLoad() {
    }

    /** Called after onDataLoaded has shown the data. */
    public void onPostLoad() {
    }

    /** Called when markLoaded marks the screen's loading finished. */
    public void onLoadFinished() {
    }

    /** Marks the screen's loading finished (a splash screen that has handed over, for instance). */
    public void markLoaded() {
        onLoadFinished();
    }

    /** Whether this screen is a splash screen shown while the app starts. */
    public boolean isSplashEnabled() {
        return false;
    }

    /** Whether this screen leads to login when nobody is logged in. */
    public boolean isLoginRequired() {
        return false;
    }

    /** The loading state kept across a configuration change (see getRetainedState). */
    public Object getLoadingState() {
        return null;
    }

    /** Whether a retained loading state can be used again (see restoreRetainedState). */
    public boolean isValidData(Object data) {
        return false;
    }

    /**
     * Finds the views of the content view. Runs once, before the data is loaded.
     */
    public void setupViews() {
    }

    /**
     * Starts loading the screen's data. A subclass that loads asynchronously calls loadContent
     * or onDataLoaded when its data has arrived.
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
        onPreLoad();
        if (showsLoadingIndicator() && getLoadingMessageId() != 0) {
            showProgressMessage(getString(getLoadingMessageId()));
        }
        loadData();
    }

    @Override
    public boolean isDataAvailable() {
        return hasData();
    }

    @Override
    public boolean isDataLoaded() {
        return true;
    }

    @Override
    public void onDataReady() {
        if (showsLoadingIndicator()) {
            dismissProgressDialog();
        }
        onDataLoaded();
        onPostLoad();
    }

    @Override
    public void onDataUnavailable() {
    }

    @Override
    public void restoreState(Bundle savedInstanceState) {
        restoreInstanceState(savedInstanceState);
    }

    @Override
    public void saveState(Bundle inState) {
        saveInstanceState(inState);
    }

    @Override
    public Object getRetainedState() {
        Object retainedData = getRetainedData();
        return retainedData != null ? retainedData : getLoadingState();
    }

    @Override
    public boolean restoreRetainedState(Object retainedState) {
        return restoreRetainedData(retainedState) || isValidData(retainedState);
    }

    /** Saves what the screen needs after it is recreated (see saveState). */
    public void saveInstanceState(Bundle outState) {
    }

    /** Restores what saveInstanceState saved (see restoreState). */
    public void restoreInstanceState(Bundle savedInstanceState) {
    }

    /** Whether the screen has its data to show (see isDataAvailable). */
    public boolean hasData() {
        return isDataLoaded();
    }

    /** Whether a load is running. */
    public boolean isLoadingData() {
        return false;
    }

    /** Loads the screen's data again. */
    public void reloadData() {
        loadData();
    }

    /** Data kept across a configuration change (see getRetainedState). */
    public Object getRetainedData() {
        return null;
    }

    /** Takes back the data getRetainedData kept; true when it could be used. */
    public boolean restoreRetainedData(Object retainedData) {
        return false;
    }

    /** The message shown in the progress dialog while loading, or 0 for none. */
    public int getLoadingMessageId() {
        return 0;
    }

    /** Whether a progress dialog is shown while the data loads. */
    public boolean showsLoadingIndicator() {
        return false;
    }

    /** Handles the back button; true when the screen handled it. */
    public boolean onBackAction() {
        return false;
    }

    /** Whether the back button may leave or act on this screen. */
    public boolean isBackEnabled() {
        return true;
    }

    /** Leaves the screen. */
    public void exitActivity() {
        finish();
    }

    /** The organization list could not be loaded: the error is shown and the screen stays. */
    public void onPhonebookError(ServiceError error) {
        handleError(error, false);
    }
}
