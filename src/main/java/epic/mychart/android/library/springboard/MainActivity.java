/*
 * Runs the springboard screen for a logged-in user: a pager with one page per patient, a header
 * with a colored bar and the current patient's name, an action bar with the organization logo and
 * a notification icon, and an alerts dialog fragment. A headless feature-loading fragment reports
 * when features are loaded, which creates the pager adapter and may bring up the alerts fragment.
 * AlertManager callbacks refresh the icon and go through the same showAlertFragment and
 * shouldShowAlert path. Several flags gate that path: a pending secondary-login prompt, a pending
 * push-registration prompt, alerts still waiting for delivery, and the AlertState, which is saved
 * and restored with the patient index when the activity is recreated. Patient changes from the
 * patient bar animate the color bar and name before the stored index is updated, and hosted
 * component fragments are routed by NavigationType to a dialog, a new activity or the in-layout
 * component frame.
 */
package epic.mychart.android.library.springboard;

import android.app.ActivityOptions;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Pair;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.brivitra.patientengagement.authentication.login.models.EpicServicesAvailable2014;
import com.brivitra.patientengagement.authentication.login.models.EpicServicesAvailable2018;
import com.brivitra.patientengagement.authentication.login.utilities.BiometricUtils;
import com.brivitra.patientengagement.core.component.IComponentHost;
import com.brivitra.patientengagement.core.component.NavigationType;
import com.brivitra.patientengagement.core.images.ICacheableImageDataSource;
import com.brivitra.patientengagement.core.images.IImageDataSource;
import com.brivitra.patientengagement.core.images.IImageLoaderListener;
import com.brivitra.patientengagement.core.images.ImageLoader;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.utilities.BitmapUtil;
import com.brivitra.patientengagement.core.utilities.broadcast.BroadcastGlobalsKt;
import com.brivitra.patientengagement.core.utilities.broadcast.BroadcastManager;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;

import epic.mychart.android.library.R;
import epic.mychart.android.library.accountsettings.AccountSettingsFeatures;
import epic.mychart.android.library.accountsettings.Device;
import epic.mychart.android.library.accountsettings.accountsettings.AccountSettingsView;
import epic.mychart.android.library.alerts.AlertManager;
import epic.mychart.android.library.api.classes.WPAPIUserManager;
import epic.mychart.android.library.api.enums.WPAPIAuthenticationStatus;
import epic.mychart.android.library.components.ComponentActivity;
import epic.mychart.android.library.components.ComponentPopupActivity;
import epic.mychart.android.library.customactivities.TitledMyChartActivity;
import epic.mychart.android.library.customobjects.MyChartManager;
import epic.mychart.android.library.customviews.SwipeableToggleViewPager;
import epic.mychart.android.library.general.PatientNameFormatter;
import epic.mychart.android.library.general.SessionContext;
import epic.mychart.android.library.general.WPPatient;
import epic.mychart.android.library.personalize.LegacyPersonalizeActivity;
import epic.mychart.android.library.personalize.PatientDisplayNames;
import epic.mychart.android.library.prelogin.WebServer;
import epic.mychart.android.library.utilities.DeviceStorage;
import epic.mychart.android.library.utilities.PreferenceUtils;
import epic.mychart.android.library.utilities.TextUtil;
import epic.mychart.android.library.utilities.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends TitledMyChartActivity
        implements PatientBarFragment.PatientBarListener, FeatureLoadingFragment.FeaturesListener,
        SpringboardAlertsFragment.AlertSelectionListener,
        PatientActivitiesFragment.DescriptorsProvider, View.OnClickListener, Animation.AnimationListener,
        AlertManager.AlertListener, IComponentHost {

    //region Fields
    private static final String _STATE_PT_INDEX = ".springboard.MainActivity#_ptIndex";
    /**
     * Together with the patient-index key above, these are the bundle keys saveState writes and
     * restoreState reads back, so the two methods must stay in step.
     */
    private static final String _STATE_ALERT_STATE = ".springboard.MainActivity#_alertState";
    private static final String _STATE_SECONDARY_POPUP = ".springboard.MainActivity#_secondaryLoginPopup";
    /**
     * Tracks the alerts fragment. shouldShowAlert refuses to show it once the state is SHOWN or
     * NOT_SHOWING, showAlertFragment sets SHOWN when it adds the fragment or finds it already
     * added, and saveState records SHOWING when the fragment is attached at save time, a value
     * shouldShowAlert does not block.
     */
    public enum AlertState {
        NONE,
        SHOWING,
        NOT_SHOWING,
        SHOWN
    }
    /**
     * Starts at NONE, which lets shouldShowAlert go on to its other checks; it is replaced from
     * the bundle on recreation.
     */
    public AlertState _alertState = AlertState.NONE;

    public PatientBarFragment _patientBarFragment;
    /**
     * Position in WPPatient's user patients of the patient whose page is shown; it drives the
     * pager position, header color and name, and is saved across recreation.
     */
    public int patientIndex = 0;
    /**
     * Set when a shared-element component activity is launched for result and cleared in
     * onActivityResult, so repeated NEW_WORKFLOW requests cannot start a second activity while one
     * is opening.
     */
    public boolean _componentLaunchPending = false;

    /**
     * Headless fragment, found by tag or created in initFeaturesFragment, that loads feature
     * descriptors and calls back onFeaturesUpdated.
     */
    public FeatureLoadingFragment _featuresFragment;
    /**
     * Alerts fragment, reused by tag across recreation; it is either added by showAlertFragment or
     * shown directly from the notification icon.
     */
    public SpringboardAlertsFragment _alertDialogFragment;

    /**
     * True while the secondary-login prompt is open; it blocks showing alerts and updating the
     * icon until onSecondaryLoginDismissed clears it.
     */
    public boolean _secondaryLoginPending;
    /**
     * Saved in the bundle so a prompt that was dismissed is not raised again after recreation.
     */
    public boolean _secondaryLoginPopupShown;

    /**
     * Set in onResume when push notifications are on but no token has been sent to the server yet;
     * shouldShowAlert holds off until the registration-complete broadcast clears it.
     */
    public boolean _registrationPromptPending = false;
    //endregion

    //region Lifecycle
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Check authentication status, exit if no longer logged in
        if (WPAPIUserManager.getAuthenticationStatus() == WPAPIAuthenticationStatus.NOT_AUTHENTICATED) {

            return;
        }
    }

    @Override
    public int getLayoutId() { return R.layout.wp_spr_main; }

    @Override
    public boolean allowPopUpInterruptions() {
        // Pop-up interruptions are always reported as disallowed here, and the matching setter
        // ignores its argument.
        return false;
    }

    @Override
    public void setAllowPopUpInterruptions(boolean allowPopUps) {
        // Do nothing
    }

    @Override
    public void setupViews() {
        // When the session is no longer authenticated nothing below runs, so the pager, fragments
        // and header stay unconfigured.
        if (WPAPIUserManager.getAuthenticationStatus() == WPAPIAuthenticationStatus.NOT_AUTHENTICATED) {

            return;
        }

        ViewGroup mainLayout = findViewById(R.id.wp_main_root);

        // Initialize the patient pager
        _patientViewPager = findViewById(R.id.wp_patient_view_pager);
        // Puts the pager on the restored patient index without a scroll animation.
        _patientViewPager.setCurrentItem(patientIndex, false);

        // Check if we need to show the alert dialog. If we do not, add the Features fragment so it can initialize itself
        if (_featuresFragment != null) {
            // When custom features are already loaded, or were marked loaded because the service
            // is unavailable, the adapter is created now instead of waiting for onFeaturesUpdated.
            if (_featuresFragment.getDidLoadCustomFeatures()) {
                setupPagerAdapter();
            }

            // With features loaded and alerts still waiting for delivery, the main layout is
            // emptied and the alerts path is taken instead of the springboard content.
            if (_featuresFragment.getDidLoadCustomFeatures() && AlertManager.getInstance().hasPendingAlertsFor(this)) {
                // Remove all the views and add the alerts fragment
                if (mainLayout != null) {
                    mainLayout.removeAllViews();
                }

                showAlertFragment(getSupportFragmentManager());
            } else if (!_featuresFragment.isAdded()) {
                // The features fragment is added without a container, under the tag
                // initFeaturesFragment looks up, so it can start loading; the isAdded check keeps
                // it from being added twice.
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.add(_featuresFragment, ".springboard.MainActivity#_featuresFragment");
                transaction.commit();
            }
        }

        _colorBarContainer = findViewById(R.id.wp_main_colorbar);
        _patientNameView = findViewById(R.id.wp_main_current_patient_name);

        // Header color and name need a current session context; without one the header keeps its
        // layout defaults.
        if (SessionContext.currentContext() != null) {
            _colorBarContainer.setBackgroundColor(ViewUtil.getCurrentPatientColor(this));
            _patientNameView.setText(getPatientDisplayName(WPPatient.getPatient(patientIndex)));
        }
    }

    @Override
    public void saveState(Bundle savedInstanceState) {
        savedInstanceState.putInt(_STATE_PT_INDEX, patientIndex);

        // If the alerts fragment is showing now, make sure that is what we reflect when we restore.
        String alertState = _alertDialogFragment.isAdded() ? AlertState.SHOWING.name() : _alertState.name();

        savedInstanceState.putString(_STATE_ALERT_STATE, alertState);

        savedInstanceState.putBoolean(_STATE_SECONDARY_POPUP, _secondaryLoginPopupShown);
    }

    @Override
    public void restoreState(Bundle savedInstanceState) {
        // Falls back to the current index when the key is absent.
        patientIndex = savedInstanceState.getInt(_STATE_PT_INDEX, patientIndex);
        _alertState = AlertState.valueOf(savedInstanceState.getString(_STATE_ALERT_STATE));
        _secondaryLoginPopupShown = savedInstanceState.getBoolean(_STATE_SECONDARY_POPUP);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returned result ends the pending launch, so a later NEW_WORKFLOW launch with shared
        // elements is allowed again.
        _componentLaunchPending = false;
    }

    @Override
    public void setupActivity(Bundle savedInstanceState) {
        super.setupActivity(savedInstanceState);

        // Publishes the restored patient index to the session context before the prompt and
        // fragments are set up.
        SessionContext.currentContext().setCurrentPatientIndex(this, patientIndex);

        // The prompt is raised only if it was not already shown before recreation and
        // AccountSettingsFeatures asks for it.
        if (!_secondaryLoginPopupShown && AccountSettingsFeatures.shouldPromptSecondaryLogin()) {
            // Don't deliver alerts until we finish showing the popup
            _secondaryLoginPending = true;
            showSecondaryLoginDialog();
        }

        // Init our fragments
        initFragments();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registers this activity for all alert updates, undone in onPause, then asks the manager
        // to deliver queued alerts to it.
        AlertManager.getInstance().registerForAll(this);
        AlertManager.getInstance().deliverAlerts(this, this);

        if (AccountSettingsFeatures.isPushNotificationsEnabled()) {
            // The receiver is registered only when push notifications are enabled, the same
            // condition onPause checks before unregistering.
            BroadcastManager.registerLocalReceiver(this, _pushNotificationRegistrationReceiver, "epic.mychart.android.library.broadcast.RegistrationIntentService#ACTION_PUSH_NOTIFICATION_REGISTRATION_COMPLETE");
            // A push status other than OFF with no stored sent-token preference means registration
            // is still outstanding, so alert display is held back through
            // _registrationPromptPending.
            if (Device.loadPnStatus() != Device.PnStatus.OFF &&
                    PreferenceUtils.getString("epic.mychart.utilities.ThisDevice#sent_pn_token_to_server", null) == null) {
                _registrationPromptPending = true;
            }
        }

        // Alerts are refreshed on each resume only when the server offers the web-only alert jump
        // service.
        if (SessionContext.isServiceAvailable(EpicServicesAvailable2018.WEB_ONLY_ALERT_JUMP)) {
            AlertManager.getInstance().refreshAll(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (AccountSettingsFeatures.isPushNotificationsEnabled()) {
            // Mirrors the registration condition in onResume so only a registered receiver is
            // removed.
            BroadcastManager.unregisterReceiver(this, _pushNotificationRegistrationReceiver);
        }

        AlertManager.getInstance().unregisterListener(this);
    }
    //endregion

    //region Menu handling
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is inflated only when it does not already hold the settings item.
        if (menu.findItem(R.id.wp_options_main_settings) == null) {
            getMenuInflater().inflate(R.menu.wp_main, menu);
            // Personalize and settings items are pruned only while logged in; after logout the
            // full inflated menu is left as is.
            if (WPAPIUserManager.getAuthenticationStatus() != WPAPIAuthenticationStatus.NOT_AUTHENTICATED) { // If we're still logged in ...
                if (!PatientDisplayNames.isPersonalizeAllowed()) {
                    menu.removeItem(R.id.wp_option_main_patient_personalize);
                }
                if (!AccountSettingsFeatures.isAccountSettingsEnabled()) {
                    menu.removeItem(R.id.wp_options_main_settings);
                }
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem settingsMenuItem = menu.findItem(R.id.wp_options_main_settings);

        if (settingsMenuItem != null) {
            // Titles the settings item with the account-settings feature name each time the menu
            // is prepared.
            settingsMenuItem.setTitle(BaseFeatureType.ACCOUNT_SETTINGS.getName(this));
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.wp_option_main_patient_personalize) {
            // 1717 is the personalize request code
            startActivityForResult(LegacyPersonalizeActivity.createIntent(this), 1717);
            return true;

        }
        else if (id == R.id.wp_options_main_settings) {
            startActivity(AccountSettingsView.createIntent(this));
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void handlePersonalizeResult(int requestCode, int resultCode, Intent data) {
        // Only results from the personalize screen, started with request code 1717, carry the
        // changed-index list.
        if (requestCode == 1717 && data != null) {
            // When the personalize view goes away it will send us back a list of patient indexes that were changed
            List<Integer> changedPatientNdxs = data.getIntegerArrayListExtra(".springboard.LegacyPersonalizeFragment#changedPtNdxs");
            if (changedPatientNdxs != null) {
                for (int ndx : changedPatientNdxs) {
                    // Example: a returned list [0, 2] refreshes patients 0 and 2 in the patient
                    // bar, but the header changes only if one of them equals patientIndex.
                    refreshPatient(ndx);
                }
            }
        }
    }

    @Override
    public boolean handleBackPressed() {
        // If you are not in a self-submitted app then get out ASAP.
        if (!MyChartManager.isSelfSubmittedApp()) {
            // Sends the whole task to the background instead of finishing, so the springboard is
            // kept rather than destroyed.
            moveTaskToBack(true);
            return true;
        } else {
            // Else, if you are in a self-submitted app, just handle as normal.
            return super.handleBackPressed();
        }
    }
    //endregion

    //region Listener implementations
    @SuppressWarnings("unchecked")
    @Override
    public void onFeaturesUpdated(List features) {
        // Now that features have been updated, ensure the pager adapter is also updated
        setupPagerAdapter();

        // Alerts are offered here only when none are waiting for delivery, and showAlertFragment
        // still applies every shouldShowAlert check before adding anything.
        if (!AlertManager.getInstance().hasPendingAlertsFor(this)) {
            showAlertFragment(getSupportFragmentManager());
        }
    }

    @Override
    public void onAlertSelected(int patientIndex) {
        if (_patientBarFragment != null) {
            // With a single patient onAttachFragment removes the bar and clears this field, so the
            // selection is ignored.
            _patientBarFragment.switchToPatientAtIndex(patientIndex);
        }
    }

    @Override
    public List getDescriptors() {
        // Returns an empty list until the features fragment exists.
        return _featuresFragment != null ? _featuresFragment.getFeatures() : new ArrayList<>();
    }

    @Override
    public void onAlertsUpdated(WPPatient patient, List list) {
        // Success and failure of an alert refresh both recompute the icon, which may also bring up
        // the alerts fragment.
        updateNotificationIcon();
    }

    @Override
    public void onAlertsFailed(WPPatient patient) {
        updateNotificationIcon();
    }

    @Override
    public void onPatientSelected(List patients, int patientIndex) {

        // Reselecting the current patient does nothing, so the switch animation is not replayed.
        if (patientIndex == this.patientIndex) {
            return;
        }

        // Both animations run before the new index is stored: they read the old patientIndex to
        // get the old color and name and to compare against the new index for the slide direction.
        updateColorBar(patientIndex);
        updatePatientName(patientIndex);

        this.patientIndex = patientIndex;

        if (_patientViewPager != null) {
            // The pager jumps without a scroll animation; the header animations carry the visible
            // transition.
            _patientViewPager.setCurrentItem(patientIndex, false);
        }
    }

    @Override
    public boolean handleWebServiceTaskFailed(WebServiceFailedException ex) {
        return false;
    }

    @Override
    public boolean handleWebServiceTaskFailedAndClose(WebServiceFailedException ex) {
        return false;
    }
    //endregion

    //region Component methods
    @Override
    public void launchComponentFragment(Fragment fragment, NavigationType navigationType) {
        launchComponentFragment(fragment, navigationType, null);
    }

    @Override
    public void launchComponentFragment(Fragment fragment, NavigationType navigationType, Pair[] sharedElements) {
        // ALERT shows the fragment as a dialog, INFORMATION_POPOVER and NEW_WORKFLOW start an
        // activity, and DRILLDOWN and REPLACEMENT place it in the component frame of this layout.
        switch (navigationType) {
            case ALERT:
                // For ALERT navigation a fragment that is not a DialogFragment is not shown at
                // all.
                if (fragment instanceof DialogFragment) {
                    ((DialogFragment)fragment).show(getSupportFragmentManager(), ".springboard.MainActivity#_componentFragment");
                }
                break;
            case INFORMATION_POPOVER:
                // Check screen size and display approriate popup type.
                Configuration config = getResources().getConfiguration();
                // The size bits of screenLayout are masked out and compared, so large and
                // extra-large screens get the popup-style activity while small and normal screens
                // get a full-screen ComponentActivity.
                if ((config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
                    startActivity(ComponentPopupActivity.makeIntent(this, fragment));
                }
                else {
                    startActivity(ComponentActivity.makeIntent(this, fragment));
                }
                break;
            case DRILLDOWN:
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.wp_component_frame, fragment, ".springboard.MainActivity#_componentFragment");
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                // Recorded on the back stack so Back restores the frame's previous content.
                transaction.addToBackStack(null);
                transaction.commit();
                break;
            case REPLACEMENT:
                // A null name with the inclusive flag pops every back-stack entry; the replacement
                // that follows is not added to the back stack, so Back cannot return to earlier
                // components.
                getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                FragmentTransaction transaction2 = getSupportFragmentManager().beginTransaction();
                transaction2.replace(R.id.wp_component_frame, fragment, ".springboard.MainActivity#_componentFragment");
                transaction2.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                transaction2.commit();
                break;
            case NEW_WORKFLOW:
                // If there are shared elements, use an activity transition animation with them
                if (sharedElements != null && sharedElements.length > 0) {
                    // Only launch the new activity if there isn't already one pending
                    if (!_componentLaunchPending){
                        _componentLaunchPending = true;
                        // Request code 1 brings control back to onActivityResult, which clears the
                        // pending flag, and the scene transition animates the given shared
                        // elements into the new activity.
                        startActivityForResult(ComponentActivity.makeTransitionIntent(this, fragment, false, false, true), 1, ActivityOptions.makeSceneTransitionAnimation(this, sharedElements).toBundle());
                    }
                }
                else {
                    // Without shared elements a plain intent is used and no pending-launch guard
                    // applies.
                    startActivity(ComponentActivity.makeIntent(this, fragment));
                }
            default:
                break;
        }
    }

    /**
     * This and the component callbacks below do nothing: the springboard is reported as neither
     * dismissable nor persistent, holds no component state and accepts no component events.
     */
    @Override
    public void closeComponentFragment(int destinationPageId) {
        // Do nothing
    }

    @Override
    public void setComponentTitle(String title) {
        // Do nothing
    }

    public void onComponentHidden() {
        // Do nothing
    }

    public void onComponentShown() {
        // Do nothing
    }

    public boolean isComponentDismissable() { return false; }

    public boolean isComponentPersistent() { return false; }

    public Object getComponentState() {
        return null;
    }

    public boolean canHandleComponentEvent(Object o) {
        // MainActivity does not handle any component events.
        return false;
    }
    //endregion


    //region Animation.AnimationListener
    @Override
    public void onAnimationStart(Animation animation) {
        // Do nothing
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        // Do nothing
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Only the animation from createOutAnimation has this listener, so when it ends the
        // overlay bar is hidden and the container shows the new patient's color.
        _colorBar.setVisibility(View.GONE);
    }
    //endregion

    //region Global action bar
    @Override
    public void updateActionBarLogo() {
        // Set up action bar logo and title
        if (actionBar != null && WPAPIUserManager.getAuthenticationStatus() != WPAPIAuthenticationStatus.NOT_AUTHENTICATED) {
            // Runs only when an action bar exists and the session is still authenticated.
            actionBar.setBackgroundDrawable(ViewUtil.getActionBarBackground(this));

            final ImageView logoView = (ImageView)actionBar.getCustomView().findViewById(R.id.wp_actionbar_logo);


            WebServer server = WebServer.currentServer;
            final IPETheme theme = ContextProvider.getThemeForCurrentOrganization();

            if (server != null) {

                // A brand logo URL starts an asynchronous load whose image is combined with the
                // base logo through BitmapUtil; a failed load leaves the logo view unchanged.
                if (!TextUtil.isNullOrEmpty(server.getBrandLogoUrl()))
                {
                    ICacheableImageDataSource dataSource = new ICacheableImageDataSource() {
                        @Override
                        public String getImageURL() {
                            return server.getBrandLogoUrl();
                        }

                    };
                    ImageLoader.loadImage(MainActivity.this, dataSource, new IImageLoaderListener() {
                        @Override
                        public void onImageLoadFailed(IImageDataSource imageDataSource) {

                        }

                        @Override
                        public void onImageLoaded(BitmapDrawable bitmapDrawable, IImageDataSource imageDataSource) {

                            Bitmap bitmap = BitmapUtil.combineEpicLogoWithBrandLogo(bitmapDrawable.getBitmap(), theme, MainActivity.this);
                            logoView.setImageBitmap(bitmap);
                        }
                    });

                }
                else
                {
                    // Without a brand URL the server's own action-bar logo is combined
                    // synchronously.
                    logoView.setImageBitmap(BitmapUtil.combineEpicLogoWithBrandLogo(
                            WebServer.currentServer.getActionBarLogo(this, false), theme, this));
                }
            }

            // Hide title text and show the logo instead.
            View titleTextView = actionBar.getCustomView().findViewById(R.id.wp_actionbar_title);
            // The title text is hidden and its container's start margin set to zero so the logo
            // takes the title's place.
            View titleContainer = actionBar.getCustomView().findViewById(R.id.wp_actionbar_title_container);
            titleTextView.setVisibility(View.GONE);
            ((ViewGroup.MarginLayoutParams)titleContainer.getLayoutParams()).setMarginStart(0);
            logoView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setupNotificationIcon() {
        List alertsList = AlertManager.getInstance().getAllAlerts();
        // A non-empty alert list switches the icon and its accessibility description to the
        // notifications-on variant.
        if (alertsList.size() > 0) {
            actionBarIcon.setImageResource(R.drawable.wp_icon_notifications_on);
            actionBarIcon.setContentDescription(getString(R.string.wp_main_notificationson));
        }
        else {
            actionBarIcon.setImageResource(R.drawable.wp_icon_notifications);
            actionBarIcon.setContentDescription(getString(R.string.wp_main_notificationsoff));
        }

        // Taps on the icon reach onClick, which opens the alerts dialog.
        actionBarIcon.setOnClickListener(this);
        actionBarIcon.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {

        // The isAdded check keeps a second tap from showing a fragment that is already attached.
        if (v.getId() == R.id.wp_actionbar_icon && !_alertDialogFragment.isAdded()) {

            _alertDialogFragment.show(getSupportFragmentManager(), ".springboard.MainActivity#_alertDialogFragment");
        }
    }
    //endregion end Global action bar section

    //region Helper methods
    private void updateNotificationIcon() {
        // Works like setupNotificationIcon, but checks for a null icon, does nothing while the
        // secondary-login prompt is open, and also retries showing the alerts fragment once
        // features are loaded.
        if (_secondaryLoginPending) {
            // Do nothing if there is a login  popup we're showing
            return;
        }

        List alertList = AlertManager.getInstance().getAllAlerts();

        // Alerts are surfaced only after custom features are loaded, matching the check in
        // setupViews.
        if (_featuresFragment != null && _featuresFragment.getDidLoadCustomFeatures()) {
            // Show the alert fragment if necessary
            showAlertFragment(getSupportFragmentManager());
        }

        if (alertList.size() > 0) {
            if (actionBarIcon != null) {
                actionBarIcon.setImageResource(R.drawable.wp_icon_notifications_on);
                actionBarIcon.setContentDescription(getString(R.string.wp_main_notificationson));
                // Returning here skips the notifications-off branch below.
                return;
            }

        }
        // Otherwise, turn the alert icon off
        if (actionBarIcon != null) {
            actionBarIcon.setImageResource(R.drawable.wp_icon_notifications);
            actionBarIcon.setContentDescription(getString(R.string.wp_main_notificationsoff));
        }
    }

    private void setupPagerAdapter() {
        // The adapter is created once with one page per user patient, e.g. a count of 3 for three
        // patients; later calls keep the existing adapter.
        if (_patientViewPager != null && _patientViewPager.getAdapter() == null) {
            _pagerAdapter = new PatientPagerAdapter(WPPatient.getUserPatients().size(), getSupportFragmentManager());
            _patientViewPager.setAdapter(_pagerAdapter);
        }
    }

    private void initFragments() {
        // Initialize our fragments
        FragmentManager manager = getSupportFragmentManager();
        // Both fragments are looked up by tag first, so after recreation the existing instances
        // are reused instead of duplicated.
        initFeaturesFragment(manager);
        initAlertDialogFragment(manager);
    }

    /**
     * Checks run in order and the first that fails decides: fragment already added, state SHOWN or
     * NOT_SHOWING, no alerts at all, alerts waiting for delivery or a login prompt pending, and a
     * pending push-registration prompt. Only when all pass does showAlertFragment add the
     * fragment.
     */
    private boolean shouldShowAlert()
    {
        // If the alert fragment is added then don't show it again
        if (_alertDialogFragment.isAdded())
        {
            return false;
        }

        // If the alert fragment has been shown (and subsequently dismissed) and we're not being re-initiated,
        // then don't show it again
        if (_alertState.equals(AlertState.SHOWN) || _alertState.equals(AlertState.NOT_SHOWING)) {
            return false;
        }

        List alertList = AlertManager.getInstance().getAllAlerts();
        if (alertList.size() <= 0)
        {
            // If we have no alerts, don't show the fragment
            return false;
        }

        // If there are pending alerts ready for delivery, or if there is a login popup pending, we don't want to show the springboard fragment
        if (AlertManager.getInstance().hasPendingAlertsFor(this) || _secondaryLoginPending) {
            return false;
        }

        // If showing the "turn notifications on" dialog is pending, don't blindly delegate alerts
        if (_registrationPromptPending) {
            return false;
        }

        return true;
    }
    //endregion

    //region View helper methods
    public final void refreshPatient(int ndx) {
        // Update the actionbar color and name only if the changes were made on this tab
        if (ndx == patientIndex) {
            // Header color and name change only for the current patient; other indexes affect just
            // the patient bar.
            _colorBarContainer.setBackgroundColor(ViewUtil.getColorForPatient(this, ndx));
            _patientNameView.setText(getPatientDisplayName(WPPatient.getPatient(ndx)));
        }

        // Update patient bar if it is visible
        if (_patientBarFragment != null) {
            // The bar is told that nickname, image and color may all have changed for this index.
            _patientBarFragment.didChangePatientNickname(ndx);
            _patientBarFragment.didChangePatientImage(ndx);
            _patientBarFragment.didChangePatientColor(ndx);
        }
    }

    /**
     * Registered in onResume and removed in onPause; the action is unwrapped through
     * BroadcastGlobalsKt before comparison, and a completed registration lifts the prompt block
     * and retries showing alerts.
     */
    public final BroadcastReceiver _pushNotificationRegistrationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("epic.mychart.android.library.broadcast.RegistrationIntentService#ACTION_PUSH_NOTIFICATION_REGISTRATION_COMPLETE".equals( BroadcastGlobalsKt.unwrapAction( intent ) )) {
                _registrationPromptPending = false;
                showAlertFragment(getSupportFragmentManager());
            }
        }
    };

    public final String getPatientDisplayName(WPPatient patient) {
        // Patients with allowed service areas get the formatter's full name; all others fall back
        // to their nickname.
        return patient.hasAllowedServiceAreas() ? PatientNameFormatter.getFormattedName(this, patient, true) : patient.getNickname();
    }
    //endregion

    //region Patient Name/Color Bar animations
    private void updateColorBar(final int nextPatientIndex) {

        SessionContext context = SessionContext.getInstance();
        // patientIndex still holds the old patient here, because onPatientSelected stores the new
        // one only afterwards.
        int oldColor = ViewUtil.getColorForPatient(this, patientIndex);
        int newColor = ViewUtil.getColorForPatient(this, nextPatientIndex);

        // Set the fade in view
        _colorBarContainer.setBackgroundColor(newColor);
        if (_colorBar == null) {
            // The overlay bar is inflated once without attaching, then added to the container and
            // reused on later switches.
            _colorBar = getLayoutInflater().inflate(R.layout.wp_spr_color_bar, _colorBarContainer, false);
            _colorBarContainer.addView(_colorBar);
        }
        // Clearing a running animation first lets a quick second switch start again from the old
        // color.
        _colorBar.clearAnimation();
        _colorBar.setVisibility(View.VISIBLE);
        // The overlay is painted with the old color and carries the old name; sliding it out
        // reveals the new color already set on the container.
        _colorBar.setBackgroundColor(oldColor);

        final TextView patientName = _colorBar.findViewById(R.id.wp_patient_name);
        patientName.setText(getPatientDisplayName(WPPatient.getPatient(patientIndex)));

        // Fade out the color bar animation
        Animation fadeOut = createOutAnimation(nextPatientIndex);
        _colorBar.setAnimation(fadeOut);
    }

    public final void updatePatientName(final int nextPatientIndex) {
        // Update the name so it animates in after the old one fades out
        _patientNameView.clearAnimation();
        // The new name is set before animating, so it slides in while the overlay with the old
        // name slides out.
        _patientNameView.setText(getPatientDisplayName(WPPatient.getPatient(nextPatientIndex)));

        // Create animation
        Animation fadeIn = createInAnimation(nextPatientIndex);
        _patientNameView.setAnimation(fadeIn);
    }

    /**
     * Slide direction follows the index change and flips for right-to-left layouts. Example: going
     * from patient 2 to patient 0 in a left-to-right layout loads wp_in_left here and wp_out_right
     * in createOutAnimation; in a right-to-left layout the sides swap.
     */
    public final Animation createInAnimation(int nextPatientIndex) {
        int animResId;
        boolean rtl = getResources().getBoolean(R.bool.wp_is_right_to_left);

        // If next patient index is to the left
        if (nextPatientIndex < patientIndex) {
            animResId = rtl ? R.anim.wp_in_right : R.anim.wp_in_left;
        }
        else {
            animResId = rtl ? R.anim.wp_in_left : R.anim.wp_in_right;
        }

        Animation animation = AnimationUtils.loadAnimation(this, animResId);
        // The name slides in over 400 ms, shorter than the 500 ms out-animation of the color bar.
        animation.setDuration(400);

        return animation;
    }

    public final Animation createOutAnimation(int nextPatientIndex) {
        int animResId;
        boolean rtl = getResources().getBoolean(R.bool.wp_is_right_to_left);

        // If next patient index is to the left
        if (nextPatientIndex < patientIndex) {
            animResId = rtl ? R.anim.wp_out_left : R.anim.wp_out_right;
        }
        else {
            animResId = rtl ? R.anim.wp_out_right : R.anim.wp_out_left;
        }

        Animation animation = AnimationUtils.loadAnimation(this, animResId);
        // The activity listens so onAnimationEnd can hide the overlay once it has moved out.
        animation.setAnimationListener(this);

        animation.setDuration(500);
        return animation;
    }
    //endregion

    //region Fragment initializers
    public final void initFeaturesFragment(FragmentManager manager) {
        // Initialize the features fragment
        _featuresFragment = (FeatureLoadingFragment)manager.findFragmentByTag(".springboard.MainActivity#_featuresFragment");
        if (_featuresFragment == null) {
            _featuresFragment = FeatureLoadingFragment.newInstance();
        }

        // Without the CustomFeatures service there is nothing to wait for, so the fragment is
        // marked loaded and setupViews can create the pager adapter straight away.
        if (!SessionContext.isServiceAvailable(EpicServicesAvailable2014.CustomFeatures)) {
            _featuresFragment.setDidLoadCustomFeatures(true);
        }
    }

    public final void initAlertDialogFragment(FragmentManager manager) {
        _alertDialogFragment = (SpringboardAlertsFragment)manager.findFragmentByTag(".springboard.MainActivity#_alertDialogFragment");
        if (_alertDialogFragment == null) {
            _alertDialogFragment = SpringboardAlertsFragment.newInstance();
        }
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);

        // The patient bar is kept only when there is more than one patient; otherwise it is hidden
        // and removed and the field cleared, so patient-bar calls are skipped.
        if (fragment instanceof PatientBarFragment) {

            // If we have more than one patient, instantiate the patient bar fragment
            if (WPPatient.getUserPatients().size() > 1) {
                _patientBarFragment = (PatientBarFragment)fragment;
            }
            // If not, remove it
            else {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.hide(fragment);
                transaction.remove(fragment);
                transaction.commit();

                _patientBarFragment = null;
            }
        }
    }
    //endregion

    //region Secondary login dialog
    private void showSecondaryLoginDialog() {
        LinearLayout container = (LinearLayout)(getLayoutInflater().inflate(R.layout.wp_secondary_login_alert, null));
        ImageView fingerprintImage = container.findViewById(R.id.wp_fingerprint_image);
        ImageView passcodeImage = container.findViewById(R.id.wp_passcode_image);

        final IPETheme theme = ContextProvider.getThemeForCurrentOrganization();
        // Both icons take the organization's branded tint color when a theme is available.
        if (theme != null) {
            fingerprintImage.setColorFilter(theme.getBrandedColor(this, IPETheme.BrandedColor.TINT_COLOR));
            passcodeImage.setColorFilter(theme.getBrandedColor(this, IPETheme.BrandedColor.TINT_COLOR));
        }

        // Biometric availability decides both the dialog content and which settings screen the
        // positive button opens.
        final boolean shouldOpenFingerprintSettings = BiometricUtils.isBiometricAvailable(this);

        // Without biometrics the fingerprint image is hidden and the message switches to the
        // passcode wording.
        if(!shouldOpenFingerprintSettings) {
            //Passcode settings popup
            fingerprintImage.setVisibility(View.GONE);
            final TextView alertMessageText = container.findViewById(R.id.wp_secondaryloginalert_message);
            alertMessageText.setText(R.string.wp_secondarylogin_wantsetup_message_passcode);
        }

        final boolean allowFingerprint = shouldOpenFingerprintSettings;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Positive opens the matching settings screen, negative records the account in
        // DeviceStorage, and neutral only closes; every way of closing runs the dismiss listener.
        builder.setView(container)
                .setTitle(R.string.wp_secondarylogin_wantsetup_title)
                .setPositiveButton(R.string.wp_secondarylogin_wantsetup_setnow, (dialog, which) -> openAccountSettings(allowFingerprint, dialog, which))
                .setNegativeButton(R.string.wp_secondarylogin_wantsetup_never, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Don't ask again for this account
                        DeviceStorage.suppressAlerts(SessionContext.currentContext().getAccountId());
                    }
                })
                .setNeutralButton(R.string.wp_secondarylogin_wantsetup_notnow, null)
                .setOnDismissListener(dialog -> MainActivity.this.onSecondaryLoginDismissed(dialog));

        AlertDialog dialog = builder.create();
        // getButton returns the buttons only once the dialog has been shown, so the casing change
        // has to come after show().
        dialog.show();
        //This is done because default Theme buttons are ALL CAPS
        Button button = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        button.setAllCaps(false);
        button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        button.setAllCaps(false);
        button = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
        button.setAllCaps(false);
    }

    /**
     * The biometric flag alone picks between the general account settings screen and the passcode
     * settings screen.
     */
    public final void openAccountSettings(boolean shouldOpenFingerprintPopup, DialogInterface dialog, int which) {
        //fingerprint settings
        if(shouldOpenFingerprintPopup) {
            //Show fingerprint authenticate popup
            startActivity(AccountSettingsView.createIntent(this));
        }
        else {
            //Show passcode settings popup
            startActivity(AccountSettingsView.createPasscodeIntent(this));
        }
    }

    /**
     * Marks the prompt as shown for the saved state, lifts the block on alerts, and asks
     * AlertManager to deliver alerts again now that they are no longer blocked.
     */
    private void onSecondaryLoginDismissed(DialogInterface dialog) {
        // Login popup no longer pending
        _secondaryLoginPopupShown = true;
        _secondaryLoginPending = false;

        // Resume delivering alerts
        AlertManager.getInstance().deliverAlerts(this, this);
    }
    //endregion

    //region Alert Dialog Fragment
    public final void showAlertFragment(FragmentManager manager) {
        // Make sure the patient pager shows the current patient
        if (_patientViewPager != null) {
            _patientViewPager.setCurrentItem(patientIndex, false);
        }

        // Bring the alerts dialog up
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        if (_alertDialogFragment != null)
        {
            // If we should show the alert dialog, add the fragment as normal.  Otherwise, if we're already showing, explicitly set the state
            if (shouldShowAlert())
            {
                // Added without a container view under the same tag that initAlertDialogFragment
                // and onClick use.
                transaction.add(_alertDialogFragment, ".springboard.MainActivity#_alertDialogFragment");

                _alertState = AlertState.SHOWN;
            }
            else if (_alertDialogFragment.isAdded()) {
                // A fragment already attached, for instance one opened from the notification icon,
                // is recorded as SHOWN so it is not added again.
                _alertState = AlertState.SHOWN;
            }
        }

        // Setting a transition alone leaves the transaction empty, so a commit happens only when
        // the fragment was added; commitAllowingStateLoss lets this run from alert and broadcast
        // callbacks that may arrive after the state has been saved.
        if (!transaction.isEmpty()) {
            transaction.commitAllowingStateLoss();
        }

    }

    //endregion

    //region Pager fields
    public SwipeableToggleViewPager _patientViewPager;
    /**
     * Created by setupPagerAdapter with one page per user patient.
     */
    public PatientPagerAdapter _pagerAdapter;
    //endregion Pager fields


    // colorBar is the ViewGroup that is shown when switching patients and shows an animation that
    // visually indicates to users that they have switched.
    public ViewGroup _colorBarContainer;
    /**
     * Overlay inflated lazily in updateColorBar and hidden again in onAnimationEnd.
     */
    public View _colorBar;
    // When users change patients, _patientNameView shows their different current patients
    public TextView _patientNameView;
}
