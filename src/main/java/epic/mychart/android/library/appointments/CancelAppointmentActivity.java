/*
 * Runs the web workflow that cancels or reschedules one appointment. createIntent packs the
 * appointment and the cancel flag into the intent. readIntentExtras unpacks them, sets the title
 * and organization, and queues the web session named "CancelAppointment" or
 * "RescheduleAppointment" with the appointment's CSN. When the workflow reports completion,
 * onWorkflowComplete sets the activity result from the same appointment and flag, then sends the
 * local broadcast, so both fields must already have been read from the intent.
 */
package epic.mychart.android.library.appointments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.utilities.broadcast.BroadcastManager;

import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.customactivities.JavaScriptWebViewActivity;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;
import epic.mychart.android.library.webapp.Parameter;

import java.util.ArrayList;
import java.util.List;

/**
 * Cancels or reschedules an appointment through the web workflow. When the workflow completes,
 * the caller learns which appointment was canceled (and whether directly), and the lists forget
 * any just-scheduled details.
 */
public class CancelAppointmentActivity extends JavaScriptWebViewActivity {

    public static final String ACTION_CLEAR_JUST_SCHEDULED_DETAILS =
            "epic.mychart.android.library.broadcast.CancelAppointmentActivity#ACTION_CLEAR_JUST_SCHEDULED_DETAILS";
    public static final String EXTRA_IS_DIRECT_CANCEL = "extras_isDirCancel";
    public static final String EXTRA_CANCELED_APPOINTMENTS = "extras_canceled_appts";

    /**
     * The two keys are private, so these intents can only be built through createIntent.
     */
    private static final String EXTRA_APPOINTMENT = "epic.mychart.android.library.appointments.CancelAppointmentActivity#appointment";
    private static final String EXTRA_IS_CANCEL = "epic.mychart.android.library.appointments.CancelAppointmentActivity#isCancel";

    private Appointment appointment;
    private boolean isCancel;

    /**
     * @param isCancel true to cancel the appointment, false to reschedule it.
     */
    public static Intent createIntent(Context context, Appointment appointment, boolean isCancel) {
        Intent intent = new Intent(context, CancelAppointmentActivity.class);
        intent.putExtra(EXTRA_APPOINTMENT, appointment);
        intent.putExtra(EXTRA_IS_CANCEL, isCancel);
        return intent;
    }

    @Override
    public void readIntentExtras(Intent intent) {
        super.readIntentExtras(intent);
        appointment = intent.getParcelableExtra(EXTRA_APPOINTMENT);
        // A missing flag defaults to true, so an intent without it cancels rather than
        // reschedules.
        isCancel = intent.getBooleanExtra(EXTRA_IS_CANCEL, true);
        buttonType = 1;
        titleOverride = isCancel
                ? getResources().getQuantityString(R.plurals.wp_future_appointment_change_appointment_button_title_cancel, 1)
                : getString(R.string.wp_future_appointment_change_appointment_button_title_reschedule);
        loadingContainer = findViewById(R.id.Loading_Container);

        // Without an appointment or a CSN, an error is shown and no web session is queued.
        if (appointment == null || StringUtils.isNullOrWhiteSpace(appointment.getCsn())) {
            showServerError();
            return;
        }
        OrganizationInfo organization = appointment.getOrganization();
        // When the appointment has no organization, the organization already held by the activity
        // is used for the session below.
        if (organization != null) {
            organizationInfo = organization;
        }
        List<Parameter> parameters = new ArrayList<>();
        parameters.add(new Parameter("csn", appointment.getCsn()));
        // "direct" is sent only when cancelling an appointment that allows direct cancellation; a
        // reschedule never sends it.
        if (isCancel && appointment.canCancelDirect()) {
            parameters.add(new Parameter("direct", "1"));
        }
        queueWebSessionDefault(isCancel ? "CancelAppointment" : "RescheduleAppointment", parameters, true,
                organizationInfo.isExternal(), organizationInfo.getOrganizationID());
    }

    @Override
    public void prepareContent() {
        setTitle(titleOverride);
    }

    @Override
    public void onWorkflowComplete(Uri uri) {
        super.onWorkflowComplete(uri);
        Intent result = new Intent();
        // A reschedule result carries no extras; only a cancel reports the CSN and the
        // direct-cancel flag.
        if (isCancel && appointment != null) {
            ArrayList<String> canceled = new ArrayList<>();
            canceled.add(appointment.getCsn());
            result.putExtra(EXTRA_IS_DIRECT_CANCEL, appointment.canCancelDirect());
            result.putStringArrayListExtra(EXTRA_CANCELED_APPOINTMENTS, canceled);
        }
        // The details screen closes on 101 (a cancel came through) and reloads on 102.
        setResult(isCancel ? 101 : 102, result);
        // The broadcast goes out after both cancel and reschedule, once the result is set.
        BroadcastManager.sendLocalBroadcast(this, ACTION_CLEAR_JUST_SCHEDULED_DETAILS);
    }
}
