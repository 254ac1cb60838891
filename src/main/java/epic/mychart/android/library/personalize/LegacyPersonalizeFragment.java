package epic.mychart.android.library.personalize;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.brivitra.patientengagement.authentication.login.models.EpicServicesAvailable2016;
import com.brivitra.patientengagement.core.images.IImageLoaderListener;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.session.UserContext;
import com.brivitra.patientengagement.core.ui.SmartGridLayout;
import com.brivitra.patientengagement.core.utilities.CharacterSetInputFilter;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.utilities.UiUtil;
import com.brivitra.patientengagement.core.utilities.file.FileChooserType;
import com.brivitra.patientengagement.core.utilities.file.FileUtil;

import epic.mychart.android.library.R;
import epic.mychart.android.library.custominterfaces.FileCopyCallback;
import epic.mychart.android.library.customobjects.StoredFile;
import epic.mychart.android.library.customobjects.AttachmentSource;
import epic.mychart.android.library.customobjects.PatientPhotoDrawable;
import epic.mychart.android.library.dialogs.ProgressDialogBuilder;
import epic.mychart.android.library.fragments.RetainedDialogFragment;
import epic.mychart.android.library.fragments.MyChartFragment;
import epic.mychart.android.library.general.AccessStatus;
import epic.mychart.android.library.general.WPPatient;
import epic.mychart.android.library.general.SessionContext;
import epic.mychart.android.library.messages.Attachment;
import epic.mychart.android.library.prelogin.WebServer;
import epic.mychart.android.library.utilities.DeviceUtil;
import epic.mychart.android.library.utilities.TextUtil;
import epic.mychart.android.library.utilities.ViewUtil;
import epic.mychart.android.library.utilities.DeviceUtils;
import epic.mychart.android.library.utilities.IntentFactory;
import epic.mychart.android.library.utilities.PreferenceUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A fragment that allows the user to change a patient's nickname, image, or account color.
 */
public class LegacyPersonalizeFragment extends MyChartFragment implements View.OnClickListener, DialogInterface.OnClickListener, FileUtil.FileChooserTypeSelectionListener {
    /**
     * These strings serve both as Bundle keys and as fragment tags. The same constant must be used
     * when showing a dialog and when finding it with findFragmentByTag.
     */
    private static final String _isDialogAdded = ".springboard.LegacyPersonalizeFragment#_isDialogAdded";
    private static final String _isFinishAfterSave = ".springboard.LegacyPersonalizeFragment#_isFinishAfterSave";
    private static final String _isProgressAdded = ".springboard.LegacyPersonalizeFragment#_isProgressAdded";
    private static final String _selectedPt = ".springboard.LegacyPersonalizeFragment#_selectedPt";
    private static final String _ptNdxChangedColor = ".springboard.LegacyPersonalizeFragment#_ptNdxChangedColor";
    private static final String _ptNdxChangedNickname = ".springboard.LegacyPersonalizeFragment#_ptNdxChangedNickname";
    private static final String _ptNdxChangedImage = ".springboard.LegacyPersonalizeFragment#_ptNdxChangedImage";
    private static final String _newImages = ".springboard.LegacyPersonalizeFragment#_newImages";
    private static final String _nicknameIds = ".springboard.LegacyPersonalizeFragment#_nicknameIds";
    private static final String _colorIndices = ".springboard.LegacyPersonalizeFragment#_colorIndices";
    private static final String _uriExternalFileMap = ".springboard.LegacyPersonalizeFragment#_uriExternalFileMap";
    private static final String _dialogFragment = ".springboard.LegacyPersonalizeFragment#_dialogFragment";
    private static final String _progressFragment = ".springboard.LegacyPersonalizeFragment#_progressFragment";

    //region Internal Variables

    public LinearLayout container;

    //Indexes of the patients whose nickname, image or color was changed
    public final Set<Integer> changedNicknames = new HashSet<>(WPPatient.getUserPatients().size());
    public final Set<Integer> changedImages = new HashSet<>(WPPatient.getUserPatients().size());
    public final Set<Integer> changedColors = new HashSet<>(WPPatient.getUserPatients().size());

    /**
     * Counts finished save requests. incrementAndGet gives each caller a distinct value, so only
     * one callback sees the count reach pendingSaveCount, and the completion logic in
     * finishSaveIfDone runs once.
     */
    public final AtomicInteger completedSaveCount = new AtomicInteger();
    public int pendingSaveCount;
    public int[] nicknameIds;
    public int[] colorIndices; //Tracks the currently selected color index
    public Uri[] newImages; //Tracks the new image, if one exists
    public boolean saveFailed;
    public boolean finishAfterSave;
    public boolean hasPhoto;
    public OnSaveListener listener;
    public WPPatient selectedPatient; //The patient whose photo options are being shown
    public boolean isDialogAdded = false;
    public boolean isProgressAdded = false;

    public boolean canTakePhoto;

    public RetainedDialogFragment photoOptionsDialog;
    public String takePhotoLabel;
    public String choosePhotoLabel;
    public String deletePhotoLabel;
    //Holds mappings between mychart uris and external file objects, for use in cropping activities
    public HashMap uriExternalFileMap = new HashMap();

    //Stores the progress fragment so that we can continue to show it on orientation change
    public RetainedDialogFragment progressFragment;

    /**
     * Patients in the order their cards are added to container.
     */
    public ArrayList<WPPatient> patients;

    /**
     * Required interface for fragment activities to implement.
     */
    public interface OnSaveListener {
        /**
         * Called when changes to patients' settings are saved.
         *
         * @param changedPatients The indexes of the patients who have been changed
         */
        void onChangesSaved(HashSet<Integer> changedPatients);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The hosting activity must implement OnSaveListener, and attaching to any other context
        // fails at once.
        if (context instanceof OnSaveListener) {
            listener = (OnSaveListener) context;
        } else {
            throw new IllegalArgumentException(context.toString() + " must implement " + OnSaveListener.class.getName());
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach. finishSaveIfDone skips notifying while it is null.
        listener = null;
    }

    @Override
    public void onPostLoginActivityResult(int requestCode, int resultCode, Intent data) {
        super.onPostLoginActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            StoredFile externalFile = null;
            switch (requestCode) {
                // Request 1 returns from the camera, 2 from the image chooser and 3 from the crop
                // activity. These match the codes passed to startActivityForResult.
                case 1:
                case 2:
                    if (!DeviceUtil.isExternalStorageAvailable()) {
                        Toast.makeText(getContext(), R.string.wp_generic_toast_extstoragenotavailable, Toast.LENGTH_SHORT).show();
                        return;
                    } else if (requestCode == 2) {
                        //Make a copy of the chosen image in local app storage
                        Uri uri = data.getData();
                        // The chosen image is copied into temporary app storage. The copy is then
                        // mapped by its Uri string so the crop intent can resolve it through
                        // uriExternalFileMap.
                        externalFile = StoredFile.fromUri(getContext(), FileUtil.FileType.MYCHART_EXTERNAL_TEMPORARY, uri);
                        //If no copy could be made, the chosen image is treated as non-existent
                        if (externalFile != null && externalFile.exists()) {
                            uriExternalFileMap.put(externalFile.getUri(getContext()).toString(), externalFile);
                        }
                    } else {
                        // The camera wrote into the file created in onUserChoseType. Its Uri
                        // string was kept in preferences and in uriExternalFileMap, so the file
                        // can be found here even if the fragment was recreated meanwhile. The
                        // preference is removed once read so a later result cannot reuse it.
                        String originalImageLocation = PreferenceUtils.getString("usericonlocation", "");
                        if (!TextUtil.isNullOrEmpty(originalImageLocation)) {
                            externalFile = (StoredFile) uriExternalFileMap.get(originalImageLocation);
                            PreferenceUtils.remove("usericonlocation");
                        }
                    }
                    if (externalFile != null && externalFile.exists()) {
                        final AttachmentSource source = new AttachmentSource(getContext(), externalFile);
                        source.setAttachmentType(Attachment.AttachmentType.IMAGE);
                        // Without a local path the attachment is loaded asynchronously first, and
                        // cropping starts from onFileReady once loading completes. With a path the
                        // crop starts right away.
                        if (TextUtil.isNullOrEmpty(source.getPath())) {
                            DeviceUtil.copyFileToCache(getActivity(), source, FileUtil.FileType.MYCHART_EXTERNAL_TEMPORARY, new FileCopyCallback() {
                                @Override
                                public void onCopyFinished(AttachmentSource result) {
                                    onFileReady(LegacyPersonalizeFragment.this, result);
                                }

                                @Override
                                public void onCopyStarted(AttachmentSource source) {
                                }

                                @Override
                                public void onCopyFailed(IOException ex) {
                                    Toast.makeText(getContext(), R.string.wp_main_toast_couldntretrieveimage, Toast.LENGTH_SHORT).show();
                                }
                            });
                        } else {
                            startCrop(source);
                        }
                    }
                    break;

                // The crop output location was written to preferences by startCrop when the crop
                // activity was launched. It is cleared after use.
                case 3:
                    //Actual file name is stored in Uri format
                    setNewImage(Uri.parse(PreferenceUtils.getString("croppedusericonlocation", "")));
                    PreferenceUtils.remove("croppedusericonlocation");
                    break;
            }
        }
    }

    //endregion

    //region Dialog Implementations

    @Override
    public void onClick(DialogInterface dialog, int which) {
        CharSequence[] options = getPhotoDialogOptions();

        // Item taps arrive as indexes from 0 up. The save prompt's buttons arrive as the negative
        // BUTTON_POSITIVE and BUTTON_NEGATIVE constants. That lets this one listener serve both
        // the photo menu and the unsaved-changes prompt.
        if (which >= 0 && which < options.length) {
            // The option is matched by its label rather than its position because the list shrinks
            // when no camera is available or there is no photo to delete. This relies on
            // getPhotoDialogOptions returning the same list as when the menu was built, so
            // hasPhoto and canTakePhoto must not change while it is open.
            String optionText = options[which].toString();
            if (optionText.equals(takePhotoLabel)) {
                FileUtil.getFileChooserTypeSelectionForFragment(this, Collections.singleton(FileChooserType.ImageTaker));
            } else if (optionText.equals(choosePhotoLabel)) {
                FileUtil.getFileChooserTypeSelectionForFragment(this, Collections.singleton(FileChooserType.ImageChooser));
            } else if (optionText.equals(deletePhotoLabel)) {
                //Remove the picture the user chose
                setNewImage(Uri.EMPTY);
            }
        } else if (which == DialogInterface.BUTTON_POSITIVE) {
            finishAfterSave = true;
            save();
        } else if (which == DialogInterface.BUTTON_NEGATIVE) {
            // Discarding closes the activity without sending any request.
            getActivity().finish();    //Close without saving changes
        }
        dialog.dismiss();
    }


    //endregion

    //region Patient View Holder

    public static class PatientViewHolder {
        public final ImageView photo;
        public final View addButton;
        public final Button editButton;
        public final TextView nicknameView;
        public final TextView patientNameView;
        public final TextView selfProxyMessageView;
        public final SmartGridLayout colorGrid;
        public final TextView colorLabel;
        public final RelativeLayout accessWarning;
        public final TextView expiresText;

        public PatientViewHolder(View itemView) {
            photo = (ImageView) itemView.findViewById(R.id.wp_fragment_personalize_item_ptphoto);
            addButton = itemView.findViewById(R.id.wp_fragment_personalize_item_btnadd);
            editButton = (Button) itemView.findViewById(R.id.wp_fragment_personalize_item_btnedit);
            nicknameView = (TextView) itemView.findViewById(R.id.wp_fragment_personalize_item_nickname);
            patientNameView = (TextView) itemView.findViewById(R.id.wp_fragment_personalize_item_patientname);
            selfProxyMessageView = (TextView) itemView.findViewById(R.id.wp_fragment_personalize_item_selfproxymessage);
            colorGrid = (SmartGridLayout) itemView.findViewById(R.id.wp_fragment_personalize_item_colors);
            colorLabel = (TextView) itemView.findViewById(R.id.wp_fragment_personalize_item_colorlabel);
            accessWarning = (RelativeLayout) itemView.findViewById(R.id.wp_patient_access_warning);
            expiresText = (TextView) itemView.findViewById(R.id.wp_patient_access_expires_text);
        }

        public static ImageView getPhoto(PatientViewHolder holder) {
            return holder.photo;
        }

        public static View getAddButton(PatientViewHolder holder) {
            return holder.addButton;
        }

        public static Button getEditButton(PatientViewHolder holder) {
            return holder.editButton;
        }

        public static TextView getNicknameView(PatientViewHolder holder) {
            return holder.nicknameView;
        }

        public static TextView getPatientNameView(PatientViewHolder holder) {
            return holder.patientNameView;
        }

        public static TextView getSelfProxyMessageView(PatientViewHolder holder) {
            return holder.selfProxyMessageView;
        }

        public static SmartGridLayout getColorGrid(PatientViewHolder holder) {
            return holder.colorGrid;
        }

        public static TextView getColorLabel(PatientViewHolder holder) {
            return holder.colorLabel;
        }

        public static RelativeLayout getAccessWarning(PatientViewHolder holder) {
            return holder.accessWarning;
        }

        public static TextView getExpiresText(PatientViewHolder holder) {
            return holder.expiresText;
        }

        public static PatientViewHolder getHolder(View patientView) {
            return findOrCreateHolder(patientView);
        }

        /**
         * Find the viewholder previously associated with this patient, or create a new viewholder otherwise.
         */
        public static PatientViewHolder findOrCreateHolder(View patientView) {
            PatientViewHolder holder = (PatientViewHolder) patientView.getTag(R.id.wp_key_tag_viewholder);
            if (holder == null) {
                holder = new PatientViewHolder(patientView);
                patientView.setTag(R.id.wp_key_tag_viewholder, holder);
            }
            return holder;
        }
    }

    //endregion

    //region Lifecycle

    private void restoreState(final Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            isDialogAdded = savedInstanceState.getBoolean(_isDialogAdded);
            isProgressAdded = savedInstanceState.getBoolean(_isProgressAdded);
            patients = new ArrayList<>(WPPatient.getUserPatients());

            //Restore the patient that we were editing
            selectedPatient = savedInstanceState.getParcelable(_selectedPt);

            //Restore patient ID's that had settings changed
            changedColors.clear();
            changedImages.clear();
            changedNicknames.clear();
            changedColors.addAll(savedInstanceState.getIntegerArrayList(_ptNdxChangedColor));
            changedNicknames.addAll(savedInstanceState.getIntegerArrayList(_ptNdxChangedNickname));
            changedImages.addAll(savedInstanceState.getIntegerArrayList(_ptNdxChangedImage));
            // getParcelableArray returns a Parcelable[] whose runtime type is not Uri[], so it
            // cannot simply be cast. The elements are copied into a new Uri[] instead. If nothing
            // was saved, a fresh array sized to the current patient count is used.
            Parcelable[] uris = savedInstanceState.getParcelableArray(_newImages);
            if (uris != null) {
                newImages = new Uri[uris.length];
                System.arraycopy(uris, 0, newImages, 0, uris.length);
            } else {
                newImages = new Uri[WPPatient.getUserPatients().size()];
            }
            //Restore the current nickname view ids
            nicknameIds = savedInstanceState.getIntArray(_nicknameIds);

            colorIndices = savedInstanceState.getIntArray(_colorIndices);
            finishAfterSave = savedInstanceState.getBoolean(_isFinishAfterSave);
            uriExternalFileMap = (HashMap) savedInstanceState.getSerializable(_uriExternalFileMap);
        } else {
            //Get all the user's patients
            patients = new ArrayList<>(WPPatient.getUserPatients());

            //Prepare to track new images chosen by the user
            newImages = new Uri[patients.size()];

            //Nickname view IDs are generated when the views are created
            nicknameIds = new int[patients.size()];
            // Zero marks "no view id generated yet". addPatientView replaces it with a generated
            // id.
            Arrays.fill(nicknameIds, 0);

            //Prepare to track patient color change indexes
            colorIndices = new int[patients.size()];
            for (WPPatient patient : patients) {
                int tintKey = ViewUtil.getColorForAccount(getContext(), patient.getAccountId());
                int colorIndex = ViewUtil.getIndexForColor(getContext(), tintKey);
                // Account colors are kept as palette indexes so they can address the picker views
                // in each color grid. The array is indexed by patient index, not by loop position.
                colorIndices[patient.getPatientIndex()] = colorIndex;
            }

            //Prepare to hold IDs for temporary file URIs (in case we're using a capture service, cropping service, etc.)
            uriExternalFileMap = new HashMap();
        }

        //Determine which values the image menu should display
        canTakePhoto = DeviceUtil.hasCamera(getContext()) && DeviceUtil.isCameraAvailable();

        //Labels for the photo options menu
        takePhotoLabel = getString(R.string.wp_titledmychartactivity_iconmenuphoto);
        choosePhotoLabel = getString(R.string.wp_titledmychartactivity_iconmenuchoose);
        deletePhotoLabel = getString(R.string.wp_fragment_patientinfo_deletephoto);

        //Retrieve any dialogs that still exist
        photoOptionsDialog = (RetainedDialogFragment) getActivity().getSupportFragmentManager().findFragmentByTag(_dialogFragment);
        progressFragment = (RetainedDialogFragment) getActivity().getSupportFragmentManager().findFragmentByTag(_progressFragment);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //We need options (ActionBar) support for this fragment
        setHasOptionsMenu(true);

        //Reset dialog control in case older fragment left it in an invalid state
        isDialogAdded = false;

        // Runs after the reset, so a saved bundle can set isDialogAdded back to true.
        restoreState(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wp_legacy_personalize_fragment, container, false);
        this.container = (LinearLayout) view.findViewById(R.id.wp_fragment_personalize_container);

        // Apply an org theme if one is available.
        IPETheme theme = ContextProvider.getThemeForCurrentOrganization();
        if (theme != null) {
            // Give the view a background color.
            View root = view.findViewById(R.id.wp_fragment_personalize_root);
            int backgroundColor = theme.getBrandedColor(getContext(), IPETheme.BrandedColor.BACKGROUND_COLOR);
            root.setBackgroundColor(backgroundColor);
        }

        //Create content for each patient view
        for (WPPatient patient : patients) {
            addPatientView(this.container, inflater, patient);
        }

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.wp_personalize, menu);

        // Apply org theme if present.
        IPETheme theme = ContextProvider.getThemeForCurrentOrganization();
        UiUtil.applyThemeToMenuItems(getContext(), menu, theme);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.wp_menu_personalize_save) {
            save();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only dialogs actually showing are flagged, so onStart re-shows just those after
        // recreation.
        outState.putBoolean(_isDialogAdded, (photoOptionsDialog != null) && photoOptionsDialog.isAdded());
        outState.putBoolean(_isProgressAdded, (progressFragment != null) && progressFragment.isAdded());
        outState.putIntegerArrayList(_ptNdxChangedColor, new ArrayList<>(changedColors));
        outState.putIntegerArrayList(_ptNdxChangedImage, new ArrayList<>(changedImages));
        outState.putIntegerArrayList(_ptNdxChangedNickname, new ArrayList<>(changedNicknames));
        outState.putParcelableArray(_newImages, newImages);
        outState.putIntArray(_nicknameIds, nicknameIds);
        outState.putIntArray(_colorIndices, colorIndices);
        outState.putBoolean(_isFinishAfterSave, finishAfterSave);
        outState.putSerializable(_uriExternalFileMap, uriExternalFileMap);
    }

    @Override
    public void onStart() {
        super.onStart();

        //Re-show dialogs that were showing before the fragment was recreated
        if (photoOptionsDialog != null && isDialogAdded && !photoOptionsDialog.isAdded()) {
            // The isAdded check keeps a dialog that is still attached from being added a second
            // time.
            photoOptionsDialog.show(getActivity().getSupportFragmentManager(), _dialogFragment);
        }

        if (progressFragment != null && isProgressAdded && !progressFragment.isAdded()) {
            progressFragment.show(getActivity().getSupportFragmentManager(), _progressFragment);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        UserContext user = ContextProvider.get().getContext(WebServer.currentServer, SessionContext.getCurrentUser());
        // Permission results are forwarded only when a user context exists for the current server
        // and user. Otherwise they are dropped.
        if (user != null) {
            FileUtil.onRequestPermissionsResultForFragment(requestCode, permissions, grantResults, this, user);
        }
    }

    //endregion

    //region UI Event Handling

    @Override
    public void onClick(final View view) {
        if (view.getId() == R.id.wp_fragment_personalize_item_btnadd || view.getId() == R.id.wp_fragment_personalize_item_btnedit) {
            showPhotoOptions(view);
        } else if (view.getId() == R.id.wp_fragment_personalize_item_color) {
            applyColorChoice(view);
        }
    }

    /**
     * Creates a menu popup giving the user options for adding a new image.
     *
     * @param view The "Add" button which was clicked
     */
    private void showPhotoOptions(final View view) {
        // Kept so the camera, chooser and crop results, which arrive later, know whose photo to
        // replace. It is also saved across recreation.
        selectedPatient = (WPPatient) view.getTag(R.id.wp_key_tag_patient);

        // Must be set before the options are built, since it decides whether the delete entry
        // appears.
        hasPhoto = getPhotoBitmap(selectedPatient) != null;

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setItems(getPhotoDialogOptions(), this);

        photoOptionsDialog = RetainedDialogFragment.newInstance();
        photoOptionsDialog.setDialogBuilder(builder);

        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(photoOptionsDialog, _dialogFragment);
        ft.commit();
    }

    /**
     * Applies the selected color as the selected color for the current patient
     * <p>
     * Previously selected color is removed.
     *
     * @param view The clicked color view
     */
    private void applyColorChoice(final View view) {
        WPPatient patient = (WPPatient) view.getTag(R.id.wp_key_tag_patient);
        // The index tag is the view's position among the pickers added for this patient. That is
        // also its child position in the color grid, so the old selection can be found with
        // getChildAt.
        int newColorIndex = (Integer) view.getTag(R.id.wp_key_tag_colorindex);

        //Find the old color index
        int oldColorIndex = colorIndices[patient.getPatientIndex()];

        //Don't re-process a selection for the same item
        if (newColorIndex != oldColorIndex) {
            // Tapping the already selected color changes nothing and is not recorded as a change.
            int selectedColor = ViewUtil.getColorForIndex(getContext(), newColorIndex);
            int unselectedColor = ViewUtil.getColorForIndex(getContext(), oldColorIndex);

            changedColors.add(patient.getPatientIndex());

            //Assign the new index as the current selected color index
            colorIndices[patient.getPatientIndex()] = newColorIndex;

            //Update the color for the patient photo
            PatientViewHolder holder = PatientViewHolder.getHolder(container.getChildAt(patient.getPatientIndex()));
            SmartGridLayout colorGrid = PatientViewHolder.getColorGrid(holder);
            ImageView oldColor = (ImageView) colorGrid.getChildAt(oldColorIndex);

            highlightColor((ImageView) view, selectedColor);
            unhighlightColor(oldColor, unselectedColor);
            // The photo is redrawn because its background uses the account color.
            PatientViewHolder.getPhoto(holder).setImageDrawable(ViewUtil.createPhotoDrawable(getContext(), getPhotoBitmap(patient), ViewUtil.getColorForIndex(getContext(), newColorIndex), patient.getNickname()));
        }
    }

    //endregion

    //region Color Selection

    /**
     * Applies the "selected" color highlighting to a color view
     *
     * @param colorView The ImageView we should select
     */
    private void highlightColor(ImageView colorView, int color) {
        Drawable drawable = ViewUtil.tintDrawable(getContext().getDrawable(R.drawable.wp_legacy_personalize_item_color_selected), color);
        colorView.setSelected(true);
        colorView.setImageDrawable(drawable);

        Animation zoomAnim = AnimationUtils.loadAnimation(getContext(), R.anim.wp_expand);
        zoomAnim.setFillEnabled(true);
        // Fill-after keeps the expanded size once the animation ends. An overshoot tension of 4
        // makes the picker swell past its final size and settle back.
        zoomAnim.setFillAfter(true);
        zoomAnim.setInterpolator(new OvershootInterpolator(4));

        colorView.startAnimation(zoomAnim);
    }

    /**
     * Un-applies the "selected" color highlighting to a color view
     *
     * @param colorView The ImageView we should un-select
     */
    public final void unhighlightColor(ImageView colorView, int color) {
        Drawable drawable = getContext().getDrawable(R.drawable.wp_legacy_personalize_item_color_unselected);
        drawable = ViewUtil.tintDrawable(drawable, color);
        colorView.setImageDrawable(drawable);
        colorView.setSelected(false);

        Animation zoomAnim = AnimationUtils.loadAnimation(getContext(), R.anim.wp_contract);
        zoomAnim.setFillEnabled(true);
        // Keeps the contracted size after the animation ends.
        zoomAnim.setFillAfter(true);

        colorView.setAnimation(zoomAnim);
    }

    //endregion

    //region Convenience Methods

    public boolean hasChanges() {
        return !changedColors.isEmpty() || !changedImages.isEmpty() || !changedNicknames.isEmpty();
    }

    /**
     * Prompts the user to save or discard unsaved changes, if there are any.
     *
     * @return True if there are no unsaved changes, false otherwise
     */
    public boolean confirmExit() {
        // Returns false once the prompt is shown. The prompt's buttons then either save and finish
        // or finish without saving, through onClick.
        if (hasChanges()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setMessage(epic.mychart.android.library.R.string.wp_personalize_unsaved_updates_message).setPositiveButton(epic.mychart.android.library.R.string.wp_personalize_unsaved_updates_save_button, this).setNegativeButton(epic.mychart.android.library.R.string.wp_personalize_unsaved_updates_discard_button, this);

            RetainedDialogFragment saveConfirmDialog = RetainedDialogFragment.newInstance();
            saveConfirmDialog.setDialogBuilder(builder);
            saveConfirmDialog.show(getActivity().getSupportFragmentManager(), ".springboard.LegacyPersonalizeFragment#saveDialog");
            return false;
        }
        return true;
    }

    //endregion

    //region Internal Logic

    private void setNewImage(Uri newPhotoPath) {
        Bitmap newBitmap = DeviceUtils.loadBitmap(getContext(), newPhotoPath);

        PatientViewHolder holder = PatientViewHolder.getHolder((CardView) container.getChildAt(selectedPatient.getPatientIndex()));
        // Depends on selectedPatient, which is set when the photo menu opens or restored from
        // saved state. Running this before either would have no patient to update.
        int colorIndex = colorIndices[selectedPatient.getPatientIndex()];
        int backgroundColor = ViewUtil.getColorForIndex(getContext(), colorIndex);
        PatientViewHolder.getPhoto(holder).setImageDrawable(ViewUtil.createPhotoDrawable(getContext(), newBitmap, backgroundColor, selectedPatient.getNickname()));

        updatePhotoVisibility(holder, newBitmap);

        if (!changedImages.contains(selectedPatient.getPatientIndex())) {
            changedImages.add(selectedPatient.getPatientIndex());
        }
        // A non-null entry marks a pending replacement. Uri.EMPTY from the delete option is
        // non-null, so a deletion is still saved as an image change. A null entry means the stored
        // photo stays.
        newImages[selectedPatient.getPatientIndex()] = newPhotoPath;
    }

    /**
     * @return The nickname entered for this patient, or the start of the patient's name if none was entered.
     */
    public final String getNicknameForIndex(int patientIndex) {
        PatientViewHolder holder = PatientViewHolder.getHolder(container.getChildAt(patientIndex));
        String nickname = PatientViewHolder.getNicknameView(holder).getText().toString().trim();

        //If the nickname is empty, then just use the first 20 characters of the patient's name
        if (nickname.isEmpty()) {
            nickname = PatientViewHolder.getPatientNameView(holder).getText().toString().trim();
            if (nickname.length() > 20) {
                // The result is trimmed again because the cut can end on a space. A 25-character
                // name whose 20th character is a space becomes a 19-character nickname.
                nickname = nickname.substring(0, 20).trim();
            }
        }

        return nickname;
    }

    /**
     * Called by the save button.
     * <p>
     * This will invoke the proper services to save any changed values on the server.
     */
    private void save() {
        saveFailed = false;
        // Each entry in each set sends its own request, so a patient whose color and nickname both
        // changed counts twice. For example, a color and a nickname change for patient 0 plus an
        // image change for patient 1 gives 1 + 1 + 1 = 3.
        pendingSaveCount = changedColors.size() + changedNicknames.size() + changedImages.size();
        completedSaveCount.set(0);

        //If there are no changes, then just leave without notifying anyone
        if (pendingSaveCount == 0) {
            // With nothing to save the activity closes without a progress dialog and without
            // notifying the listener.
            getActivity().finish();
            return;
        }

        //Show a progress dialog while saving
        showProgress();

        //Callback for the photo uploads
        PatientDisplayNames.PhotoSource success = new PatientDisplayNames.PhotoSource() {
        };

        //Upload the changed photos
        for (Integer patientIndex : changedImages) {
            WPPatient changedPatient = (WPPatient) SessionContext.getInstance().getPatientAt(patientIndex);

            Uri image = newImages[patientIndex];

            PatientDisplayNames.createPhotoTask(getContext(), changedPatient, image, success);
        }

        //A callback to let us know when a nickname change succeeds or fails
        PatientDisplayNames.DisplayNameCallback displayNameCallback = new PatientDisplayNames.DisplayNameCallback() {
            @Override
            public void onSucceeded() {
                onSaveRequestDone(LegacyPersonalizeFragment.this);
            }

            @Override
            public void onFailed() {
                // A failed request still counts as done. Without that the final check in
                // finishSaveIfDone would never run and the progress dialog would stay up.
                setSaveFailed(LegacyPersonalizeFragment.this, true);
                onSaveRequestDone(LegacyPersonalizeFragment.this);
            }
        };

        //Sync the changed nicknames
        for (int patientIndex : changedNicknames) {
            WPPatient changedPatient = (WPPatient) SessionContext.getInstance().getPatientAt(patientIndex);

            // The nickname is read from the on-screen field at save time, so it reflects the
            // latest text. When the field is blank it falls back to the patient's name.
            String nickname = getNicknameForIndex(patientIndex);
            PatientDisplayNames.updatePatientNickname(changedPatient, nickname, displayNameCallback);
        }

        //A callback to let us know when a color change succeeds or fails
        PatientDisplayNames.PreferenceCallback preferenceCallback = new PatientDisplayNames.PreferenceCallback() {
            @Override
            public void onSucceeded() {
                onSaveRequestDone(LegacyPersonalizeFragment.this);
            }

            @Override
            public void onFailed() {
                setSaveFailed(LegacyPersonalizeFragment.this, true);
                onSaveRequestDone(LegacyPersonalizeFragment.this);
            }
        };

        //Save the changed colors
        for (int patientIndex : changedColors) {
            WPPatient changedPatient = (WPPatient) SessionContext.getInstance().getPatientAt(patientIndex);
            PatientDisplayNames.applyAccountPreference(changedPatient, ViewUtil.getColorForIndex(getContext(), colorIndices[patientIndex]), preferenceCallback);
        }
    }

    private void showProgress() {
        if (progressFragment == null) {
            progressFragment = RetainedDialogFragment.newInstance();
            AlertDialog.Builder builder = new ProgressDialogBuilder(getContext());
            // The progress dialog cannot be cancelled, so it stays until finishSaveIfDone
            // dismisses it. An existing fragment is reused instead of creating a second one.
            builder.setCancelable(false);
            progressFragment.setDialogBuilder(builder);
        }
        progressFragment.show(getActivity().getSupportFragmentManager(), _progressFragment);
    }

    private void startCrop(AttachmentSource source) {
        //If we have a cropping service, use that - otherwise, just set the user's chosen image as their icon without cropping
        int resSize = getContext().getResources().getInteger(R.integer.wp_croppedpatientside);
        // The same size is passed for width and height, so the cropped photo is square.
        Intent cropImage = IntentFactory.createCropIntent(getContext(), source, resSize, resSize, uriExternalFileMap, false);
        if (cropImage != null) {
            try {
                startActivityForResult(cropImage, 3);
                // The output location is stored only after the launch succeeds, and the request 3
                // result reads it back. If the launch throws, execution falls through to using the
                // uncropped image.
                PreferenceUtils.putString("croppedusericonlocation", cropImage.getParcelableExtra(MediaStore.EXTRA_OUTPUT).toString());
                return; //This is just to be sure we don't execute the code below if the cropping service succeeded
            } catch (Exception ex) {
            }
        }

        //This will be reached if we couldn't create the cropping Intent or it failed to launch for some reason
        setNewImage(source.getUri());
    }

    public static LegacyPersonalizeFragment newInstance() {
        Bundle args = new Bundle();
        LegacyPersonalizeFragment fragment = new LegacyPersonalizeFragment();
        fragment.setArguments(args);
        // The instance is retained across configuration changes, so fields such as patients and
        // the pending save counts survive rotation.
        fragment.setRetainInstance(true);
        return fragment;
    }

    public final void addPatientView(LinearLayout container, LayoutInflater inflater, final WPPatient patient) {
        //Make the view
        CardView ptView = (CardView) inflater.inflate(R.layout.wp_legacy_patient_preference_item, container, false);
        PatientViewHolder holder = PatientViewHolder.getHolder(ptView);

        //Associate a temporary ID with the nickname for the patient
        int nicknameId = nicknameIds[patient.getPatientIndex()];
        if (nicknameId == 0) {
            nicknameId = View.generateViewId();
        }
        PatientViewHolder.getNicknameView(holder).setId(nicknameId);
        nicknameIds[patient.getPatientIndex()] = nicknameId;
        // The 20-character limit matches the length of the fallback nickname built in
        // getNicknameForIndex.
        PatientViewHolder.getNicknameView(holder).setFilters(new InputFilter[]{new CharacterSetInputFilter(getContext()), new InputFilter.LengthFilter(20)});

        //Nicknames can only be edited if preference editing is available
        if (PatientDisplayNames.isPreferencesEditAvailable()) {
            PatientViewHolder.getNicknameView(holder).setVisibility(View.VISIBLE);
            PatientViewHolder.getNicknameView(holder).setText(patient.getNickname());
            // The watcher is attached after setText, so filling in the existing nickname does not
            // mark the patient as changed. Any later edit adds the patient's index to
            // changedNicknames.
            PatientViewHolder.getNicknameView(holder).addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(final Editable s) {
                    changedNicknames.add(patient.getPatientIndex());
                }
            });
        } else {
            PatientViewHolder.getNicknameView(holder).setVisibility(View.GONE);
        }

        //Show the patient's name
        PatientViewHolder.getPatientNameView(holder).setText(patient.getFullname());

        //Show self-proxy message where applicable
        String selfProxyMessage = getRefusalMessage(patient);
        if (!StringUtils.isNullOrWhiteSpace(selfProxyMessage)) {
            PatientViewHolder.getSelfProxyMessageView(holder).setVisibility(View.VISIBLE);
            PatientViewHolder.getSelfProxyMessageView(holder).setText(selfProxyMessage);
        } else {
            PatientViewHolder.getSelfProxyMessageView(holder).setVisibility(View.GONE);
        }

        // Apply a branded theme if present.
        IPETheme theme = ContextProvider.getThemeForCurrentOrganization();
        if (theme != null) {
            int color = theme.getBrandedColor(getContext(), IPETheme.BrandedColor.TINT_COLOR);
            PatientViewHolder.getEditButton(holder).setTextColor(color);
        }

        // If we have a new image, show that. Otherwise, show the default image for this patient
        Bitmap photo;
        if (newImages[patient.getPatientIndex()] != null) {
            Uri newPhotoPath = newImages[patient.getPatientIndex()];
            photo = DeviceUtils.loadBitmap(getContext(), newPhotoPath);
        } else {
            photo = DeviceUtils.getPatientPhoto(getContext(), patient.getPatientIndex());
        }
        int backgroundColor = ViewUtil.getColorForIndex(getContext(), colorIndices[patient.getPatientIndex()]);
        PatientPhotoDrawable drawable = ViewUtil.createPhotoDrawable(getContext(), photo, backgroundColor, patient.getNickname());
        PatientViewHolder.getPhoto(holder).setImageDrawable(drawable);

        updatePhotoVisibility(holder, drawable.getBitmap());

        PatientViewHolder.getAddButton(holder).setOnClickListener(this);
        PatientViewHolder.getEditButton(holder).setOnClickListener(this);

        PatientViewHolder.getNicknameView(holder).clearFocus();

        //Associate the patient with the different views' tags, so that we have a reference for the patient when they are touched
        PatientViewHolder.getAddButton(holder).setTag(R.id.wp_key_tag_patient, patient);
        PatientViewHolder.getEditButton(holder).setTag(R.id.wp_key_tag_patient, patient);
        //Dynamically add the color pickers for this patient
        addColorPickers(holder, inflater, patient);

        //Determine if we need to show the access warning for this patient
        if ((patient.getProxyRelationshipStatusString() != null) && patient.getProxyRelationshipStatusString().equals(AccessStatus.EXPIRING_SOON.toString())) {
            PatientViewHolder.getAccessWarning(holder).setVisibility(View.VISIBLE);
            PatientViewHolder.getExpiresText(holder).setText(getContext().getString(R.string.wp_personalize_access_expiration_message, patient.getAccessExpirationText()));
        } else {
            PatientViewHolder.getAccessWarning(holder).setVisibility(View.GONE);
        }
        // Cards are appended in the order of patients. Lookups through
        // container.getChildAt(patientIndex) and the per-patient arrays assume a patient's index
        // equals that position.
        container.addView(ptView);
    }

    /**
     * If an image exists for this patient, shows the "edit" button.  Otherwise, shows the "add photo" button.
     */
    public final void updatePhotoVisibility(final PatientViewHolder holder, final Bitmap photo) {
        // Uploads are allowed when the PHOTOUPLOAD feature is on, or when the server does not
        // offer the PROVIDER_PHOTOS service at all.
        boolean canUpload = (SessionContext.isFeatureAvailable("PHOTOUPLOAD", SessionContext.getCurrentUser()) || !SessionContext.isServiceAvailable(EpicServicesAvailable2016.PROVIDER_PHOTOS));
        int editVisibility = View.GONE;
        int addVisibility = View.GONE;
        float imageAlpha = 1.0f;

        // Without a photo the placeholder is dimmed to 75% opacity and only the add button can
        // show. With a photo only the edit button can show. If uploads are not allowed, neither
        // button is visible.
        if (photo == null) {
            imageAlpha = 0.75f;

            if (canUpload) {
                addVisibility = View.VISIBLE;
            }
        } else {
            if (canUpload) {
                editVisibility = View.VISIBLE;
            }
        }

        PatientViewHolder.getPhoto(holder).setAlpha(imageAlpha);
        PatientViewHolder.getEditButton(holder).setVisibility(editVisibility);
        PatientViewHolder.getAddButton(holder).setVisibility(addVisibility);
    }

    public final void addColorPickers(PatientViewHolder holder, LayoutInflater inflater, final WPPatient patient) {
        //Indicate if we have colors to iterate
        int colorCount = ViewUtil.getColorArray(getContext()).length;
        //Hide the color picker if there is only one color
        if (colorCount == 1) {
            // With a single color there is nothing to choose, so the grid and its label are
            // hidden.
            PatientViewHolder.getColorGrid(holder).setVisibility(View.GONE);
            PatientViewHolder.getColorLabel(holder).setVisibility(View.GONE);
        } else {
            //Initialize the item width on the color layout so that we can reliably count columns
            PatientViewHolder.getColorGrid(holder).setItemWidth(Math.round(getResources().getDimension(R.dimen.wp_personalize_button_size)));

            int[] colorArray = ViewUtil.getColorArray(getContext());

            //Collect the available colors
            List<Integer> colors = new ArrayList<>(colorCount);
            for (int i = 0; i < colorCount; i++) {
                int color = colorArray[i];
                // Zero entries in the color array are skipped, and colorIndex counts only the
                // pickers actually added.
                if (color != 0) {
                    colors.add(color);
                }
            }

            //Determine the currently selected color index
            int selectedColor = colorIndices[patient.getPatientIndex()];

            //For each available color, add a picker for it
            int colorIndex = 0;
            for (int color : colors) {
                ImageView colorView = (ImageView) inflater.inflate(R.layout.wp_legacy_patient_preference_colorpicker, PatientViewHolder.getColorGrid(holder), false);
                //Add the listener to the color, and also save its index in the color grid and the patient's index for processing during the click event
                colorView.setTag(R.id.wp_key_tag_patient, patient);
                colorView.setTag(R.id.wp_key_tag_colorindex, colorIndex);
                colorView.setOnClickListener(this);
                // The label reads as a position out of the total, for example 3 of 8 for the third
                // picker in an eight-entry array.
                colorView.setContentDescription(getContext().getString(R.string.wp_personalize_color_accessibility_label, String.valueOf(colorIndex + 1), String.valueOf(colorCount)));

                //Apply the color and (if applicable) the check image to the color view
                if (colorIndex == selectedColor) {
                    highlightColor(colorView, color);
                } else {
                    unhighlightColor(colorView, color);
                }

                PatientViewHolder.getColorGrid(holder).addView(colorView);
                colorIndex++;
            }
        }
    }

    //Gets the self proxy message translated if it's present
    public final String getRefusalMessage(WPPatient patient) {
        String refusalMessage = "";
        // An empty result hides the message view in addPatientView.
        if (patient != null && patient.hasAllowedServiceAreas()) {
            refusalMessage = getContext().getString(R.string.wp_personalize_refusal_message, patient.getNickname());
        }
        return refusalMessage;
    }

    /**
     * Gets the newly chosen image for {@code patient}, or the patient's current photo if none was chosen.
     */
    public final Bitmap getPhotoBitmap(WPPatient patient) {
        Bitmap bitmap;

        int patientIndex = patient.getPatientIndex();
        Uri photoUri = newImages[patientIndex];
        if (photoUri == null) {
            // A null entry means no new image was chosen, so the patient's current photo is used.
            bitmap = patient.getPhoto(getContext(), false, (IImageLoaderListener) null);
        } else {
            bitmap = DeviceUtils.loadBitmap(getContext(), photoUri);
        }

        return bitmap;
    }

    public final CharSequence[] getPhotoDialogOptions() {
        CharSequence[] options;
        if (canTakePhoto) {
            // The camera entry appears only when canTakePhoto is set and the delete entry only
            // when hasPhoto is set, giving between one and three entries.
            options = hasPhoto ? new CharSequence[]{takePhotoLabel, choosePhotoLabel, deletePhotoLabel} : new CharSequence[]{takePhotoLabel, choosePhotoLabel};
        } else {
            options = hasPhoto ? new CharSequence[]{choosePhotoLabel, deletePhotoLabel} : new CharSequence[]{choosePhotoLabel};
        }
        return options;
    }

    private void finishSaveIfDone() {
        int current = completedSaveCount.incrementAndGet();
        if (current == pendingSaveCount) {
            if (!saveFailed) {
                //All updates were saved successfully
                Toast.makeText(getContext(), R.string.wp_fragment_personalize_changessaved, Toast.LENGTH_SHORT).show();
                if (progressFragment != null && progressFragment.isAdded()) {
                    progressFragment.dismiss();
                }

                //Let the listener know that changes were saved
                if (listener != null) {
                    // A patient with several kinds of change appears once in the set passed to the
                    // listener.
                    HashSet<Integer> changedPatients = new HashSet<>();
                    changedPatients.addAll(changedColors);
                    changedPatients.addAll(changedImages);
                    changedPatients.addAll(changedNicknames);
                    // The changed sets are cleared only after the listener is told. On failure
                    // they are kept, so the next save resends every change.
                    listener.onChangesSaved(changedPatients);

                    //Clear all indexes which have been saved
                    changedColors.clear();
                    changedNicknames.clear();
                    changedImages.clear();
                }
                getActivity().finish();
            } else {
                if (progressFragment != null && progressFragment.isAdded()) {
                    progressFragment.dismiss();
                }
                // On failure the activity stays open, so the user can save again.
                displayOkAlertForFragment(R.string.wp_personalize_error_failed_save, 0, false);
            }
        }
    }

    //endregion

    //region File Chooser

    @Override
    public void onUserCanceledTypeSelection() {
    }

    /**
     * Launches the camera or image chooser for the type the user picked.
     */
    @Override
    public void onUserChoseType(final FileChooserType fileChooserType) {
        if (getContext() == null) {   //We need a context for file choosers
            return;
        }

        if (fileChooserType == FileChooserType.ImageTaker) {
            // The camera writes into this temporary jpg. Its Uri string goes into
            // uriExternalFileMap and into preferences so the request 1 handler can find the same
            // file after the camera returns.
            StoredFile externalFile = new StoredFile(getContext(), FileUtil.FileType.MYCHART_EXTERNAL_TEMPORARY, "jpg");
            if (externalFile.exists()) {
                Uri outputUri = externalFile.getUri(getContext());

                //Add this to uriExternalFileMap, so the file can be found again by its Uri
                String outputUriString = outputUri.toString();
                uriExternalFileMap.put(outputUriString, externalFile);

                //Save this as the location to look at for the image
                PreferenceUtils.putString("usericonlocation", outputUriString);

                Intent imageTaker = FileUtil.getImageTakerIntent(outputUri);
                try {
                    startActivityForResult(imageTaker, 1);
                } catch (Exception ex) {
                }
            } else {
                Toast.makeText(getContext(), R.string.wp_generic_toast_extstoragenotavailable, Toast.LENGTH_SHORT).show();
            }
        } else if (fileChooserType == FileChooserType.ImageChooser) {
            Intent imageChooser = FileUtil.getImageChooserIntent();
            if (imageChooser != null) {
                startActivityForResult(imageChooser, 2);
            }
        }
    }

    //endregion

    public static Set<Integer> getChangedNicknames(LegacyPersonalizeFragment fragment) {
        return fragment.changedNicknames;
    }

    public static void setSaveFailed(LegacyPersonalizeFragment fragment, boolean saveFailed) {
        fragment.saveFailed = saveFailed;
    }

    public static void onSaveRequestDone(LegacyPersonalizeFragment fragment) {
        fragment.finishSaveIfDone();
    }

    public static void onFileReady(LegacyPersonalizeFragment fragment, AttachmentSource source) {
        fragment.startCrop(source);
    }
}
