/*
 * Hosts one component fragment at a time in a single frame and carries out the ways a component
 * can open another one. An intent built by createComponentIntent (and its several aliases) stores
 * the fragment's class and arguments; setupViews rebuilds the fragment from those extras under one
 * shared tag, and every lookup (the current fragment, back handling, closing, insets) finds it by
 * that tag. A new workflow or a popover starts another instance of this activity, while a
 * replacement or drilldown swaps the fragment in place. Edge-to-edge setup waits until the
 * fragment is attached, and then either hands window insets to the fragment or lays out the system
 * bars itself.
 */
package epic.mychart.android.library.components;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.brivitra.patientengagement.core.component.IComponentFragment;
import com.brivitra.patientengagement.core.component.IComponentHost;
import com.brivitra.patientengagement.core.component.NavigationType;
import com.brivitra.patientengagement.core.deeplink.IRemoteOrganizationSupport;
import com.brivitra.patientengagement.core.utilities.SystemBarsUtils;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;
import com.google.android.material.appbar.AppBarLayout;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customactivities.TitledMyChartActivity;
import epic.mychart.android.library.webapp.Parameter;

import java.util.ArrayList;

public class ComponentActivity extends TitledMyChartActivity implements IComponentHost {

    /**
     * Set by the hosted component; pop-ups show only while both this and the base class allow
     * them.
     */
    public boolean popUpInterruptionsAllowed = true;
    public FrameLayout componentFrame;
    /**
     * Stops a second shared-element launch while one is still open; onActivityResult clears it.
     */
    public boolean newWorkflowLaunched = false;

    @Override
    public void restoreState(Bundle savedInstanceState) {
        // Do nothing
    }

    @Override
    public int getLayoutId() {
        return R.layout.wp_com_component_activity;
    }

    @Override
    public boolean isSetupComplete() {
        return true;
    }

    @Override
    public void saveState(Bundle savedInstanceState) {
        // Do nothing
    }

    @Override
    public void loadData() {
        // Do nothing
    }

    @Override
    public void onDataLoaded() {
        // Do nothing
    }

    @Override
    public boolean isDataLoaded() {
        return false;
    }

    @Override
    public Object getRetainedObject() {
        return null;
    }

    @Override
    public void setupViews() {
        componentFrame = (FrameLayout) findViewById(R.id.wp_component_frame);

        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // After recreation the fragment manager has already restored the tagged fragment, so a new
        // one is built from the intent only when none is found.
        Fragment fragment = manager.findFragmentByTag("fragmentTag");

        if (fragment == null) {
            fragment = createFragmentFromIntent();
        }

        if (fragment != null) {

            // A restored fragment is already added, and adding it again would fail, which leaves
            // the transaction empty.
            if (fragment.isAdded() == false) {
                transaction.add(R.id.wp_component_frame, fragment, "fragmentTag");
            }

            if (!transaction.isEmpty()) {
                if (hasTransitionAnimations()){
                    // With transitions, the fragment is committed at once so it is in place when
                    // setup returns; otherwise the commit is queued.
                    transaction.commitNow();
                } else {
                    transaction.commit();
                }
            }
        }
    }

    public final void onBackStackChanged(FragmentManager fragmentManager, final Fragment currentFragment) {
        // Any fragment attached to the manager arrives here; only the component fragment starts
        // edge-to-edge setup, and a fragment with a null tag does not match.
        if ("fragmentTag".equals(currentFragment.getTag())) {
            setupEdgeToEdge();
        }
    }

    @Override
    public void launchComponentFragment(Fragment fragment, NavigationType navigationType) {
        launchComponentFragment(fragment, navigationType, null);
    }

    @Override
    public void launchComponentFragment(Fragment fragment, NavigationType navigationType, Pair[] sharedElements) {

        FragmentTransaction transaction;

        switch (navigationType) {
            case NEW_WORKFLOW:
                // Shared elements need a scene transition, so the new activity is started for a
                // result with request code 1 and the transition bundle.
                if (sharedElements != null && sharedElements.length > 0) {
                    if (!newWorkflowLaunched) {
                        newWorkflowLaunched = true;
                        Intent intent = createComponentIntent(this, fragment, false, false, true);
                        startActivityForResult(intent, 1, ActivityOptions.makeSceneTransitionAnimation(this, sharedElements).toBundle());
                    }
                } else {
                    Intent intent = createComponentIntent(this, fragment);
                    startActivity(intent);
                }
                break;
            case REPLACEMENT:
                // A null name with the inclusive flag pops every back-stack entry, so after the
                // replace, Back leaves the activity instead of returning to earlier drilldowns.
                getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.wp_component_frame, fragment, "fragmentTag");
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                transaction.commit();
                break;
            case DRILLDOWN:
                transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.wp_component_frame, fragment, "fragmentTag");
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                // Unlike a replacement, this keeps the previous fragment on the back stack so Back
                // or closeComponentFragment can return to it.
                transaction.addToBackStack(null);
                transaction.commit();
                break;
            case INFORMATION_POPOVER:
                // Masking screenLayout leaves only the size class; large and extra-large screens
                // get the popup activity, and smaller ones get a full component activity.
                int screenSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
                if (screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
                    Intent popupIntent = ComponentPopupActivity.createComponentIntent(this, fragment);
                    startActivity(popupIntent);
                } else {
                    Intent intent = createComponentIntent(this, fragment);
                    startActivity(intent);
                }
                break;
            case ALERT:
                // Other fragment types are ignored for an alert.
                if (fragment instanceof androidx.fragment.app.DialogFragment) {
                    ((androidx.fragment.app.DialogFragment) fragment).show(getSupportFragmentManager(), "fragmentTag");
                }
                break;
        }
    }

    @Override
    public boolean allowPopUpInterruptions() {
        // Both must agree: setAllowPopUpInterruptions can only narrow what the base class already
        // allows.
        return super.allowPopUpInterruptions() && popUpInterruptionsAllowed;
    }

    @Override
    public void setAllowPopUpInterruptions(boolean allow) {
        popUpInterruptionsAllowed = allow;
    }

    @Override
    public void triggerPopUpInterruptions() {
        if (allowPopUpInterruptions()) {
            showPopUpInterruptions();
        }
    }

    /**
     * Adds a string extra to the intent and returns the intent.
     */
    public static Intent withExtra(Intent intent, String key, String value) {
        return intent.putExtra(key, value);
    }

    public static Intent createComponentIntent(Context context, Fragment fragment) {
        return createComponentIntent(context, fragment, false, false, false);
    }

    public static Intent createComponentIntent(Context context, Fragment fragment, boolean showUserInfoInTitleBar,
                                               boolean hidePhotoInTitleBar, boolean hasTransitionAnimations) {
        // A null fragment gives a null intent, which callers must check before starting it.
        if (fragment == null) {
            return null;
        }
        Intent intent = new Intent(context, ComponentActivity.class);
        intent.putExtra("fragmentArguments", fragment.getArguments());
        // A Class is Serializable, so it travels as an extra and is read back with
        // getSerializableExtra in createFragmentFromIntent.
        intent.putExtra("fragmentClassName", fragment.getClass());
        intent.putExtra("showUserInfoInTitleBar", showUserInfoInTitleBar);
        intent.putExtra("hidePhotoInTitleBar", hidePhotoInTitleBar);
        intent.putExtra("hasTransitionAnimations", hasTransitionAnimations);

        // The flag is written only for fragments that implement the interface; others leave the
        // extra absent.
        if (fragment instanceof IRemoteOrganizationSupport) {
            boolean supportsH2GLaunchContext = ((IRemoteOrganizationSupport) fragment).supportsH2GLaunchContext();
            intent.putExtra("hasH2GSupported", supportsH2GLaunchContext);
        }

        return intent;
    }

    // Callers use these names for createComponentIntent.
    public static Intent makeIntent(Context context, Fragment fragment) {
        return createComponentIntent(context, fragment);
    }

    public static Intent makeIntent(Context context, Fragment fragment, boolean showUserInfoInTitleBar,
                                    boolean hidePhotoInTitleBar, boolean hasTransitionAnimations) {
        return createComponentIntent(context, fragment, showUserInfoInTitleBar, hidePhotoInTitleBar, hasTransitionAnimations);
    }

    public static Intent newIntent(Context context, Fragment fragment) {
        return createComponentIntent(context, fragment);
    }

    /** The language picker, starting on the given locale (the user's current choice). */
    public static Intent createLanguagePickerIntent(Context context, com.brivitra.patientengagement.core.locales.PELocale locale) {
        return createComponentIntent(context, epic.mychart.android.library.locales.LanguagePickerFragment.newInstance(locale));
    }

    public static Intent createIntent(Context context, Fragment fragment) {
        return createComponentIntent(context, fragment);
    }

    public static Intent createIntent(Context context, Fragment fragment, boolean showUserInfoInTitleBar,
                                      boolean hidePhotoInTitleBar, boolean hasTransitionAnimations) {
        return createComponentIntent(context, fragment, showUserInfoInTitleBar, hidePhotoInTitleBar, hasTransitionAnimations);
    }

    public static Intent makeTransitionIntent(Context context, Fragment fragment, boolean showUserInfoInTitleBar,
                                              boolean hidePhotoInTitleBar, boolean hasTransitionAnimations) {
        return createComponentIntent(context, fragment, showUserInfoInTitleBar, hidePhotoInTitleBar, hasTransitionAnimations);
    }

    public static Intent addFragmentArgument(Intent intent, String key, String value) {
        // Intents without fragment arguments come back unchanged; a null argument bundle is
        // replaced with a new one before the string is put in.
        if (intent.hasExtra("fragmentArguments")) {
            Bundle bundle = intent.getBundleExtra("fragmentArguments");
            if (bundle == null) {
                bundle = new Bundle();
            }
            bundle.putString(key, value);
            intent.removeExtra("fragmentArguments");
            intent.putExtra("fragmentArguments", bundle);
        }
        return intent;
    }

    @Override
    public void setComponentTitle(String title) {
        setTitle(title);
    }

    @Override
    public boolean shouldShowUserInfoInTitleBar() {
        if (getIntent() != null && getIntent().hasExtra("showUserInfoInTitleBar"))
            return getIntent().getBooleanExtra("showUserInfoInTitleBar", false);

        // Without the extra, the flag can come from a query parameter list; the name is matched
        // ignoring case, while the value must be exactly "1".
        ArrayList<Parameter> queryParameters = getIntent().getParcelableArrayListExtra("queryparameters");
        if (queryParameters == null) return false;

        for (Parameter parameter : queryParameters) {
            if ("showUserInfoInTitleBar".equalsIgnoreCase(parameter.getName()) && parameter.getValue().equals("1")) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean shouldHidePhotoInTitleBar() {
        if (getIntent() != null && getIntent().hasExtra("hidePhotoInTitleBar"))
            return getIntent().getBooleanExtra("hidePhotoInTitleBar", false);
        return false;
    }

    @Override
    public boolean handleBackPressed() {
        Fragment fragment = getCurrentFragment();
        // The component gets the first chance at Back; only when it does not handle it does the
        // base activity act.
        if (fragment instanceof IComponentFragment && ((IComponentFragment) fragment).handleBackNavigation()) {
            return true;
        }
        return super.handleBackPressed();
    }

    /**
     * Removes a fragment from the activity
     * @param id The fragment identifier for identifying the fragment being used in the activity.
     */
    @Override
    public void closeComponentFragment(int id) {
        Fragment fragment = getCurrentFragment();
        // Requests for any id but the current fragment's are ignored.
        if (fragment != null && fragment.getId() == id) {
            FragmentManager manager = getSupportFragmentManager();
            // The activity finishes only when getBackStackEntryCount() is not positive. With the transitions extra,
            // supportFinishAfterTransition lets the return transition run.
            if (manager.getBackStackEntryCount() > 0) {
                manager.popBackStack();
            } else if(hasTransitionAnimations()) {
                supportFinishAfterTransition();
            } else {
                finish();
            }
        }
    }

    @Override
    public boolean canCommitFragmentTransactions() {
        // Once state is saved, committing a transaction would throw, so components check this
        // first.
        return !getSupportFragmentManager().isStateSaved();
    }

    /**
     * Creates a fragment on the activity based on what is stored in the activity's intent.
     */
    public final Fragment createFragmentFromIntent() {
        Intent intent = getIntent();
        Fragment fragment = null;
        if (intent != null &&
                getIntent().hasExtra("fragmentArguments") &&
                getIntent().hasExtra("fragmentClassName")) {
            Bundle arguments = getIntent().getBundleExtra("fragmentArguments");
            // The argument bundle may be null; it is passed to setArguments as is.
            Class<?> fragmentClass = (Class<?>)getIntent().getSerializableExtra("fragmentClassName");

            try {
                // This needs a public no-argument constructor; on failure the stack trace is
                // printed and null is returned, so setupViews adds nothing.
                fragment = (Fragment) fragmentClass.newInstance();
                fragment.setArguments(arguments);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            // An intent missing either extra cannot describe a fragment, so the activity closes
            // itself.
            finish();
            return null;
        }

        return fragment;
    }

    /**
     * Returns the component fragment currently shown by this activity
     */
    public final Fragment getCurrentFragment() {
        return getSupportFragmentManager().findFragmentByTag("fragmentTag");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before any content is set, which is why this comes
        // before super.onCreate.
        getWindow().requestFeature(android.view.Window.FEATURE_ACTIVITY_TRANSITIONS);
        getWindow().setSharedElementsUseOverlay(false);

        super.onCreate(savedInstanceState);
        if (SystemBarsUtils.isEdgeToEdgeEnabled()) {
            setupEdgeToEdge();
        }
    }

    /**
     * Returns whether this activity has transition animation support
     */
    private boolean hasTransitionAnimations() {
        Intent intent = this.getIntent();
        if (intent != null) {
            return intent.getBooleanExtra("hasTransitionAnimations", false);
        }

        return false;
    }

    public void setupEdgeToEdge() {
        Fragment fragment = getCurrentFragment();
        if (fragment == null) {
            // Listen for the component fragment to be added
            getSupportFragmentManager().addFragmentOnAttachListener((fragmentManager, currentFragment) -> onBackStackChanged(fragmentManager, currentFragment));
            return;
        }

        // A fragment that handles insets itself gets them on the container; otherwise the
        // system-bar views are laid out edge to edge here.
        if (fragment instanceof IComponentFragment && ((IComponentFragment) fragment).shouldHandleWindowInsets()) {
            IComponentFragment component = (IComponentFragment) fragment;
            View container = findViewById(R.id.wp_component_container);
            if (container == null) return;

            ViewCompat.setOnApplyWindowInsetsListener(container, (v, windowInsets) -> handleWindowInsets(component, v, windowInsets));
        } else {
            SystemBarsUtils.configureEdgeToEdge(this,
                    findViewById(R.id.wp_sudo_status_bar), findViewById(R.id.wp_sudo_action_bar), findViewById(R.id.wp_root_component_view),
                    findViewById(R.id.wp_main_layout_view), findViewById(R.id.wp_component_container));
        }
    }

    @Override
    public boolean restoreRetainedObject(Object response) {
        return false;
    }

    @Override
    public boolean handleWebServiceTaskFailedAndClose(WebServiceFailedException e) {
        try {
            FragmentManager manager = getSupportFragmentManager();
            // With entries on the back stack only the top one is dropped; with none, the whole
            // activity closes.
            if (manager != null && manager.getBackStackEntryCount() > 0) {
                manager.popBackStack();
            } else if(hasTransitionAnimations()) {
                supportFinishAfterTransition();
            } else {
                finish();
            }
        } catch (IllegalStateException ex) {
            // if there is an exception committing the fragment transaction just finish if possible
            if(hasTransitionAnimations()) {
                supportFinishAfterTransition();
            } else {
                finish();
            }
        }

        // Always reports the failure as handled, whichever branch ran.
        return true;
    }

    @Override
    public boolean handleWebServiceTaskFailed(WebServiceFailedException e) {
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Fragment fragment = getCurrentFragment();
        if (fragment instanceof IComponentFragment) {
            ((IComponentFragment) fragment).onRetainedConfigurationChange();
        }
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
        super.onOffsetChanged(appBarLayout, offset);
        if (componentFrame != null && appBarLayout != null) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)componentFrame.getLayoutParams();
            // The frame's bottom margin tracks how much of the bar is showing: a 168-pixel bar
            // scrolled by an offset of -56 leaves a margin of 112.
            layoutParams.setMargins(0, 0, 0, appBarLayout.getMeasuredHeight() + offset);
            componentFrame.requestLayout();
        }
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cleared on any result, so the next shared-element workflow can launch.
        newWorkflowLaunched = false;
    }

    public static WindowInsetsCompat handleWindowInsets(IComponentFragment component, View view, WindowInsetsCompat windowInsets) {
        component.handleWindowInsets(windowInsets, view);
        // Consumed insets are not passed on to the container's children, so the fragment alone
        // applies them.
        return WindowInsetsCompat.CONSUMED;
    }

    @Override
    public void setToolBarVisibility(boolean visible) {
        // GONE rather than INVISIBLE, so the bar gives up its space in the layout.
        if (appBarLayout != null) {
            if (visible) {
                appBarLayout.setVisibility(View.VISIBLE);
            } else {
                appBarLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setToolBarExpanded(boolean expanded) {
        if(appBarLayout != null) {
            // Ignored when already in the requested state or while a change is pending. The bar is
            // made visible before setExpanded is called.
            if(expanded != toolbarExpanded && !toolbarExpansionPending) {
                toolbarExpansionPending = true;
                setToolBarVisibility(true);
                appBarLayout.setExpanded(expanded, true);
            }
        }
    }
}
