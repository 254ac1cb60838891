/*
 * Lets the user enter, edit or delete one set of readings for a flowsheet, either at a single date
 * and time or, for day-entry flowsheets, on one day with a time for each row. The flowsheet and
 * any existing readings come from the arguments; for an episode, they are loaded from
 * TrackMyHealthWebService page by page into EpisodeReadingCache before the rows are drawn. Typed
 * and picked values collect in mRowValues and mRowDates. They are checked for missing times, hard
 * limits and warning limits, then turned into an AddReadingsRequest XML string. After the server
 * accepts a save or delete, the cached readings for the selected date are removed; for a save,
 * they are fetched again and put back in date order. The date and time pickers change the default
 * Locale while shown, and restoreLocale and onExitAttempt put it back.
 */
package epic.mychart.android.library.trackmyhealth;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.brivitra.patientengagement.core.locales.FormatterUtil;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.ui.buttons.CoreButton;
import com.brivitra.patientengagement.core.utilities.CharacterSetInputFilter;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.utilities.UiUtil;
import com.brivitra.patientengagement.core.utilities.color.ColorUtil;
import com.google.android.material.snackbar.Snackbar;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customactivities.MyChartActivity;
import epic.mychart.android.library.customadapters.CheckedItemAdapter;
import epic.mychart.android.library.customobjects.ServiceError;
import epic.mychart.android.library.dialogs.DialogUtil;
import epic.mychart.android.library.fragments.DatePickerFragment;
import epic.mychart.android.library.fragments.MyChartFragment;
import epic.mychart.android.library.fragments.TimePickerFragment;
import epic.mychart.android.library.general.CustomStrings;
import epic.mychart.android.library.graphics.GraphLegend;
import epic.mychart.android.library.utilities.DateUtil;
import epic.mychart.android.library.utilities.LocaleUtil;
import epic.mychart.android.library.utilities.NumberFormatUtil;
import epic.mychart.android.library.utilities.PreferenceUtils;
import epic.mychart.android.library.utilities.TextUtil;
import epic.mychart.android.library.utilities.ViewUtil;
import epic.mychart.android.library.utilities.XmlParserUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * @exclude
 * This fragment displays the layout of a {@link Flowsheet}, allowing the User to add a record of multiple {@link FlowsheetReading}s to their {@link Flowsheet}.
 */
public class AddFlowsheetReadingsFragment extends MyChartFragment {

    /**
     * Set in onCreate from the arguments, or in loadFlowsheet from the server. In the episode path
     * it stays null until that load succeeds, which is why onStop checks for null.
     */
    private Flowsheet mFlowsheet;
    private View mScrollView;
    private TextView mBannerView;
    private TextView mInstructionsView;
    private View mDateRootView;
    private TextView mDateTextView;
    private LinearLayout mRowsContainer;
    private CoreButton mDeleteButton;
    private View mLoadingView;
    private TextView mLoadingMessageView;
    /**
     * The host activity, checked in onAttach and cleared in onDetach. The save and delete result
     * methods call it to report how the request ended.
     */
    private ReadingsListener mListener;
    /**
     * The date the readings belong to; outside day entry it also carries the time. It stays null
     * until it is chosen or derived from existing readings, and saving, deleting and the pickers
     * all key on it.
     */
    private Date mSelectedDate = null;
    /**
     * Carries a picked date from onDatePicked until setTimeFromPicker sets its hour and minute, so
     * the two pickers together yield one instant.
     */
    private final Calendar mCalendar = Calendar.getInstance(LocaleUtil.getAndroidFormatterLocale());
    /**
     * Existing readings being edited, keyed by row ID, including the metadata readings made by
     * addMetadataReadings. When it is empty the screen is a new entry, which hasNoReadings
     * reports; that state decides whether the date can be changed, whether the delete button
     * shows, and how IsEdited is set.
     */
    private final Map<String, FlowsheetReading> mReadingsByRowId = new HashMap<>();
    /**
     * Index of the chosen option for each custom-list row, used to pre-check that option when the
     * list dialog opens.
     */
    private final Map<String, Integer> mCustomListPositions = new HashMap<>();
    /**
     * The values to send, keyed by row ID. It is filled from existing readings and then from the
     * editors and list dialogs. A row that is missing here but present in mReadingsByRowId is sent
     * as a cleared value.
     */
    private final Map<String, String> mRowValues = new HashMap<>();
    /**
     * Taken time for each row. A day-entry row needs one before its value can be saved;
     * buildSaveRequestXml falls back to mSelectedDate for a row without one.
     */
    private final Map<String, Date> mRowDates = new HashMap<>();
    private final Map<String, FlowsheetRow> mRowsById = new HashMap<>();
    /**
     * Value views and placeholder-label views for each row, registered while the cells are built
     * so refreshReadingViews can repaint them after the date or the font scale changes.
     */
    private final Map<String, TextView> mValueViewsByRowId = new HashMap<>();
    private final Map<String, TextView> mLabelViewsByRowId = new HashMap<>();
    /**
     * Becomes false when a numeric value fails validation on focus loss. While false, it blocks
     * saving and skips the focus-gain setup in setupValueEditor, until a valid value is committed.
     */
    private boolean mSaveEnabled = true;
    /**
     * Set atomically by showSaveDialog and showDeleteDialog so only one request runs at a time;
     * cleared again on failure or cancel.
     */
    private final AtomicBoolean mSavingInProgress = new AtomicBoolean(false);
    private boolean mReadOnly;
    /**
     * Name label of the row being edited. onExitAttempt moves focus to it, so the editor loses
     * focus and commits its value.
     */
    private TextView mCurrentNameView;
    /**
     * True once a date has been picked and a time picker follows. While it is true, restoreLocale
     * leaves the formatter locale in place for that second picker.
     */
    private boolean mDateChangedByPicker;
    /**
     * Value view, label view and flag for a metadata row that asks for its time first in day
     * entry. When the time arrives, setTimeFromPicker opens the list dialog with these views.
     */
    private TextView mFirstReadingView;
    private TextView mSecondReadingView;
    private boolean mAwaitingSecondInput;
    /**
     * Set when a time has just been picked, so the next onExitAttempt does not pull focus away
     * from the editor that is being refocused.
     */
    private boolean mSuppressFocusRestore;
    /**
     * Target row and its time label for the next time picked in day-entry mode; setTimeFromPicker
     * writes the time into mRowDates under this row's description.
     */
    private TextView mTimeView;
    private FlowsheetRowWithReadings mSelectedRow;
    /**
     * The editor that last gained focus while saving was enabled. It gets focus and the keyboard
     * back after a time is picked.
     */
    private View mFocusedView;
    /**
     * Kept in a field so the list's item-click listener can dismiss the dialog.
     */
    private AlertDialog mCustomListDialog;
    /**
     * Default locale captured before any picker changes it; restoreLocale and onExitAttempt
     * restore it.
     */
    private Locale mSavedLocale;
    /**
     * The combined insulin row while buildReadingRows has split it into two rows in the cached
     * list. mergeInsulinRows puts it back and clears this field.
     */
    private FlowsheetInsulinRowWithReadings mInsulinRow;
    /**
     * Tells handleDeleteResult whether the request that just finished was a delete or a save.
     */
    private boolean mDeleteMode;
    /**
     * Set whenever a value is stored, changed or removed, and reported by isDataChanged.
     */
    private boolean mDataChanged;
    private boolean mHasRowInfo;
    private boolean mFromEpisode = false;
    private String mEpisodeId;
    /**
     * Negative until the first onResume records the scale, so only later changes of the scale
     * cause a repaint.
     */
    private float mLastFontScale = -1;
    /**
     * Counts the readings page requests made in one load; shouldStopRetrying ends paging once five
     * have been made.
     */
    private int mRetryCount = 0;

    /**
     * The arguments hold only the flowsheet, so onCreate finds no date (getLong returns 0) and no
     * readings, and treats the screen as a new entry.
     */
    public static AddFlowsheetReadingsFragment newInstance(Flowsheet flowsheet) {
        AddFlowsheetReadingsFragment fragment = new AddFlowsheetReadingsFragment();
        Bundle args = new Bundle();
        args.putParcelable("epic.mychart.android.library.trackmyhealth.AddFlowsheetReadingsFragment#EXTRA_FLOWSHEET", flowsheet);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * date must not be null. A null or empty map is not stored, so the fragment opens as a new
     * entry for that date. readOnly hides the save menu and shows values without editors.
     */
    public static AddFlowsheetReadingsFragment newInstanceWithReadings(Flowsheet flowsheet, Date date, HashMap<String, FlowsheetReading> rowIdReadingMap, boolean readOnly) {
        AddFlowsheetReadingsFragment fragment = new AddFlowsheetReadingsFragment();
        Bundle args = new Bundle();
        args.putParcelable("epic.mychart.android.library.trackmyhealth.AddFlowsheetReadingsFragment#EXTRA_FLOWSHEET", flowsheet);
        args.putLong("epic.mychart.android.library.trackmyhealth.AddFlowsheetReadingsFragment#EXTRA_DATE", date.getTime());
        if (rowIdReadingMap != null && !rowIdReadingMap.isEmpty()) {
            args.putSerializable("epic.mychart.android.library.trackmyhealth.AddFlowsheetReadingsFragment#EXTRA_ROW_ID_READING_MAP", rowIdReadingMap);
        }
        args.putBoolean("epic.mychart.android.library.trackmyhealth.AddFlowsheetReadingsFragment#EXTRA_ROW_READONLY", readOnly);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Only the episode ID is stored. onCreate returns early, and onViewCreated fetches the
     * flowsheet and its readings.
     */
    public static AddFlowsheetReadingsFragment newInstanceForEpisode(String episodeId) {
        AddFlowsheetReadingsFragment fragment = new AddFlowsheetReadingsFragment();
        Bundle args = new Bundle();
        args.putString("epic.mychart.android.library.trackmyhealth.AddFlowsheetReadingsFragment#EXTRA_EPISODE_ID", episodeId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The container activity has to implement the callback interface
        if (!(context instanceof ReadingsListener)) {
            throw new ClassCastException(context.toString()
                    + " must implement " + ReadingsListener.class.getName());
        }
        mListener = (ReadingsListener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        if (getArguments() != null) {
            mEpisodeId = getArguments().getString("epic.mychart.android.library.trackmyhealth.AddFlowsheetReadingsFragment#EXTRA_EPISODE_ID");
            // A non-empty episode ID takes the loading path. All setup that needs the flowsheet
            // then runs in loadFlowsheet once the server answers.
            if (mEpisodeId != null && !mEpisodeId.isEmpty()) {
                mFromEpisode = true;
                return;
            }
            mFlowsheet = getArguments().getParcelable("epic.mychart.android.library.trackmyhealth.AddFlowsheetReadingsFragment#EXTRA_FLOWSHEET");
            long millis = getArguments().getLong("epic.mychart.android.library.trackmyhealth.AddFlowsheetReadingsFragment#EXTRA_DATE");
            // getLong returns 0 when the key is absent, so only a date that was actually supplied
            // is used.
            if (millis > 0) {
                mSelectedDate = new Date(millis);
            }
            //noinspection unchecked
            HashMap<String, FlowsheetReading> readingMap = (HashMap<String, FlowsheetReading>) getArguments().getSerializable("epic.mychart.android.library.trackmyhealth.AddFlowsheetReadingsFragment#EXTRA_ROW_ID_READING_MAP");
            if (readingMap != null && !readingMap.isEmpty()) {
                mReadingsByRowId.clear();
                mReadingsByRowId.putAll(readingMap);
            }
            mReadOnly = getArguments().getBoolean("epic.mychart.android.library.trackmyhealth.AddFlowsheetReadingsFragment#EXTRA_ROW_READONLY", false);
        }
        // The argument path needs a flowsheet in the arguments. initializeDate reads
        // mReadingsByRowId and, through rebuildReadingMaps, mRowsById, so the metadata readings
        // and the row map are built before it runs.
        mFlowsheet.initialize(getContext());
        addMetadataReadings(mReadingsByRowId);
        rebuildRowMap();
        initializeDate();
        // Save the current locale so that it can be restored once the date picker displays
        mSavedLocale = Locale.getDefault();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wp_tmh_add_readings_fragment, container, false);
        mScrollView = view.findViewById(R.id.wp_flowsheet_add_readings_scroll_view);
        mBannerView = view.findViewById(R.id.wp_flowsheet_add_readings_banner);
        mInstructionsView = view.findViewById(R.id.wp_flowsheet_add_readings_instructions);
        mDateRootView = view.findViewById(R.id.wp_flowsheet_add_readings_date_root);
        mDateTextView = view.findViewById(R.id.wp_flowsheet_add_readings_date);
        mRowsContainer = view.findViewById(R.id.wp_flowsheet_add_reading_rows_container);
        mDeleteButton = view.findViewById(R.id.wp_flowsheet_delete_readings);
        mLoadingView = view.findViewById(R.id.wp_flowsheet_update_readings);
        mLoadingMessageView = mLoadingView.findViewById(R.id.wp_loading_message);

        // The theme may be null; the layout's own colors are kept in that case.
        IPETheme theme = ContextProvider.getThemeForCurrentOrganization();
        if (theme != null) {
            view.setBackgroundColor(theme.getBrandedColor(getContext(), IPETheme.BrandedColor.BACKGROUND_COLOR));
            mBannerView.setBackgroundColor(theme.getBrandedColor(getContext(), IPETheme.BrandedColor.WARNING_BACKGROUND_COLOR));
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The argument path already has the flowsheet and readings. The episode path shows the
        // loading view until onReadingsLoaded hides it and renders.
        if (!mFromEpisode) {
            renderContent();
        } else {
            // Load the flowsheet of the episode first, then its readings, then render the rows.
            mLoadingView.setVisibility(View.VISIBLE);
            loadFlowsheet(mEpisodeId);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // mFlowsheet is null if the episode flowsheet never loaded. buildReadingRows inserts
        // metadata rows and splits the insulin row inside the shared cached list. Undoing both
        // here leaves the cache in the shape buildRowsFromGroups made, so the next render can make
        // the same changes again.
        if (mFlowsheet != null) {
            mFlowsheet.clearTemporaryData();
            ArrayList<FlowsheetRowWithReadings> rows = EpisodeReadingCache.getOrCreateRows(mFlowsheet.getEpisodeId());
            removeMetadataRows(rows);
            mergeInsulinRows(rows);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //If the font scale for the user's device has changed since the views were last drawn, the views will look off.  We need to redraw with the updated scale.
        float fontScale = getResources().getConfiguration().fontScale;
        // The first resume only records the scale. For example, a change from 1.0 to 1.3 while the
        // screen was hidden repaints the reading views on return.
        if (mLastFontScale >= 0 && mLastFontScale != fontScale) {
            refreshReadingViews();
        }
        mLastFontScale = fontScale;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Loads the flowsheet of the given episode.
     */
    private void loadFlowsheet(String episodeId) {
        // Loads the flowsheet, then the readings, then renders. Any error hides the loading view
        // and goes to onWebServiceTaskFailed.
        TrackMyHealthWebService.loadFlowsheet(episodeId, new TrackMyHealthWebService.FlowsheetLoadListener() {
            @Override
            public void onError(ServiceError error) {
                mLoadingMessageView.setText(R.string.wp_generic_data_cannot_be_loaded_message);
                mLoadingView.setVisibility(View.GONE);
                onWebServiceTaskFailed(error, true);
            }

            @Override
            public void onLoaded(Flowsheet flowsheet) {
                // An inactive flowsheet cannot take readings. The message closes the activity
                // whether it is confirmed or dismissed.
                if (!flowsheet.isActive()) {
                    mLoadingView.setVisibility(View.GONE);
                    DialogUtil.showDismissableMessage(getContext(), R.string.wp_flowsheet_status_inactive_message, new DialogUtil.DialogDismissListener() {
                        @Override
                        public void onPositiveClick(DialogInterface dialog, int which) {
                            if (getActivity() != null) {
                                getActivity().finish();
                            }
                        }

                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if (getActivity() != null) {
                                getActivity().finish();
                            }
                        }
                    });
                    return;
                }
                // Repeats the argument-path setup from onCreate for the loaded flowsheet.
                // Day-entry flowsheets skip initializeDate here, because onReadingsLoaded first
                // keeps only today's readings and then calls it.
                mFlowsheet = flowsheet;
                flowsheet.initialize(getContext());
                addMetadataReadings(mReadingsByRowId);
                rebuildRowMap();
                if (!mFlowsheet.isDayEntry()) {
                    initializeDate();
                }
                // Save the current locale so that it can be restored once the date picker displays
                mSavedLocale = Locale.getDefault();
                // Rows go into the cache before the fetch, and the page counter starts at zero.
                // The range runs from DateUtil's minimum date to the end of today.
                buildRowsFromGroups();
                mRetryCount = 0;
                fetchReadings(mEpisodeId, DateUtil.getMinimumDate(), DateUtil.getEndOfDay(new Date()), new LinkedList<>());
            }
        });
    }

    public boolean isDataChanged() {
        return mDataChanged;
    }

    /**
     * Cleanup when a picker is left. With discardSelectedDate false and no date chosen yet, there
     * is nothing to edit, so the host's back handling runs and the screen closes.
     */
    public void onExitAttempt(boolean discardSelectedDate) {
        if (!discardSelectedDate && mSelectedDate == null) {
            if (getActivity() instanceof MyChartActivity) {
                ((MyChartActivity) getActivity()).backPressedCallback.handleOnBackPressed();
            }
            return;
        }
        // In day entry, unless a time was just set, focus moves to the row's name and off the
        // editor, so the editor's focus listener commits the typed value.
        if (mFlowsheet.isDayEntry()) {
            if (mSuppressFocusRestore) {
                mSuppressFocusRestore = false;
            } else {
                if (mCurrentNameView != null) {
                    mCurrentNameView.requestFocus();
                }
                if (mFocusedView != null) {
                    mFocusedView.clearFocus();
                }
            }
            if (mAwaitingSecondInput) {
                mAwaitingSecondInput = false;
            }
        }
        mDateChangedByPicker = false;
        // Puts back the default locale that showTimePicker or the date view replaced with the
        // formatter locale.
        Locale.setDefault(mSavedLocale);
    }

    /**
     * Receives the time from the time picker. In day entry it stamps the selected row. Otherwise
     * it completes the date that onDatePicked started.
     */
    public void setTimeFromPicker(int hour, int minute) {
        if (mFlowsheet.isDayEntry()) {
            mSuppressFocusRestore = true;

            // The time is built on today's calendar and then combined with mSelectedDate, so only
            // its hour and minute matter; seconds are zeroed.
            Calendar calendar = Calendar.getInstance(LocaleUtil.getAndroidFormatterLocale());
            calendar.set(Calendar.HOUR_OF_DAY, hour);
            calendar.set(Calendar.MINUTE, minute);
            calendar.set(Calendar.SECOND, 0);
            Date changedTime = calendar.getTime();

            Date newDate = DateUtil.combineDateAndTime(mSelectedDate, changedTime);
            String time = DateUtil.formatDate(getContext(), newDate, DateUtil.DateFormatType.TIME);
            // Both halves of a two-value row share the picked time.
            mRowDates.put(mSelectedRow.getDescription(), newDate);
            if (mSelectedRow instanceof FlowsheetTwoRowsWithReadings) {
                mRowDates.put(((FlowsheetTwoRowsWithReadings) mSelectedRow).getSecondDescription(), newDate);
            }
            if (mTimeView != null) {
                mTimeView.setText(time);
                mTimeView.setVisibility(View.VISIBLE);
            }
            // A metadata row asked for its time first; now that the time is set, its option list
            // opens.
            if (mAwaitingSecondInput) {
                mAwaitingSecondInput = false;
                if (mFirstReadingView != null && mSecondReadingView != null) {
                    showCustomListDialog(mFirstReadingView, mSecondReadingView, mSelectedRow.getRow());
                }
            } else {
                // After 500 ms, the last editor gets focus back and the soft keyboard is requested
                // for it.
                if (mFocusedView != null) {
                    mFocusedView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mFocusedView.requestFocus();
                            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.showSoftInput(mFocusedView, InputMethodManager.SHOW_IMPLICIT);
                        }
                    }, 500);
                }
            }
        } else {
            // mCalendar already holds the date picked in onDatePicked; adding the hour and minute
            // gives the full instant.
            mCalendar.set(Calendar.HOUR_OF_DAY, hour);
            mCalendar.set(Calendar.MINUTE, minute);
            mCalendar.set(Calendar.SECOND, 0);
            Date changedTime = mCalendar.getTime();

            // If the instant is unrecorded and has no readings, it is accepted and shown. If it is
            // unrecorded but has readings, showDateTimePickerEditable asks whether to edit them.
            // Otherwise, the non-editable prompt opens the time picker again.
            if (TrackMyHealthUtils.isDateUnrecorded(mFlowsheet, changedTime)) {
                if (TrackMyHealthUtils.getReadingsForDate(mFlowsheet, changedTime).isEmpty()) {
                    mSelectedDate = changedTime;
                    mDateTextView.setText(DateUtil.formatDate(getContext(), mSelectedDate, DateUtil.DateFormatType.MEDIUM_DATE_AND_TIME));
                } else {
                    showDateTimePickerEditable(changedTime);
                }
            } else {
                showNoneditableDatePicker(changedTime);
            }
        }
    }

    public void onDatePicked(Date date) {
        // Do this in order to make date picker display in proper locale
        mDateChangedByPicker = true;
        mCalendar.setTime(date);
        // mSelectedDate presets the picker's hour and minute when a date was already chosen.
        showTimePicker(date, mSelectedDate, mFlowsheet.getName(), getString(R.string.wp_flowsheet_select_time_message));
    }

    public void onSavePressed() {
        // Moving focus to the date row makes any focused editor lose focus. Its listener then
        // commits or rejects the typed value before anything is validated.
        focusDateRoot();
        if (mFocusedView != null) {
            mFocusedView.clearFocus();
        }
        // If that commit was rejected, saving stays disabled and the alert already shown explains
        // why.
        if (!mSaveEnabled) {
            return;
        }
        // The checks run in order: missing times (day entry only), then hard limits, then warning
        // limits, and only then is the request sent.
        if (mFlowsheet.isDayEntry()) {
            String missingTimeError = findMissingTimeError();
            if (missingTimeError != null) {
                DialogUtil.showInfoMessage(getContext(), missingTimeError);
                return;
            }
        }
        String error = validateInputs();
        if (error == null) {
            confirmAbnormalValues();
        }
        else {
            DialogUtil.showAlert(getContext(), getString(R.string.wp_flowsheet_unexpected_value_alert_title), error);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        // In read-only mode no save item is added, though the theme is still applied to the menu.
        if (!mReadOnly) {
            inflater.inflate(R.menu.wp_tmh_add_flowsheet_readings, menu);
        }
        IPETheme theme = ContextProvider.getThemeForCurrentOrganization();
        UiUtil.applyThemeToMenuItems(getContext(), menu, theme);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == R.id.wp_tmh_save_readings) {
            // The read-only check repeats here because the menu may have been built before this
            // state applies.
            if (!mReadOnly) {
                onSavePressed();
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public void restoreLocale() {
        // While a date is picked and its time picker is pending, the formatter locale stays in
        // place.
        if (!mDateChangedByPicker) {
            Locale.setDefault(mSavedLocale);
        }
    }

    // MARK: - Rebuilding and maintaining maps

    /**
     * {@link FlowsheetFakeMetadataRow}s are not saved
     *
     * @param rowIdReadingMap Maps row IDs to their reading history
     */
    public final void removeFakeMetadataEntries(Map<String, FlowsheetReading> rowIdReadingMap) {
        // Nothing happens without a flowsheet or a map. Keys are gathered first and removed in a
        // second pass, because removing while iterating keySet would throw
        // ConcurrentModificationException.
        if (mFlowsheet == null || rowIdReadingMap == null) {
            return;
        }

        ArrayList<String> metadata = new ArrayList<>();
        for (String rowId : rowIdReadingMap.keySet()) {
            FlowsheetRow row = mFlowsheet.getRowMap().get(rowId);
            if (row instanceof FlowsheetFakeMetadataRow)
                metadata.add(rowId);
        }
        for (String rowId : metadata) {
            rowIdReadingMap.remove(rowId);
        }
    }

    /**
     * Builds metadata readings from the strict metadata of the blood glucose and VO2 max readings
     * in rowIdReadingMap and adds them to it.
     */
    private void addMetadataReadings(Map<String, FlowsheetReading> rowIdReadingMap) {
        if (rowIdReadingMap == null) {
            return;
        }

        // Entries go into a separate map and are merged at the end, because adding while iterating
        // values() would throw. Codes 32012 and 32069 take strict-metadata keys "2" and "5", the
        // same pairs buildMetadataEntries writes when saving. A second reading with the same code
        // overwrites the first metadata reading, since both use the same row ID.
        HashMap<String, FlowsheetReading> metadataReadings = new HashMap<>();

        for (FlowsheetReading reading : rowIdReadingMap.values()) {
            int rowCode = reading.getCode();

            if (rowCode == 32012) {
                FlowsheetReading metadataReading = createMetadataReading(reading, "2", "bloodGlucose",
                        GraphLegend.MetadataType.BLOOD_GLUCOSE);

                if (metadataReading != null) {
                    metadataReadings.put(metadataReading.getRowId(), metadataReading);
                }
            } else if (rowCode == 32069) {
                FlowsheetReading metadataReading = createMetadataReading(reading, "5", "VO2MaxTestType",
                        GraphLegend.MetadataType.VO2_MAX);

                if (metadataReading != null) {
                    metadataReadings.put(metadataReading.getRowId(), metadataReading);
                }
            }
        }
        rowIdReadingMap.putAll(metadataReadings);
    }

    /**
     * Builds a metadata reading based on the reading provided. If the strict metadata does not
     * contain the metadataKey, then the metadata reading will be null.
     */
    public final FlowsheetReading createMetadataReading(FlowsheetReading reading, String strictMetadataKey, String metadataRowId, GraphLegend.MetadataType metadataType) {
        // Returns null when the key is missing or empty. Otherwise it builds an editable
        // custom-list reading under metadataRowId, with the source reading's taken and original
        // taken dates, so it sits at the same time as that reading.
        FlowsheetReading metadataReading = null;

        String strictMetadata = reading.getStrictMetadata().get(strictMetadataKey);
        if (!TextUtil.isNullOrEmpty(strictMetadata)) {
            metadataReading = new FlowsheetReading();
            metadataReading.setRowId(metadataRowId);

            CustomListOption option = FlowsheetFakeMetadataRow.createCustomListOption(getContext(), strictMetadata, metadataType);
            metadataReading.setCustomListOption(option);

            metadataReading.setEditable(true);
            metadataReading.setValueType(FlowsheetRowValueType.CUSTOM_LIST);

            metadataReading.setTakenDate(reading.getTakenDate());
            metadataReading.setOriginalTakenDate(reading.getOriginalTakenDate());
        }

        return metadataReading;
    }

    /**
     * Rebuilds the maps used to keep track of reading information. Eg: mRowDates
     *
     * @return the taken date of the first reading visited.
     */
    private Date rebuildReadingMaps() {
        // Each map is rebuilt from mReadingsByRowId. Precision comes from the row, so a value is
        // formatted with that row's number of decimals.
        mRowValues.clear();
        mRowDates.clear();
        mCustomListPositions.clear();

        Date lastTakenDate = null;
        for (FlowsheetReading reading : mReadingsByRowId.values()) {
            if (mRowsById.get(reading.getRowId()) == null) {
                break;
            }

            int precision = mRowsById.get(reading.getRowId()).getDecimals();

            mRowValues.put(reading.getRowId(), reading.formatValue(false, precision));
            Date takenDate = reading.getTakenDate();
            mRowDates.put(reading.getRowId(), takenDate);

            // Keeps the date of the first entry visited in HashMap iteration order and returns it.
            if (lastTakenDate == null) {
                lastTakenDate = takenDate;
            }

            if (reading.isCustomList()) {
                List<CustomListOption> customListOptions = mRowsById.get(reading.getRowId()).getCustomList();
                // Map the reading's value to its position in customListOptions.
                String ce = reading.formatValue(false, precision);
                // Linear search for the option whose value matches. With no match, the position
                // ends at the option count, for example 3 in a three-option list.
                int position = 0;
                for (CustomListOption option : customListOptions) {
                    if (option.getValue().equals(ce)) {
                        break;
                    }
                    position++;
                }
                mCustomListPositions.put(reading.getRowId(), position);
            }
        }

        return lastTakenDate;
    }

    /**
     * Rebuilds the map of row ID to FlowsheetRow object.
     */
    private void rebuildRowMap() {
        // With no flowsheet yet (episode path before loading), the old map is kept.
        if (mFlowsheet != null) {
            mRowsById.clear();

            for (FlowsheetRow row : mFlowsheet.getRows()) {
                mRowsById.put(row.getId(), row);
            }
        }
    }

    /**
     * Picks the initial date: now when there are no readings, otherwise the date of the readings.
     */
    private void initializeDate() {
        // With readings, the date comes from them. With no readings and no date, the current
        // minute is tried. If readings already exist at that minute, a prompt asks for another
        // time instead of selecting it, and mSelectedDate stays null until the user picks.
        if (hasNoReadings()) {
            if (mSelectedDate == null) {
                Calendar calendar = Calendar.getInstance(LocaleUtil.getAndroidFormatterLocale());
                // Zeroing seconds makes the instant comparable with picker results, which also
                // have zero seconds.
                calendar.set(Calendar.SECOND, 0);
                Date now = calendar.getTime();
                if (TrackMyHealthUtils.getReadingsForDate(mFlowsheet, now).isEmpty()) {
                    mSelectedDate = now;
                } else if (TrackMyHealthUtils.isDateUnrecorded(mFlowsheet, now)) {
                    showDateTimePickerEditable(now);
                } else {
                    showNoneditableDatePicker(now);
                }
            }
        } else {
            mSelectedDate = rebuildReadingMaps();
        }
    }

    /**
     * valueView shows the chosen option's display name. timeView is the view shown in its place
     * when the row has no value; setupMetadataRow and setTimeFromPicker pass the value view and
     * the placeholder view in this order.
     */
    public final void showCustomListDialog(final TextView valueView, final TextView timeView, final FlowsheetRow row) {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
        LayoutInflater inflater =  getActivity().getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.wp_tmh_custom_list_dialog, null);
        dialogBuilder.setTitle(row.getName())
                .setPositiveButton(R.string.wp_flowsheet_clear_custom_list, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        mCustomListPositions.remove(row.getId());
                        mRowValues.remove(row.getId());

                        valueView.setVisibility(View.GONE);
                        timeView.setVisibility(View.VISIBLE);
                    }
                });
        mCustomListDialog = dialogBuilder.create();
        String instruction = row.getInstructions();
        if (!StringUtils.isNullOrWhiteSpace(instruction)) {
            TextView instructionsView = dialogLayout.findViewById(R.id.wp_Flowsheet_CustomListInstructions);
            instructionsView.setText(instruction);
        }

        CheckedItemAdapter adapter = new CheckedItemAdapter(getContext(), row.getCustomList());
        // Configure the listview
        ListView readingLV =  dialogLayout.findViewById(R.id.wp_Flowsheet_CustomListOptions);
        readingLV.setAdapter(adapter);
        // Read once when the dialog opens. A click on the already-checked item changes nothing and
        // only dismisses the dialog.
        final Integer position = mCustomListPositions.get(row.getId());
        if (position != null) {
            readingLV.setItemChecked(position, true);
        }

        readingLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                if (position == null || i != position) {
                    mCustomListPositions.put(row.getId(), i);

                    CustomListOption option = (CustomListOption) adapterView.getItemAtPosition(i);
                    String value = option.getValue();
                    // An option with an empty value acts like Clear.
                    if (TextUtil.isNullOrEmpty(value)) {
                        mRowValues.remove(row.getId());
                        valueView.setVisibility(View.GONE);
                        timeView.setVisibility(View.VISIBLE);

                    } else {
                        // The option's value is what gets saved; its display name is only shown.
                        mRowValues.put(row.getId(), value);
                        valueView.setText(option.getDisplayName());

                        timeView.setVisibility(View.GONE);
                        valueView.setVisibility(View.VISIBLE);
                    }

                    mDataChanged = true;
                }

                mCustomListDialog.dismiss();
            }
        });

        mCustomListDialog.setView(dialogLayout);
        mCustomListDialog.setOwnerActivity(getActivity());
        mCustomListDialog.show();
    }

    // MARK: - Validating inputs

    /**
     * Determines if the user has entered at least one reading.
     *
     * @return true if the user has entered at least one reading. Metadata readings will not be
     * included, since those alone are not sufficient to be saved.
     */
    private boolean hasNonMetadataRows() {
        // A row ID missing from mRowsById counts as a real reading, since null is not a
        // FlowsheetFakeMetadataRow.
        for (String rowId : mRowValues.keySet()) {
            FlowsheetRow row = mRowsById.get(rowId);
            if (!(row instanceof FlowsheetFakeMetadataRow)) {
                return true;
            }
        }

        return false;
    }

    /** Returns the error for the first row with a value but without a time, or null. */
    private String findMissingTimeError() {
        // Only day entry calls this. The first row without a time, in HashMap order, is the one
        // named in the message.
        for (String rowId : mRowValues.keySet()) {
            if (mRowDates.get(rowId) == null) {
                return getString(R.string.wp_flowsheet_day_entry_missing_time, mRowsById.get(rowId).getName());
            }
        }
        return null;
    }

    /**
     * Non-numeric rows always pass. Numeric text is parsed with Double.parseDouble, which expects
     * a dot as the decimal separator, so callers pass text that does not depend on the locale. A
     * value equal to a limit passes. With min 50 and max 200, 250 gives the out-of-range message
     * naming both limits; with only max 200 set, it gives the above-maximum message.
     */
    public String validateValue(String value, boolean isNumeric, boolean hasMaxValue, double maxValue,
                                boolean hasMinValue, double minValue, String rowName, int precision) {

        if (isNumeric) {
            if (!TrackMyHealthUtils.isNumeric(value)) {
                return getString(R.string.wp_flowsheet_valuenotnumeric, value, rowName);
            }

            double readingValue = Double.parseDouble(value);
            if (hasMaxValue && hasMinValue && (readingValue > maxValue || readingValue < minValue)) {
                return getString(R.string.wp_flowsheet_valueoutofrange,
                        NumberFormatUtil.formatDecimal(readingValue, precision), rowName,
                        NumberFormatUtil.formatDecimal(minValue, precision),
                        NumberFormatUtil.formatDecimal(maxValue, precision));
            } else if (hasMaxValue && readingValue > maxValue) {
                return getString(R.string.wp_flowsheet_valueabovemaximum,
                        NumberFormatUtil.formatDecimal(readingValue, precision), rowName,
                        NumberFormatUtil.formatDecimal(maxValue, precision));
            } else if (hasMinValue && readingValue < minValue) {
                return getString(R.string.wp_flowsheet_valuebelowminimum,
                        NumberFormatUtil.formatDecimal(readingValue, precision), rowName,
                        NumberFormatUtil.formatDecimal(minValue, precision));
            }
        }

        return null;
    }

    public final boolean isBloodPressureComplete(Map<String, String> rowValues) {
        // Flowsheets without blood pressure are never blocked here.
        if (!mFlowsheet.hasBloodPressure()) {
            return true;
        }

        boolean foundCode32007 = false;
        boolean foundCode32008 = false;

        for (String rowId : rowValues.keySet()) {
            FlowsheetRow row = mRowsById.get(rowId);
            // Rows with codes 32007 and 32008 are the two blood-pressure values; having either one
            // alone is incomplete.
            if (row.isCode32007()) {
                foundCode32007 = true;
            } else if (row.isCode32008()) {
                foundCode32008 = true;
            }

            if (foundCode32007 && foundCode32008) {
                return true;
            }
        }

        // Reached only when both were not found. For example {32007} gives false, and a map with
        // neither code gives true.
        return !foundCode32007 && !foundCode32008;
    }

    /**
     * Returns the first error message, or null when every check passes. Value errors are reported
     * for the first failing row in HashMap order.
     */
    private String validateInputs() {
        if (!hasNonMetadataRows()) {
            return getString(R.string.wp_flowsheet_add_reading_no_rows);
        }

        // Blood pressure requires both of its values
        if (mFlowsheet.hasBloodPressure() && !isBloodPressureComplete(mRowValues)) {
            return getString(R.string.wp_flowsheet_blood_pressure_incomplete);
        }

        for (Map.Entry<String, String> entry : mRowValues.entrySet()) {
            String rowId = entry.getKey();
            String value = entry.getValue();
            FlowsheetRow row = mRowsById.get(rowId);
            String valueError = validateValue(value, row.isNumeric(), row.hasMaxValue(), row.getMaxValue(),
                    row.hasMinValue(), row.getMinValue(), row.getName(), row.getDecimals());

            if (valueError != null) {
                return valueError;
            }
        }

        return null;
    }

    /** If there are no rows with abnormal readings, this will save the readings. */
    private void confirmAbnormalValues() {
        // Warning limits are separate from the hard limits checked in validateInputs; exceeding
        // them only asks for confirmation. Numeric rows holding text that is not a number are
        // skipped here.
        List<String> abnormalRowNames = new ArrayList<>();
        for (Map.Entry<String, String> entry : mRowValues.entrySet()) {
            String rowId = entry.getKey();
            String value = entry.getValue();
            FlowsheetRow row = mRowsById.get(rowId);

            if (row.isNumeric() && TrackMyHealthUtils.isNumeric(value)) {
                double readingValue = Double.parseDouble(value);
                if ((row.hasWarningMaxValue() && readingValue > row.getWarningMaxValue()) ||
                        (row.hasWarningMinValue() && readingValue < row.getWarningMinValue())) {
                    abnormalRowNames.add(row.getName());
                }
            }
        }

        // With no abnormal rows the request is sent at once.
        if (abnormalRowNames.size() == 0) {
            showSaveDialog();
        } else {
            // The names are joined with the custom list separator and passed to the custom string
            // as AbnormalRowNames.
            Map<String, String> parameters = new HashMap<>();
            parameters.put("AbnormalRowNames", joinRowNames(abnormalRowNames));
            String message = CustomStrings.getFormattedCustomString(getContext(), CustomStrings.StringType.ABNORMAL_FLOWSHEET_READING_ALERT, parameters);
            String positiveButton = getString(R.string.wp_flowsheet_add_readings_continue_saving);
            String negativeButton = getString(R.string.wp_flowsheet_add_readings_go_back);
            String title = "";
            DialogUtil.showTwoButtonDialog(getContext(), title, message, positiveButton, negativeButton, new DialogUtil.DialogButtonListener() {
                @Override
                public void onPositiveClick(DialogInterface dialog, int which) {
                }

                @Override
                public void onNegativeClick(DialogInterface dialog, int which) {
                    showSaveDialog();
                }

                @Override
                public void onDismiss(DialogInterface dialog) {

                }
            });
        }
    }

    // MARK: - Data Layer Methods

    /**
     * Removes all the metadata rows from rows
     */
    private void removeMetadataRows(List<FlowsheetRowWithReadings> rows) {
        // Walks backwards so a removal does not shift the indices not yet visited.
        for (int i = rows.size() - 1; i >= 0; i--) {
            if (rows.get(i) instanceof FlowsheetFakeMetadataRowWithReadings) {
                rows.remove(i);
            }
        }
    }

    /**
     * Puts the combined insulin row back in place of the two rows it was split into.
     */
    private void mergeInsulinRows(List<FlowsheetRowWithReadings> rows) {
        // Nothing to merge unless placeInsulinRow split a row during this view's life.
        if (mInsulinRow == null) {
            return;
        }
        int firstIndex = -1;
        int secondIndex = -1;
        // Finds the two halves by code: 32065 and 32064.
        for (int i = 0; i < rows.size(); i++) {
            int code = rows.get(i).getRow().getCode();
            if (code == 32065) {
                firstIndex = i;
            } else if (code == 32064) {
                secondIndex = i;
            }
            if (firstIndex >= 0 && secondIndex >= 0) {
                break;
            }
        }
        // Both halves are removed by object and the combined row goes in at the 32065 row's index.
        // When that row comes first, as placeInsulinRow leaves them, this is the pair's original
        // position. Clearing the field makes a second call do nothing.
        if (firstIndex >= 0 && secondIndex >= 0) {
            FlowsheetRowWithReadings firstRow = rows.get(firstIndex);
            FlowsheetRowWithReadings secondRow = rows.get(secondIndex);
            rows.remove(firstRow);
            rows.remove(secondRow);
            rows.add(firstIndex, mInsulinRow);
            mInsulinRow = null;
        }
    }

    /**
     * Replaces the insulin row with its two rows at the same position.
     *
     * @param rows The rows to update
     */
    private void placeInsulinRow(List<FlowsheetRowWithReadings> rows) {
        // If there are several combined insulin rows, the last one wins.
        int insulinIndex = -1;
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i) instanceof FlowsheetInsulinRowWithReadings) {
                mInsulinRow = (FlowsheetInsulinRowWithReadings) rows.get(i);
                insulinIndex = i;
            }
        }

        // The first half takes the combined row's index and the second half goes right after it;
        // mergeInsulinRows reverses this.
        if (insulinIndex >= 0) {
            rows.remove(insulinIndex);
            rows.add(insulinIndex, mInsulinRow.getFirstRowWithReadings());
            rows.add(insulinIndex + 1, mInsulinRow.getSecondRowWithReadings());
        }
    }

    /**
     * Adds a metadata row after each blood glucose row (unless the flowsheet is a day entry one)
     * and each VO2 max row that doesn't have one yet.
     *
     * @param context The current context
     * @param rows The list to add to
     */
    private void addMetadataRows(Context context, List<FlowsheetRowWithReadings> rows) {
        // Scans backwards, so the indexes are collected in descending order. Day-entry flowsheets
        // get no metadata row for code 32012, but code 32069 always qualifies.
        ArrayList<Integer> indexesToAddMetadataTo = new ArrayList<>();
        for (int i = rows.size() - 1; i >= 0; i--) {
            if (!(rows.get(i).getRow().getCode() == 32012 && !mFlowsheet.isDayEntry()) &&
                !(rows.get(i).getRow().getCode() == 32069)) {
                continue;
            }

            // If the next row is a metadata row, the row already has one
            if (rows.size() > i + 1 && rows.get(i + 1) instanceof FlowsheetFakeMetadataRowWithReadings) {
                continue;
            }

            indexesToAddMetadataTo.add(i);
        }

        FlowsheetFakeMetadataRowWithReadings metadataRow;

        // Inserting at the higher indexes first keeps the lower ones valid. With qualifying rows
        // at 3 and 1, inserting after 3 leaves row 1 where it was.
        for (int i = 0; i < indexesToAddMetadataTo.size(); i++) {
            int indexToAddMetadataTo = indexesToAddMetadataTo.get(i);
            metadataRow = null;
            FlowsheetRow row = rows.get(indexToAddMetadataTo).getRow();

            int rowCode = row.getCode();
            if (rowCode == 32012) {
                metadataRow = createMetadataRow(context, row, GraphLegend.MetadataType.BLOOD_GLUCOSE);
            } else if (rowCode == 32069) {
                metadataRow = createMetadataRow(context, row, GraphLegend.MetadataType.VO2_MAX);
            }

            if (metadataRow != null) {
                rows.add(indexToAddMetadataTo + 1, metadataRow);
            }
        }
    }

    /**
     * Wraps a fake metadata row tied to its parent row so it can sit in the row list like any
     * other row.
     */
    public final FlowsheetFakeMetadataRowWithReadings createMetadataRow(Context context, FlowsheetRow parentRow, GraphLegend.MetadataType type) {
        FlowsheetFakeMetadataRow fakeRow = new FlowsheetFakeMetadataRow(context, type, parentRow);
        return new FlowsheetFakeMetadataRowWithReadings(fakeRow);
    }

    /**
     * Loads readings for the given date range, continuing while more readings are available.
     */
    public final void fetchReadings(String episodeId, Date startDate, Date endDate, List<FlowsheetReading> additionalReadings) {
        // Once the page limit is reached, whatever was gathered is rendered, and endDate, the
        // boundary not yet fetched, is named in the incomplete-load dialog.
        if (shouldStopRetrying()) {
            onReadingsLoaded(episodeId, additionalReadings);
            showIncompleteLoadDialog(endDate);
            return;
        }

        TrackMyHealthWebService.getReadings(episodeId, startDate, endDate, new TrackMyHealthWebService.ReadingsLoadListener() {
            @Override
            public void onError(ServiceError error) {
                mLoadingMessageView.setText(R.string.wp_generic_data_cannot_be_loaded_message);
                mLoadingView.setVisibility(View.GONE);
                onWebServiceTaskFailed(error, true);
            }

            @Override
            public void onLoaded(GetReadingsResponse response) {
                // Add the result to our list
                additionalReadings.addAll(0, response.getReadings());

                // Paging continues from the response's next end date while the server reports
                // more; otherwise everything gathered is handed over at once.
                Date nextEndDate = response.getNextEndDate();
                if (response.hasMoreReadings() && nextEndDate != null) {
                    fetchReadings(episodeId, startDate, nextEndDate, additionalReadings);
                } else {
                    onReadingsLoaded(episodeId, additionalReadings);
                }
            }
        });
    }

    private boolean shouldStopRetrying() {
        // Post-increment: calls with counts 0 to 4 go ahead, and the sixth call, which sees 5,
        // stops. So at most five page requests are made per load.
        return mRetryCount ++ >= 5;
    }

    public final void onReadingsLoaded(String episodeId, List<FlowsheetReading> readings) {
        // Day entry edits today only. Today's readings are keyed by row, and a later reading in
        // list order replaces an earlier one for the same row.
        if (mFlowsheet.isDayEntry()) {
            Date now = new Date();
            mReadingsByRowId.clear();
            for (FlowsheetReading reading : readings) {
                if (DateUtil.isSameDay(reading.getTakenDate(), now)) {
                    mReadingsByRowId.put(reading.getRowId(), reading);
                }
            }
            addMetadataReadings(mReadingsByRowId);
            initializeDate();
        }
        // A copy of the full list is cached, not only today's readings.
        EpisodeReadingCache.putReadings(episodeId, new ArrayList<>(readings));
        mLoadingView.setVisibility(View.GONE);
        renderContent();
    }

    // MARK: - UI Methods

    /**
     * Displays the visual content like rows, banner, and the delete button.
     */
    private void renderContent(){
        // The date view is set up before the rows because setupDeleteButton and the row builders
        // read the state that setupDateView relies on.
        showBanner();
        showInstructions();
        setupDateView();
        buildReadingRows();

        // Read-only screens show a message in place of the delete button.
        if (mReadOnly) {
            showNoneditableSnackbar();
        } else {
            setupDeleteButton();
        }
    }

    private void buildRowsFromGroups() {
        // Rows are only added to the cache if it doesn't have any yet
        boolean needsToBuildRows = EpisodeReadingCache.getOrCreateRows(mFlowsheet.getEpisodeId()).isEmpty();
        Map<String, FlowsheetRow> rowMap = new HashMap<>();
        for (FlowsheetRow row : mFlowsheet.getRows()) {
            rowMap.put(row.getId(), row);
        }

        for (FlowsheetRowGroup group : mFlowsheet.getRowGroups()) {
            // Group headers go into the list as dummy rows, which buildReadingRows draws as
            // section headers. A group without an ID uses the generic group name.
            if (mFlowsheet.showsGroupHeaders()) {
                String groupName = group.hasNoId() ?
                        getString(R.string.wp_flowsheet_naked_group) : group.getName();
                if (needsToBuildRows) {
                    EpisodeReadingCache.addRow(mFlowsheet.getEpisodeId(), new DummyRowWithReadings(groupName));
                }
            }
            FlowsheetRowWithReadings firstBloodPressureRow = null;
            FlowsheetRowWithReadings firstInsulinRow = null;
            FlowsheetRowWithReadings secondBloodPressureRow = null;
            FlowsheetRowWithReadings secondInsulinRow = null;

            for (String rowId : group.getRowIds()) {
                FlowsheetRowWithReadings row = new FlowsheetRowWithReadings(rowMap.get(rowId));
                // In a blood-pressure flowsheet, the row with a graph is the first value and the
                // deletable one is the second. Neither goes into the cache alone; only the pair
                // does, once both are found within the same group.
                if ((mFlowsheet.hasBloodPressure() && (row.hasGraph() || row.isDeletable()))) {
                    // Combine the two blood pressure rows so they show up in the same cell
                    if (row.hasGraph()) {
                        firstBloodPressureRow = row;
                    } else {
                        secondBloodPressureRow = row;
                    }

                    if (firstBloodPressureRow != null && secondBloodPressureRow != null) {
                        String displayLabel = getString(R.string.wp_flowsheet_blood_pressure);
                        FlowsheetTwoRowsWithReadings twoRowsWithReadings =
                                new FlowsheetTwoRowsWithReadings(firstBloodPressureRow, secondBloodPressureRow, "52885287", displayLabel);
                        if (needsToBuildRows) {
                            EpisodeReadingCache.addRow(mFlowsheet.getEpisodeId(), twoRowsWithReadings);
                        }
                    }
                } else if (mFlowsheet.hasInsulin() && (row.isEditable() || row.isTrackable())) {
                    // Combine the two insulin rows so they show up in the same cell
                    if (row.isEditable()) {
                        firstInsulinRow = row;
                    } else {
                        secondInsulinRow = row;
                    }

                    // Insulin works the same way: the editable row is the first half, the
                    // trackable row the second, and only the combined row enters the cache.
                    if (firstInsulinRow != null && secondInsulinRow != null) {
                        String displayLabel = getString(R.string.wp_trackmyhealth_insulin_delivery);
                        FlowsheetInsulinRowWithReadings insulinRowWithReadings =
                                new FlowsheetInsulinRowWithReadings(firstInsulinRow, secondInsulinRow, displayLabel, "");
                        if (needsToBuildRows) {
                            EpisodeReadingCache.addRow(mFlowsheet.getEpisodeId(), insulinRowWithReadings);
                        }
                    }
                } else {
                    // Any other row is cached alone, in the group's order.
                    if (needsToBuildRows) {
                        EpisodeReadingCache.addRow(mFlowsheet.getEpisodeId(), row);
                    }
                }
            }
        }
    }

    private void setupDateView() {
        DateUtil.DateFormatType format;
        boolean unrecordedDate;
        // A day-entry date is always fixed. Otherwise the date can be changed only on a new entry,
        // because existing readings pin their date.
        if (mFlowsheet.isDayEntry()) {
            unrecordedDate = false;
            format = DateUtil.DateFormatType.MEDIUM;
        } else {
            unrecordedDate = hasNoReadings();
            format = DateUtil.DateFormatType.MEDIUM_DATE_AND_TIME;
        }
        mDateTextView.setText(DateUtil.formatDate(getContext(), mSelectedDate, format));
        mDateRootView.setVisibility(View.VISIBLE);

        // A fixed date is greyed out and has no click listener; in read-only mode a new-entry date
        // is also left without one.
        if (!unrecordedDate) {
            mDateTextView.setTextColor(ColorUtil.getColorOrBlack(getContext(), R.color.wp_tmh_add_readings_date_disabled));
        } else if (!mReadOnly) {
            mDateRootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The picker runs in the formatter locale. restoreLocale or onExitAttempt puts
                    // the old default back afterwards.
                    Locale.setDefault(LocaleUtil.getAndroidFormatterLocale());
                    DatePickerFragment datePicker;
                    // -1 values leave the picker's starting date to its own default; otherwise it
                    // opens at the selected day. Only past dates are allowed.
                    if(mSelectedDate == null) {
                        datePicker = new DatePickerFragment(-1, -1 , -1, DatePickerFragment.AllowedDateType.Past, null);
                    }else{
                        Calendar calendar = Calendar.getInstance(LocaleUtil.getAndroidFormatterLocale());
                        calendar.setTime(mSelectedDate);
                        int year = calendar.get(Calendar.YEAR);
                        int month = calendar.get(Calendar.MONTH);
                        int day = calendar.get(Calendar.DAY_OF_MONTH);
                        datePicker = new DatePickerFragment(year, month, day, DatePickerFragment.AllowedDateType.Past, null);
                    }
                    datePicker.setTitle(mFlowsheet.getName());
                    datePicker.setMessage(getString(R.string.wp_flowsheet_select_date_message));
                    datePicker.setAcceptButtonText(getString(R.string.wp_flowsheet_select_date_for_add_readings));
                    datePicker.setRejectButtonText(getString(R.string.wp_flowsheet_cancel_date_for_add_readings));
                    datePicker.show(getChildFragmentManager(), "AddFlowsheetReadingsFragment#setupDateView");
                }
            });
        }

        // Posted so the focus request runs after the view is laid out.
        mDateRootView.post(() -> focusDateRoot());
    }

    private void showBanner() {
        // The banner stays hidden unless a header message is configured.
        String headerMessage = CustomStrings.getCustomString(getContext(), CustomStrings.StringType.TRACK_MY_HEALTH_HEADER);
        if (!StringUtils.isNullOrWhiteSpace(headerMessage)) {
            mBannerView.setText(headerMessage);
            mBannerView.setVisibility(View.VISIBLE);
        }
    }

    private void showNoneditableSnackbar() {
        String date = DateUtil.formatDate(getContext(), mSelectedDate, DateUtil.DateFormatType.LONG);
        String message = getString(R.string.wp_flowsheet_noneditable_readings_exist_message, date);
        // Indefinite, so the message stays until dismissed by other means.
        Snackbar snackbar = Snackbar.make(mDateRootView, message, Snackbar.LENGTH_INDEFINITE);
        TextView snackbarTextView = snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
        if (snackbarTextView != null) {
            snackbarTextView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        }
        snackbar.show();
    }

    private void showInstructions() {
        String instructions = mFlowsheet.getInstructions();
        if (!StringUtils.isNullOrWhiteSpace(instructions)) {

            mInstructionsView.setText(instructions);
            mInstructionsView.setVisibility(View.VISIBLE);
        }
    }

    private void setupDeleteButton() {
        // Delete applies only to existing readings, so a new entry never shows the button.
        if (!hasNoReadings()) {
            mDeleteButton.setVisibility(View.VISIBLE);
            mDeleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogUtil.showConfirmationDialog(getContext(),
                            R.string.wp_flowsheet_delete_readings_dialog_title,
                            R.string.wp_flowsheet_delete_readings_dialog_message,
                            R.string.wp_flowsheet_delete_readings_dialog_positive,
                            R.string.wp_flowsheet_delete_readings_dialog_negative,
                            new DialogUtil.DialogButtonListener() {
                        @Override
                        public void onPositiveClick(DialogInterface dialog, int which) {
                        }

                        @Override
                        public void onNegativeClick(DialogInterface dialog, int which) {
                            showDeleteDialog();
                        }

                        @Override
                        public void onDismiss(DialogInterface dialog) {

                        }
                    });
                }
            });
        }
    }

    private boolean hasNoReadings() {
        return mReadingsByRowId.isEmpty();
    }

    private void buildReadingRows() {
        // If any row has instructions, rows without an info icon keep its space; setupInfoIcon
        // reads this flag.
        for (FlowsheetRow row : mFlowsheet.getRows()) {
            if (!StringUtils.isNullOrWhiteSpace(row.getInstructions())) {
                mHasRowInfo = true;
                break;
            }
        }

        LayoutInflater inflater = getActivity().getLayoutInflater();

        List<FlowsheetRowWithReadings> rows = EpisodeReadingCache.getOrCreateRows(mFlowsheet.getEpisodeId());
        // These two calls change the shared cached list; onStop reverts them.
        addMetadataRows(getContext(), rows);
        placeInsulinRow(rows);

        for (final FlowsheetRowWithReadings rowWithReadings : rows) {
            // Dummy rows are group headers, not cells.
            if (rowWithReadings instanceof DummyRowWithReadings) {
                addSectionHeader(rowWithReadings, inflater);
                continue;
            }

            final View cellView = inflater.inflate(R.layout.wp_tmh_add_reading_cell, mRowsContainer, false);

            ImageView infoIcon = cellView.findViewById(R.id.wp_flowsheet_row_more_info);
            TextView nameView = cellView.findViewById(R.id.wp_flowsheet_row_name);
            TextView timeView = cellView.findViewById(R.id.wp_flowsheet_row_time);
            EditText valueView = cellView.findViewById(R.id.wp_flowsheet_row_reading);
            TextView valueNoneditable = cellView.findViewById(R.id.wp_flowsheet_row_reading_noneditable);
            TextView slashView = cellView.findViewById(R.id.wp_flowsheet_row_reading_slash);
            EditText valueView2 = cellView.findViewById(R.id.wp_flowsheet_row_reading2);
            TextView valueNoneditable2 = cellView.findViewById(R.id.wp_flowsheet_row_reading2_noneditable);
            TextView unitTextView = cellView.findViewById(R.id.wp_flowsheet_row_reading_unit);

            // The cell and the slash are hidden from accessibility; the labeled child views
            // describe the row instead.
            cellView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            slashView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);

            // The info icon is labeled by the row name, and the value editor by the icon.
            ViewCompat.setAccessibilityDelegate(infoIcon, new AccessibilityDelegateCompat() {
                @Override
                public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                    info.setLabeledBy(nameView);
                    super.onInitializeAccessibilityNodeInfo(host, info);
                }
            });
            ViewCompat.setAccessibilityDelegate(valueView, new AccessibilityDelegateCompat() {
                @Override
                public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                    info.setLabeledBy(infoIcon);
                    super.onInitializeAccessibilityNodeInfo(host, info);
                }
            });

            setupInfoIcon(rowWithReadings, infoIcon);

            nameView.setText(rowWithReadings.getTitle());

            setupTimeView(rowWithReadings, timeView);

            // The row's description is the key into the reading and view maps.
            FlowsheetReading reading = mReadingsByRowId.get(rowWithReadings.getDescription());

            // Graphable rows take their value from a list through setupMetadataRow; the others get
            // text or number editors.
            if (rowWithReadings.isGraphable()) {
                setupMetadataRow(rowWithReadings, reading, cellView, unitTextView, slashView, timeView);
            } else {
                setupRowDescription(rowWithReadings, unitTextView);
                setupReadingRow(rowWithReadings, reading, cellView, nameView, timeView, valueView,
                        valueNoneditable, slashView, valueView2, valueNoneditable2, unitTextView);
            }

            mRowsContainer.addView(cellView);
        }
    }

    public final void addSectionHeader(FlowsheetRowWithReadings rowWithReadings, LayoutInflater inflater) {
        // In buildRowsFromGroups, DummyRowWithReadings is built with the group name, and getRowId2
        // supplies the header text here.
        TextView headerView = (TextView) inflater.inflate(R.layout.wp_section_header_view_holder, mRowsContainer, false);
        headerView.setText(((DummyRowWithReadings) rowWithReadings).getRowId2());
        IPETheme theme = ContextProvider.getThemeForCurrentOrganization();
        if (theme != null) {
            headerView.setTextColor(theme.getBrandedColor(getContext(), IPETheme.BrandedColor.HEADER_TEXT_COLOR));
        }
        mRowsContainer.addView(headerView);
    }

    public final void setupRowDescription(FlowsheetRowWithReadings row, TextView descView) {
        // If the first value has no unit name, the second value's unit name is shown.
        String description = row.getUnitName();
        if (StringUtils.isNullOrWhiteSpace(description) && row instanceof FlowsheetTwoRowsWithReadings) {
            description = ((FlowsheetTwoRowsWithReadings)row).getSecondUnitName();
        }

        if (!StringUtils.isNullOrWhiteSpace(description)) {
            descView.setText(description);
            descView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets up a metadata row, whose value is picked from a custom list.
     */
    public final void setupMetadataRow(final FlowsheetRowWithReadings row,
                                  FlowsheetReading reading, View cellView, TextView unitTV, final TextView slashTV, final TextView timeView) {

        // unitTV doubles as the placeholder shown when there is no value, and slashTV shows the
        // chosen value.
        if (reading == null) {
            unitTV.setVisibility(View.VISIBLE);

            if (mReadOnly) {
                unitTV.setText(R.string.wp_flowsheet_empty_reading_nontappable);
            }
        } else {
            slashTV.setText(reading.formatValue(true, row.getDecimals()));
            slashTV.setVisibility(View.VISIBLE);
        }

        // In read-only mode the cell is not clickable and its views are not registered for
        // refreshing.
        if (!mReadOnly) {
            mValueViewsByRowId.put(row.getDescription(), slashTV);
            mLabelViewsByRowId.put(row.getDescription(), unitTV);

            cellView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The list opens directly unless this is a day-entry row without a time. In
                    // that case the views are remembered and the time picker opens first;
                    // setTimeFromPicker then opens the list.
                    if (!mFlowsheet.isDayEntry() || mRowDates.containsKey(row.getDescription())) {
                        showCustomListDialog(slashTV, unitTV, row.getRow());
                    } else {
                        mTimeView = timeView;
                        mFirstReadingView = slashTV;
                        mSecondReadingView = unitTV;
                        mSelectedRow = row;
                        mAwaitingSecondInput = true;

                        // The picker is preset to the time of this row's latest reading when there
                        // is one.
                        Date lastReadingDate = TrackMyHealthUtils.getReadingDateByKey(mFlowsheet, row.getDescription());
                        showTimePicker(mSelectedDate, lastReadingDate, row.getLabel(), getString(R.string.wp_flowsheet_select_time_message));
                    }
                }
            });
        }
    }

    public final void setupReadingRow(FlowsheetRowWithReadings rwr, FlowsheetReading reading,
                                 View rowView, TextView nameTV, TextView timeTV, EditText valueTV,
                                 TextView noneditableValueTV, TextView slashTV, EditText value2TV,
                                 TextView hidden2TV, TextView noneditableUnitTV) {

        // True when the row, or the second half of a two-value row, has an existing reading.
        boolean isFirstLevel = reading != null ||
                (rwr instanceof FlowsheetTwoRowsWithReadings && mReadingsByRowId.get(((FlowsheetTwoRowsWithReadings)rwr).getSecondDescription()) != null);

        // A read-only row with nothing recorded shows only the empty text.
        if (mReadOnly && !isFirstLevel) {
            noneditableUnitTV.setText(R.string.wp_flowsheet_empty_reading_nontappable);
            noneditableUnitTV.setVisibility(View.VISIBLE);
        } else {
            if (mReadOnly) {
                noneditableValueTV.setVisibility(View.VISIBLE);
            } else {
                valueTV.setVisibility(View.VISIBLE);
                mValueViewsByRowId.put(rwr.getDescription(), valueTV);

                setupValueEditor(nameTV, timeTV, valueTV, rwr, rwr.getRow());

                final EditText finalValueTV = valueTV;
                // Tapping anywhere on the cell focuses the editor. In day entry that focus opens
                // the time picker through setupValueEditor, so no keyboard is requested here.
                rowView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finalValueTV.requestFocus();
                        if (!mFlowsheet.isDayEntry()) {
                            finalValueTV.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    finalValueTV.requestFocus();
                                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                                    imm.showSoftInput(finalValueTV, InputMethodManager.SHOW_IMPLICIT);
                                }
                            }, 500);
                        }
                    }
                });
            }

            // The value comes from mRowValues, not from the reading, so it matches what will be
            // saved.
            if (reading != null) {
                String readingValue = mRowValues.get(rwr.getDescription());

                // Numeric chartable values are colored by the reading's abnormal flag and shown
                // with the row's decimals.
                if (rwr.isChartable() && TrackMyHealthUtils.isNumeric(readingValue)) {
                    if (mReadOnly) {
                        noneditableValueTV.setTextColor(TrackMyHealthUtils.getBrandedOrBlackColor(getContext(), reading.isAbnormal()));
                    } else {
                        valueTV.setTextColor(TrackMyHealthUtils.getBrandedOrBlackColor(getContext(), reading.isAbnormal()));
                    }

                    double value = Double.parseDouble(readingValue);
                    readingValue = NumberFormatUtil.formatDecimal(value, rwr.getDecimals());
                }

                if (mReadOnly) {
                    noneditableValueTV.setText(valueOrPlaceholder(readingValue));
                } else {
                    valueTV.setText(valueOrPlaceholder(readingValue));
                }
            }

            if (!mReadOnly) {
                // Chartable rows take decimal input; other rows take free text with sentence
                // capitalization and no width limit.
                if (rwr.isChartable()) {
                    ViewUtil.setDecimalInputType(valueTV);

                    if (rwr.hasGraph() || rwr.isDeletable()) {
                        // Set width to be fixed so it appears the same way as the editable fields for blood pressure
                        valueTV.setMaxWidth(valueTV.getMinWidth());
                    }
                } else {
                    // Set max width to accommodate text input
                    valueTV.setMaxWidth(Integer.MAX_VALUE);
                    valueTV.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
                }
            }

            // The second half gets its own editor, shares the time view, and is reached by moving
            // focus down from the first.
            if (rwr instanceof FlowsheetTwoRowsWithReadings) {
                final FlowsheetTwoRowsWithReadings rwrTwoRows = (FlowsheetTwoRowsWithReadings)rwr;

                if (mReadOnly) {
                    hidden2TV.setVisibility(View.VISIBLE);
                } else {
                    // Setup for second value row
                    setupValueEditor(nameTV, timeTV, value2TV, rwr, rwrTwoRows.getSecondRow());
                    value2TV.setVisibility(View.VISIBLE);
                    mValueViewsByRowId.put(rwrTwoRows.getSecondDescription(), value2TV);
                    valueTV.setNextFocusDownId(value2TV.getId());
                }
                slashTV.setVisibility(View.VISIBLE);

                // Check the second reading
                FlowsheetReading reading2 = mReadingsByRowId.get(rwrTwoRows.getSecondDescription());

                // Same display rules as the first value, using the second half's decimals and
                // flags.
                if (reading2 != null) {
                    String readingValue2 = mRowValues.get(rwrTwoRows.getSecondDescription());

                    if (rwrTwoRows.isSecondChartable() && TrackMyHealthUtils.isNumeric(readingValue2)) {
                        if (mReadOnly) {
                            hidden2TV.setTextColor(TrackMyHealthUtils.getBrandedOrBlackColor(getContext(), reading2.isAbnormal()));
                        } else {
                            value2TV.setTextColor(TrackMyHealthUtils.getBrandedOrBlackColor(getContext(), reading2.isAbnormal()));
                        }

                        double value = Double.parseDouble(readingValue2);
                        readingValue2 = NumberFormatUtil.formatDecimal(value, rwrTwoRows.getSecondDecimals());
                    }

                    if (mReadOnly) {
                        hidden2TV.setText(valueOrPlaceholder(readingValue2));
                    } else {
                        value2TV.setText(valueOrPlaceholder(readingValue2));
                    }
                }

                if (!mReadOnly) {
                    if (rwrTwoRows.isSecondChartable()) {
                        ViewUtil.setDecimalInputType(value2TV);

                        if (rwrTwoRows.hasSecondGraph() || rwrTwoRows.isSecondDeletable()) {
                            // Set width to be fixed so it appears the same way for chartable readings
                            value2TV.setMaxWidth(value2TV.getMinWidth());
                        }
                    } else {
                        value2TV.setMaxWidth(Integer.MAX_VALUE);
                        value2TV.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
                    }
                }
            }
        }

        // The name label describes the whole row, including both values of a two-value row.
        ViewCompat.setAccessibilityDelegate(nameTV, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);

                // A two-value row is read as one description built from the name and both values.
                // An empty half is read with the no-value phrase. The text is taken from the
                // editors when the node is built, so it follows edits.
                if (rwr instanceof FlowsheetTwoRowsWithReadings) {
                    String systolicLabel;
                    if (TextUtil.isNullOrEmpty(valueTV.getText().toString())) {
                        systolicLabel = getString(R.string.wp_trackmyhealth_acc_no_reading_value, getString(R.string.wp_trackmyhealth_acc_systolic_text));
                    } else {
                        systolicLabel = getString(R.string.wp_trackmyhealth_acc_reading_value, getString(R.string.wp_trackmyhealth_acc_systolic_text), valueTV.getText().toString(), rwr.getUnitName());
                    }

                    String diastolicLabel;
                    if (TextUtil.isNullOrEmpty(value2TV.getText().toString())) {
                        diastolicLabel = getString(R.string.wp_trackmyhealth_acc_no_reading_value, getString(R.string.wp_trackmyhealth_acc_diastolic_text));
                    } else {
                        diastolicLabel = getString(R.string.wp_trackmyhealth_acc_reading_value, getString(R.string.wp_trackmyhealth_acc_diastolic_text), value2TV.getText().toString(), rwr.getUnitName());
                    }

                    String bloodPressure = getString(R.string.wp_trackmyhealth_acc_bp_readings_label, nameTV.getText().toString(),  systolicLabel, diastolicLabel);

                    info.setContentDescription(bloodPressure);
                } else {
                    String valueLabel;
                    if (TextUtil.isNullOrEmpty(valueTV.getText().toString())) {
                        valueLabel = getString(R.string.wp_trackmyhealth_acc_no_reading_value, rwr.getLabel());
                    } else {
                        valueLabel = getString(R.string.wp_trackmyhealth_acc_reading_value, rwr.getLabel(), valueTV.getText().toString(), rwr.getUnitName());
                    }

                    info.setText(valueLabel);
                }
            }
        });

        // Value views describe their own values
        ViewCompat.setAccessibilityDelegate(valueTV, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);

                String value;
                // A two-value row's first editor reads only its own half, as the systolic value.
                if (rwr instanceof FlowsheetTwoRowsWithReadings) {
                    String systolicLabel;
                    if (TextUtil.isNullOrEmpty(valueTV.getText().toString())) {
                        systolicLabel = getString(R.string.wp_trackmyhealth_acc_no_reading_value, getString(R.string.wp_trackmyhealth_acc_systolic_text));
                    } else {
                        systolicLabel = getString(R.string.wp_trackmyhealth_acc_reading_value, getString(R.string.wp_trackmyhealth_acc_systolic_text), valueTV.getText().toString(), rwr.getUnitName());
                    }
                    value = systolicLabel;
                } else {
                    String valueLabel;
                    if (TextUtil.isNullOrEmpty(valueTV.getText().toString())) {
                        valueLabel = getString(R.string.wp_trackmyhealth_acc_no_reading_value, rwr.getLabel());
                    } else {
                        valueLabel = getString(R.string.wp_trackmyhealth_acc_reading_value, rwr.getLabel(), valueTV.getText().toString(), rwr.getUnitName());
                    }
                    value = valueLabel;
                }

                info.setText(value);
            }
        });

        // The second editor reads its half as the diastolic value.
        if (rwr instanceof FlowsheetTwoRowsWithReadings) {
            ViewCompat.setAccessibilityDelegate(value2TV, new AccessibilityDelegateCompat() {
                @Override
                public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                    super.onInitializeAccessibilityNodeInfo(host, info);

                    String bpLabel;
                    if (TextUtil.isNullOrEmpty(value2TV.getText().toString())) {
                        bpLabel = getString(R.string.wp_trackmyhealth_acc_no_reading_value, getString(R.string.wp_trackmyhealth_acc_diastolic_text));
                    } else {
                        bpLabel = getString(R.string.wp_trackmyhealth_acc_reading_value, getString(R.string.wp_trackmyhealth_acc_diastolic_text), value2TV.getText().toString(), rwr.getUnitName());
                    }

                    info.setText(bpLabel);
                }
            });
        }
    }

    /**
     * Repaints every registered view from mReadingsByRowId. Rows without a reading show their
     * placeholder label, and all values are cleared before being filled again.
     */
    private void refreshReadingViews() {
        for (String id : mLabelViewsByRowId.keySet()) {
            if (!mReadingsByRowId.containsKey(id)) {
                mLabelViewsByRowId.get(id).setVisibility(View.VISIBLE);
            }
        }

        for (TextView view: mValueViewsByRowId.values()) {
            view.setText("");
        }

        for (Map.Entry<String, FlowsheetReading> entry : mReadingsByRowId.entrySet()) {
            String description = entry.getKey();
            TextView textView = mValueViewsByRowId.get(description);
            FlowsheetRow row = mRowsById.get(description);
            if (row == null) {
                break;
            }

            if (textView != null) {
                String value = entry.getValue().formatValue(true, row.getDecimals());

                textView.setText(valueOrPlaceholder(value));

                // Formatted values are parsed with the locale-aware formatter, because
                // formatValue(true, ...) produces display text. A parse failure is only logged,
                // and the color stays as it was.
                if (row.isNumeric()) {
                    try {
                        double parsedValue = FormatterUtil.parseDecimal(value);
                        textView.setTextColor(TrackMyHealthUtils.getBrandedOrBlackColor(getContext(), TrackMyHealthUtils.isValueOutOfRange(parsedValue, row)));
                    } catch (ParseException e) {
                        Log.e("PARSE ERROR", "Double: " + value + " Locale: " + LocaleUtil.getAndroidFormatterLocale());
                    }
                } else if (row.isCustomList()) {
                    // A custom-list row with a reading shows its value in place of the
                    // placeholder.
                    mLabelViewsByRowId.get(description).setVisibility(View.GONE);
                    textView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Blank values show a placeholder rather than an empty field.
     */
    private String valueOrPlaceholder(String value) {
        return StringUtils.isNullOrWhiteSpace(value) ? getString(R.string.wp_flowsheet_dummy_reading) : value;
    }

    /**
     * Commits a value when the editor loses focus and sets up editing when it gains focus. The
     * row's ID is the key into mRowValues and mRowDates.
     */
    public final void setupValueEditor(final TextView nameView, final TextView timeView, final EditText editableValueView, final FlowsheetRowWithReadings readings, final FlowsheetRow row) {
        // Limits input to the allowed character set and 30 characters.
        editableValueView.setFilters(new InputFilter[] {new CharacterSetInputFilter(getContext()), new InputFilter.LengthFilter(30)});
        editableValueView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    String value = ((EditText)v).getText().toString().trim();

                    // An emptied editor removes the row's value; mDataChanged changes only if
                    // there was a value to remove.
                    if (TextUtil.isNullOrEmpty(value)) {
                        // If the value is empty, just delete it
                        if (mRowValues.containsKey(row.getId())) {
                            mRowValues.remove(row.getId());
                            mDataChanged = true;
                        }
                    } else {
                        if (row.isNumeric()) {
                            try {
                                // Locale-aware parsing, then formatting to the row's decimals, so
                                // the field shows the stored precision. The formatted text is
                                // parsed again, so validation sees exactly what is shown.
                                String formattedValue = NumberFormatUtil.formatDecimal(FormatterUtil.parseDecimal(value), row.getDecimals());

                                // Show pretty decimals based on row's decimals
                                ((EditText)v).setText(formattedValue);
                                double readingValue = FormatterUtil.parseDecimal(formattedValue);

                                // Double.toString gives the dot-separated text that
                                // validateValue's Double.parseDouble needs, whatever the locale.
                                String error = validateValue(Double.toString(readingValue), row.isNumeric(), row.hasMaxValue(), row.getMaxValue(), row.hasMinValue(), row.getMinValue(),
                                        row.getName(), row.getDecimals());

                                if (error == null) {
                                    // Save the formatted value with the row's decimals
                                    mRowValues.put(row.getId(), NumberFormatUtil.formatWithDigits(readingValue, row.getDecimals()));

                                    // A value outside the warning range is drawn in the branded
                                    // color.
                                    editableValueView.setTextColor(TrackMyHealthUtils.getBrandedOrBlackColor(getContext(), TrackMyHealthUtils.isValueOutOfRange(readingValue, row)));
                                    mSaveEnabled = true;
                                } else {
                                    // Saving stays blocked, and focus returns to this editor with
                                    // the cursor at the end, until the value is fixed.
                                    mSaveEnabled = false;
                                    DialogUtil.showAlert(getContext(), getString(R.string.wp_flowsheet_unexpected_value_alert_title), error);

                                    editableValueView.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            editableValueView.requestFocus();
                                            editableValueView.setSelection(editableValueView.getText().length());
                                        }
                                    });
                                }
                            } catch (ParseException e) {
                                // An unparseable number is logged and not stored, though
                                // mDataChanged is still set below.
                                Log.w("PARSE ERROR", "Double: " + value + " Locale: " + LocaleUtil.getAndroidFormatterLocale());
                            }
                        } else {
                            mRowValues.put(row.getId(), value);
                            mSaveEnabled = true;
                        }

                        mDataChanged = true;
                    }
                } else {
                    // While a rejected value is pending, gaining focus does nothing else.
                    if (mSaveEnabled) {
                        editableValueView.setTextColor(TrackMyHealthUtils.getNormalColor(getContext()));

                        editableValueView.post(new Runnable() {
                            @Override
                            public void run() {
                                editableValueView.setSelection(editableValueView.getText().length());
                            }
                        });

                        mCurrentNameView = nameView;
                        mFocusedView = v;

                        // A day-entry row without a time asks for one first, preset to the row's
                        // own time or its latest reading's time.
                        if (mFlowsheet.isDayEntry() && !mRowDates.containsKey(row.getId())) {
                            // A day entry reading needs a time before its value is entered
                            mTimeView = timeView;
                            mSelectedRow = readings;
                            Date currentRowDate = mRowDates.get(readings.getDescription());
                            if (currentRowDate == null) {
                                currentRowDate = TrackMyHealthUtils.getReadingDateByKey(mFlowsheet, readings.getDescription());
                            }
                            showTimePicker(mSelectedDate, currentRowDate, readings.getLabel(), getString(R.string.wp_flowsheet_select_time_message));
                        }
                    }
                }
            }
        });
    }

    /**
     * Shows an info icon that opens the unit text of one or both values.
     */
    public final void setupInfoIcon(FlowsheetRowWithReadings rowWithReadings, ImageView infoView) {
        String description = rowWithReadings.getUnitText();
        String description2 = "";
        if (rowWithReadings instanceof FlowsheetTwoRowsWithReadings) {
            description2 = ((FlowsheetTwoRowsWithReadings)rowWithReadings).getSecondUnitText();
        }

        // Blank parts are dropped: "a" and "" give "a", while "a" and "b" give "a b".
        String updatedDescription = "";
        if (StringUtils.isNullOrWhiteSpace(description)) {
            updatedDescription = description2;
        } else if (StringUtils.isNullOrWhiteSpace(description2)) {
            updatedDescription = description;
        } else {
            updatedDescription = description + " " + description2;
        }

        if (!StringUtils.isNullOrWhiteSpace(updatedDescription)) {
            UiUtil.colorifyDrawable(getContext(), infoView.getDrawable());
            final String finalUpdatedDescription = updatedDescription;
            infoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogUtil.showInfoMessage(getContext(), finalUpdatedDescription);
                }
            });
        } else {
            // INVISIBLE still takes up space, so a cell without info lines up with the cells that
            // have it; GONE is used when no row has instructions.
            infoView.setVisibility(mHasRowInfo ? View.INVISIBLE : View.GONE);
        }
    }

    // MARK: - Displaying Time Picker

    public final void setupTimeView(final FlowsheetRowWithReadings rowWithReadings, final TextView timeView) {
        // Only day-entry flowsheets have a time for each row. It shows once set, and outside
        // read-only mode tapping it reopens the picker.
        if (mFlowsheet.isDayEntry()) {
            Date selectedDate = mRowDates.get(rowWithReadings.getDescription());
            if (selectedDate != null) {
                timeView.setText(DateUtil.formatDate(getContext(), selectedDate, DateUtil.DateFormatType.TIME));
                timeView.setVisibility(View.VISIBLE);
            }
            if (!mReadOnly) {
                timeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mTimeView = timeView;
                        mSelectedRow = rowWithReadings;
                        Date currentRowDate = mRowDates.get(rowWithReadings.getDescription());
                        if (currentRowDate == null ) {
                            currentRowDate = TrackMyHealthUtils.getReadingDateByKey(mFlowsheet, rowWithReadings.getDescription());
                        }
                        showTimePicker(mSelectedDate, currentRowDate, rowWithReadings.getLabel(), getString(R.string.wp_flowsheet_select_time_message));
                    }
                });
            }
        }
    }

    /**
     * Opens the time picker for the given day, preset to rowDate's hour and minute when known. -1
     * leaves the preset to the picker.
     */
    public final void showTimePicker(Date selectedDate, Date rowDate, String title, String message) {
        // The picker runs in the formatter locale; the saved locale is restored when it closes.
        Locale.setDefault(LocaleUtil.getAndroidFormatterLocale());
        TimePickerFragment timePicker;
        TimePickerFragment.AllowedTimeType allowedTimeType;
        // On today's date only past times can be picked.
        if (DateUtil.isToday(selectedDate)) {
            allowedTimeType = TimePickerFragment.AllowedTimeType.Past;
        } else {
            allowedTimeType = TimePickerFragment.AllowedTimeType.All;
        }
        int hour = -1;
        int minute = -1;
        if(rowDate != null) {
            Calendar minCalendar = Calendar.getInstance(LocaleUtil.getAndroidFormatterLocale());
            minCalendar.setTime(rowDate);
            hour = minCalendar.get(Calendar.HOUR_OF_DAY);
            minute = minCalendar.get(Calendar.MINUTE);
        }
        timePicker = TimePickerFragment.newInstance(hour, minute, allowedTimeType, null);
        timePicker.setTitle(title);
        timePicker.setMessage(message);
        timePicker.setAcceptButtonText(getString(R.string.wp_flowsheet_select_date_for_add_readings));
        timePicker.setRejectButtonText(getString(R.string.wp_flowsheet_cancel_date_for_add_readings));
        timePicker.show(getChildFragmentManager(), "AddFlowsheetReadingsFragment#showTimePicker");
    }

    /**
     * Asks for a time when the picked date already has readings that can be edited.
     */
    private void showDateTimePickerEditable(final Date date) {
        // Offers two choices: pick another time on the same date, or edit the readings already
        // recorded at this date.
        String title = getString(R.string.wp_flowsheet_editable_readings_pick_date_time_title);
        String message = getString(R.string.wp_flowsheet_editable_readings_pick_date_time_message,
                DateUtil.formatDate(getContext(), date, DateUtil.DateFormatType.MEDIUM_DATE_AND_TIME));
        String positiveButton = getString(R.string.wp_flowsheet_editable_readings_pick_date_time_positive);
        String negativeButton = getString(R.string.wp_flowsheet_editable_readings_pick_date_time_negative);
        DialogUtil.showTwoButtonDialog(getContext(), title, message, positiveButton, negativeButton, new DialogUtil.DialogButtonListener() {
            // onDismiss also fires after a button press. This flag tells it the user went on to
            // the time picker rather than backing out.
            private boolean mTimePickerShown;

            @Override
            public void onPositiveClick(DialogInterface dialog, int which) {
                showTimePicker(date, date, mFlowsheet.getName(), getString(R.string.wp_flowsheet_select_time_message));
                mTimePickerShown = true;
            }

            @Override
            public void onNegativeClick(DialogInterface dialog, int which) {
                // Editing existing readings: the date is adopted, its readings are loaded as the
                // edit set, and the maps and views are rebuilt in that order, because
                // refreshReadingViews reads the rebuilt maps.
                mSelectedDate = date;
                mDateTextView.setText(DateUtil.formatDate(getContext(), mSelectedDate, DateUtil.DateFormatType.MEDIUM_DATE_AND_TIME));
                mReadingsByRowId.clear();
                mReadingsByRowId.putAll(TrackMyHealthUtils.getReadingsForDate(mFlowsheet, mSelectedDate));
                addMetadataReadings(mReadingsByRowId);
                rebuildReadingMaps();
                refreshReadingViews();
            }

            @Override
            public void onDismiss(DialogInterface dialog) {
                // With no date chosen and no picker open, there is nothing to edit, so the screen
                // is left.
                if (mSelectedDate == null && !mTimePickerShown && getActivity() instanceof MyChartActivity) {
                    ((MyChartActivity) getActivity()).backPressedCallback.handleOnBackPressed();
                }
            }
        });
    }

    /**
     * Reopens the time picker on the selected day, or on date when none is selected, preset to
     * date's time.
     */
    private void showNoneditableDatePicker(Date date) {
        String title = getString(R.string.wp_flowsheet_noneditable_readings_pick_date_time_title);
        String message = getString(R.string.wp_flowsheet_noneditable_readings_pick_date_time_message);
        Date selectedDate = mSelectedDate;
        showTimePicker(selectedDate == null ? date : selectedDate, date, title, message);
    }

    // MARK: - Save Readings
    private void showSaveDialog() {
        // The getAndSet check makes a second tap during a request do nothing.
        if (!mSavingInProgress.getAndSet(true)) {
            mLoadingMessageView.setText(R.string.wp_flowsheet_save_readings_dialog);
            mLoadingView.setVisibility(View.VISIBLE);
            ViewUtil.hideKeyboard(getActivity());

            submitReadingsRequest(buildSaveRequestXml());
        }
    }

    /**
     * Joins names with the custom list separator.
     */
    private String joinRowNames(List<String> list) {
        String separator = CustomStrings.getCustomString(getContext(), CustomStrings.StringType.LIST_SEPARATOR_PRIMARY);

        return TextUtil.join(list, separator);
    }

    /**
     * Only the outcome of the addReadings call goes through here. A delete removes the cached
     * readings at the date and refreshes the latest-date map; a save removes them and then reloads
     * the server's copy at the same position.
     */
    private void handleDeleteResult(boolean partial) {
        if (mDeleteMode) {
            removeReadingsAtSelectedDate();
            mDeleteMode = false;
            resetReadingMap();

            int successMessage = partial ? R.string.wp_flowsheet_addreadingdeleted_partial :
                    R.string.wp_flowsheet_addreadingdeleted;
            showResultMessage(partial, successMessage);

        } else {
            saveReadingsAt(removeReadingsAtSelectedDate(), partial);
        }
    }

    /**
     * A partial result needs acknowledgement, so the listener is told when the dialog is
     * dismissed; a full result shows a toast and tells the listener at once.
     */
    private void showResultMessage(boolean partial, int successMessage) {
        if (partial){
            DialogUtil.DialogDismissListener dialogDismissListener = new DialogUtil.DialogDismissListener() {
                @Override
                public void onPositiveClick(DialogInterface dialog, int which) {
                }

                @Override
                public void onDismiss(DialogInterface dialog) {
                    mListener.onResultDialogDismissed();
                }
            };
            DialogUtil.showResultDialog(getContext(), 0, successMessage, 0, dialogDismissListener);
        } else {
            Toast.makeText(getContext(), successMessage, Toast.LENGTH_SHORT).show();
            mListener.onResultToastShown();
        }
    }

    /**
     * Restores the screen and releases the request lock so the user can try again.
     */
    private void showSaveFailure() {
        DialogUtil.showErrorAlert(getContext(), R.string.wp_flowsheet_addreadingfail);
        mLoadingView.setVisibility(View.GONE);
        mScrollView.setAlpha(1f);
        mSavingInProgress.set(false);
        mListener.onSaveFailed();
    }

    /**
     * Removes the cached readings taken at the selected date.
     *
     * @return The index where readings of the selected date belong, or -1 if there are no readings.
     */
    private int removeReadingsAtSelectedDate() {
        // Without cached readings there is nothing to remove, and -1 is returned.
        List<FlowsheetReading> readings = EpisodeReadingCache.getReadings(mFlowsheet.getEpisodeId());

        if (readings == null) {
            return -1;
        }

        boolean isMultipleReadings = mFlowsheet.isDayEntry();
        // Day entry matches whole days; other flowsheets match the exact instant.
        int targetIndex = findReadingIndex(readings, 0, readings.size(), mSelectedDate, isMultipleReadings);
        if (targetIndex < 0) {
            return -1;
        }

        // Removes the run of matching readings, walking back from the last one. With readings at
        // 1, 2, 2 and 3 and date 2, indexes 2 and 1 are removed, and 1, where the run started, is
        // returned.
        if (targetIndex != readings.size() && isSameReadingTime(readings.get(targetIndex).getTakenDate(), mSelectedDate, isMultipleReadings)) {
            for (; targetIndex >= 0; targetIndex--) {
                if (!isSameReadingTime(readings.get(targetIndex).getTakenDate(), mSelectedDate, isMultipleReadings)) {
                    return targetIndex + 1;
                }
                readings.remove(targetIndex);
            }
            // Every reading up to index 0 matched, so the run started at the front.
            return 0;
        }

        // No match; this is where readings for the date would go.
        return targetIndex;
    }

    /**
     * Rebuilds the cached map of row ID to the date of its latest reading.
     */
    private void resetReadingMap() {
        // The cached map is cleared in place and refilled, so other holders of the same map see
        // the new values.
        Map<String, Date> lastReadingDates = EpisodeReadingCache.getLastReadingDates(mFlowsheet.getEpisodeId());

        lastReadingDates.clear();

        List<FlowsheetReading> readings = EpisodeReadingCache.getReadings(mFlowsheet.getEpisodeId());
        // Walking from the end, the first entry seen for a row is its last one in the list, which
        // is its latest reading since the list is ordered by taken date.
        for (int y = readings.size() - 1; y >= 0; y--) {
            FlowsheetReading current = readings.get(y);
            if (!lastReadingDates.containsKey(current.getRowId())) {
                lastReadingDates.put(current.getRowId(), current.getTakenDate());
            }
        }
    }

    /**
     * Taking focus off any editor runs that editor's commit logic.
     */
    private void focusDateRoot() {
        mDateRootView.requestFocus();
    }

    /**
     * Decides whether two dates count as the same reading time: the same day for day entry, the
     * same date and time otherwise.
     */
    public final boolean isSameReadingTime(Date readingDate, Date selectedDate, boolean isMultipleReadings) {
        if (isMultipleReadings) {
            return DateUtil.isSameDay(readingDate, selectedDate);
        }
        return DateUtil.isSameDateTime(readingDate, selectedDate);
    }

    // Reloads the readings of the selected date and inserts them into the cached readings at index.
    private void saveReadingsAt(int index, boolean partial) {
        // Without cached readings there is nothing to update.
        List<FlowsheetReading> readings = EpisodeReadingCache.getReadings(mFlowsheet.getEpisodeId());
        if (readings == null) {
            return;
        }

        boolean isMultipleReadings = mFlowsheet.isDayEntry();
        // A negative index means removeReadingsAtSelectedDate found nothing cached; for an empty
        // list findReadingIndex returns -1, so the readings go in at 0.
        if (index < 0) {
            // Insert after the last reading on the selected date
            index = findReadingIndex(readings, 0, readings.size(), mSelectedDate, isMultipleReadings) + 1;
        }

        // Minimum date and maximum date are only different when there are multiple readings.
        Date minimumDate;
        Date maximumDate;
        // Day entry reloads the whole day; otherwise only the exact instant is reloaded.
        if (isMultipleReadings) {
            minimumDate = DateUtil.getStartOfDay(mSelectedDate);
            maximumDate = DateUtil.getEndOfDay(mSelectedDate);
        } else {
            minimumDate = mSelectedDate;
            maximumDate = mSelectedDate;
        }

        submitReadingsInternal(minimumDate, maximumDate, readings, index, partial);
    }

    /**
     * Starts the reload with an empty list to gather the pages.
     */
    public final void submitReadingsInternal(Date minimumDate, Date maximumDate,
                                        List<FlowsheetReading> targetList, int index,
                                        boolean partial) {
        submitReadings(minimumDate, maximumDate, targetList, index, new LinkedList<FlowsheetReading>(), partial);
    }

    /**
     * Fetches the server's readings for the range page by page, then inserts them into targetList
     * at index. Any error is shown as a save failure.
     */
    public final void submitReadings(final Date minimumDate, final Date maximumDate,
                                final List<FlowsheetReading> targetList, final int index,
                                final List<FlowsheetReading> additionalReadings,
                                final boolean partial) {
        TrackMyHealthWebService.getReadings(mFlowsheet.getEpisodeId(), minimumDate, maximumDate, new TrackMyHealthWebService.ReadingsLoadListener() {
            @Override
            public void onError(ServiceError error) {
                showSaveFailure();
            }

            @Override
            public void onLoaded(GetReadingsResponse response) {
                // Each page goes in front of those already gathered, as in fetchReadings.
                additionalReadings.addAll(0, response.getReadings());
                Date endDate = response.getNextEndDate();
                if (response.hasMoreReadings() && endDate != null) {
                    submitReadings(minimumDate, endDate, targetList, index, additionalReadings, partial);
                } else {
                    // All pages go in at once at the position of the removed readings, keeping the
                    // cached list in date order as findReadingIndex needs.
                    targetList.addAll(index, additionalReadings);

                    int successMessage;
                    if (partial) {
                        successMessage = R.string.wp_flowsheet_addreadingsaved_partial;
                    } else {
                        successMessage = R.string.wp_flowsheet_addreadingsaved;
                    }

                    // Latest dates are recomputed only after the list is complete.
                    resetReadingMap();

                    showResultMessage(partial, successMessage);
                }
            }
        });
    }

    /**
     * Same guard as showSaveDialog; mDeleteMode is set before the request so the result is handled
     * as a delete.
     */
    private void showDeleteDialog() {
        if (!mSavingInProgress.getAndSet(true)) {
            mLoadingMessageView.setText(R.string.wp_flowsheet_delete_readings_dialog);
            mLoadingView.setVisibility(View.VISIBLE);
            ViewUtil.hideKeyboard(getActivity());

            mDeleteMode = true;
            submitReadingsRequest(buildDeleteRequestXml());
        }
    }

    /**
     * Dims the rows during the request. Save and delete share this endpoint, and
     * handleDeleteResult tells them apart by mDeleteMode.
     */
    private void submitReadingsRequest(String requestXml) {
        mScrollView.setAlpha(0.25f);

        TrackMyHealthWebService.addReadings(requestXml,
                new TrackMyHealthWebService.AddReadingsListener() {
                    @Override
                    public void onSuccess() {
                        handleDeleteResult(false);
                    }

                    @Override
                    public void onError(ServiceError error) {
                        showSaveFailure();
                    }

                    @Override
                    public void onCancel() {
                        // A cancelled request restores the screen and lock without any message.
                        mLoadingView.setVisibility(View.GONE);
                        mScrollView.setAlpha(1f);
                        mDeleteMode = false;
                        mSavingInProgress.set(false);
                    }
                });
    }

    /**
     * Builds the request for a save: one NewFlowsheetReading per entered value, then one nil entry
     * for each existing reading whose value was cleared.
     */
    public final String buildSaveRequestXml() {
        StringBuilder xml = new StringBuilder();
        xml.append("<AddReadingsRequest xmlns=\"urn:Epic-com:MyChartMobile.2014.Services\" xmlns:i=\"http://www.w3.org/2001/XMLSchema-instance\">");
        xml.append("<EpisodeID>");
        xml.append(mFlowsheet.getEpisodeId());
        xml.append("</EpisodeID>");
        xml.append("<Readings>");

        // Both calls change the fragment's own maps. Metadata values leave mRowValues, so they are
        // not sent as their own readings, and come back as StrictMetadata on their parent rows.
        // Metadata readings leave mReadingsByRowId, so they are not sent as cleared values.
        Map<String, String> metadataValues = extractMetadataEntries(mRowValues);
        removeFakeMetadataEntries(mReadingsByRowId);

        // Add values that the User entered
        for (Map.Entry<String, String> entry : mRowValues.entrySet()) {
            String rowId = entry.getKey();
            String value = entry.getValue();
            FlowsheetRow row = mRowsById.get(rowId);
            FlowsheetReading reading = mReadingsByRowId.get(rowId);

            // rowId always comes from mRowValues here, so this amounts to: there are existing
            // readings and this row has one.
            boolean isEdited = !hasNoReadings() && (!mRowValues.containsKey(rowId) || mReadingsByRowId.containsKey(rowId));

            xml.append("<NewFlowsheetReading>");
            xml.append("<RowID>");
            xml.append(rowId);
            xml.append("</RowID>");
            // The value element follows the row's type; a row marked with more than one type gets
            // more than one element.
            if (row.isString()) {
                xml.append("<StringValue>");
                xml.append(XmlParserUtil.escapeXml(value, false));
                xml.append("</StringValue>");
            }
            if (row.isNumeric()) {
                xml.append("<NumericValue>");
                xml.append(value);
                xml.append("</NumericValue>");
            }
            if (row.isCustomList()) {
                xml.append("<CustomListValue>");
                xml.append("<Value xmlns=\"http://schemas.datacontract.org/2004/07/Epic.MyChart.Mobile.DataContracts.Flowsheets2014\">");
                xml.append(XmlParserUtil.escapeXml(value, false));
                xml.append("</Value>");
                xml.append("</CustomListValue>");
            }

            // A row's own date from mRowDates wins; otherwise mSelectedDate is used.
            String selectedDate;
            Date date = mRowDates.get(rowId);
            if (date == null) {
                selectedDate = DateUtil.formatDate(getContext(), mSelectedDate, DateUtil.DateFormatType.SERVER);
            } else {
                selectedDate = DateUtil.formatDate(getContext(), date, DateUtil.DateFormatType.SERVER);
            }
            xml.append("<InstantTaken>");
            xml.append(selectedDate);
            xml.append("</InstantTaken>");
            // The original time and the line number are sent only when an existing reading of this
            // row is being edited.
            if (!hasNoReadings() && reading !=  null){
                String originalDate = DateUtil.formatDate(getContext(), reading.getOriginalTakenDate(), DateUtil.DateFormatType.SERVER);
                xml.append("<OriginalInstantTaken>");
                xml.append(originalDate);
                xml.append("</OriginalInstantTaken>");
            }
            xml.append("<IsEdited>");
            xml.append(isEdited);
            xml.append("</IsEdited>");
            if( !hasNoReadings() && reading != null ){
                String lineValue = String.valueOf(reading.getLine());
                xml.append("<Line>");
                xml.append(lineValue);
                xml.append("</Line>");
            }

            // Blood glucose and VO2 max rows carry their metadata choice; the insulin halves carry
            // a fixed entry.
            Map<String, String> strictMetadata = buildMetadataEntries(rowId, metadataValues);
            appendKeyValueXml(strictMetadata, "StrictMetadata", xml);

            xml.append("</NewFlowsheetReading>");
        }

        // Existing readings whose values were cleared are sent with nil values.
        for (Map.Entry<String, FlowsheetReading> entry : mReadingsByRowId.entrySet()) {
            String rowId = entry.getKey();
            FlowsheetReading reading = entry.getValue();
            FlowsheetRow row = mRowsById.get(rowId);

            // Rows with an existing reading but no value now are sent with nil values, stamped
            // with the reading's own times and line.
            if ( !mRowValues.containsKey(rowId) && row != null) {

                xml.append("<NewFlowsheetReading>");
                xml.append("<RowID>");
                xml.append(rowId);
                xml.append("</RowID>");
                if (row.isString()) {
                    xml.append("<StringValue i:nil=\"true\"></StringValue>");
                }
                if (row.isNumeric()) {
                    xml.append("<NumericValue i:nil=\"true\"></NumericValue>");
                }
                if (row.isCustomList()) {
                    xml.append("<CustomListValue>");
                    xml.append("<Value xmlns=\"http://schemas.datacontract.org/2004/07/Epic.MyChart.Mobile.DataContracts.Flowsheets2014\"  i:nil=\"true\"></Value>");
                    xml.append("</CustomListValue>");
                }
                String selectedDate = DateUtil.formatDate(getContext(), reading.getTakenDate(), DateUtil.DateFormatType.SERVER);
                xml.append("<InstantTaken>");
                xml.append(selectedDate);
                xml.append("</InstantTaken>");
                String originalDate = DateUtil.formatDate(getContext(), reading.getOriginalTakenDate(), DateUtil.DateFormatType.SERVER);
                xml.append("<OriginalInstantTaken>");
                xml.append(originalDate);
                xml.append("</OriginalInstantTaken>");
                xml.append("<IsEdited>");
                xml.append(true);
                xml.append("</IsEdited>");
                String lineValue = String.valueOf(reading.getLine()) ;
                xml.append("<Line>");
                xml.append(lineValue);
                xml.append("</Line>");

                xml.append("</NewFlowsheetReading>");
            }
        }

        xml.append("</Readings>");
        xml.append("</AddReadingsRequest>");

        return xml.toString();
    }

    /**
     * Builds the delete request by sending every existing reading with nil values, marked as
     * edited, with its own times and line.
     */
    private String buildDeleteRequestXml() {
        StringBuilder xml = new StringBuilder();
        xml.append("<AddReadingsRequest xmlns=\"urn:Epic-com:MyChartMobile.2014.Services\" xmlns:i=\"http://www.w3.org/2001/XMLSchema-instance\">");
        xml.append("<EpisodeID>");
        xml.append(mFlowsheet.getEpisodeId());
        xml.append("</EpisodeID>");
        xml.append("<Readings>");

        for (Map.Entry<String, FlowsheetReading> entry : mReadingsByRowId.entrySet()) {
            String rowId = entry.getKey();
            FlowsheetReading reading = entry.getValue();
            FlowsheetRow row = mRowsById.get(rowId);

            if (row == null) {
                break;
            }

            xml.append("<NewFlowsheetReading>");
            xml.append("<RowID>");
            xml.append(rowId);
            xml.append("</RowID>");
            if (row.isString()) {
                xml.append("<StringValue i:nil=\"true\"></StringValue>");
            }
            if (row.isNumeric()) {
                xml.append("<NumericValue i:nil=\"true\"></NumericValue>");
            }
            if (row.isCustomList()) {
                xml.append("<CustomListValue>");
                xml.append("<Value xmlns=\"http://schemas.datacontract.org/2004/07/Epic.MyChart.Mobile.DataContracts.Flowsheets2014\"  i:nil=\"true\"></Value>");
                xml.append("</CustomListValue>");
            }
            String selectedDate = DateUtil.formatDate(getContext(), reading.getTakenDate(), DateUtil.DateFormatType.SERVER);
            xml.append("<InstantTaken>");
            xml.append(selectedDate);
            xml.append("</InstantTaken>");
            String originalDate = DateUtil.formatDate(getContext(), reading.getOriginalTakenDate(), DateUtil.DateFormatType.SERVER);
            xml.append("<OriginalInstantTaken>");
            xml.append(originalDate);
            xml.append("</OriginalInstantTaken>");
            xml.append("<IsEdited>");
            xml.append(true);
            xml.append("</IsEdited>");
            String lineValue = String.valueOf(reading.getLine()) ;
            xml.append("<Line>");
            xml.append(lineValue);
            xml.append("</Line>");

            xml.append("</NewFlowsheetReading>");
        }

        xml.append("</Readings>");
        xml.append("</AddReadingsRequest>");

        return xml.toString();
    }

    /**
     * Moves the values of metadata rows out of rowValues.
     *
     * @param rowValues the row values. <b>Note:</b> This map is modified by this method
     *
     * @return A Map containing the metadata row IDs and their values
     */
    public final Map<String, String> extractMetadataEntries(Map<String, String> rowValues) {
        // Keys are collected before removal, because removing during keySet iteration would throw.
        // Null values stay in rowValues.
        Map<String, String> metadataValues = new HashMap<>();
        if (mFlowsheet != null && rowValues != null) {
            for (String rowId : rowValues.keySet()) {
                FlowsheetRow row = mFlowsheet.getRowMap().get(rowId);
                String value = rowValues.get(rowId);
                if (row instanceof FlowsheetFakeMetadataRow && value != null) {
                    metadataValues.put(rowId, value);
                }
            }
            for (String rowId : metadataValues.keySet()) {
                rowValues.remove(rowId);
            }
        }
        return metadataValues;
    }

    /**
     * Creates a {@link Map} of strict metadata values that corresponds to the provided {@code rowId}.
     *
     * @param rowId the String row ID to build the metadata entries for.
     * @param metadataMapRowRef the metadata row values.
     *
     * @return A Map containing the metadata key-value entries for the provided {@code rowId}
     */
    public final Map<String, String> buildMetadataEntries(String rowId, Map<String, String> metadataMapRowRef) {
        // Returns an empty map when there is no flowsheet or no matching row.
        Map<String, String> metadataEntries = new HashMap<>();

        if (mFlowsheet == null) {
            return metadataEntries;
        }

        FlowsheetRow row = mFlowsheet.getRowMap().get(rowId);

        if (row == null) {
            return metadataEntries;
        }

        // The insulin halves, codes 32065 and 32064, get key "3" with values "2" and "1".
        if (row.getCode() == 32065) {
            metadataEntries.put("3", "2");
        } else if (row.getCode() == 32064) {
            metadataEntries.put("3", "1");
        } else if (metadataMapRowRef != null) {
            // A metadata value attaches only to a row whose code matches its parent row's code:
            // 32012 under key "2", 32069 under key "5", the keys addMetadataReadings reads back.
            for (String entry : metadataMapRowRef.keySet()) {
                FlowsheetFakeMetadataRow metadataRow = (FlowsheetFakeMetadataRow) mFlowsheet.getRowMap().get(entry);
                if (metadataRow == null) {
                    continue;
                }

                int rowCode = row.getCode();
                int metaRowCode = metadataRow.getParentRow().getCode();
                // Ensure that they match
                if (rowCode == 32012 && metaRowCode == 32012) {
                    metadataEntries.put("2", metadataMapRowRef.get(entry));
                } else if (rowCode == 32069 && metaRowCode == 32069) {
                    metadataEntries.put("5", metadataMapRowRef.get(entry));
                }
            }
        }

        return metadataEntries;
    }

    /**
     * An empty or null map appends nothing. Otherwise all pairs go inside one
     * KeyValueOfstringstring element under the given tag.
     */
    public static void appendKeyValueXml(Map<String, String> map, String tag, StringBuilder xml) {
        if (map == null || map.size() == 0) {
            return;
        }

        xml.append("<").append(tag).append(">");
        xml.append("<KeyValueOfstringstring xmlns=\"http://schemas.microsoft.com/2003/10/Serialization/Arrays\">");
        for (String key : map.keySet()) {
            xml.append("<Key>").append(key).append("</Key>");
            xml.append("<Value>").append(map.get(key)).append("</Value>");
        }
        xml.append("</KeyValueOfstringstring>");
        xml.append("</").append(tag).append(">");
    }

    private void showIncompleteLoadDialog(Date lastDate) {
        // The dialog is skipped once the per-user preference has been set.
        if (PreferenceUtils.getBoolean(getNotShowAgainKey(), false)) {
            return;
        }

        String title = getString(R.string.wp_flowsheet_incomplete_load_title);
        String message = getString(R.string.wp_flowsheet_incomplete_load_message,
                DateUtil.formatDate(getContext(), lastDate, DateUtil.DateFormatType.MEDIUM));
        String positiveButton = getString(R.string.wp_flowsheet_too_many_readings_ok);
        String negativeButton = getString(R.string.wp_flowsheet_too_many_readings_not_prompt);

        DialogUtil.showTwoButtonDialog(getContext(), title, message, positiveButton, negativeButton, new DialogUtil.DialogButtonListener() {
            @Override
            public void onPositiveClick(DialogInterface dialog, int which) {
                PreferenceUtils.putBoolean(getNotShowAgainKey(), true);
            }

            @Override
            public void onNegativeClick(DialogInterface dialog, int which) {

            }

            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
    }

    /**
     * Prefixed with the user's key prefix, so each user has their own setting.
     */
    private String getNotShowAgainKey() {
        return PreferenceUtils.getUserKeyPrefix() + "epic.mychart.android.library.trackmyhealth.AddFlowsheetReadingsFragment#KEY_NOT_SHOW_AGAIN";
    }

    // MARK: - Reading Index Finder

    /**
     * Binary search over readings sorted by taken date.
     *
     * @return the index of the last reading at the date, the index where such a reading belongs,
     * or -1 if the list is empty.
     */
    public final int findReadingIndex(List<FlowsheetReading> targetList, int minimum, int maximum, Date date,
                                 boolean isMultipleReadings) {
        // Returns the index of the last reading matching date, or the index where such a reading
        // would be inserted, searching [minimum, maximum) of a list ordered by taken date.
        if (targetList == null || targetList.size() == 0) {
            // There are no items in the list
            return -1;
        }

        // When minimum equals maximum the range is empty, and that position is the answer.
        int middle = (minimum+maximum)/2;
        if (middle == maximum) {
            // There's nothing more to check
            return maximum;
        }
        Date midTime = targetList.get(middle).getTakenDate();
        // On a match, steps forward to the last matching reading. With readings at 1, 2, 2 and 3
        // and date 2, the middle index 2 is already the last match.
        if (isSameReadingTime(midTime, date, isMultipleReadings)) {
            // Step forward to the last reading at the date
            while (true) {
                int next = middle + 1;
                if (next >= targetList.size() || !isSameReadingTime(targetList.get(next).getTakenDate(), date, isMultipleReadings)) {
                    return middle;
                }
                middle = next;
            }
        }
        // With one candidate left, the result is just after it if it is not later than the date,
        // otherwise at it. With 1, 2, 2, 3 and date 2.5, the search narrows to index 3, whose
        // reading is later, so 3 is returned.
        if (middle == minimum) {
            if (!midTime.after(date)){
                return middle + 1;
            }
            return middle;
        }
        // The readingTime is after the selected date.  Search for an earlier one
        if (midTime.after(date)) {
            // The middle reading is later than the date, so the search continues in the lower
            // half.
            return findReadingIndex(targetList, minimum, middle, date, isMultipleReadings);
        }

        // The lower limit can be raised past the middle because we know that middle is before the date
        return findReadingIndex(targetList, middle+1, maximum, date, isMultipleReadings);

    }

    /** Interface to listen for results, implemented by the activity containing this fragment. */
    public interface ReadingsListener {
        /**
         * Called after a failed save or delete, once the screen is usable again.
         */
        void onSaveFailed();

        /**
         * Called when the dialog for a partial result is dismissed.
         */
        void onResultDialogDismissed();

        /**
         * Called right after the toast for a full result is shown.
         */
        void onResultToastShown();
    }

}
