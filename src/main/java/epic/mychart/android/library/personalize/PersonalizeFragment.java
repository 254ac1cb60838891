package epic.mychart.android.library.personalize;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.brivitra.patientengagement.core.component.IAuthenticationComponentAPI;
import com.brivitra.patientengagement.core.component.IComponentFragment;
import com.brivitra.patientengagement.core.component.IComponentHost;
import com.brivitra.patientengagement.core.component.NavigationType;
import com.brivitra.patientengagement.core.deeplink.DeepLinkOption;
import com.brivitra.patientengagement.core.deeplink.DeepLinkParam;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPEOrganization;
import com.brivitra.patientengagement.core.session.IPEPerson;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.session.UserContext;
import com.brivitra.patientengagement.core.ui.LoadingDialog;
import com.brivitra.patientengagement.core.utilities.AccessibilityUtil;
import com.brivitra.patientengagement.core.utilities.AlertUtil;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.utilities.ToastUtil;
import com.brivitra.patientengagement.core.utilities.UiUtil;
import com.brivitra.patientengagement.core.utilities.broadcast.BroadcastManager;
import com.brivitra.patientengagement.core.utilities.file.FileChooserType;
import com.brivitra.patientengagement.core.utilities.file.FileUtil;

import epic.mychart.android.library.R;
import epic.mychart.android.library.api.enums.WPAPIActivityIdentifier;
import epic.mychart.android.library.api.enums.WPAPIDeepLinkExecuteResult;
import epic.mychart.android.library.customobjects.StoredFile;
import epic.mychart.android.library.customobjects.AttachmentSource;
import epic.mychart.android.library.dialogs.DialogUtil;
import epic.mychart.android.library.fragments.RetainedDialogFragment;
import epic.mychart.android.library.general.CustomStrings;
import epic.mychart.android.library.general.DeepLinkManager;
import epic.mychart.android.library.general.SessionContext;
import epic.mychart.android.library.general.DeepLink;
import epic.mychart.android.library.messages.Attachment;
import epic.mychart.android.library.utilities.DeviceUtil;
import epic.mychart.android.library.utilities.TextUtil;
import epic.mychart.android.library.utilities.IntentFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

/**
 * PersonalizeFragment shows a screen to edit settings.
 * <ul>
 * <li>It allows the user to change photos for each proxy in their session.</li>
 * <li>It saves changes and reports success or failure.</li>
 * <li>It exists within a multi-person context</li>
 * </ul>
 */
public class PersonalizeFragment extends Fragment implements IComponentFragment, FileUtil.FileChooserTypeSelectionListener {
    /**
     * Static constructor for creating a PersonalizeFragment.
     * @param userContext The UserContext containing the user's information.
     * @return The newly instantiated PersonalizeFragment.
     */
    @NonNull
    public static PersonalizeFragment newInstance(@Nullable UserContext userContext) {
        PersonalizeFragment fragment = new PersonalizeFragment();
        Bundle bundle = new Bundle();
        // The key must match the one read in getUserContext. A null UserContext is stored as-is.
        bundle.putParcelable("userContext", userContext);
        fragment.setArguments(bundle);
        return fragment;
    }

    //region Members
    public final ArrayList personalPreferencesList = new ArrayList();
    public RecyclerView recyclerView;
    /** The host of this fragment. */
    public IComponentHost componentHost;
    /**
     * A reference to the currently selected preferences for which a photo operation (get
     * cropped, set, or deleted) is in progress.
     */
    public PersonalPreferences preferencesUndergoingPhotoUpdate;
    /** A photo file we're using internally, to communicate with an external activity. */
    public StoredFile temporaryPhotoFile;
    /** Whether the photo modification disclaimer has already been shown. */
    public boolean disclaimerShown;

    //region Activity Launchers
    public ActivityResultLauncher chooseImageLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onChooseImageResult);
    public ActivityResultLauncher takePhotoLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onTakePhotoResult);
    public ActivityResultLauncher cropImageLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onCropResult);
    //endregion

    //region Adapter

    public final RecyclerView.Adapter preferencesAdapter = new RecyclerView.Adapter() {
        public void bindItem(@NonNull PreferencesViewHolder holder, int position) {
            // Do nothing if we don't have a context object.
            Context context = getContext();
            // This returns without binding while detached, so the holder keeps whatever it last
            // showed.
            if (context == null) {
                return;
            }

            PersonalPreferences personalPreference = (PersonalPreferences) personalPreferencesList.get(position);
            holder.bind(getContext(), personalPreference, getUserContext());
            holder.setPreferencesListener(preferencesListener);
        }

        @NonNull
        @Override
        public PreferencesViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = View.inflate(getContext(), R.layout.wp_personal_preferences_item, null);
            return new PreferencesViewHolder(getContext(), view);
        }

        @Override
        public int getItemCount() {
            return personalPreferencesList.size();
        }


        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindItem((PreferencesViewHolder) holder, position);
        }
    };
    //endregion

    //region PersonalPreferencesListener
    public final PersonalPreferencesListener preferencesListener = new PersonalPreferencesListener() {
        /** PersonalPreferences has been reset. We may need to change the state of the save button. */
        @Override
        public void onReset() {
            if (getActivity() != null) {
                getActivity().invalidateOptionsMenu();
            }
        }

        /** A user clicked on the photo of a PersonalPreferences. */
        @Override
        public void onLoaded(PersonalPreferences preferences) {
            if (preferences == null) {
                return;
            }
            showPhotoOptions(preferences);
        }

        /** Deep links the user to the change shortcuts activity. */
        @Override
        public void onSaved(PersonalPreferences pPreference) {
            if (pPreference == null) {
                return;
            }

            IPEPerson person = pPreference.getPerson();

            Map<DeepLinkParam, Object> parameters = new HashMap<>();
            parameters.put(DeepLinkParam.WprId, person.getIdentifier());

            Set<DeepLinkOption> options = new HashSet<>();
            options.add(DeepLinkOption.SwitchPersonContext);

            // Trigger deep link
            String url = new WPAPIActivityIdentifier.ChangeShortcuts().deepLinkUrl();
            // With no deep link URL for the shortcuts activity, the click does nothing.
            if (url != null) {
                handleDeepLinkResult(getContext(), new DeepLink(url, parameters, options));
            }
        }
    };
    //endregion

    //region Lifecycle
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof IComponentHost) {
            componentHost = (IComponentHost) context;
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateGridColumns(newConfig.orientation);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Do nothing unless the session is logged in.
        SessionContext sessionContext = SessionContext.getInstance();
        // When not logged in, the list stays empty and no options menu is requested.
        if (!sessionContext.isLoggedIn()) {
            return;
        }

        setHasOptionsMenu(true);

        // Create a PersonalPreferences object for each person in the UserContext not identified by a RelId.
        if (getUserContext() != null && sessionContext.getPersonList() != null) {
            for (IPEPerson person : sessionContext.getPersonList()) {
                // People identified by a RelId get no entry, so they never appear on this screen.
                if (!Objects.equals(person.getAccountIdType(), IAuthenticationComponentAPI.IDType.REL_ID)) {
                    PersonalPreferences personalPreferences = new PersonalPreferences(getContext(), person);
                    personalPreferencesList.add(personalPreferences);
                }
            }
        }
        // This must run after the list above is filled, because the saved state stores a position
        // in personalPreferencesList, not the object. The position points to the same person only
        // if the person list comes back in the same order.
        restorePhotoState(savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.wp_personalize, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate layout and populate fields.
        View rootView = inflater.inflate(R.layout.wp_personalize_fragment, container, false);
        recyclerView = rootView.findViewById(R.id.wp_recycler_view);
        setComponentTitle();

        applyThemeBackground(rootView);
        setupRecyclerView();
        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.wp_menu_personalize_save) {
            savePreferences(getPreferencesWithPhotoChanges());
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        // Enable or disable the "Save" item based on whether we have any changes.
        menu.findItem(R.id.wp_menu_personalize_save).setEnabled(hasUnsavedChanges());

        // Recolor the menu items
        IPETheme theme = ContextProvider.getThemeForCurrentOrganization();
        UiUtil.applyThemeToMenuItems(getContext(), menu, theme);

        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (getUserContext() != null) {
            // FileUtil receives permission results only when a UserContext is present.
            FileUtil.onRequestPermissionsResultForFragment(requestCode, permissions, grantResults, this, getUserContext());
        }
    }

    @Override
    public boolean handleBackNavigation() {
        // We may need to show a confirmation prompt.
        if (hasUnsavedChanges()) {
            // Returning true consumes the back press. The dialog then either saves or finishes the
            // activity.
            showUnsavedChangesDialog();
            return true;
        }
        return false;
    }

    @Override
    public void onRetainedConfigurationChange() {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only the photo-edit target and the temporary file are saved. The photo changes
        // themselves are not written here.
        savePhotoState(outState);
    }
    //endregion

    //region Private Methods
    private void onChooseImageResult(ActivityResult result) {
        Context context = getContext();
        // Every early exit dismisses the loading indicator shown when the chooser was launched,
        // including a cancel or a fragment that is no longer attached.
        if (result.getResultCode() != Activity.RESULT_OK || context == null) {
            dismissLoadingIndicator();
            return;
        }

        Optional<Uri> uri = Optional.ofNullable(result.getData()).map(Intent::getData);
        if (result.getResultCode() == Activity.RESULT_OK && uri.isPresent()) {
            // The crop step reads temporaryPhotoFile, so the chosen URI has to end up there. A
            // null StoredFile falls through to dismissing the indicator.
            temporaryPhotoFile = StoredFile.fromUri(context, FileUtil.FileType.MYCHART_EXTERNAL_TEMPORARY, uri.get());
            if (temporaryPhotoFile != null) {
                startPhotoCrop();
                return;
            }
        }
        dismissLoadingIndicator();
    }

    private void onTakePhotoResult(ActivityResult result) {
        if (result.getResultCode() != Activity.RESULT_OK) {
            dismissLoadingIndicator();
            return;
        }

        // The camera wrote into temporaryPhotoFile, created in launchTakePhoto, so the result
        // intent itself is not read. This relies on temporaryPhotoFile surviving recreation
        // through the saved state.
        startPhotoCrop();
    }

    private void onCropResult(ActivityResult result) {
        Context context = getContext();
        if (result.getResultCode() != Activity.RESULT_OK || context == null) {
            dismissLoadingIndicator();
            return;
        }

        Optional<Bitmap> bitmapOptional = getBitmapFromResult(result);
        Uri uri = Optional.ofNullable(result.getData()).map(Intent::getData).orElse(null);

        // Some croppers return a small bitmap in the "data" extra and others return only a URI.
        // The extra wins. If both are missing, the bitmap is null and handleCroppedPhoto only
        // dismisses the indicator.
        Bitmap bitmap = bitmapOptional.orElseGet(() -> decodeBitmapFromUri(context, uri));
        handleCroppedPhoto(context, bitmap);
    }

    private static void announcePhotoDeleted(Context context) {
        AccessibilityUtil.announceWithTalkBack(context, R.string.wp_personalize_delete_photo_accessibility_text);
    }

    public static void configureImageDecoder(ImageDecoder decoder, ImageDecoder.ImageInfo info, ImageDecoder.Source source) {
        // The software allocator keeps the decoded pixels in ordinary memory. Hardware bitmaps
        // cannot have their pixels read or copied. The method signature matches ImageDecoder's
        // header-decoded listener so it can be passed by reference.
        decoder.setAllocator(ImageDecoder.ALLOCATOR_SOFTWARE);
    }

    /** Reads the bitmap stored under the "data" extra. */
    public static Bitmap getBitmapFromExtras(Bundle bundle) {
        return androidx.core.os.BundleCompat.getParcelable(bundle, "data", Bitmap.class);
    }

    public static Bitmap decodeBitmapFromUri(Context context, Uri uri) {
        return decodeBitmapOptional(context, uri).orElse(null);
    }

    /** Decodes the bitmap at the given URI, if there is one and it can be decoded. */
    public static Optional<Bitmap> decodeBitmapOptional(Context context, Uri uri) {
        // Null URI means we're done.
        if (uri == null) {
            return Optional.empty();
        }

        try {
            // Any decode failure, such as a missing file, an unsupported format or a revoked
            // permission, becomes an empty result rather than an exception.
            return Optional.of(ImageDecoder.decodeBitmap(ImageDecoder.createSource(context.getContentResolver(), uri), PersonalizeFragment::configureImageDecoder));
        } catch (Exception ignored) {
            return Optional.empty();
        }
    }

    public final void onPhotoPromptItemSelected(ArrayList promptOptions, DialogInterface dialog, int which) {
        // `which` is a position in the labels built from promptItems below, so both lists must
        // keep the same order.
        switch ((EditPhotoPromptItem) promptOptions.get(which)) {
            case TAKE_NEW_PHOTO:
                FileUtil.getFileChooserTypeSelectionForFragment(this, Collections.singleton(FileChooserType.ImageTaker));
                break;
            case SELECT_EXISTING_PHOTO:
                FileUtil.getFileChooserTypeSelectionForFragment(this, Collections.singleton(FileChooserType.ImageChooser));
                break;
            case DELETE_PHOTO:
                deletePhoto(preferencesUndergoingPhotoUpdate);
                break;
            default:
                break;
        }
    }

    public static String getPromptItemString(Context context, EditPhotoPromptItem promptItem) {
        return promptItem.getString(context);
    }

    public static CharSequence[] createCharSequenceArray(int length) {
        // This serves as the array generator for the stream's toArray, sized to the item count.
        return new CharSequence[length];
    }

    /** Decodes the photo at the given URI and handles it like a cropped photo. */
    public final void handleSelectedPhotoUri(Context context, Uri uri) {
        handleCroppedPhoto(context, decodeBitmapOptional(context, uri).orElse(null));
    }

    /**
     * Handles a successfully cropped photo.
     *
     * @param context The context for the activity.
     * @param bitmap  The photo.
     */
    public final void handleCroppedPhoto(Context context, Bitmap bitmap) {
        if (bitmap != null) {
            // The disclaimer is shown before the photo is applied, but it does not block the
            // change.
            showPhotoDisclaimer(context);
            setPhoto(preferencesUndergoingPhotoUpdate, bitmap);
        }
        // This dismisses in every case, including a null bitmap, because every photo path ends
        // here or in an early exit.
        LoadingDialog.dismissLoadingIndicator(this);
    }

    /** Gets executed when a photo gets set or deleted. */
    public final void refreshPreferenceItem(PersonalPreferences personalPreferences) {
        int index = personalPreferencesList.indexOf(personalPreferences);
        preferencesAdapter.notifyItemChanged(index);
        // Invalidate the Options Menu to detect if we should show 'Save' in the menu
        preferencesListener.onReset();
    }

    /**
     * Show a menu with actions to add/change/delete the photo.
     * @param personalPreferences The PersonalPreferences to perform the action on.
     */
    public final void showPhotoOptions(PersonalPreferences personalPreferences) {
        Context context = getContext();
        if (context == null || componentHost == null) {
            return;
        }

        RetainedDialogFragment dialogFragment = RetainedDialogFragment.newInstance();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        dialogFragment.setDialogBuilder(builder);

        builder.setTitle(R.string.wp_personalize_photo_options_alert_title);

        // Populate the Edit Photo prompt items based on the device and the current photo.
        ArrayList<EditPhotoPromptItem> promptItems = new ArrayList<>();

        // Choosing or taking a new photo depends on what the device supports.
        if (DeviceUtil.isPhotoLibraryAvailable()) {
            promptItems.add(EditPhotoPromptItem.SELECT_EXISTING_PHOTO);
            if (DeviceUtil.hasCameraAvailable(context)) {
                promptItems.add(EditPhotoPromptItem.TAKE_NEW_PHOTO);
            }
        }

        if (personalPreferences.getPhotoStatus() == PersonalPhotoStatus.PHOTO_SET) {
            promptItems.add(EditPhotoPromptItem.DELETE_PHOTO);
        }

        builder.setNegativeButton(getString(R.string.wp_generic_cancel), null);

        // This is set before the prompt appears because the prompt handlers and the later result
        // callbacks act on this field, not on the argument. It stays pointed at this item until
        // another photo prompt replaces it.
        preferencesUndergoingPhotoUpdate = personalPreferences;
        DialogInterface.OnClickListener dialogOnClickListener = (dialog, which) -> onPhotoPromptItemSelected(promptItems, dialog, which);

        // Dynamically construct the list of items to pass to the prompt
        builder.setItems(promptItems.stream().map((EditPhotoPromptItem e) -> getPromptItemString(context, e)).toArray(PersonalizeFragment::createCharSequenceArray), dialogOnClickListener);

        componentHost.launchComponentFragment(dialogFragment, NavigationType.ALERT);
    }

    /**
     * Executes a deep link and shows its error message if it fails.
     *
     * @param context  The context for the activity.
     * @param deepLink The deep link to navigate to.
     */
    public final void handleDeepLinkResult(Context context, DeepLink deepLink) {
        WPAPIDeepLinkExecuteResult result = DeepLinkManager.executeDeepLink(context, deepLink);
        if (result != WPAPIDeepLinkExecuteResult.ExecuteSuccess) {
            String message = result.getErrorMessage(context);
            // A failed deep link with an empty message shows no alert.
            if (!TextUtil.isEmpty(message)) {
                DialogUtil.showAlert(context, context.getString(R.string.wp_generic_failure_title), message);
            }
        }
    }

    public final void deletePhoto(PersonalPreferences personalPreference) {
        personalPreference.deletePhoto();
        refreshPreferenceItem(personalPreference);
        // The TalkBack announcement is made only while the fragment is attached. The photo is
        // deleted either way.
        Optional.ofNullable(getContext()).ifPresent(PersonalizeFragment::announcePhotoDeleted);
    }

    //region Save
    private void onSaveChangesClicked(DialogInterface dialog, int which) {
        savePreferences(getPreferencesWithPhotoChanges());
    }

    /**
     * Attempt to save all preferences that we have changes for.
     *
     * @param preferencesList - List of PersonalPreferences to save.
     */
    private void savePreferences(List preferencesList) {
        PersonalPreferencesSaver.preferencesSaver.save(preferencesList, new PersonalPreferencesSaver.SaveCallback() {
            @Override
            public void onSuccess() {
                onSaveSucceeded();
            }

            @Override
            public void onFailure() {
                showSaveError();
            }
        });

        // Both save callbacks dismiss this indicator.
        LoadingDialog.showLoadingIndicator(this);
    }

    private void onDiscardChangesClicked(DialogInterface dialog, int which) {
        if (getActivity() != null) {
            // Discard finishes the activity without saving, so unsaved photo changes held in
            // memory are dropped.
            getActivity().finish();
        }
    }

    /**
     * Notifies the user of a failed save attempt.
     */
    private void showSaveError() {
        LoadingDialog.dismissLoadingIndicator(this);
        ToastUtil.makeText(getContext(), getString(R.string.wp_personalize_error_failed_save), Toast.LENGTH_LONG).show();
    }

    /**
     * Performs necessary cleanup tasks when a save succeeds, before dismissing the activity.
     */
    private void onSaveSucceeded() {
        LoadingDialog.dismissLoadingIndicator(this);
        // The changed items are collected again here, and applyChanges is called only after the
        // save succeeded. With no context the list is null and nothing is applied, but the
        // broadcast and finish are still skipped or done as the attach state allows.
        List preferencesWithPhotoChanges = getPreferencesWithPhotoChanges();

        if (preferencesWithPhotoChanges != null) {
            for (PersonalPreferences personalPreferencesWithChanges : (List<PersonalPreferences>) preferencesWithPhotoChanges) {
                personalPreferencesWithChanges.applyChanges();
            }
        }
        // Send BroadCast to notify other components about the changes
        Optional.ofNullable(getContext()).ifPresent(PersonalizeFragment::broadcastPreferencesUpdated);

        if (getActivity() != null) {
            getActivity().finish();
        }
    }
    //endregion

    //region HELPERS
    private static void broadcastPreferencesUpdated(Context context) {
        // Any component wanting to know about changes to the user's preferences should listen for the below broadcast
        String action = "com.brivitra.patientengagement.personalization.broadcast.IPersonalizationComponentAPI#ACTION_PERSONAL_PREFERENCES_UPDATED";
        BroadcastManager.sendLocalBroadcast(context, action);
    }

    private void updateGridColumns(int orientation) {
        // Portrait uses one column. Landscape and any other orientation use two.
        int columns = (orientation == Configuration.ORIENTATION_PORTRAIT) ? 1 : 2;

        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(columns, RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
    }

    private void setComponentTitle() {
        if (componentHost != null) {
            componentHost.setComponentTitle(getString(R.string.wp_personalize_title));
        }
    }

    private void applyThemeBackground(View rootView) {
        // Early out if we don't have a context
        Context context = getContext();
        if (context == null)
            return;

        // Grab the UserContext and ensure it isn't null
        UserContext userContext = getUserContext();
        if (userContext == null)
            return;

        // Grab the Organization and ensure it isn't null
        IPEOrganization org = userContext.getOrganization();
        if (org == null)
            return;

        // Grab the Theme and ensure it isn't null
        IPETheme theme = org.getTheme();
        if (theme == null)
            return;

        // Set the background color
        rootView.setBackgroundColor(theme.getBrandedColor(context, IPETheme.BrandedColor.BACKGROUND_COLOR));
    }

    private void setupRecyclerView() {
        recyclerView.setAdapter(preferencesAdapter);

        // Add padding to the insides of each grid cell
        RecyclerView.ItemDecoration decoration = new RecyclerView.ItemDecoration() {

            // Each cell gets half the spacing on every side, so two neighbours end up 5 + 5 = 10dp
            // apart side by side and 10 + 10 = 20dp apart vertically. The outer edges get only the
            // half, 5dp and 10dp.
            public final int horizontalSpacing = (int) UiUtil.convertDPtoPX(getContext(), 10);
            public final int verticalSpacing = (int) UiUtil.convertDPtoPX(getContext(), 20);

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

                outRect.left = horizontalSpacing / 2;
                outRect.right = horizontalSpacing / 2;
                outRect.top = verticalSpacing / 2;
                outRect.bottom = verticalSpacing / 2;
            }
        };

        recyclerView.addItemDecoration(decoration);

        if (getContext() != null) {
            // The initial column count comes from the current orientation. onConfigurationChanged
            // updates it later when the host handles a rotation without recreating the fragment.
            updateGridColumns(getContext().getResources().getConfiguration().orientation);
        }
    }

    /*
    Attempts to restore any changes to photos since the last save point. (Intended to be called
    from onCreate.)
     */
    private void restorePhotoState(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }

        // Restore the reference to the personalPreferences we're editing a photo for.
        int personalPreferencesIndexUndergoingPhotoUpdate = savedInstanceState.getInt("personalPreferencesIndexUndergoingPhotoUpdate", -1);
        // The index defaults to -1 when nothing was saved. The range check also covers a list that
        // came back shorter after recreation, leaving the field null rather than throwing.
        if (personalPreferencesIndexUndergoingPhotoUpdate >= 0 && personalPreferencesIndexUndergoingPhotoUpdate < personalPreferencesList.size()) {
            preferencesUndergoingPhotoUpdate = (PersonalPreferences) personalPreferencesList.get(personalPreferencesIndexUndergoingPhotoUpdate);
        }

        // Restore the temporary photo file we're using to communicate with external activities.
        temporaryPhotoFile = savedInstanceState.getParcelable("temporaryPhotoFile");
    }

    private void savePhotoState(Bundle outState) {
        // Save a reference to the personalPreferences we're editing a photo for.
        PersonalPreferences myPreference = preferencesUndergoingPhotoUpdate;
        if (myPreference != null) {
            // indexOf gives -1 for an object no longer in the list, which the restore side reads
            // the same as "nothing saved".
            outState.putInt("personalPreferencesIndexUndergoingPhotoUpdate", personalPreferencesList.indexOf(myPreference));
        }

        // Save the temporary photo file we're using to communicate with external activities.
        if (temporaryPhotoFile != null) {
            outState.putParcelable("temporaryPhotoFile", temporaryPhotoFile);
        }
    }

    private void launchCamera() {
        Optional.ofNullable(getContext()).ifPresent(this::launchTakePhoto);
    }

    private void launchImageChooser() {
        LoadingDialog.showLoadingIndicator(this);
        // An empty type array is passed to the chooser intent.
        chooseImageLauncher.launch(FileUtil.getImageChooserIntent(new String[0]));
    }

    private void launchTakePhoto(Context context) {
        // The indicator is shown before the file is created, so the storage-unavailable exit below
        // has to dismiss it.
        LoadingDialog.showLoadingIndicator(this);

        temporaryPhotoFile = new StoredFile(context, FileUtil.FileType.MYCHART_EXTERNAL_TEMPORARY, "jpg");

        // A temporary file that does not exist is treated as external storage being unavailable,
        // and the camera is not launched.
        if (!temporaryPhotoFile.exists()) {
            dismissLoadingIndicator();
            ToastUtil.makeText(context, getString(R.string.wp_generic_toast_extstoragenotavailable), Toast.LENGTH_LONG).show();
            return;
        }

        takePhotoLauncher.launch(FileUtil.getImageTakerIntent(temporaryPhotoFile.getUri(context)));
    }

    private void startPhotoCrop() {
        Optional.ofNullable(getContext()).ifPresent(this::launchPhotoCrop);
    }

    private void launchPhotoCrop(Context context) {
        AttachmentSource attachmentSource = new AttachmentSource(context, temporaryPhotoFile);
        attachmentSource.setAttachmentType(Attachment.AttachmentType.IMAGE);
        AccessibilityUtil.announceWithTalkBack(context, R.string.wp_personalize_crop_photo_accessibility_text);
        try {
            // The crop output is requested at 1024 by 1024. If no crop intent can be built or
            // launched, the uncropped image is decoded and used directly.
            cropImageLauncher.launch(IntentFactory.createCropIntent(context, attachmentSource, 1024, 1024, null, true));
        } catch (Exception e) {
            e.printStackTrace();
            handleSelectedPhotoUri(context, attachmentSource.getUri(context));
        }
    }

    public static Optional<Bitmap> getBitmapFromResult(ActivityResult result) {
        return Optional.ofNullable(result.getData())
                .map(Intent::getExtras)
                .map(PersonalizeFragment::getBitmapFromExtras);
    }

    private boolean hasUnsavedChanges() {
        List preferencesWithPhotoChanges = getPreferencesWithPhotoChanges();
        // A null list, which means no context, counts as no changes. Save is disabled and back
        // navigation is not intercepted.
        return preferencesWithPhotoChanges == null ? false : getPreferencesWithPhotoChanges().size() > 0;
    }

    private void dismissLoadingIndicator() {
        LoadingDialog.dismissLoadingIndicator(this);
    }

    private void showUnsavedChangesDialog() {
        Context context = getContext();
        if (context == null) {
            return;
        }

        String promptTitle = getString(R.string.wp_personalize_unsaved_updates_title);
        String promptMessage = getString(R.string.wp_personalize_unsaved_updates_message);
        AlertUtil.AlertDialogFragment dialogFragment = AlertUtil.makeAlertFragment(context, getUserContext(), promptTitle, promptMessage, true);

        dialogFragment.addPositiveButton(getString(R.string.wp_personalize_unsaved_updates_save_button), (dialog, which) -> onSaveChangesClicked(dialog, which));

        dialogFragment.addNegativeButton(getString(R.string.wp_personalize_unsaved_updates_discard_button), (dialog, which) -> onDiscardChangesClicked(dialog, which));

        if (componentHost != null) {
            componentHost.launchComponentFragment(dialogFragment, NavigationType.ALERT);
        }
    }


    /*
     * Show a disclaimer about modifying the photo. The disclaimer will only show once per
     * fragment instance.
     *
     * @param context The context for the activity.
     */
    private void showPhotoDisclaimer(Context context) {
        // This is shown once per fragment instance. The flag is not written to the saved state, so
        // after recreation the disclaimer can appear again.
        if (disclaimerShown) {
            return;
        }

        // Only show this disclaimer if the string has been set.
        String disclaimer =  CustomStrings.getString(context, CustomStrings.StringType.PERSONALIZE_PHOTO_DISCLAIMER);
        // When the custom string is blank, nothing is shown and the flag stays false, so the check
        // repeats on the next photo.
        if (StringUtils.isNullOrWhiteSpace(disclaimer)) {
            return;
        }

        AlertUtil.AlertDialogFragment dialogFragment = AlertUtil.makeAlertFragment(context, ContextProvider.getThemeForCurrentOrganization(),
                null, disclaimer, Boolean.TRUE);
        dialogFragment.addOKButton(context, null);

        dialogFragment.show(getChildFragmentManager(), null);
        disclaimerShown = true;
    }

    public final void setPhoto(PersonalPreferences personalPreferences, Bitmap bitmap) {
        personalPreferences.setPhoto(bitmap);
        refreshPreferenceItem(personalPreferences);
    }

    /**
     * Collects a list of PersonalPreferences with photo changes for saving.
     *
     * @return A list of PREFERENCES with photo changes, or null without a context.
     */
    private List getPreferencesWithPhotoChanges() {
        Context context = getContext();
        if (context == null) {
            return null;
        }
        List modifiedPreferencesList = new ArrayList();

        for (PersonalPreferences preferences : (ArrayList<PersonalPreferences>) personalPreferencesList) {
            if (preferences.hasChanges(context)) {
                modifiedPreferencesList.add(preferences);
            }
        }

        return modifiedPreferencesList;
    }

    public final UserContext getUserContext() {
        // This returns null when there are no arguments, when the key is missing, or when a null
        // UserContext was stored. Callers must handle all three cases.
        if (getArguments() != null && getArguments().containsKey("userContext")) {
            return getArguments().getParcelable("userContext");
        }

        return null;
    }
    //endregion

    //region FileChooserTypeSelectionListener
    @Override
    public void onUserChoseType(FileChooserType type) {
        switch (type) {
            // Each chooser type shows the loading indicator before launching, so the matching
            // result callback must dismiss it.
            case ImageChooser:
                launchImageChooser();
                break;
            case ImageTaker:
                launchCamera();
                break;
            default:
                break;
        }
    }

    @Override
    public void onUserCanceledTypeSelection() {
        //no op
    }
    //endregion

    //region ENUM
    // Selections for the Edit Photo prompt.
    public enum EditPhotoPromptItem {
        TAKE_NEW_PHOTO(R.string.wp_personalize_take_photo_button),
        SELECT_EXISTING_PHOTO(R.string.wp_personalize_select_photo_button),
        DELETE_PHOTO(R.string.wp_personalize_delete_photo_button);

        final int stringResource;

        EditPhotoPromptItem(int stringResource) {
            this.stringResource = stringResource;
        }

        public String getString(Context context) {
            return context.getString(stringResource);
        }
    }
    //endregion
}
