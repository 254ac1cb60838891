/*
 * Builds the text and action buttons for one appointment and sends taps to an
 * AppointmentActionHandler. The constructor sets the title and detail as DynamicText that is
 * resolved later with a Context, and sets the subtitle right away. It then asks AppointmentService
 * which cancel or reschedule option applies, which picks the primary button's label, icon and
 * accessibility label. It adds an add-to-calendar secondary button when the display manager allows
 * it. The tap methods forward to the handler and return early when it is null; onButtonClicked
 * reaches the handler only through those checks.
 */
package epic.mychart.android.library.appointments.ViewModels;

import android.content.Context;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.DisplayManagers.AppointmentDisplayManager;
import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.appointments.Services.AppointmentService;
import epic.mychart.android.library.customobjects.TextSource;
import epic.mychart.android.library.customobjects.TextSource.DynamicText;
import epic.mychart.android.library.customobjects.TextSource.ResourceText;
import epic.mychart.android.library.general.CustomStrings;
import epic.mychart.android.library.shared.ViewModels.IconTextButtonViewModel;

/**
 * Model for the appointment buttons which dynamically shows the action buttons for a visit
 */

public class AppointmentButtonsViewModel {

    /**
     * Callbacks the view model calls on taps. The implementer carries out the navigation, sharing
     * or calling.
     */
    public interface AppointmentActionHandler {
        void onOpenDetails(Appointment appointment);
        void onShare(String title, String subtitle);

        void onCallClinic(Appointment appointment);
        void onCancelByPhone(Appointment appointment);
        void onCancelDirect(Appointment appointment);
        void onCancelRequest(Appointment appointment);
        void onCancelReschedule(Appointment appointment);

        void onReschedule(Appointment appointment);
    }

    public Appointment appointment;
    public AppointmentActionHandler actionHandler;
    public TextSource primaryTitle;
    public TextSource subtitle;
    public IconTextButtonViewModel primaryButton;
    public IconTextButtonViewModel secondaryButton;
    public TextSource detailText;
    public TextSource accessibilityLabel;
    /**
     * Starts as NONE and is replaced in the constructor with the value the service returns.
     */
    public AppointmentService.CancelRescheduleAvailability cancelAvailability = AppointmentService.CancelRescheduleAvailability.NONE;

    public AppointmentButtonsViewModel(Appointment appointment, AppointmentActionHandler actionHandler) {
        this.appointment = appointment;
        this.actionHandler = actionHandler;

        // The provider captures the constructor's appointment parameter, so the text is computed
        // each time getText runs, from the appointment's state at that moment.
        setTitleText(new DynamicText(new DynamicText.TextProvider() {
            @Override
            public String provideText(Context context) {
                return AppointmentDisplayManager.getTitleText(context, appointment);
            }
        }));

        setDetailText(new DynamicText(new DynamicText.TextProvider() {
            @Override
            public String provideText(Context context) {
                return AppointmentDisplayManager.getDetailText(context, appointment);
            }
        }));

        setSubtitle(AppointmentDisplayManager.getSubtitleText(appointment));

        // The local variable shadows the field of the same name; the setter copies it into the
        // field so callers can read what the buttons were built from.
        AppointmentService.CancelRescheduleAvailability cancelAvailability = AppointmentService.getCancelRescheduleAvailability(appointment);
        setCancelAvailability(cancelAvailability);

        // For NONE, primaryButton and accessibilityLabel stay null, and getAccessibilityLabel then
        // returns null.
        switch (cancelAvailability) {
            case CANCEL_RESCHEDULE:
                TextSource titleText = new ResourceText(R.string.wp_future_appointment_change_appointment_button_title_cancel_reschedule);
                setPrimaryButton(new IconTextButtonViewModel(titleText, R.drawable.wp_icon_change_appointment));
                accessibilityLabel = new ResourceText(R.string.wp_appointment_acc_cancel_reschedule_appointment_button);
                break;
            case CANCEL:
                // Picks the plural form of the cancel text. With 3 component appointments the
                // quantity is 3; with none it falls back to 1. It is final so both providers below
                // can capture it.
                final int componentApptCount = appointment.hasComponentAppointments() ? appointment.getComponentAppointments().size() : 1;
                titleText = new DynamicText(new DynamicText.TextProvider() {
                    @Override
                    public String provideText(Context context) {
                        // Order matters: an appointment that is both an upcoming ED visit and an
                        // e-visit gets the ED text, because that check runs first.
                        if (appointment != null && appointment.isUpcomingEd()) {
                            return context.getResources().getString(R.string.wp_future_visit_change_visit_button_title_cancel);
                        } else if (appointment != null && appointment.isEVisit()) {
                            return context.getResources().getString(R.string.wp_future_appointment_change_appointment_button_title_cancel_evisit, CustomStrings.getString(context, CustomStrings.StringType.EVISIT_TITLE));
                        } else {
                            return context.getResources().getQuantityString(R.plurals.wp_future_appointment_change_appointment_button_title_cancel, componentApptCount);
                        }
                    }
                });

                setPrimaryButton(new IconTextButtonViewModel(titleText, R.drawable.wp_icon_cancel));

                // Unlike the title, the label has no e-visit branch, so e-visits get the plural
                // appointment label.
                accessibilityLabel = new DynamicText(new DynamicText.TextProvider() {
                    @Override
                    public String provideText(Context context) {
                        if (appointment != null && appointment.isUpcomingEd()) {
                            return context.getResources().getString(R.string.wp_visit_acc_cancel_visit_button);
                        } else {
                            return context.getResources().getQuantityString(R.plurals.wp_appointment_acc_cancel_appointment_button, componentApptCount);
                        }
                    }
                });
                break;
            case RESCHEDULE:
                titleText = new ResourceText(R.string.wp_future_appointment_change_appointment_button_title_reschedule);
                setPrimaryButton(new IconTextButtonViewModel(titleText, R.drawable.wp_icon_change_appointment));
                accessibilityLabel =  new ResourceText(R.string.wp_appointment_acc_reschedule_appointment_button);
                break;
            case NONE:
            default:
                break;
        }

        // Independent of cancel availability, so an appointment can have only a secondary button.
        // When this is false, secondaryButton stays null.
        if (AppointmentDisplayManager.canAddToCalendar(appointment)) {
            TextSource titleText = new ResourceText(R.string.wp_appointments_add_to_calendar_alert_action_title);
            IconTextButtonViewModel buttonViewModel = new IconTextButtonViewModel(titleText, R.drawable.wp_icon_add_to_cal);
            setSecondaryButton(buttonViewModel);
        }
    }

    /**
     * Returns null when no label was set, which happens when availability was NONE.
     */
    public String getAccessibilityLabel(Context context) {
        return accessibilityLabel == null ? null : accessibilityLabel.getText(context);
    }

    public void setPrimaryButton(IconTextButtonViewModel primaryButton) {
        this.primaryButton = primaryButton;
    }


    public void setSecondaryButton(IconTextButtonViewModel secondaryButton) {
        this.secondaryButton = secondaryButton;
    }


    public void setCancelAvailability(AppointmentService.CancelRescheduleAvailability availability) {
        this.cancelAvailability = availability;
    }

    /**
     * @return String for the subtitle
     */
    public String getSubtitle(Context context) {
        return subtitle == null ? null : subtitle.getText(context);
    }

    public void setSubtitle(TextSource subtitle) {
        this.subtitle = subtitle;
    }

    /**
     * @return String for the title
     */
    public String getTitleText(Context context) {
        return primaryTitle == null ? null : primaryTitle.getText(context);
    }

    public void setTitleText(TextSource title) {
        this.primaryTitle = title;
    }

    public String getDetailText(Context context) {
        return detailText == null ? null : detailText.getText(context);
    }

    public void setDetailText(TextSource detailText) { this.detailText = detailText; }

    /**
     * @return Button view model for the primary button
     */
    public IconTextButtonViewModel getPrimaryButton() {
        return primaryButton;
    }

    public IconTextButtonViewModel getSecondaryButton() {
        return secondaryButton;
    }

    /**
     * Availability is queried again at tap time rather than read from the cancelAvailability
     * field. The action therefore follows the appointment's current state, even if the buttons
     * were built from an earlier one.
     */
    public void onButtonClicked() {

        AppointmentService.CancelRescheduleAvailability availability = AppointmentService.getCancelRescheduleAvailability(appointment);
        switch (availability) {
            case CANCEL_RESCHEDULE:
                if (actionHandler != null) {
                    actionHandler.onCancelReschedule(appointment);
                }
                break;
            case CANCEL:
                performCancellation();
                break;
            case RESCHEDULE:
                if (actionHandler != null) {
                    actionHandler.onReschedule(appointment);
                }
                break;
            case NONE:
            default:
                break;
        }
    }

    /**
     * Dispatches on the cancellation type. CALL goes to onCancelByPhone only when the location
     * address has non-whitespace text, and otherwise to onCallClinic. NONE also goes to
     * onCallClinic.
     */
    public final void performCancellation() {
        if (actionHandler == null) {
            return;
        }

        AppointmentService.AppointmentCancellationType cancellationType = AppointmentService.getCancellationType(appointment);
        switch (cancellationType) {
            case DIRECT:
                actionHandler.onCancelDirect(appointment);
                break;
            case REQUEST:
                actionHandler.onCancelRequest(appointment);
                break;
            case CALL:
                if (!StringUtils.isNullOrWhiteSpace(appointment.getLocationAddress())) {
                    actionHandler.onCancelByPhone(appointment);
                } else {
                    actionHandler.onCallClinic(appointment);
                }
                break;
            case NONE:
                actionHandler.onCallClinic(appointment);
                break;
        }
    }

    public void openAppointment() {
        if (actionHandler == null) {
            return;
        }

        actionHandler.onOpenDetails(appointment);
    }

    /**
     * Shares only when both the early-arrival reason and the resolved detail text are non-blank;
     * otherwise nothing is sent.
     */
    public void shareAppointment(Context context) {
        if (actionHandler == null) {
            return;
        }

        String label = appointment.getEarlyArrivalReason();
        String fullText = getDetailText(context);
        if (StringUtils.isNullOrWhiteSpace(label) || StringUtils.isNullOrWhiteSpace(fullText)) {
            return;
        }

        actionHandler.onShare(label, fullText);
    }

    /**
     * Gets the details straight from the display manager instead of the stored detailText, and
     * does not look at actionHandler. It can therefore return true while shareAppointment still
     * does nothing because the handler is null.
     */
    public boolean canShare(Context context) {
        String label = appointment.getEarlyArrivalReason();
        String details = AppointmentDisplayManager.getDetailText(context, appointment);

        return !StringUtils.isNullOrWhiteSpace(label) && !StringUtils.isNullOrWhiteSpace(details);
    }
}
