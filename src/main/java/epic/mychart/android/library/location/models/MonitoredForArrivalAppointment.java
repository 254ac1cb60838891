package epic.mychart.android.library.location.models;

import android.location.Location;

import com.brivitra.patientengagement.core.utilities.EncryptionUtil;
import com.brivitra.patientengagement.core.utilities.GsonUtil;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;

import java.util.Date;

/**
 * An appointment watched for the patient's arrival: where (a geofence around the department, or
 * a Bluetooth beacon), when (the arrival window) and how to find it again. It is stored and
 * passed around in encrypted serialized form.
 */
public class MonitoredForArrivalAppointment {

    /** Radius of the arrival geofence when the server gives none, in meters. */
    private static final float DEFAULT_RADIUS_METERS = 150f;

    @SerializedName("AppointmentId")
    private String appointmentId;
    @SerializedName("Csn")
    private String csn;
    @SerializedName("OrgId")
    private String orgId;
    @SerializedName("Latitude")
    private double latitude;
    @SerializedName("Longitude")
    private double longitude;
    @SerializedName("Radius")
    private float radius = DEFAULT_RADIUS_METERS;
    @SerializedName("BeaconUuid")
    private String beaconUuid;
    @SerializedName("BeaconMajor")
    private String beaconMajor;
    @SerializedName("BeaconMinor")
    private String beaconMinor;
    @SerializedName("ArrivalWindowStart")
    private long arrivalWindowStart;
    @SerializedName("ArrivalWindowEnd")
    private long arrivalWindowEnd;
    @SerializedName("ArrivalAllowed")
    private boolean arrivalAllowed = true;

    public MonitoredForArrivalAppointment() {
    }

    /**
     * Rebuilds an appointment from its encrypted serialized form. Text that is not such a form is
     * taken as the appointment's id.
     */
    public MonitoredForArrivalAppointment(String encryptedOrId) {
        MonitoredForArrivalAppointment stored = null;
        try {
            String json = EncryptionUtil.decrypt(encryptedOrId, EncryptionUtil.WP_SCRAMBLE_KEY);
            stored = json == null ? null : GsonUtil.getGson().fromJson(json, MonitoredForArrivalAppointment.class);
        } catch (RuntimeException e) {
            stored = null;
        }
        if (stored == null || stored.appointmentId == null) {
            this.appointmentId = encryptedOrId;
            return;
        }
        appointmentId = stored.appointmentId;
        csn = stored.csn;
        orgId = stored.orgId;
        latitude = stored.latitude;
        longitude = stored.longitude;
        radius = stored.radius;
        beaconUuid = stored.beaconUuid;
        beaconMajor = stored.beaconMajor;
        beaconMinor = stored.beaconMinor;
        arrivalWindowStart = stored.arrivalWindowStart;
        arrivalWindowEnd = stored.arrivalWindowEnd;
        arrivalAllowed = stored.arrivalAllowed;
    }

    /**
     * The watch for an appointment: its department's position and its arrival window (the
     * appointment time when there is no window).
     */
    public static MonitoredForArrivalAppointment fromAppointment(Appointment appointment) {
        MonitoredForArrivalAppointment monitored = new MonitoredForArrivalAppointment();
        if (appointment == null) {
            return monitored;
        }
        monitored.appointmentId = !StringUtils.isNullOrWhiteSpace(appointment.getIdentifier()) ? appointment.getIdentifier() : appointment.getCsn();
        monitored.csn = appointment.getCsn();
        OrganizationInfo organization = appointment.getOrganization();
        monitored.orgId = organization != null && organization.isExternal() ? organization.getOrganizationID() : null;
        LatLng position = appointment.getLatLng();
        if (position != null) {
            monitored.latitude = position.latitude;
            monitored.longitude = position.longitude;
        }
        Date start = appointment.getArrivalWindowStart() != null ? appointment.getArrivalWindowStart() : appointment.getAdjustedDateTime();
        Date end = appointment.getArrivalWindowEnd() != null ? appointment.getArrivalWindowEnd() : appointment.getAdjustedDateTime();
        monitored.arrivalWindowStart = start == null ? 0 : start.getTime();
        monitored.arrivalWindowEnd = end == null ? 0 : end.getTime();
        monitored.arrivalAllowed = appointment.getArrivalAllowedStatus() != Appointment.ArrivalAllowedStatus.NO;
        return monitored;
    }

    // region Identity

    public String getAppointmentId() {
        return appointmentId;
    }

    public String getCsn() {
        return csn;
    }

    public String getOrgId() {
        return orgId;
    }

    /** The appointment's id, with its organization when it belongs to an outside one. */
    public String getCacheKey() {
        return StringUtils.isNullOrWhiteSpace(orgId) ? appointmentId : appointmentId + "-" + orgId;
    }

    /** The key the appointment is stored under (also the id of its geofence). */
    public String getStoreKey() {
        return EncryptionUtil.encrypt(getCacheKey(), EncryptionUtil.WP_SCRAMBLE_KEY);
    }

    public String serialize() {
        return EncryptionUtil.encrypt(GsonUtil.getGson().toJson(this), EncryptionUtil.WP_SCRAMBLE_KEY);
    }

    public String getEncryptedString() {
        return serialize();
    }

    // endregion

    // region Place

    public boolean hasPosition() {
        return latitude != 0 || longitude != 0;
    }

    public String getGeofenceRequestId() {
        return getStoreKey();
    }

    /** The geofence around the department; null without a position. */
    public Geofence getGeofence() {
        if (!hasPosition()) {
            return null;
        }
        long duration = getMonitoringEndTime() - System.currentTimeMillis();
        return new Geofence.Builder()
                .setRequestId(getGeofenceRequestId())
                .setCircularRegion(latitude, longitude, radius)
                .setExpirationDuration(getMonitoringEndTime() == 0 ? Geofence.NEVER_EXPIRE : Math.max(duration, 0))
                .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_DWELL)
                .setLoiteringDelay(1000)
                .build();
    }

    /** Whether the location is inside the geofence. */
    public boolean isAtLocation(Location location) {
        if (location == null || !hasPosition()) {
            return false;
        }
        float[] distance = new float[1];
        Location.distanceBetween(location.getLatitude(), location.getLongitude(), latitude, longitude, distance);
        return distance[0] <= radius;
    }

    public String getBeaconUuid() {
        return beaconUuid;
    }

    public String getBeaconMajor() {
        return beaconMajor;
    }

    public String getBeaconMinor() {
        return beaconMinor;
    }

    public String getBeaconMajorValue() {
        return beaconMajor;
    }

    public String getBeaconMinorValue() {
        return beaconMinor;
    }

    /** The beacon as one id: UUID, major and minor values. */
    public String getBeaconId() {
        if (StringUtils.isNullOrWhiteSpace(beaconUuid)) {
            return null;
        }
        StringBuilder id = new StringBuilder(beaconUuid);
        if (!StringUtils.isNullOrWhiteSpace(beaconMajor)) {
            id.append(':').append(beaconMajor);
        }
        if (!StringUtils.isNullOrWhiteSpace(beaconMinor)) {
            id.append(':').append(beaconMinor);
        }
        return id.toString();
    }

    // endregion

    // region Time

    public Date getArrivalWindowStartTime() {
        return new Date(arrivalWindowStart);
    }

    public Date getArrivalWindowEndTime() {
        return new Date(arrivalWindowEnd);
    }

    /** When watching stops: the end of the arrival window, in milliseconds. */
    public long getMonitoringEndTime() {
        return arrivalWindowEnd;
    }

    /** Whether the patient may arrive now: allowed, and within the arrival window. */
    public boolean isArrivalAllowed() {
        long now = System.currentTimeMillis();
        return arrivalAllowed && (arrivalWindowStart == 0 || now >= arrivalWindowStart) && (arrivalWindowEnd == 0 || now <= arrivalWindowEnd);
    }

    // endregion
}
