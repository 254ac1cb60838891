/*
 * Hosts a fragment for adding, editing or viewing flowsheet readings, and passes picker,
 * back-press and result events to it. onCreate reads a flowsheet, date, reading map and read-only
 * flag from the Intent. It can also read a row id from a "queryparameters" list, and it finishes
 * when neither a flowsheet nor a row id is available. setupViews picks the title from the reading
 * map and attaches the fragment that createFragment chooses. When a save result is dismissed or
 * shown, web views are reloaded, RESULT_OK is set and the activity closes.
 */
package epic.mychart.android.library.trackmyhealth;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.brivitra.patientengagement.core.mychartweb.WebViewUtil;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customactivities.TitledMyChartActivity;
import epic.mychart.android.library.dialogs.DialogUtil;
import epic.mychart.android.library.fragments.DatePickerFragment;
import epic.mychart.android.library.fragments.TimePickerFragment;
import epic.mychart.android.library.utilities.DeviceUtil;
import epic.mychart.android.library.utilities.LocaleUtil;
import epic.mychart.android.library.webapp.Parameter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * An activity holding an AddFlowsheetReadingsFragment.
 */
public class AddFlowsheetReadingsActivity extends TitledMyChartActivity
        implements DatePickerFragment.DateSetListener, TimePickerFragment.WPTimePickerListener,
        AddFlowsheetReadingsFragment.ReadingsListener {
    /**
     * These keys are used only by the two factory methods and by onCreate, which reads them back.
     */
    private static final String EXTRA_FLOWSHEET =
            "epic.mychart.android.library.trackmyhealth.AddFlowsheetReadingsActivity#EXTRA_FLOWSHEET";
    private static final String EXTRA_DATE = "epic.mychart.android.library.trackmyhealth.AddFlowsheetReadingsActivity#EXTRA_DATE";
    private static final String EXTRA_ROW_ID_READING_MAP = "epic.mychart.android.library.trackmyhealth.AddFlowsheetReadingsActivity#EXTRA_ROW_ID_READING_MAP";
    private static final String EXTRA_ROW_READONLY = "epic.mychart.android.library.trackmyhealth.AddFlowsheetReadingsActivity#EXTRA_ROW_READONLY";

    public Flowsheet flowsheet;
    public AddFlowsheetReadingsFragment flowsheetFragment;
    /**
     * Holds -1 when no date extra was supplied. createFragment treats only a positive value as a
     * date.
     */
    public long dateMillis;
    /**
     * Set to true only when onCreate finds a non-empty "id" query parameter. It then takes
     * priority over the flowsheet and date in createFragment.
     */
    public boolean useRowId = false;
    public String rowId;
    /**
     * Stays null when the caller's map was null or empty, because createIntentWithDate omits the
     * extra then. setupViews reads null or empty as add mode.
     */
    public HashMap rowIdReadingMap;
    public boolean readOnly;

    @Override
    public int getLayoutId() {
        return R.layout.wp_general_fragment_container;
    }

    @Override
    public Object getRetainedObject() {
        // Nothing is retained across recreation, so restoreRetainedObject reports that nothing was
        // restored.
        return null;
    }

    @Override
    public boolean restoreRetainedObject(Object o) {
        return false;
    }

    @Override
    public void loadData() {
        // nothing required
    }

    @Override
    public void saveState(Bundle outState) {

    }

    @Override
    public void restoreState(Bundle savedInstanceState) {

    }

    @Override
    public void onDataLoaded() {

    }

    public boolean isContentScrollable() {
        return false;
    }

    public boolean isHomeUpEnabled() {
        return false;
    }

    /**
     * Launches plain add mode. With no date extra, dateMillis becomes -1 and createFragment falls
     * through to newInstance.
     */
    public static Intent createIntent(Context context, Flowsheet flowsheet) {
        Intent intent = new Intent(context, AddFlowsheetReadingsActivity.class);
        intent.putExtra(EXTRA_FLOWSHEET, flowsheet);
        return intent;
    }

    public static Intent createIntentWithDate(Context context, Flowsheet flowsheet, Date date, HashMap rowIdReadingMap, boolean areReadingsReadOnly) {
        Intent intent = new Intent(context, AddFlowsheetReadingsActivity.class);
        intent.putExtra(EXTRA_FLOWSHEET, flowsheet);
        // date must be non-null. It travels as epoch milliseconds, and onCreate reads it back with
        // getLongExtra.
        intent.putExtra(EXTRA_DATE, date.getTime());
        // An empty map is dropped so that the receiving activity sees null, which it treats as add
        // mode.
        if (rowIdReadingMap != null && !rowIdReadingMap.isEmpty()) {
            intent.putExtra(EXTRA_ROW_ID_READING_MAP, rowIdReadingMap);
        }

        intent.putExtra(EXTRA_ROW_READONLY, areReadingsReadOnly);
        return intent;
    }

    @Override
    public boolean handleBackPressed() {
        // The save-or-discard dialog appears only while the fragment is attached and reports
        // changed data. Returning true consumes the back press so the activity stays open behind
        // the dialog.
        if (flowsheetFragment != null && flowsheetFragment.isAdded() && flowsheetFragment.isDataChanged()) {
            // Ask user what they want to do before closing flow.
            DialogUtil.AlertDialogListener listener = new DialogUtil.AlertDialogListener() {
                @Override
                public void onNegativeClick(DialogInterface dialog, int which) {
                    finish();
                }

                @Override
                public void onPositiveClick(DialogInterface dialog, int which) {
                    flowsheetFragment.onSavePressed();
                }

                @Override
                public void onDismiss(DialogInterface dialog) {
                }
            };
            // The positive button saves through the fragment, and the negative button discards by
            // finishing. Dismissing the dialog leaves the screen as it was.
            DialogUtil.showAlertDialog(this, 0, R.string.wp_flowsheet_unsaved_changes, R.string.wp_flowsheet_unsaved_changes_save,
                    R.string.wp_flowsheet_unsaved_changes_discard, listener);
            return true;
        } else {
            return super.handleBackPressed();
        }
    }

    @Override
    public void setupViews() {
        // If this is initialized with a set of readings, it is an edit. ( readings is null if the map is empty.)
        if (rowIdReadingMap == null || rowIdReadingMap.isEmpty()) {
            setTitle(R.string.wp_flowsheet_add_readings_title);
        } else {
            if (readOnly) {
                setTitle(R.string.wp_flowsheet_edit_readings_title_readonly);
            } else {
                setTitle(R.string.wp_flowsheet_edit_readings_title);
            }
        }

        // Looking the fragment up first reuses one the FragmentManager restored after recreation,
        // so a second copy is not added. Only a newly created fragment is committed.
        FragmentManager fragmentManager = getSupportFragmentManager();
        flowsheetFragment =
                (AddFlowsheetReadingsFragment)fragmentManager.findFragmentById(R.id.wp_general_fragment_container);
        if (flowsheetFragment == null) {
            flowsheetFragment = createFragment();
        }
        if (!flowsheetFragment.isAdded()) {
            fragmentManager.beginTransaction()
                    .add(R.id.wp_general_fragment_container, flowsheetFragment)
                    .commit();
        }
    }

    public final AddFlowsheetReadingsFragment createFragment() {
        // The fragment is chosen in this order: row id, then a positive date (with the reading map
        // and read-only flag), then a plain add for the flowsheet. For example, a row id "7"
        // together with a date still produces newInstanceForEpisode("7").
        if (useRowId) {
            return AddFlowsheetReadingsFragment.newInstanceForEpisode(rowId);
        } else if (dateMillis > 0) {
            return AddFlowsheetReadingsFragment.newInstanceWithReadings(flowsheet, new Date(dateMillis), rowIdReadingMap, readOnly);
        } else {
            return AddFlowsheetReadingsFragment.newInstance(flowsheet);
        }
    }

    @Override
    public void onPickerDismissed(boolean isCanceled) {
        if (flowsheetFragment != null && flowsheetFragment.isAdded()) {
            flowsheetFragment.onExitAttempt(isCanceled);
        }
    }

    @Override
    public void onResultDialogDismissed() {
        // onResultDialogDismissed and onResultToastShown both end the activity the same way, so
        // the caller gets RESULT_OK whichever confirmation the fragment used.
        WebViewUtil.reloadWebViews(this);
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void onResultToastShown() {
        WebViewUtil.reloadWebViews(this);
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void onSaveFailed() {
        // nothing required.
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Phones are locked to portrait, and other devices keep their default orientation.
        if (DeviceUtil.isPhone(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        Intent intent = getIntent();
        flowsheet = intent.getParcelableExtra(EXTRA_FLOWSHEET);
        dateMillis = intent.getLongExtra(EXTRA_DATE, -1);
        rowIdReadingMap = (HashMap) intent.getSerializableExtra(EXTRA_ROW_ID_READING_MAP);
        readOnly = intent.getBooleanExtra(EXTRA_ROW_READONLY, false);

        ArrayList parameters = intent.getParcelableArrayListExtra("queryparameters");
        // Without query parameters the flowsheet extra alone drives the screen. If it is also
        // missing, the activity finishes, and either way the row-id handling is skipped.
        if (parameters == null || parameters.isEmpty()) {
            if (flowsheet == null) {
                finish();
            }
            return;
        }
        // Names are compared ignoring case. If several "id" parameters appear, the last one wins.
        for (int i = 0; i < parameters.size(); i++) {
            Parameter parameter = (Parameter) parameters.get(i);
            if ("id".equalsIgnoreCase(parameter.getName()))
                rowId = parameter.getValue();
        }
        // An empty id counts as missing, so a flowsheet extra is then required.
        if (rowId != null && !rowId.isEmpty()) {
            useRowId = true;
        } else if (flowsheet == null) {
            finish();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Remove the fragment if we're finishing.
        if (isFinishing() && flowsheetFragment != null) {
            // The fragment is removed only when the activity is actually finishing, not on an
            // ordinary pause.
            getSupportFragmentManager().beginTransaction()
                    .remove(flowsheetFragment)
                    .commit();
        }
    }

    public void restoreLocale() {
        if (flowsheetFragment != null && flowsheetFragment.isAdded()) {
            flowsheetFragment.restoreLocale();
        }
    }

    @Override
    public boolean onDateSet(DatePickerFragment fragment, int year, int month, int day) {
        // Calendar months are zero-based, so month 0 (January) passes while year and day must be
        // positive. set(year, month, day) leaves the current time-of-day fields from getInstance
        // in place.
        if (year > 0 && month >= 0 && day > 0 && flowsheetFragment != null && flowsheetFragment.isAdded()) {
            // Construct the date.
            Calendar date = Calendar.getInstance(LocaleUtil.getAndroidFormatterLocale());
            date.set(year, month, day);
            flowsheetFragment.onDatePicked(date.getTime());
        }
        // Returns true whether or not the date was forwarded, for example when the fragment is
        // detached.
        return true;
    }

    @Override
    public boolean onTimeSelected(TimePickerFragment fragment, int hour, int minute) {
        // A negative hour or minute, or a detached fragment, means the picked time is dropped. The
        // method still returns true.
        if (hour >= 0 && minute >= 0 && flowsheetFragment != null && flowsheetFragment.isAdded()) {
            flowsheetFragment.setTimeFromPicker(hour, minute);
        }
        return true;
    }

}
