package epic.mychart.android.library.personalize;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customactivities.TitledMyChartActivity;
import epic.mychart.android.library.dialogs.DialogUtil;
import epic.mychart.android.library.general.WPPatient;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * A class for showing the legacy personalize activity.
 */
public class LegacyPersonalizeActivity extends TitledMyChartActivity implements LegacyPersonalizeFragment.OnSaveListener {
    public LegacyPersonalizeFragment fragment;

    /**
     * Collects patient indexes from every save for as long as this activity lives, so the result
     * lists all changes and not just the latest save. The initial capacity is the current patient
     * count.
     */
    public HashSet changedIndexes = new HashSet<>(WPPatient.getUserPatients().size());
    /**
     * Creates an Intent that can be used to start this activity.
     * @param ctx the application context
     * @return an Intent for using this Activity.
     */
    public static Intent createIntent(Context ctx) {
        return new Intent(ctx, LegacyPersonalizeActivity.class);
    }

    /**
     * These hooks are empty because this activity keeps no state of its own beyond the fragment
     * and the changed indexes.
     */
    public void loadExtras(Bundle extras) {

    }

    public void initializeData() {

    }

    public void refreshData() {

    }

    public void restoreFragment(Bundle savedInstanceState) {
        if (fragment == null) {
            // The tag here matches the one passed in addPersonalizeFragment. A new fragment is
            // created only when none is found under it.
            fragment = (LegacyPersonalizeFragment) getSupportFragmentManager().findFragmentByTag(".springboard.WPPersonalizeActivity#_personalizeFragment");
        }
        if (fragment == null) {
            fragment = LegacyPersonalizeFragment.newInstance();
        }
    }


    /**
     * Allows Views to provide additional configuration when this Activity has finished setup.
     *
     * @param savedInstanceState
     */
    public void onSetupComplete(Bundle savedInstanceState) {

    }

    /**
     * @return true if the app should prevent back navigation, false otherwise.
     */
    public boolean preventsBackNavigation() {
        return false;
    }

    /**
     * @param result The object returned, if any, from the service.
     * @return Whether the service result was handled by this Activity
     */
    public boolean handleServiceResult(Object result) {
        return false;
    }

    @Override
    public Object getRetainedObject() {
        return null;
    }

    @Override
    public void setupActivity(Bundle savedInstanceState) {
        super.setupActivity(savedInstanceState);
        restoreFragment(savedInstanceState);
        setupTitle();
    }

    @Override
    public void setupViews() {
        super.setupViews();
        addPersonalizeFragment();
    }

    @Override
    public boolean handleBackPressed() {
        return shouldBlockBack();
    }

    /** Leaves without saving the pending changes. */
    public void discardAndExit() {
        finish();
    }

    /**
     * Allows the Activity to alter the back navigation logic.
     *
     * @return An boolean, true if the app should block back navigation, false otherwise.
     */
    public boolean shouldBlockBack() {
        // While the fragment is showing, back is blocked if confirmExit returns false or the
        // parent blocks it. Otherwise the parent alone decides.
        if ((fragment != null) && fragment.isAdded()) {
            boolean res = fragment.confirmExit();
            return !res || super.handleBackPressed();
        }

        return super.handleBackPressed();
    }

    public void setupTitle() {
        this.setTitle(getString(R.string.wp_personalize_title));
    }

    /**
     * @return The resource ID of the layout for the Activity's UI.
     */
    @Override
    public int getLayoutId() {
        return R.layout.wp_legacy_personalize_activity;
    }

    /**
     * @return true if this activity should be cleared from the Activity Stack when a new
     * Activity is opened, false otherwise.
     */
    public boolean shouldClearFromStack() {
        return false;
    }

    /**
     * Returns true if the Activity wants to bring up the {@link epic.mychart.android.library.customobjects.RecentlyViewedBar}.
     */
    public boolean showsRecentlyViewedBar() {
        return true;
    }


    public void addPersonalizeFragment() {
        // fragment must be non-null here, which restoreFragment guarantees once it has run. The
        // check keeps the same fragment from being added twice.
        if (!fragment.isAdded()) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.wp_personalize_root, fragment, ".springboard.WPPersonalizeActivity#_personalizeFragment")
                    .commit();
        }
    }

    public boolean usesCustomMenu() {
        return false;
    }

    public void confirmDiscardChanges(MenuItem button) {
        // Only the positive choice discards the changes and leaves. The negative choice and
        // dismissing keep the screen as it is.
        DialogUtil.showConfirmDialog(
                this,
                0,
                R.string.wp_personalize_unsaved_updates_message,
                R.string.wp_titledmychartactivity_logout,
                R.string.wp_generic_goback,
                new DialogUtil.DialogButtonListener() {
                    @Override
                    public void onNegativeClick(DialogInterface dialog, int which) {
                        // no-op
                    }

                    @Override
                    public void onPositiveClick(DialogInterface dialog, int which) {
                        LegacyPersonalizeActivity.this.discardAndExit();
                    }

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // no-op
                    }
                }
        );
    }

    @Override
    public void onChangesSaved(HashSet changedIndices) {
        // The set removes indexes repeated across saves, and the result intent is rebuilt from the
        // full set each time. For example, a save with {0, 2} followed by one with {2, 3} returns
        // [0, 2, 3] in set order.
        changedIndexes.addAll(changedIndices);
        //Collect all the changed indexes and return them to whoever started the activity.
        Intent resultIntent = new Intent();
        resultIntent.putIntegerArrayListExtra(".springboard.LegacyPersonalizeFragment#changedPtNdxs", new ArrayList<Integer>(changedIndexes));
        setResult(RESULT_OK, resultIntent);
    }

    public boolean isSaveEnabled() {
        // Without an added fragment, this always returns false.
        if ((fragment != null) && fragment.isAdded()) {
            return fragment.hasChanges();
        }
        else {
            return false;
        }
    }

}
