/*
 * Static, stateless helpers that turn an Appointment into display text, visibility flags and alert
 * contents for the appointment screens. Most methods return null, false or an empty string when
 * the appointment or context is null, so callers can pass values through unchecked. The predicates
 * build on each other: isPastVisit feeds canOpenPastVisitDetails, canAddToCalendar, canReschedule
 * and shouldShowVideoButton, and shouldShowDate feeds canAddToCalendar and getDetailText. Place
 * text falls through a chain from getLocationDescription to getLocationText to
 * getDepartmentLocationText, which is gated by shouldShowDepartment. Alerts are returned as
 * AlertContent holding unresolved strings, which are turned into text only when show() gets a
 * Context.
 */
package epic.mychart.android.library.appointments.DisplayManagers;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.appointments.Models.JustScheduledDetails;
import epic.mychart.android.library.appointments.ViewModels.WaitListAppointmentInfoViewModel;
import epic.mychart.android.library.customobjects.LocalizableString;
import epic.mychart.android.library.customobjects.TextSource;
import epic.mychart.android.library.sharedmodel.Department;
import epic.mychart.android.library.sharedmodel.Provider;
import epic.mychart.android.library.utilities.DateUtil;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Decides what an appointment shows (titles, dates, places, check-in state) and which actions
 * it offers, for the appointment list and details screens.
 */
public final class AppointmentDisplayManager {

    /**
     * Rows are grouped by these sections. An in-progress appointment gets the in-progress heading
     * from getSectionTitle whatever section it is passed, and gets the in-progress title prefix
     * only when its section is FutureAppointmentsSection.
     */
    public enum FutureAppointmentSection {
        InProgressSection,
        UpcomingAppointmentsSection,
        FutureAppointmentsSection,
        PastAppointmentsSection
    }

    /**
     * The title and message of an alert; show() puts it on screen.
     */
    public static final class AlertContent {
        /**
         * Either part may be null; show() then passes null to the dialog builder for that part,
         * leaving it out.
         */
        public final LocalizableString title;
        public final LocalizableString message;

        public AlertContent(LocalizableString title, LocalizableString message) {
            this.title = title;
            this.message = message;
        }

        /**
         * With a null context nothing is shown. The dialog's only button is OK with no listener,
         * so pressing it just dismisses the dialog.
         */
        public void show(Context context) {
            if (context == null) {
                return;
            }
            new AlertDialog.Builder(context)
                    .setTitle(title == null ? null : title.getText(context))
                    .setMessage(message == null ? null : message.getText(context))
                    .setPositiveButton(R.string.wp_generic_ok, null)
                    .show();
        }
    }

    /**
     * No instances are made; every member is static.
     */
    private AppointmentDisplayManager() {
    }

    // region Titles and text

    public static String getTitleText(Context context, Appointment appointment) {
        if (appointment == null || context == null) {
            return null;
        }
        return appointment.getVisitDisplayTitle().getText(context);
    }

    /**
     * The title of a row in the given section; an appointment under way says so first.
     */
    public static String getTitleText(Context context, Appointment appointment, FutureAppointmentSection section) {
        String title = getTitleText(context, appointment);
        // The prefix is added only in FutureAppointmentsSection. In every other section an
        // in-progress appointment keeps its plain title, which becomes the format argument of the
        // resource string.
        if (appointment != null && context != null && section == FutureAppointmentSection.FutureAppointmentsSection
                && appointment.isInProgress()) {
            return context.getString(R.string.wp_appointments_in_progress_title, title);
        }
        return title;
    }

    /**
     * Date, time, provider and place on one line each, as shared or added to a calendar.
     */
    public static String getDetailText(Context context, Appointment appointment) {
        if (appointment == null || context == null) {
            return null;
        }
        // A line is added only when it is non-blank, so missing parts leave no empty lines. If
        // every part is missing, join returns an empty string, not null.
        List<String> lines = new ArrayList<>();
        if (shouldShowDate(appointment)) {
            // The time is left out when the appointment's time is null, and the date is formatted
            // in the appointment's display zone rather than the device zone.
            lines.add(getDateText(context, appointment.getAdjustedDateTime(), appointment.getTimeZoneForDisplay(), !appointment.isTimeNull()));
        }
        Provider provider = appointment.getProvider();
        if (provider != null && !StringUtils.isNullOrWhiteSpace(provider.getName())) {
            lines.add(provider.getName());
        }
        // The location line follows getLocationDescription's fallbacks: the video-visit label,
        // then the location or department text, then the raw address.
        String location = getLocationDescription(context, appointment);
        if (!StringUtils.isNullOrWhiteSpace(location)) {
            lines.add(location);
        }
        return android.text.TextUtils.join("\n", lines);
    }

    /**
     * The department name, or the provider name when there is no department to show.
     */
    public static TextSource getSubtitleText(Appointment appointment) {
        if (appointment == null) {
            return null;
        }
        Department department = appointment.getDepartment();
        // The department name is used only when shouldShowDepartment holds, so a telemedicine
        // visit that has a department falls through to the provider name.
        if (shouldShowDepartment(appointment) && department != null && !StringUtils.isNullOrWhiteSpace(department.getName())) {
            return TextSource.Fixed(department.getName());
        }
        Provider provider = appointment.getProvider();
        if (provider != null && !StringUtils.isNullOrWhiteSpace(provider.getName())) {
            return TextSource.Fixed(provider.getName());
        }
        return null;
    }

    public static TextSource getVisitTypeText(final Appointment appointment) {
        if (appointment == null) {
            return null;
        }
        // Computed delays the lookup until a Context is supplied, and the lambda then calls the
        // two-argument overload below, which gives the video-visit label for telemedicine.
        return TextSource.Computed(context -> getVisitTypeText(context, appointment));
    }

    public static String getVisitTypeText(Context context, Appointment appointment) {
        if (appointment == null || context == null) {
            return null;
        }
        if (appointment.isTelemedicine()) {
            return context.getString(R.string.wp_appointments_video_visit_type);
        }
        return appointment.getVisitDisplayTitle().getText(context);
    }

    public static boolean shouldShowVisitType(Appointment appointment) {
        // Admission visits and appointments that have component appointments hide the visit type.
        return appointment != null && !appointment.isAdmissionVisit() && !appointment.hasComponentAppointments();
    }

    /**
     * Canceled, no-show and left-without-being-seen appointments say so; others have no status.
     */
    public static String getStatusText(Context context, Appointment appointment) {
        if (appointment == null || context == null) {
            return null;
        }
        // The text is taken as it stands from the appointment's status display, so the choice of
        // which statuses have text is made by Appointment.
        LocalizableString status = appointment.getStatusDisplay();
        return status == null ? null : status.getText(context);
    }

    public static String getSectionTitle(Context context, Appointment appointment, FutureAppointmentSection section) {
        if (context == null) {
            return null;
        }
        // The in-progress check comes before the switch, so an in-progress appointment may be
        // passed with any section, even null. For any other appointment the section must be
        // non-null, because switching on a null enum throws NullPointerException.
        if (appointment != null && appointment.isInProgress()) {
            return context.getString(R.string.wp_appointments_section_in_progress);
        }
        switch (section) {
            case InProgressSection:
                return context.getString(R.string.wp_appointments_section_in_progress);
            case PastAppointmentsSection:
                return context.getString(R.string.wp_appointments_section_past);
            case FutureAppointmentsSection:
                return context.getString(R.string.wp_appointments_section_future);
            case UpcomingAppointmentsSection:
            // UpcomingAppointmentsSection and any value not listed above share the upcoming
            // heading.
            default:
                return context.getString(R.string.wp_appointments_section_upcoming);
        }
    }

    public static String getDateText(Context context, Date date, boolean includeTime) {
        // The public overload always formats in the device's default time zone.
        return getDateText(context, date, TimeZone.getDefault(), includeTime);
    }

    private static String getDateText(Context context, Date date, TimeZone zone, boolean includeTime) {
        // A null date gives an empty string rather than null.
        if (date == null) {
            return "";
        }
        // The full date uses the device locale's FULL style, and the time uses SHORT style.
        DateFormat format = includeTime
                ? DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.SHORT)
                : DateFormat.getDateInstance(DateFormat.FULL);
        // A null zone falls back to the device zone.
        format.setTimeZone(zone == null ? TimeZone.getDefault() : zone);
        return format.format(date);
    }

    /**
     * Date, time and place of an offered wait-list slot.
     */
    public static String getOfferDetailsText(Context context, WaitListAppointmentInfoViewModel offer) {
        // Unlike getDetailText, null input gives an empty string here rather than null.
        if (offer == null || context == null) {
            return "";
        }
        List<String> parts = new ArrayList<>();
        // Parts keep the order date, time, provider, department, and blank parts are skipped. For
        // example, an offer with only a date and a department gives "date, department".
        addIfPresent(parts, offer.getDateText(context));
        addIfPresent(parts, offer.getTimeText(context));
        addIfPresent(parts, offer.getProviderText(context));
        addIfPresent(parts, offer.getDepartmentText(context));
        return android.text.TextUtils.join(", ", parts);
    }

    /**
     * Null and whitespace-only text are both dropped.
     */
    private static void addIfPresent(List<String> parts, String text) {
        if (!StringUtils.isNullOrWhiteSpace(text)) {
            parts.add(text);
        }
    }

    // endregion

    // region Place

    public static boolean shouldShowDepartment(Appointment appointment) {
        // All five conditions must hold, so a telemedicine visit never shows its department, even
        // when one is set and allowed.
        return appointment != null && appointment.getDepartment() != null && !appointment.isTelemedicine()
                && appointment.isDepartmentAllowed() && appointment.isDepartmentEnabled();
    }

    public static String getDepartmentAddress(Appointment appointment) {
        // The address is returned whether or not shouldShowDepartment allows the department to be
        // shown.
        Department department = appointment == null ? null : appointment.getDepartment();
        return department == null ? null : department.getAddress();
    }

    /**
     * The department's name and address on one line; null when the department is not shown.
     */
    public static String getDepartmentLocationText(Appointment appointment) {
        if (!shouldShowDepartment(appointment)) {
            return null;
        }
        // The department is non-null here because shouldShowDepartment checked it. A name alone
        // gives "name", both give "name, address", and neither gives null.
        Department department = appointment.getDepartment();
        List<String> parts = new ArrayList<>();
        addIfPresent(parts, department.getName());
        addIfPresent(parts, department.getAddress());
        return parts.isEmpty() ? null : android.text.TextUtils.join(", ", parts);
    }

    /**
     * Where the patient goes: the location of a location-based visit, else the department.
     */
    public static String getLocationText(Appointment appointment) {
        if (appointment == null) {
            return null;
        }
        // The location's display name wins, and getDisplayName already falls back to the
        // location's name. A blank result moves on to the department text, which can itself be
        // null.
        if (appointment.getLocation() != null && !StringUtils.isNullOrWhiteSpace(appointment.getLocation().getDisplayName())) {
            return appointment.getLocation().getDisplayName();
        }
        return getDepartmentLocationText(appointment);
    }

    public static String getLocationDescription(Context context, Appointment appointment) {
        if (appointment == null) {
            return null;
        }
        // The video-visit label needs a Context. With a null context a telemedicine visit falls
        // through to the location text, and then to the appointment's address if that is blank.
        if (appointment.isTelemedicine() && context != null) {
            return context.getString(R.string.wp_appointments_video_visit_location);
        }
        String location = getLocationText(appointment);
        return StringUtils.isNullOrWhiteSpace(location) ? appointment.getLocationAddress() : location;
    }

    // endregion

    // region State and actions

    public static boolean isPastVisit(Appointment appointment) {
        if (appointment == null) {
            return false;
        }
        Appointment.VisitCategory category = appointment.getVisitCategory();
        // A past admission counts as past whatever its date.
        if (category == Appointment.VisitCategory.PastAdmission) {
            return true;
        }
        Date date = appointment.getAdjustedDateTime();
        // Otherwise an appointment is past when its date is before the device clock at the time of
        // the call and it is not in progress. A null date is never past.
        return date != null && date.before(new Date()) && !appointment.isInProgress();
    }

    public static boolean canOpenPastVisitDetails(Appointment appointment) {
        // isPastVisit is false for null, so short-circuiting keeps the appointment calls from
        // running on null.
        return isPastVisit(appointment) && (appointment.isClinicalInformationAvailable() || appointment.isClinicalNoteAvailable()
                || appointment.hasMoPvd());
    }

    public static boolean shouldShowDate(Appointment appointment) {
        // E-visits and on-demand visits never show a date, even when they have one.
        return appointment != null && appointment.getAdjustedDateTime() != null && !appointment.isEVisit()
                && !appointment.isOnDemand();
    }

    public static boolean canAddToCalendar(Appointment appointment) {
        // Adding to the calendar needs a date that can be shown, and an appointment that is
        // neither canceled nor past.
        return appointment != null && shouldShowDate(appointment) && !appointment.isCanceled() && !isPastVisit(appointment);
    }

    public static boolean canReschedule(Appointment appointment) {
        // The appointment's own reschedule flag must hold as well, and canceled or past
        // appointments are refused whatever that flag says.
        return appointment != null && appointment.canReschedule() && !appointment.isCanceled() && !isPastVisit(appointment);
    }

    /**
     * A component counts for e-check-in unless it is canceled or check-in is not offered for it.
     */
    public static boolean isActiveForECheckIn(Appointment appointment) {
        // Only NotOffered and NotNeeded are excluded. Every other status, NotYetAvailable
        // included, counts as active.
        return appointment != null && !appointment.isCanceled()
                && appointment.getCheckInStatus() != Appointment.ECheckInStatus.NotOffered
                && appointment.getCheckInStatus() != Appointment.ECheckInStatus.NotNeeded;
    }

    public static boolean isECheckInAvailable(Appointment appointment) {
        if (appointment == null || appointment.isCanceled()) {
            return false;
        }
        Appointment.ECheckInStatus status = appointment.getCheckInStatus();
        // Only these three statuses allow check-in, so NotYetAvailable, NotOffered and NotNeeded
        // do not.
        return status == Appointment.ECheckInStatus.NotStarted || status == Appointment.ECheckInStatus.InProgress
                || status == Appointment.ECheckInStatus.Completed;
    }

    public static boolean isEVisitCheckInAvailable(Appointment appointment) {
        // E-visit check-in stays available for any status except Completed.
        return appointment != null && appointment.isEVisit() && !appointment.isCanceled()
                && appointment.getCheckInStatus() != Appointment.ECheckInStatus.Completed;
    }

    public static boolean isCheckedIn(Appointment appointment) {
        return appointment != null && appointment.getCheckInStatus() == Appointment.ECheckInStatus.Completed;
    }

    public static String getCheckInButtonTitle(Context context, Appointment appointment) {
        if (context == null) {
            return null;
        }
        // The e-visit label is checked first, so it is used whatever the check-in status. A null
        // appointment gets the default label.
        if (appointment != null && appointment.isEVisit()) {
            return context.getString(R.string.wp_appointments_evisit_checkin_button);
        }
        if (appointment != null && appointment.getCheckInStatus() == Appointment.ECheckInStatus.InProgress) {
            return context.getString(R.string.wp_appointments_continue_checkin_button);
        }
        return context.getString(R.string.wp_appointments_checkin_button);
    }

    public static boolean hasCheckInMessage(Appointment appointment) {
        if (appointment == null) {
            return false;
        }
        Appointment.ECheckInStatus status = appointment.getCheckInStatus();
        // These are the same two statuses getCheckInMessage handles, so with a non-null context
        // this is true exactly when that method returns text.
        return status == Appointment.ECheckInStatus.Completed || status == Appointment.ECheckInStatus.NotYetAvailable;
    }

    public static String getCheckInMessage(Context context, Appointment appointment) {
        if (context == null || appointment == null) {
            return null;
        }
        // The check-in status must be non-null here, because switching on a null enum throws
        // NullPointerException.
        switch (appointment.getCheckInStatus()) {
            case Completed:
                return context.getString(R.string.wp_appointments_checkin_completed_message);
            case NotYetAvailable:
                return context.getString(R.string.wp_appointments_checkin_not_yet_available_message);
            default:
                return null;
        }
    }

    public static boolean isVideoVisit(Appointment appointment) {
        return appointment != null && appointment.isTelemedicine();
    }

    /**
     * A telemedicine visit held by phone rather than video.
     */
    public static boolean isVirtualAppointment(Appointment appointment) {
        // This is a narrower test than isVideoVisit, which is true for any telemedicine visit.
        return appointment != null && appointment.isTelemedicine() && appointment.getVisitMode() == Appointment.VisitMode.Telephone;
    }

    public static boolean shouldShowVideoButton(Appointment appointment) {
        // This follows the same rule as canAddToCalendar (not canceled and not past), but applies
        // it to telemedicine visits.
        return appointment != null && appointment.isTelemedicine() && !appointment.isCanceled() && !isPastVisit(appointment);
    }

    // endregion

    // region Alerts

    public static AlertContent getJustScheduledAlert(JustScheduledDetails details, boolean isList) {
        // Null details give an alert with no title and no message, and show() then displays only
        // the OK button.
        if (details == null) {
            return new AlertContent(null, null);
        }
        // The title depends on whether the appointment was rescheduled and the message on whether
        // it is pending review. The two choices are independent, giving four combinations.
        LocalizableString title = new LocalizableString.Resource(details.isRescheduled()
                ? R.string.wp_appointments_just_rescheduled_title : R.string.wp_appointments_just_scheduled_title);
        LocalizableString message = new LocalizableString.Resource(details.isPendingReview()
                ? R.string.wp_appointments_just_scheduled_pending_message : R.string.wp_appointments_just_scheduled_message);
        return new AlertContent(title, message);
    }

    /** The alert for an appointment that could not be loaded. */
    public static AlertContent getPrimary(Context context) {
        // The strings are held as resource references and resolved only when show() receives a
        // Context.
        return new AlertContent(new LocalizableString.Resource(R.string.wp_generic_alert_title),
                new LocalizableString.Resource(R.string.wp_appointments_load_error_message));
    }

    /** The alert for a change (cancel, wait list) the server refused. */
    public static AlertContent getSecondary(Context context) {
        return new AlertContent(new LocalizableString.Resource(R.string.wp_generic_alert_title),
                new LocalizableString.Resource(R.string.wp_appointments_change_error_message));
    }

    /** The alert for a video visit that could not be started. */
    public static AlertContent getTertiary(Context context) {
        return new AlertContent(new LocalizableString.Resource(R.string.wp_generic_alert_title),
                new LocalizableString.Resource(R.string.wp_appointments_video_generic_cannot_join_message));
    }

    // endregion
}
