/*
 * Turns one Appointment into the display state of an appointment row: text slots, date and time,
 * and flags for virtual, video, cancelable, details and action availability. The constructor
 * computes everything once from the appointment. Most text is held as DisplayText and is only
 * resolved to a String when a getter is called with a Context, so the model can be built without
 * one. The two click handlers pass the appointment, or this item plus the appointment, to the
 * AppointmentActionListener given at construction.
 */
package epic.mychart.android.library.appointments.ViewModels;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivitra.patientengagement.authentication.login.models.MyChartPerson;

import epic.mychart.android.library.appointments.DisplayManagers.AppointmentDisplayManager;
import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.customobjects.DisplayText;
import epic.mychart.android.library.general.SessionContext;
import epic.mychart.android.library.shared.ViewModels.DateViewModel;

import java.util.List;
import java.util.TimeZone;

public class AppointmentDetailsViewModel implements AppointmentDetailsItem {
    public final Appointment appointment;
    public final DisplayText titleText;
    public final AppointmentActionListener listener;
    public DisplayText timeText;
    public DisplayText statusText;
    public DateViewModel dateTime;
    public DisplayText subtitleText;
    public DisplayText locationText;
    public DisplayText mobileText;
    public DisplayText visitTypeText;
    /**
     * These flags default to false and change only when the constructor or initialize sets them.
     */
    public boolean showDetails = false;
    public boolean cancelable = false;
    public boolean virtual = false;
    public boolean videoVisit = false;
    public boolean actionEnabled = false;

    public interface AppointmentActionListener {
        void onActionRequested(AppointmentDetailsItem item, Appointment appt);

        void onDetailsRequested(Appointment appt);
    }

    public AppointmentDetailsViewModel(Appointment appt, AppointmentActionListener listener) {
        // appointment must be assigned before initialize runs, because initialize reads this field
        // as well as its parameter for the visit-type and status checks.
        appointment = appt;
        this.listener = listener;

        initialize(appt);

        // An admission visit may fall back to the location display name in mobileText when it has
        // no provider. Any other visit only ever gets the provider name in locationText.
        if (appt.isAdmissionVisit()) {
            applyContactInfo(appt);
        }
        else {
            applyProviderName(appt);
        }

        setShowDetails(appt.isExternalOrganization());

        // The title is resolved lazily against the caller's Context, in the future-appointments
        // section style.
        titleText = new DisplayText.Resolved((Context context) -> {
            return buildFutureSectionText(appt, context);
        });
    }

    private static String buildFutureSectionText(final Appointment appt, Context inflationContext) {
        return AppointmentDisplayManager.getTitleText(inflationContext, appt,
                AppointmentDisplayManager.FutureAppointmentSection.FutureAppointmentsSection);
    }

    /**
     * Resolves the visit-type text that backs visitTypeText, using the stored appointment field.
     */
    private String buildTitleText(final Context inflationContext) {
        return AppointmentDisplayManager.getVisitTypeText(inflationContext, appointment);
    }

    private static String buildDisplayText(final Appointment appt, final Context inflationContext) {
        return AppointmentDisplayManager.getStatusText(inflationContext, appt);
    }

    private void initialize(@NonNull Appointment appt) {
        //For telemedicine appointments, display it in phone's timezone. Other appointment types are displayed in its own timezone
        TimeZone timezone;
        if (appt.isTelemedicine()) {
            timezone = TimeZone.getDefault();
        }
        else {
            timezone = appt.getTimeZone();
        }
        setDateTime(new DateViewModel(appt.getAdjustedDateTime(), timezone));
        setTimeText(appt.getVisitDisplayTitle());

        // A telemedicine visit is cancelable only when it is not virtual. Every other visit keeps
        // the default of false for cancelable. Only those other visits can get a department
        // subtitle, and e-visits and visits without a department skip it.
        if (appt.isTelemedicine()) {
            boolean isVirtual = AppointmentDisplayManager.isVirtualAppointment(appt);
            setVirtual(isVirtual);
            setCancelable(!isVirtual);
        }
        else {
            if (!appt.isEVisit() && appt.getDepartment() != null) {
                setSubtitleText(new DisplayText.Literal(appt.getDepartment().getName()));
            }
        }

        setVideoVisit(AppointmentDisplayManager.isVideoVisit(appt));

        boolean shouldDisplay = AppointmentDisplayManager.shouldShowVisitType(appointment);
        if (shouldDisplay) {
            // The method reference keeps resolution deferred until a Context is supplied.
            setVisitTypeText(new DisplayText.Resolved(this::buildTitleText));
        }
        else {
            setVisitTypeText(null);
        }

        // Time-TBD visits without surgery and upcoming ED visits get no status text, so
        // getStatusText returns null for them.
        if (appointment.isTimeTbdWithoutSurgery() || appointment.isUpcomingEd()) {
            setStatusText(null);
        }
        else {
            setStatusText(new DisplayText.Resolved((context) -> buildDisplayText(appt, context)));
        }

        // This first marks UpcomingAdmission and UpcomingLD visits.
        boolean hasDetails = appt.getVisitCategory() == Appointment.VisitCategory.UpcomingAdmission ||
                appt.getVisitCategory() == Appointment.VisitCategory.UpcomingLD;
        // After this line, hasDetails is false only for an UpcomingAdmission or UpcomingLD visit
        // with zero procedures. For example, UpcomingAdmission with 0 procedures gives true and
        // then false, while any other category gives false and then true.
        hasDetails = !hasDetails || appt.countProcedures() != 0;

        // The action is enabled by the APPTDETAILS security point of the current session person,
        // by an external organization, or by the zero-procedure case traced above; otherwise it
        // stays disabled.
        setActionEnabled(MyChartPerson.hasSecurityPoint("APPTDETAILS",
                                                        SessionContext.getCurrentPerson()) ||
                                 appt.isExternalOrganization() || !hasDetails);
    }

    public void setMobileText(DisplayText mobileText) {
        this.mobileText = mobileText;
    }

    public void setTimeText(final DisplayText timeText) {
        this.timeText = timeText;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    /**
     * The text getters share one pattern: null when the slot was never set, otherwise the
     * DisplayText resolved with the given Context.
     */
    @Nullable
    public String getTimeText(final Context context) {
        return timeText == null ? null : timeText.resolve(context);
    }

    public void setLocationText(DisplayText locationText) {
        this.locationText = locationText;
    }

    @Nullable
    public String getSubtitleText(final Context context) {
        return subtitleText == null ? null : subtitleText.resolve(context);
    }

    public void setSubtitleText(DisplayText subtitleText) {
        this.subtitleText = subtitleText;
    }

    public void setVirtual(boolean virtual) {
        this.virtual = virtual;
    }

    public void setVideoVisit(boolean videoVisit) {
        this.videoVisit = videoVisit;
    }

    public void setVisitTypeText(final DisplayText visitTypeText) {
        this.visitTypeText = visitTypeText;
    }

    @Nullable
    public String getMobileText(final Context context) {
        return mobileText == null ? null : mobileText.resolve(context);
    }

    public void setShowDetails(boolean showDetails) {
        this.showDetails = showDetails;
    }

    public String getStatusText(final Context context) {
        return statusText == null ? null : statusText.resolve(context);
    }

    public void setStatusText(final DisplayText text) {
        statusText = text;
    }

    public DateViewModel getDateTime() {
        return dateTime;
    }

    public void setDateTime(DateViewModel dateTime) {
        this.dateTime = dateTime;
    }

    /**
     * Delegates straight to the appointment; nothing is cached on this model.
     */
    public List getItems() {
        return appointment.getItems();
    }

    public boolean isVirtual() {
        return virtual;
    }

    public boolean isVideoVisit() {
        return videoVisit;
    }

    public boolean isShowDetails() {
        return showDetails;
    }

    @Nullable
    public String getVisitTypeText(final Context context) {
        return visitTypeText == null ? null : visitTypeText.resolve(context);
    }

    public void setActionEnabled(boolean actionEnabled) {
        this.actionEnabled = actionEnabled;
    }

    public boolean isCancelable() {
        return cancelable;
    }

    @Nullable
    public String getLocationText(final Context context) {
        return locationText == null ? null : locationText.resolve(context);
    }

    public boolean isActionEnabled() {
        return actionEnabled;
    }

    public DisplayText getTitleText() {
        return titleText;
    }

    public void onPrimaryActionClicked() {
        // Without a listener the click is ignored.
        if (listener == null) { return; }
        listener.onDetailsRequested(appointment);
    }

    public void onSecondaryActionClicked() {
        if (listener == null) { return; }
        // Passes this model as the item so the listener can tell which row raised the action.
        listener.onActionRequested(this, appointment);
    }


    private void applyProviderName(@NonNull Appointment appt) {
        if (appt.getProvider() != null) {
            setLocationText(new DisplayText.Literal(appt.getProvider().getName()));
        }
    }

    /**
     * The provider name wins. The location display name goes to mobileText only when there is no
     * provider, and neither slot is set when both are null.
     */
    private void applyContactInfo(@NonNull Appointment appt) {
        if (appt.getProvider() != null) {
            setLocationText(new DisplayText.Literal(appt.getProvider().getName()));
        }
        else if (appt.getLocation() != null) {
            setMobileText(new DisplayText.Literal(appt.getLocation().getDisplayName()));
        }
    }
}
