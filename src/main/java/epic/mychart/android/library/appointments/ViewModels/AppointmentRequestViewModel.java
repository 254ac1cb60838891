/*
 * Builds the display text for one row in the appointment-requests list. A row is either a summary
 * row that links to scheduling or a row for a single AppointmentRequest. Each optional text is a
 * DisplayText that stays null when its source value is empty, and each getter resolves it with the
 * caller's Context or returns null. Clicks go to the AppointmentRequestListener given to the
 * constructor.
 */
package epic.mychart.android.library.appointments.ViewModels;

import android.content.Context;

import androidx.annotation.Nullable;

import com.brivitra.patientengagement.core.utilities.DateUtil;
import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.Models.AppointmentRequest;
import epic.mychart.android.library.customobjects.DisplayText;
import epic.mychart.android.library.utilities.TextUtil;

public class AppointmentRequestViewModel implements AppointmentDetailsItem {
    public DisplayText requestTitleText;
    public DisplayText submittedDateText;
    public DisplayText phoneInstructions;
    public DisplayText additionalActionsInstructions;
    public DisplayText additionalActionsDetails;
    public DisplayText statusText;
    public DisplayText scheduleText;
    /**
     * This boxed flag starts FALSE, and only the schedule constructor sets it to true, when its
     * count is positive.
     */
    public Boolean hasSchedule = Boolean.FALSE;
    public AppointmentRequest request;
    public AppointmentRequestListener listener;

    public interface AppointmentRequestListener {
        void onScheduleRequested();
        void onRequestSelected(AppointmentRequest request);
    }

    public AppointmentRequestViewModel(int scheduleCount, final AppointmentRequestListener listener) {
        // With a count of zero or less the constructor stops here. That leaves hasSchedule FALSE,
        // scheduleText null and listener null, so onScheduleClicked then does nothing.
        if (scheduleCount <= 0) { return; }

        hasSchedule= true;
        this.listener = listener;

        this.scheduleText = new DisplayText.Resolved(new DisplayText.Resolved.Resolver() {
            @Override
            public String resolve(final Context context) {
                // The count selects the plural form, for example the singular entry for 1 and the
                // plural entry for 3 in locales that have both forms.
                return context.getResources().getQuantityString(R.plurals.wp_appointments_list_appointment_requests_schedule_text, scheduleCount);
            }
        });
    }

    public AppointmentRequestViewModel(final AppointmentRequest request,
                                       final AppointmentRequestListener listener) {
        // In this constructor scheduleText stays null and hasSchedule stays FALSE.
        this.request = request;
        this.listener = listener;

        this.requestTitleText = new DisplayText.Resolved(new DisplayText.Resolved.Resolver() {
            @Override
            public String resolve(final Context context) {
                // The title is read at resolve time, so a null or empty title falls back to the
                // pending label each time the text is shown.
                if (TextUtil.isNullOrEmpty(request.getTitle())) {
                    return context.getString(R.string.wp_appointments_list_appointment_requests_pending_label);
                }
                else {
                    return request.getTitle();
                }

            }
        });

        // Unlike the title, the submitted date is formatted once here. An empty result leaves
        // submittedDateText null.
        final String dateString = DateUtil.getDateString(request.getSubmittedDate(), DateUtil.DateFormatStyle.MEDIUM_MONTH_DATE_YEAR);
        if (!TextUtil.isNullOrEmpty(dateString)) {
            this.submittedDateText = new DisplayText.Resolved(new DisplayText.Resolved.Resolver() {
                @Override
                public String resolve(final Context context) {
                    return context.getString(R.string.wp_appointments_list_appointment_requests_submitted_date_text, dateString);
                }
            });
        }

        if (!TextUtil.isNullOrEmpty(request.getStatus())) {
            this.statusText = new DisplayText.Resolved(new DisplayText.Resolved.Resolver() {
                @Override
                public String resolve(final Context context) {
                    return context.getString(R.string.wp_appointments_list_appointment_requests_status_text, request.getStatus());
                }
            });
        }

        if (!TextUtil.isNullOrEmpty(request.getResponsiblePhone())) {
            this.phoneInstructions = new DisplayText.Resolved(new DisplayText.Resolved.Resolver() {
                @Override
                public String resolve(final Context context) {
                    // Built by StringUtils.getBidiStringFromResources with the phone number as its
                    // argument, rather than by plain getString.
                    return StringUtils.getBidiStringFromResources(context, R.string.wp_appointments_list_appointment_requests_responsible_phone_instructions, request.getResponsiblePhone());
                }
            });
        }

        // The request's additional-actions value only gates these two texts. Both resolve to fixed
        // resource strings, so its content is not shown.
        if (!TextUtil.isNullOrEmpty(request.getAdditionalActions())) {
            this.additionalActionsInstructions = new DisplayText.Resolved(new DisplayText.Resolved.Resolver() {
                @Override
                public String resolve(final Context context) {
                    return context.getString(R.string.wp_appointments_list_appointment_requests_additional_actions_instructions);
                }
            });
            this.additionalActionsDetails = new DisplayText.Resolved(new DisplayText.Resolved.Resolver() {
                @Override
                public String resolve(final Context context) {
                    return context.getString(R.string.wp_appointments_list_appointment_requests_additional_actions_details);
                }
            });
        }
    }

    public AppointmentRequest getRequest() {
        return request;
    }

    public Boolean getHasSchedule() {
        return hasSchedule;
    }

    @Nullable
    public String getScheduleText(Context context) {
        return this.scheduleText == null ? null : this.scheduleText.resolve(context);
    }

    @Nullable
    public String getRequestTitleText(Context context) {
        return this.requestTitleText == null ? null : this.requestTitleText.resolve(context);
    }

    @Nullable
    public String getSubmittedDateText(Context context) {
        return this.submittedDateText == null ? null : this.submittedDateText.resolve(context);
    }

    @Nullable
    public String getPhoneInstructionsText(Context context) {
        return this.phoneInstructions == null ? null : this.phoneInstructions.resolve(context);
    }

    @Nullable
    public String getAdditionalActionsInstructionsText(Context context) {
        return this.additionalActionsInstructions == null ?
                null :
                this.additionalActionsInstructions.resolve(context);
    }

    @Nullable
    public String getAdditionalActionsDetailsText(Context context) {
        return this.additionalActionsDetails == null ?
                null :
                this.additionalActionsDetails.resolve(context);
    }

    @Nullable
    public String getStatusText(Context context) {
        return this.statusText == null ? null : this.statusText.resolve(context);
    }

    public void onScheduleClicked() {
        if (this.listener == null) { return; }
        this.listener.onScheduleRequested();
    }

    public void onRequestClicked() {
        if (this.listener == null) { return; }
        // For a schedule summary row request is null, so the listener receives null.
        this.listener.onRequestSelected(request);
    }
}
