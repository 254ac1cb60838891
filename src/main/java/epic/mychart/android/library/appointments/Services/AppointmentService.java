package epic.mychart.android.library.appointments.Services;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.appointments.Models.PastAppointment;
import epic.mychart.android.library.appointments.Models.SchedulingType;
import epic.mychart.android.library.appointments.Models.WaitListEntry;
import epic.mychart.android.library.customobjects.ServiceError;
import epic.mychart.android.library.general.SessionContext;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;
import epic.mychart.android.library.utilities.CustomAsyncTask;
import epic.mychart.android.library.utilities.XmlParseHandler;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.function.Consumer;

/**
 * The appointment requests (past appointment, visit guide) and the rules deciding which changes
 * the patient may make to an appointment.
 */
public class AppointmentService {

    /** Security point that lets the patient schedule appointments. */
    private static final String SCHEDULING_SECURITY_POINT = "MAKEAPPT";

    public enum CancelRescheduleAvailability {
        NONE,
        CANCEL,
        RESCHEDULE,
        CANCEL_RESCHEDULE
    }

    public enum AppointmentCancellationType {
        NONE,
        DIRECT,
        REQUEST,
        CALL
    }

    public enum ChangeAppointmentType {
        CANCEL,
        RESCHEDULE,
        CANCEL_RESCHEDULE
    }

    public interface AppointmentServiceCallback {
        void onSuccess(PastAppointment appointment);

        void onFailure(ServiceError serviceError);
    }

    public interface AppointmentsCallback {
        void onAppointmentsLoaded(GetAppointmentsResponse response);

        void onFailure(ServiceError serviceError);
    }

    public interface AppointmentDetailsCallback {
        void onAppointmentLoaded(Appointment appointment);

        void onFailure(ServiceError serviceError);
    }

    public interface WaitListCallback {
        void onWaitListUpdated(WaitListEntry entry);

        void onFailure(ServiceError serviceError);
    }

    public interface VisitGuideServiceListener {
        void onVisitGuideLoaded(GetVisitGuideResponse response);

        void onVisitGuideError(ServiceError error);
    }

    private AppointmentService() {
    }

    // region Rules

    /**
     * Whether the appointment can be cancelled in the app, directly or by request.
     */
    public static boolean canCancel(Appointment appointment) {
        return appointment != null && !appointment.isCanceled() && (appointment.canCancelDirect() || appointment.canCancel());
    }

    public static boolean canReschedule(Appointment appointment) {
        return appointment != null && !appointment.isCanceled() && appointment.canReschedule() && isSchedulingAvailable();
    }

    public static CancelRescheduleAvailability getCancelRescheduleAvailability(Appointment appointment) {
        boolean cancel = canCancel(appointment);
        boolean reschedule = canReschedule(appointment);
        if (cancel && reschedule) {
            return CancelRescheduleAvailability.CANCEL_RESCHEDULE;
        } else if (cancel) {
            return CancelRescheduleAvailability.CANCEL;
        } else if (reschedule) {
            return CancelRescheduleAvailability.RESCHEDULE;
        }
        return CancelRescheduleAvailability.NONE;
    }

    /**
     * Direct cancellation wins over a cancel request. An appointment that cannot be cancelled
     * online but has a place to call is cancelled by phone.
     */
    public static AppointmentCancellationType getCancellationType(Appointment appointment) {
        if (appointment == null) {
            return AppointmentCancellationType.NONE;
        }
        if (appointment.canCancelDirect()) {
            return AppointmentCancellationType.DIRECT;
        }
        if (appointment.canCancel()) {
            return AppointmentCancellationType.REQUEST;
        }
        if (appointment.getDepartment() != null || !StringUtils.isNullOrWhiteSpace(appointment.getLocationAddress())) {
            return AppointmentCancellationType.CALL;
        }
        return AppointmentCancellationType.NONE;
    }

    public static boolean isSchedulingAvailable() {
        return SessionContext.isFeatureEnabled(SCHEDULING_SECURITY_POINT);
    }

    public static boolean isWebSchedulingAvailable() {
        return isSchedulingAvailable();
    }

    public static SchedulingType getSchedulingType() {
        return isWebSchedulingAvailable() ? SchedulingType.WEB : SchedulingType.NONE;
    }

    /**
     * The short name of the zone at the given moment (daylight or standard time); null without a
     * zone.
     */
    public static String getTimeZoneAbbreviation(TimeZone zone, Date date) {
        if (zone == null) {
            return null;
        }
        boolean daylight = date != null && zone.inDaylightTime(date);
        return zone.getDisplayName(daylight, TimeZone.SHORT);
    }

    // endregion

    // region Requests

    /**
     * Loads a past appointment by its identifier or, without one, by its encounter CSN.
     */
    public static void fetchPastAppointment(String appointmentId, String encounterCsn, OrganizationInfo organizationInfo,
                                            String h2gOrgId, final AppointmentServiceCallback callback) {
        if (callback == null) {
            return;
        }
        List<String> parameters = new ArrayList<>();
        parameters.add(StringUtils.isNullOrWhiteSpace(appointmentId) ? "csn" : "id");
        parameters.add(StringUtils.isNullOrWhiteSpace(appointmentId) ? encounterCsn : appointmentId);
        String orgId = !StringUtils.isNullOrWhiteSpace(h2gOrgId) ? h2gOrgId
                : organizationInfo != null ? organizationInfo.getOrganizationID() : null;
        if (!StringUtils.isNullOrWhiteSpace(orgId)) {
            parameters.add(orgId);
        }
        request("appointments/getpastappointment", parameters.toArray(new String[0]), PastAppointment.class,
                "GetPastAppointmentResponse", response -> {
                    if (response instanceof PastAppointment) {
                        callback.onSuccess((PastAppointment) response);
                    } else {
                        callback.onFailure(new ServiceError());
                    }
                }, callback::onFailure);
    }

    /**
     * Loads one appointment by its CSN (encrypted or not), of the given organization when it is
     * an outside one.
     */
    public static void fetchAppointmentDetails(String csn, boolean isCsnEncrypted, final OrganizationInfo organizationInfo,
                                               final AppointmentDetailsCallback callback) {
        if (callback == null) {
            return;
        }
        List<String> parameters = new ArrayList<>();
        parameters.add(isCsnEncrypted ? "ecsn" : "csn");
        parameters.add(csn);
        if (organizationInfo != null && organizationInfo.isExternal() && !StringUtils.isNullOrWhiteSpace(organizationInfo.getOrganizationID())) {
            parameters.add(organizationInfo.getOrganizationID());
        }
        request("appointments/getappointmentdetails", parameters.toArray(new String[0]), Appointment.class,
                "Appointment", response -> {
                    Appointment appointment = (Appointment) response;
                    if (organizationInfo != null) {
                        appointment.setOrganizationInfo(organizationInfo);
                    }
                    callback.onAppointmentLoaded(appointment);
                }, callback::onFailure);
    }

    /**
     * Loads the upcoming appointments, or a page of past ones (page 0 is the most recent).
     */
    public static void fetchAppointments(boolean past, int page, final AppointmentsCallback callback) {
        if (callback == null) {
            return;
        }
        request("appointments/getappointments", new String[]{past ? "past" : "future", Integer.toString(page)},
                GetAppointmentsResponse.class, "GetAppointmentsResponse",
                response -> callback.onAppointmentsLoaded((GetAppointmentsResponse) response), callback::onFailure);
    }

    /**
     * Accepts the entry's offered slot, or (accept false) takes the appointment off the wait list.
     */
    public static void updateWaitListEntry(final WaitListEntry entry, boolean accept, final WaitListCallback callback) {
        if (entry == null || callback == null) {
            return;
        }
        request(accept ? "appointments/acceptwaitlistoffer" : "appointments/removewaitlistentry",
                new String[]{entry.getId()}, WaitListEntry.class, "WaitListEntry",
                response -> callback.onWaitListUpdated(response instanceof WaitListEntry ? (WaitListEntry) response : entry),
                callback::onFailure);
    }

    /**
     * Asks for the current patient's visit guide. The answer may say it is still being prepared,
     * in which case the listener asks again.
     */
    public static void getVisitGuide(final VisitGuideServiceListener listener) {
        if (listener == null) {
            return;
        }
        request("appointments/getvisitguide", null, GetVisitGuideResponse.class, "GetVisitGuideResponse",
                response -> listener.onVisitGuideLoaded((GetVisitGuideResponse) response), listener::onVisitGuideError);
    }

    /**
     * Sends a request of the 2014 service for the current session; the parsed answer goes to
     * onAnswer, a failure to onError.
     */
    public static CustomAsyncTask request(String command, String[] parameters, Class<?> resultClass, String rootTag,
                                          final Consumer<Object> onAnswer, final Consumer<ServiceError> onError) {
        CustomAsyncTask task = new CustomAsyncTask(new XmlParseHandler() {
            @Override
            public void onResult(ServiceError error) {
                onError.accept(error);
            }

            @Override
            public void parse(Object response) {
                onAnswer.accept(response);
            }
        });
        task.setNamespace(CustomAsyncTask.Namespace.MyChart_2014_Service);
        task.sendRequest(command, parameters, resultClass, rootTag, SessionContext.getCurrent());
        return task;
    }

    // endregion
}
