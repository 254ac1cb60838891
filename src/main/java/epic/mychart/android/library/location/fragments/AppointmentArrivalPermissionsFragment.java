/*
 * Walks the user through the device prerequisites for appointment arrival: Bluetooth (only when
 * the current server's isShowOrgLogo flag is set), exact-alarm scheduling (S and above), and
 * location permission, precision and service. Each prerequisite has a card with a turn-on button,
 * a confirmation view and a learn-more dialog. All wording and most visibility choices come from
 * ArrivalPermissionsMessageProvider, while live state is read from LocationUtil and
 * PermissionUtil. A local broadcast receiver and three activity-result launchers re-run the
 * matching update method when state changes outside the screen. Each update ends in
 * updateEnableButton, and Enable or Decline saves the account setting and then finishes the host
 * activity through finishWithResult.
 */
package epic.mychart.android.library.location.fragments;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlarmManager;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.core.component.IComponentHost;
import com.brivitra.patientengagement.core.component.NavigationType;
import com.brivitra.patientengagement.core.permissions.IOnProminentDisclosuresCompleted;
import com.brivitra.patientengagement.core.permissions.PermissionGroup;
import com.brivitra.patientengagement.core.permissions.PermissionProminentDisclosure;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.session.UserContext;
import com.brivitra.patientengagement.core.ui.MyChartTextView;
import com.brivitra.patientengagement.core.ui.buttons.CoreButton;
import com.brivitra.patientengagement.core.utilities.AlertUtil;
import com.brivitra.patientengagement.core.utilities.UiUtil;
import com.brivitra.patientengagement.core.utilities.broadcast.BroadcastGlobalsKt;
import com.brivitra.patientengagement.core.utilities.broadcast.BroadcastManager;
import com.google.android.gms.common.api.ResolvableApiException;

import epic.mychart.android.library.R;
import epic.mychart.android.library.accountsettings.AccountSettingsFeatures;
import epic.mychart.android.library.customactivities.MyChartActivity;
import epic.mychart.android.library.customobjects.ServiceError;
import epic.mychart.android.library.location.AppointmentLocationTracker;
import epic.mychart.android.library.location.interfaces.ArrivalLocationListener;
import epic.mychart.android.library.location.interfaces.ArrivalResultListener;
import epic.mychart.android.library.prelogin.WebServer;
import epic.mychart.android.library.utilities.DeviceStorage;
import epic.mychart.android.library.utilities.LocationUtil;
import epic.mychart.android.library.utilities.PermissionUtil;

import java.util.Optional;

/**
 * Expects its host activity to implement IComponentHost and ArrivalResultListener, and to be a
 * MyChartActivity for permission prompts; without a component host no title is set and learn-more
 * dialogs are not shown, and without a listener the activity is still finished but nobody is
 * called back.
 */
public class AppointmentArrivalPermissionsFragment extends Fragment {

    /**
     * Chooses which provider message showLearnMoreDialog puts in its alert; each value matches one
     * card's Learn More button.
     */
    public enum LearnMoreType {
        BLUETOOTH,
        EXACT_ALARM,
        LOCATION
    }

    //Keys for launching this fragment with arguments
    private static final String KEY_USER_CONTEXT = "userContext";

    /**
     * View references are assigned in onCreateView and read by every update method; they hold no
     * state of their own beyond what the last refresh applied.
     */
    public MyChartTextView instructionsTextView;
    public View bluetoothCard;
    public ImageView bluetoothImageView;
    public MyChartTextView bluetoothTextView;
    public CoreButton turnOnBluetoothButton;
    public View bluetoothConfirmationView;
    public MyChartTextView bluetoothConfirmationTextView;
    public CoreButton bluetoothLearnMoreButton;
    public View exactAlarmCard;
    public ImageView exactAlarmImageView;
    public MyChartTextView exactAlarmTextView;
    public CoreButton turnOnExactAlarmButton;
    public View exactAlarmConfirmationView;
    public MyChartTextView exactAlarmConfirmationTextView;
    public CoreButton exactAlarmLearnMoreButton;
    public ImageView locationImageView;
    public MyChartTextView locationTextView;
    public CoreButton turnOnLocationButton;
    public View locationConfirmationView;
    public MyChartTextView locationConfirmationTextView;
    public View preciseConfirmationView;
    public MyChartTextView preciseConfirmationTextView;
    public View locationWarningView;
    public MyChartTextView locationWarningTextView;
    public View preciseWarningView;
    public MyChartTextView preciseWarningTextView;
    public CoreButton locationLearnMoreButton;
    public MyChartTextView alwaysPermissionInstructionView;
    public LinearLayout alwaysPermissionWarningContainer;
    public ImageView alwaysPermissionWarningIcon;
    public MyChartTextView alwaysPermissionWarningMessage;
    public CoreButton enableButton;
    public CoreButton declineButton;

    /**
     * Set in onAttach only when the attached context implements IComponentHost; otherwise it stays
     * null and the title and alert steps that need it are skipped.
     */
    public IComponentHost componentHost;
    /**
     * Set in onAttach only when the attached context implements ArrivalResultListener;
     * finishWithResult tolerates null and just finishes the activity.
     */
    public ArrivalResultListener callback;

    /**
     * Maps each broadcast action to the smallest refresh it needs. The null-context check comes
     * first because every update method calls requireContext, which throws once the fragment is
     * detached.
     */
    public final BroadcastReceiver settingsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (getContext() == null) {
                return;
            }
            switch (BroadcastGlobalsKt.unwrapAction(intent)) {
                // A permission-setting change can affect both location and Bluetooth permissions,
                // so both cards are refreshed; the other actions refresh only the card they
                // concern, and each path still reaches updateEnableButton.
                case "epic.mychart.android.library.broadcast.AppointmentArrivalSetupActivity#ACTION_PERMISSION_SETTING_CHANGED":
                    updateViews(false);
                    updateBluetoothUi();
                    break;
                case BluetoothAdapter.ACTION_STATE_CHANGED:
                    updateBluetoothUi();
                    break;
                case LocationManager.PROVIDERS_CHANGED_ACTION:
                    updateViews(false);
                    break;
                case AlarmManager.ACTION_SCHEDULE_EXACT_ALARM_PERMISSION_STATE_CHANGED:
                    updateExactAlarmUi();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Shared singleton that supplies every string and show/hide decision, so this fragment only
     * applies results to views.
     */
    public final ArrivalPermissionsMessageProvider messageProvider = ArrivalPermissionsMessageProvider.INSTANCE;

    /**
     * Launchers are created as field initializers because registerForActivityResult must run
     * before the fragment is created. This one shows the system dialog that can resolve location
     * settings, and its result always leads to a location refresh.
     */
    public final ActivityResultLauncher<IntentSenderRequest> resolutionLauncher = registerForActivityResult(
            new ActivityResultContracts.StartIntentSenderForResult(),
            result -> onLocationSettingsResult(result)
    );

    /**
     * Launched with the system enable-Bluetooth request after the Bluetooth permission is granted;
     * on return the Bluetooth card is re-read from live state, so the result code does not matter.
     */
    public final ActivityResultLauncher<Intent> bluetoothLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> onAppSettingsResult(result)
    );

    /**
     * Opens the app's settings page after the location prominent disclosures on R and above; the
     * return is handled by onLocationPermissionResult.
     */
    public final ActivityResultLauncher<Intent> locationPermissionLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> onLocationPermissionResult(result)
    );

    /**
     * Helper function to create a new instance of this {@link AppointmentArrivalPermissionsFragment}
     *
     * @param userContext UserContext for which to include this information
     * @return {@link Fragment} populated with necessary extras
     */
    public static AppointmentArrivalPermissionsFragment newInstance(UserContext userContext) {
        // A null userContext is stored as is; getUserContext then returns null and theming is
        // skipped.
        AppointmentArrivalPermissionsFragment fragment = new AppointmentArrivalPermissionsFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_USER_CONTEXT, userContext);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Helper function used to get a ResultListener to return the result of the class back to the calling activity.
     * @param activity - the activity to store as the callback.
     */
    @Override
    public void onAttach(Context activity) {
        // The two interface checks are independent, so a host may implement either, both or
        // neither.
        super.onAttach(activity);
        if (activity instanceof IComponentHost) {
            componentHost = (IComponentHost)activity;
        }

        if (activity instanceof ArrivalResultListener) {
            callback = (ArrivalResultListener) activity;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers settingsReceiver while a context exists; onDestroy unregisters the same
        // instance with the same context lookup, keeping the pair balanced.
        Optional.ofNullable(getContext()).ifPresent(this::registerReceiver);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.wp_apt_arrival_permissions_fragment, container, false);

        instructionsTextView = (MyChartTextView)view.findViewById(R.id.wp_instructions_text_view);

        bluetoothCard = view.findViewById(R.id.wp_bluetooth_card);
        bluetoothImageView = (ImageView)view.findViewById(R.id.wp_bluetooth_image_view);
        bluetoothTextView = (MyChartTextView)view.findViewById(R.id.wp_bluetooth_text_view);
        turnOnBluetoothButton = (CoreButton)view.findViewById(R.id.wp_turn_on_bluetooth_button);
        bluetoothConfirmationView = view.findViewById(R.id.wp_bluetooth_confirmation_view);
        bluetoothConfirmationTextView = (MyChartTextView)view.findViewById(R.id.wp_bluetooth_confirmation_text_view);
        bluetoothLearnMoreButton = (CoreButton)view.findViewById(R.id.wp_bluetooth_learn_more_button);

        exactAlarmCard = view.findViewById(R.id.wp_exact_alarm_card);
        exactAlarmImageView = (ImageView)view.findViewById(R.id.wp_exact_alarm_image_view);
        exactAlarmTextView = (MyChartTextView)view.findViewById(R.id.wp_exact_alarm_text_view);
        turnOnExactAlarmButton = (CoreButton)view.findViewById(R.id.wp_turn_on_exact_alarm_button);
        exactAlarmConfirmationView = view.findViewById(R.id.wp_exact_alarm_confirmation_view);
        exactAlarmConfirmationTextView = (MyChartTextView)view.findViewById(R.id.wp_exact_alarm_confirmation_text_view);
        exactAlarmLearnMoreButton = (CoreButton)view.findViewById(R.id.wp_exact_alarm_learn_more_button);

        locationImageView = (ImageView)view.findViewById(R.id.wp_location_image_view);
        locationTextView = (MyChartTextView)view.findViewById(R.id.wp_location_text_view);
        turnOnLocationButton = (CoreButton)view.findViewById(R.id.wp_turn_on_location_button);
        locationConfirmationView = view.findViewById(R.id.wp_location_confirmation_view_location);
        locationConfirmationTextView = (MyChartTextView)view.findViewById(R.id.wp_location_confirmation_location_text_view);
        preciseConfirmationView = view.findViewById(R.id.wp_location_confirmation_view_precise);
        preciseConfirmationTextView = (MyChartTextView)view.findViewById(R.id.wp_location_confirmation_precise_text_view);
        locationWarningView = view.findViewById(R.id.wp_location_warning_view_location);
        locationWarningTextView = (MyChartTextView)view.findViewById(R.id.wp_location_warning_location_text_view);
        preciseWarningView = view.findViewById(R.id.wp_location_warning_view_precise);
        preciseWarningTextView = (MyChartTextView)view.findViewById(R.id.wp_location_warning_precise_text_view);
        locationLearnMoreButton = (CoreButton)view.findViewById(R.id.wp_location_learn_more_button);
        alwaysPermissionInstructionView = (MyChartTextView)view.findViewById(R.id.wp_location_always_permission_instruction_view);
        alwaysPermissionWarningContainer = (LinearLayout)view.findViewById(R.id.wp_location_always_permission_warning_container);
        alwaysPermissionWarningIcon = (ImageView)view.findViewById(R.id.wp_location_always_permission_warning_icon);
        alwaysPermissionWarningMessage = (MyChartTextView)view.findViewById(R.id.wp_location_always_permission_warning_message);
        enableButton = (CoreButton)view.findViewById(R.id.wp_enable_button);
        declineButton = (CoreButton)view.findViewById(R.id.wp_decline_button);

        // Order matters: listeners and theming need the views bound above, and updateTexts runs
        // before the state refreshes so that updateBluetoothUi can overwrite the Bluetooth button
        // text. updateViews(true) here is the only call that passes true, which lets the provider
        // treat the first display differently.
        setupClickListeners();
        applyBrandedTheme(view);
        updateTexts();
        updateBluetoothUi();
        updateExactAlarmUi();
        updateViews(true);

        return view;
    }

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy while getContext still returns the host context.
        Optional.ofNullable(getContext()).ifPresent(this::unregisterReceiver);
        super.onDestroy();
    }

    /**
     * Helper function to retrieve the UserContext for which we're checking arrival permissions
     * @return {@link UserContext} User Context for which to check permissions
     */
    private UserContext getUserContext() {
        // Returns null when there are no arguments or the key is absent; callers (theming and the
        // learn-more alert) accept null.
        if (getArguments() != null && getArguments().containsKey(KEY_USER_CONTEXT)) {
            return (UserContext)getArguments().getParcelable(KEY_USER_CONTEXT);
        } else {
            return null;
        }
    }

    /**
     * The Bluetooth action is added only under the same isShowOrgLogo condition that shows the
     * Bluetooth card, and the exact-alarm action only on S and above, where it exists. The filter
     * is built once at registration in onCreate.
     */
    public final IntentFilter createReceiverFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("epic.mychart.android.library.broadcast.AppointmentArrivalSetupActivity#ACTION_PERMISSION_SETTING_CHANGED");
        intentFilter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
        if (WebServer.getCurrentServer().isShowOrgLogo()) {
            intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            intentFilter.addAction(AlarmManager.ACTION_SCHEDULE_EXACT_ALARM_PERMISSION_STATE_CHANGED);
        }
        return intentFilter;
    }

    @TargetApi(Build.VERSION_CODES.S)
    private void updateExactAlarmUi() {
        // Below S the whole card is hidden; otherwise exactly one of the confirmation view and the
        // turn-on button is visible, depending on canScheduleExactAlarms.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            exactAlarmCard.setVisibility(View.GONE);
        } else {
            exactAlarmCard.setVisibility(View.VISIBLE);
            if (LocationUtil.canScheduleExactAlarms(requireContext())) {
                exactAlarmConfirmationView.setVisibility(View.VISIBLE);
                turnOnExactAlarmButton.setVisibility(View.GONE);
            } else {
                turnOnExactAlarmButton.setVisibility(View.VISIBLE);
                exactAlarmConfirmationView.setVisibility(View.GONE);
            }
        }
        updateEnableButton();
    }

    @TargetApi(Build.VERSION_CODES.S)
    private void requestExactAlarmPermission() {
        // Starts the system screen without waiting for a result; the UI refresh arrives through
        // the exact-alarm permission broadcast handled by settingsReceiver.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            return;
        }
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Handles what should occur when a the button to turn on exact alarm permission is clicked
     * @param view
     */
    public final void onExactAlarmButtonClick(@NonNull View view) {
        requestExactAlarmPermission();
    }

    /**
     * Handles what should occur when the Learn More button for exact alarm permission is clicked
     * @param view
     */
    public final void onExactAlarmLearnMoreClick(@NonNull View view) {
        showLearnMoreDialog(LearnMoreType.EXACT_ALARM);
    }

    /**
     * Determines which permissions dialog to show the user based on the current location settings.
     * First will check that the user has turned on the location service and will show a dialog
     * to prompt that if needed.
     */
    private void requestLocationPermission() {
        // Decision chain: no location service leads to requestLocationService; missing precise
        // permission leads to requestPrecisePermission; any other status goes to the app settings
        // page after disclosures on R and above, or back to requestPrecisePermission below R.
        LocationUtil.LocationPermissionStatus permissionStatus = LocationUtil.getLocationPermissionStatus(requireContext());
        if (permissionStatus == LocationUtil.LocationPermissionStatus.MISSING_LOCATION_SERVICE) {
            requestLocationService();
        } else {
            if (permissionStatus == LocationUtil.LocationPermissionStatus.MISSING_PRECISE_LOCATION_PERMISSION) {
                requestPrecisePermission();
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    // On R and above the remaining statuses are handled by sending the user to app
                    // settings once the prominent disclosures complete; dismissing the disclosures
                    // does nothing, so the UI keeps its state.
                    com.brivitra.patientengagement.core.permissions.PermissionUtil.Companion.showProminentDisclosures(requireActivity(), PermissionProminentDisclosure.LOCATION.getPermissions(), false, new IOnProminentDisclosuresCompleted() {
                        @Override
                        public void onCompleted() {
                            Intent intent = PermissionUtil.getAppSettingsIntent(requireContext());
                            locationPermissionLauncher.launch(intent);
                        }

                        @Override
                        public void onDismissed() { }
                    });
                } else {
                    requestPrecisePermission();
                }
            }
        }
    }

    private void requestPrecisePermission() {
        // Returns silently when the host is not a MyChartActivity, because requestPermissionGroup
        // takes one. The denial message is picked by API level, using the precise-location wording
        // on S and above.
        if (!(getActivity() instanceof MyChartActivity)) {
            return;
        }

        PermissionUtil.DeniedPermissionBehaviorEnum behavior = PermissionUtil.DeniedPermissionBehaviorEnum.SHOW_IF_NEVER_ASK_AGAIN;
        int title = R.string.wp_permissions_location_error_title;
        int message = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? 
                R.string.wp_appointment_arrival_permissions_activity_location_error_android_precise : 
                R.string.wp_appointment_arrival_permissions_activity_location_error_android;

        PermissionUtil.requestPermissionGroup(
                (MyChartActivity)getActivity(),
                PermissionGroup.APPOINTMENT_ARRIVAL_LOCATION,
                behavior,
                title,
                message,
                false,
                new PermissionUtil.PermissionCallback() {
                    // A grant continues straight into requestLocationService, so one tap can move
                    // from permission to turning on location services; every negative outcome only
                    // refreshes the location views.
                    @Override
                    public void onPermissionGranted() {
                        requestLocationService();
                    }

                    @Override
                    public void onPermanentlyDenied() {
                        updateViews(false);
                    }

                    @Override
                    public void onPermissionDialogCancelled() {
                        updateViews(false);
                    }

                    @Override
                    public void onPermissionDenied() {
                        updateViews(false);
                    }
                }
        );
    }

    /**
     * Requests that the user's location services be enabled.
     */
    private void requestLocationService() {
        // Returns without touching the UI when AccountSettingsFeatures.canRequestLocation refuses.
        // Otherwise the singleton tracker is started with this fragment and reports the outcome of
        // the location-settings check through the listener below.
        final Context context = getContext();
        if (!AccountSettingsFeatures.canRequestLocation(context, true)) {
            return;
        }

        AppointmentLocationTracker tracker = AppointmentLocationTracker.getInstance(context);
        tracker.startTracking(this, new ArrivalLocationListener() {
            @Override
            public void onLocationUpdate(@NonNull Location location) { }

            @Override
            public void onLocationSettingsSatisfied() {
                updateViews(false);
            }

            @Override
            public void onLocationSettingsFailed() {
                updateViews(false);
            }

            @Override
            public void onResolutionRequired(@NonNull ResolvableApiException resolvable) {
                // Wraps the resolution's IntentSender for the launcher; any exception while
                // building or launching falls back to the failure path, which refreshes the views.
                try {
                    IntentSenderRequest request = new IntentSenderRequest.Builder(
                            resolvable.getResolution().getIntentSender()
                    ).build();
                    resolutionLauncher.launch(request);
                } catch (Exception e) {
                    onLocationSettingsFailed();
                }
            }
        });
    }

    private void onLocationSettingsResult(ActivityResult result) {
        // Regardless of whether the user turned on location settings, update the UI
        updateViews(false);
    }

    /**
     * The result code is ignored; Bluetooth state is re-read directly from the adapter and
     * permission group.
     */
    private void onAppSettingsResult(ActivityResult result) {
        updateBluetoothUi();
    }

    private void onLocationPermissionResult(ActivityResult result) {
        // The instruction is hidden on return from app settings. On the updateViews path it is
        // reset anyway and re-shown only if the provider says so, so the hide matters chiefly
        // while requestLocationService is still running.
        if (alwaysPermissionInstructionView.getVisibility() == View.VISIBLE) {
            alwaysPermissionInstructionView.setVisibility(View.GONE);
        }
        LocationUtil.LocationPermissionStatus permissionStatus = LocationUtil.getLocationPermissionStatus(requireContext());
        // If permissions are now fine but location services are off, the flow continues to enable
        // the service instead of only refreshing.
        if (permissionStatus == LocationUtil.LocationPermissionStatus.MISSING_LOCATION_SERVICE) {
            requestLocationService();
        } else {
            updateViews(false);
        }
    }

    /**
     * Binds each card button to its handler; must run after the views are bound in onCreateView.
     */
    private void setupClickListeners() {
        turnOnBluetoothButton.setOnClickListener(this::onBluetoothButtonClick);
        bluetoothLearnMoreButton.setOnClickListener(this::onBluetoothLearnMoreClick);
        turnOnExactAlarmButton.setOnClickListener(this::onExactAlarmButtonClick);
        exactAlarmLearnMoreButton.setOnClickListener(this::onExactAlarmLearnMoreClick);
        turnOnLocationButton.setOnClickListener(this::onLocationButtonClick);
        locationLearnMoreButton.setOnClickListener(this::onLocationLearnMoreClick);
        enableButton.setOnClickListener(this::onEnableClick);
        declineButton.setOnClickListener(this::onDeclineClick);
    }

    /**
     * Theming applies only when the user context has an organization with a theme; otherwise the
     * layout's default colors remain. The three card icons get the tint color and the root gets
     * the background color, and the warning icon is set to black only on this themed path.
     */
    private void applyBrandedTheme(@NonNull View parent) {
        if (getUserContext() != null && getUserContext().getOrganization() != null) {
            IPETheme theme = getUserContext().getOrganization().getTheme();
            if (theme == null) {
                return;
            }
            parent.setBackgroundColor(theme.getBrandedColor(getContext(), IPETheme.BrandedColor.BACKGROUND_COLOR));
            UiUtil.colorifyDrawable(bluetoothImageView.getDrawable(), theme.getBrandedColor(getContext(), IPETheme.BrandedColor.TINT_COLOR));
            UiUtil.colorifyDrawable(exactAlarmImageView.getDrawable(), theme.getBrandedColor(getContext(), IPETheme.BrandedColor.TINT_COLOR));
            UiUtil.colorifyDrawable(locationImageView.getDrawable(), theme.getBrandedColor(getContext(), IPETheme.BrandedColor.TINT_COLOR));
            alwaysPermissionWarningIcon.setColorFilter(Color.BLACK);
        }
    }

    /**
     * Handles what should occur when the "enable" button is clicked.
     * @param view
     */
    private void onEnableClick(@SuppressWarnings("unused") @NonNull View view) {
        // Both outcome buttons end the flow; neither refreshes the UI first.
        enableLocation();
    }

    private void onDeclineClick(@SuppressWarnings("unused") @NonNull View v) {
        declineLocation();
    }

    /**
     * Handles what should occur when the location turn on button is clicked
     * @param v view that was clicked
     */
    public final void onLocationButtonClick(@SuppressWarnings("unused") @NonNull View v) {
        requestLocationPermission();
    }

    /**
     * Handles what should occur when the Learn More button for location permission is clicked
     * @param v view that was clicked
     */
    private void onLocationLearnMoreClick(@SuppressWarnings("unused") @NonNull View v) {
        showLearnMoreDialog(LearnMoreType.LOCATION);
    }

    /**
     * Handles what should occur when the bluetooth permission button is clicked
     * @param v view that was clicked
     */
    private void onBluetoothButtonClick(@SuppressWarnings("unused") @NonNull View v) {
        requestBluetoothPermission();
    }

    /**
     * Handles what should occur when the Learn More button for bluetooth permission is clicked 
     * @param v view that was clicked
     */
    private void onBluetoothLearnMoreClick(@SuppressWarnings("unused") @NonNull View v) {
        showLearnMoreDialog(LearnMoreType.BLUETOOTH);
    }

    /**
     * Order: notify listeners that arrival settings changed, start the tracker with this fragment,
     * then finish with a positive result. Finishing comes last because finishWithResult ends the
     * host activity.
     */
    private void saveAndFinish() {
        Optional.ofNullable(getContext())
        .ifPresent(AppointmentArrivalPermissionsFragment::sendSettingsChangedBroadcast);
        AppointmentLocationTracker.getInstance(getContext()).start(this);
        // Tell the calling activity the user set up arrival.
        finishWithResult(true);
    }

    /**
     * The local arrival flag is set before the account save. All three save callbacks call
     * saveAndFinish, so the flow finishes with a positive result even when the save fails or the
     * server returns an error.
     */
    private void enableLocation() {
        LocationUtil.setArrivalPermissionsEnabled(true);

        AccountSettingsFeatures.saveAppointmentArrivalSetting(DeviceStorage.getCurrentAccount(), false, new AccountSettingsFeatures.SaveCallback() {
            @Override
            public void onSave() {
                saveAndFinish();
            }

            @Override
            public void onFailSave() {
                saveAndFinish();
            }

            @Override
            public void OnServerError(ServiceError serverError) {
                saveAndFinish();
            }
        });
    }

    /**
     * Static and taking a Context so it can be used as a method reference inside
     * Optional.ifPresent.
     */
    private static void sendSettingsChangedBroadcast(Context context) {
        BroadcastManager.sendLocalBroadcast(context, "epic.mychart.android.library.broadcast.AppointmentLocationManager#ACTION_APPOINTMENT_ARRIVAL_SETTINGS_CHANGED");
    }

    private void declineLocation() {
        // If the feature is already user-disabled, the flow finishes at once with a negative
        // result and no save call; otherwise it saves and finishes negatively whatever the save
        // outcome.
        if (LocationUtil.getArrivalFeatureStatus() == LocationUtil.ArrivalFeatureStatus.FEATURE_USER_DISABLED) {
            finishWithResult(false);
        } else {
            AccountSettingsFeatures.saveAppointmentArrivalSetting(DeviceStorage.getCurrentAccount(), false, new AccountSettingsFeatures.SaveCallback() {

                @Override
                public void onSave() {
                    finishWithResult(false);
                }

                @Override
                public void onFailSave() {
                    finishWithResult(false);
                }

                @Override
                public void OnServerError(ServiceError serverError) {
                    finishWithResult(false);
                }
            });
        }
    }

    /**
     * Helper function to let calling activity know result user chose, then finish the activity
     * @param successfullyEnabledLocation boolean to be used as the result to the calling activity
     */
    private void finishWithResult(boolean successfullyEnabledLocation) {
        // With no activity nothing happens, and the listener is not called either. The listener is
        // notified before setResult and finish, and the boolean maps to RESULT_OK or
        // RESULT_CANCELED.
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (callback != null) {
            callback.onArrivalSetupFinished(successfullyEnabledLocation);
        }
        activity.setResult(successfullyEnabledLocation ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
        activity.finish();
    }

    private void requestBluetoothPermission() {
        // The error dialog reuses the location error title with a Bluetooth-specific message and
        // cannot be cancelled.
        PermissionUtil.DeniedPermissionBehaviorEnum deniedPermissionBehavior = PermissionUtil.DeniedPermissionBehaviorEnum.SHOW_IF_NEVER_ASK_AGAIN;
        int errorTitle = R.string.wp_permissions_location_error_title;
        int errorMsg = R.string.wp_appointment_arrival_permissions_activity_bluetooth_error_android;
        boolean cancelable = false;

        PermissionUtil.requestPermissionGroup(
                (MyChartActivity) getActivity(),
                PermissionGroup.BLUETOOTH,
                deniedPermissionBehavior,
                errorTitle,
                errorMsg,
                cancelable,
                new PermissionUtil.PermissionCallback() {
                    // A grant leads on to the system enable-Bluetooth request. Permanent denial
                    // and a cancelled dialog leave the UI untouched, while a plain denial
                    // refreshes the Bluetooth card.
                    @Override
                    public void onPermissionGranted() {
                        Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        bluetoothLauncher.launch(intent);
                    }

                    @Override
                    public void onPermanentlyDenied() {
                    }

                    @Override
                    public void onPermissionDialogCancelled() {
                    }

                    @Override
                    public void onPermissionDenied() {
                        updateBluetoothUi();
                    }
                }
        );
    }

    /**
     * The card is shown only when isShowOrgLogo is set. It counts as ready only when the adapter
     * is on and the Bluetooth permission group is granted; in that case the confirmation is shown,
     * otherwise the button is shown with its text fetched again from the provider, so exactly one
     * of the two is visible.
     */
    private void updateBluetoothUi() {
        if (!WebServer.getCurrentServer().isShowOrgLogo()) {
            bluetoothCard.setVisibility(View.GONE);
        } else {
            bluetoothCard.setVisibility(View.VISIBLE);
            if (LocationUtil.isBluetoothEnabled(requireContext()) && PermissionUtil.isPermissionGroupGranted(requireContext(), PermissionGroup.BLUETOOTH)) {
                bluetoothConfirmationView.setVisibility(View.VISIBLE);
                turnOnBluetoothButton.setVisibility(View.GONE);
            } else {
                turnOnBluetoothButton.setText(messageProvider.getTurnOnBluetoothButtonText(requireContext()));
                turnOnBluetoothButton.setVisibility(View.VISIBLE);
                bluetoothConfirmationView.setVisibility(View.GONE);
            }
        }
        updateEnableButton();
    }
    /**
     * Returns when detached. The switch sets a message for each of the three enum values, and the
     * alert has no title and an OK button. It is shown only through componentHost, so without a
     * host nothing appears.
     */
    public final void showLearnMoreDialog(@NonNull LearnMoreType type) {
        Context context = getContext();
        if (context == null) {
            return;
        }

        String message = "";

        switch (type) {
            case BLUETOOTH:
                message = messageProvider.getBluetoothLearnMoreMessage(requireContext());
                break;
            case EXACT_ALARM:
                message = messageProvider.getExactAlarmLearnMoreMessage(requireContext());
                break;
            case LOCATION:
                message = messageProvider.getLocationLearnMoreMessage(requireContext());
                break;
        }

        AlertUtil.AlertDialogFragment fragment = AlertUtil.makeAlertFragment(
                context,
                getUserContext(), 
                null, 
                message,
                Boolean.TRUE
        );
        fragment.addOKButton(context, null);
        if (componentHost != null) {
            componentHost.launchComponentFragment(fragment, NavigationType.ALERT);
        }
    }

    /**
     * Uses reset-then-show: every status-dependent location element is hidden first, then each
     * provider predicate can show its element on its own, so several may be visible together and
     * nothing from an earlier status lingers. The status is read once and passed to every
     * predicate.
     */
    private void updateViews(boolean isInital) {
        LocationUtil.LocationPermissionStatus permissionStatus = LocationUtil.getLocationPermissionStatus(requireContext());
        // Set text based on status
        alwaysPermissionWarningMessage.setText(messageProvider.getAlwaysPermissionWarningText(requireContext(), permissionStatus));
        turnOnLocationButton.setText(messageProvider.getTurnOnLocationButtonText(requireContext(), permissionStatus));
        // Set initial visibility
        alwaysPermissionInstructionView.setVisibility(View.GONE);
        alwaysPermissionWarningContainer.setVisibility(View.GONE);
        locationConfirmationView.setVisibility(View.GONE);
        preciseConfirmationView.setVisibility(View.GONE);
        locationWarningView.setVisibility(View.GONE);
        preciseWarningView.setVisibility(View.GONE);
        turnOnLocationButton.setVisibility(View.GONE);
        // Update visibility based on status
        if (messageProvider.shouldShowAlwaysPermissionInstruction(isInital, permissionStatus)) {
            alwaysPermissionInstructionView.setVisibility(View.VISIBLE);
        }
        if (messageProvider.shouldShowAlwaysPermissionWarning(isInital, permissionStatus)) {
            alwaysPermissionWarningContainer.setVisibility(View.VISIBLE);
        }
        if (messageProvider.shouldShowLocationConfirmation(requireContext(), isInital, permissionStatus)) {
            locationConfirmationView.setVisibility(View.VISIBLE);
        }
        if (messageProvider.shouldShowPreciseConfirmation(requireContext(), isInital, permissionStatus)) {
            preciseConfirmationView.setVisibility(View.VISIBLE);
        }
        if (messageProvider.shouldShowLocationWarning(requireContext(), isInital, permissionStatus)) {
            locationWarningView.setVisibility(View.VISIBLE);
        }
        if (messageProvider.shouldShowPreciseWarning(requireContext(), isInital, permissionStatus)) {
            preciseWarningView.setVisibility(View.VISIBLE);
        }
        if (messageProvider.shouldShowTurnOnLocationButton(permissionStatus)) {
            turnOnLocationButton.setVisibility(View.VISIBLE);
        }
        // Update enable button
        updateEnableButton();
    }

    private void updateEnableButton() {
        // Location counts as ready only at ALL_PREREQUISITE_MET; any missing service, permission
        // or precision leaves bit 2 clear.
        boolean smartphoneScreenLocationRequirementsMet = LocationUtil.getLocationPermissionStatus(requireContext()) == LocationUtil.LocationPermissionStatus.ALL_PREREQUISITE_MET;
        // Bit flags: 1 = bluetooth ready or not required, 2 = location ready, 4 = exact alarms allowed
        int hasFulfilled =   (smartphoneScreenLocationRequirementsMet ? 2 : 0) |
                                (
                                        (WebServer.getCurrentServer().isShowOrgLogo() && !(LocationUtil.isBluetoothEnabled(requireContext()) && PermissionUtil.isPermissionGroupGranted(requireContext(), PermissionGroup.BLUETOOTH)))
                                        ? 0
                                        : 1)
                            | (LocationUtil.canScheduleExactAlarms(requireContext()) ? 4 : 0);

        // Enabled only at 7, meaning all three bits are set. Example: location ready gives 2,
        // isShowOrgLogo off makes Bluetooth count as met for 1, and exact alarms denied adds 0,
        // for a total of 3, so the button stays disabled. The raw flag value is passed to the
        // provider so the content description can reflect what is missing.
        enableButton.setContentDescription(messageProvider.getEnableButtonContentDescription(requireContext(), hasFulfilled));
        enableButton.setDisabled(hasFulfilled != 7);
    }

    /**
     * Static texts are set once per view creation. The always-permission warning and
     * turn-on-location texts depend on status and are set again by updateViews on every location
     * refresh. The title is set only when a component host exists.
     */
    private void updateTexts() {
        if (componentHost != null) {
            componentHost.setComponentTitle(messageProvider.getTitle(requireContext()));
        }
        instructionsTextView.setText(messageProvider.getInstructionsText(requireContext()));
        bluetoothTextView.setText(messageProvider.getBluetoothText(requireContext()));
        bluetoothTextView.setContentDescription(messageProvider.getBluetoothContentDescription(requireContext()));
        turnOnBluetoothButton.setText(messageProvider.getTurnOnBluetoothButtonText(requireContext()));
        bluetoothConfirmationTextView.setText(messageProvider.getBluetoothConfirmationText(requireContext()));
        bluetoothLearnMoreButton.setText(messageProvider.getLearnMoreButtonText(requireContext()));
        exactAlarmTextView.setText(messageProvider.getExactAlarmText(requireContext()));
        turnOnExactAlarmButton.setText(messageProvider.getTurnOnExactAlarmButtonText(requireContext()));
        exactAlarmConfirmationTextView.setText(messageProvider.getExactAlarmConfirmationText(requireContext()));
        exactAlarmLearnMoreButton.setText(messageProvider.getLearnMoreButtonText(requireContext()));
        LocationUtil.LocationPermissionStatus permissionStatus = LocationUtil.getLocationPermissionStatus(requireContext());
        locationTextView.setText(messageProvider.getLocationText(requireContext()));
        alwaysPermissionInstructionView.setText(messageProvider.getAlwaysPermissionInstructionText(requireContext()));
        // Set text based on status
        alwaysPermissionWarningMessage.setText(messageProvider.getAlwaysPermissionWarningText(requireContext(), permissionStatus));
        locationConfirmationTextView.setText(messageProvider.getLocationConfirmationText(requireContext()));
        preciseConfirmationTextView.setText(messageProvider.getPreciseConfirmationText(requireContext()));
        locationWarningTextView.setText(messageProvider.getLocationWarningText(requireContext()));
        preciseWarningTextView.setText(messageProvider.getPreciseWarningText(requireContext()));
        turnOnLocationButton.setText(messageProvider.getTurnOnLocationButtonText(requireContext(), permissionStatus));
        locationLearnMoreButton.setText(messageProvider.getLearnMoreButtonText(requireContext()));
        enableButton.setText(messageProvider.getEnableButtonText(requireContext()));
        declineButton.setText(messageProvider.getDeclineButtonText(requireContext()));
    }

    /**
     * The filter is computed at registration time, and the same settingsReceiver instance is later
     * passed to unregisterReceiver.
     */
    private void registerReceiver(Context ctx) {
        BroadcastManager.registerLocalReceiver(ctx, settingsReceiver, createReceiverFilter());
    }

    private void unregisterReceiver(Context ctx) {
        BroadcastManager.unregisterReceiver(ctx, settingsReceiver);
    }
}
