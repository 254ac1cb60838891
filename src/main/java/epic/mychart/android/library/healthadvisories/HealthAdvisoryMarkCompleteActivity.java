/*
 * Shows one topic's title, status and last-done text as passed in through createIntent. It lets
 * the patient pick a completion date and sends it with
 * HealthAdvisoryRequests.markAdvisoryComplete. dateCompleted is shared by the picker, the date
 * label and submit, so the date last picked is the one sent. A successful response sets RESULT_OK
 * and finishes; an error or an unsuccessful response shows a toast and keeps the screen open.
 */
package epic.mychart.android.library.healthadvisories;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.brivitra.patientengagement.core.utilities.DateUtil;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customactivities.TitledMyChartActivity;
import epic.mychart.android.library.customobjects.ServiceError;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Lets the patient record that a health maintenance topic was done and when (today unless another
 * past date is picked). RESULT_OK tells the list to reload.
 */
public class HealthAdvisoryMarkCompleteActivity extends TitledMyChartActivity {
    private static final String EXTRA_TITLE = "epic.mychart.android.library.healthadvisories.HealthAdvisoryMarkCompleteActivity#title";
    private static final String EXTRA_STATUS = "epic.mychart.android.library.healthadvisories.HealthAdvisoryMarkCompleteActivity#status";
    private static final String EXTRA_LAST_DONE = "epic.mychart.android.library.healthadvisories.HealthAdvisoryMarkCompleteActivity#lastdone";
    private static final String EXTRA_ID = "epic.mychart.android.library.healthadvisories.HealthAdvisoryMarkCompleteActivity#id";

    /**
     * Starts at the current moment in the default time zone. The picker changes only the year,
     * month and day, so the time of day stays as it was.
     */
    private final Calendar dateCompleted = Calendar.getInstance();
    private TextView dateView;

    /**
     * status and lastDone are put straight into text views, so the caller passes display text, not
     * a Status value. advisoryId is only read back when submit runs.
     */
    public static Intent createIntent(Context context, String title, String status, String lastDone, String advisoryId) {
        return new Intent(context, HealthAdvisoryMarkCompleteActivity.class)
                .putExtra(EXTRA_TITLE, title)
                .putExtra(EXTRA_STATUS, status)
                .putExtra(EXTRA_LAST_DONE, lastDone)
                .putExtra(EXTRA_ID, advisoryId);
    }

    @Override
    public int getLayoutId() {
        return R.layout.wp_had_mark_complete;
    }

    @Override
    public void setupViews() {
        setTitle(R.string.wp_advisory_mark_complete_title);
        Intent intent = getIntent();
        ((TextView) findViewById(R.id.wp_title_view)).setText(intent.getStringExtra(EXTRA_TITLE));
        ((TextView) findViewById(R.id.wp_status_view)).setText(intent.getStringExtra(EXTRA_STATUS));
        ((TextView) findViewById(R.id.wp_lastdone_view)).setText(intent.getStringExtra(EXTRA_LAST_DONE));
        dateView = findViewById(R.id.wp_advisory_date_completed);
        dateView.setOnClickListener(v -> pickDate());
        // Must come after dateView is found, because showDate writes to it; it shows today's date
        // until the patient picks another.
        showDate();
        Button submit = findViewById(R.id.wp_advisory_mark_complete_button);
        submit.setOnClickListener(v -> submit(intent.getStringExtra(EXTRA_ID)));
    }

    private void pickDate() {
        DatePickerDialog dialog = new DatePickerDialog(this, (view, year, month, day) -> {
            // DatePickerDialog gives a zero-based month, the same as Calendar.set expects, so it
            // is passed through unchanged.
            dateCompleted.set(year, month, day);
            showDate();
        }, dateCompleted.get(Calendar.YEAR), dateCompleted.get(Calendar.MONTH), dateCompleted.get(Calendar.DAY_OF_MONTH));
        // A topic cannot be done in the future.
        dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        dialog.show();
    }

    private void showDate() {
        dateView.setText(DateUtil.formatDate(this, dateCompleted.getTime()));
    }

    private void submit(String topicId) {
        // Locale.US keeps the digits ASCII whatever the device locale. Month and day are
        // zero-padded, so the third month's fifth day gives "-03-05" after the year.
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(dateCompleted.getTime());
        HealthAdvisoryRequests.markAdvisoryComplete(topicId, date, new HealthAdvisoryRequests.MarkCompleteListener() {
            @Override
            public void onError(ServiceError serviceError) {
                Toast.makeText(HealthAdvisoryMarkCompleteActivity.this, R.string.wp_advisory_mark_complete_failed, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onMarkCompleted(MarkCompleteResponse response) {
                // A reply that parses but reports success as false goes down the same path as a
                // service error. The user sees the same failure toast, and the null argument is
                // not used by onError.
                if (response.isSuccess()) {
                    setResult(Activity.RESULT_OK);
                    finish();
                } else {
                    onError(null);
                }
            }
        });
    }
}
