/*
 * Holds one patient appointment or visit: its server data, flags and child records, read from the
 * server's XML, carried between Android components as a Parcel, and turned into display values for
 * the screens. readFromXml walks the child elements of one appointment element and fills fields,
 * and nested readers fill the department, providers, questionnaires, surgical cases and component
 * appointments. writeToParcel and the Parcel constructor must handle the same values in the same
 * order, with most boolean flags packed into one fixed 42-slot array. The derived getters (title,
 * time zone, address, check-in status, additional actions) fold in component appointments
 * recursively when there are any. Several getters also write fields as they go: the time zone
 * cache, the provider and department fallback, the seeded organization list and the primary
 * procedure name.
 */
package epic.mychart.android.library.appointments.Models;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.brivitra.patientengagement.authentication.login.models.EpicServicesAvailable2019;
import com.brivitra.patientengagement.authentication.login.models.MyChartPerson;
import com.brivitra.patientengagement.core.utilities.ListUtil;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.homepage.header.ValueUtil;
import com.brivitra.patientengagement.todo.models.EVisit;
import com.google.android.gms.maps.model.LatLng;

import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.DisplayManagers.AppointmentDisplayManager;
import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.customobjects.Category;
import epic.mychart.android.library.customobjects.LocalizableString;
import epic.mychart.android.library.customobjects.TextSource;
import epic.mychart.android.library.general.CustomStrings;
import epic.mychart.android.library.general.SessionContext;
import epic.mychart.android.library.messages.HistoryQuestionnaire;
import epic.mychart.android.library.sharedmodel.Department;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;
import epic.mychart.android.library.sharedmodel.Provider;
import epic.mychart.android.library.sharedmodel.Questionnaire;
import epic.mychart.android.library.springboard.CustomFeature;
import epic.mychart.android.library.utilities.CustomAsyncTask;
import epic.mychart.android.library.utilities.DateUtil;
import epic.mychart.android.library.utilities.DeviceUtils;
import epic.mychart.android.library.utilities.TextUtil;
import epic.mychart.android.library.utilities.XmlParserUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * IParcelable implementation of appointments.
 */
public class Appointment implements IParcelable {

    /**
     * Sub-appointments that make up one combined visit. When this list is not empty, the title,
     * location address, e-check-in status and additional actions come from these entries
     * recursively rather than from this object's own fields. The componentappointments and
     * detailedcomponentappointments XML elements both replace it, so the element parsed last wins.
     */
    public final List<Appointment> componentAppointments = new ArrayList<>(0);
    public String identifier;
    public String csn;
    /**
     * Final, so both constructors must assign it: the default one creates an empty Category, the
     * Parcel one reads it back, and parseVisitType fills it in place from XML.
     */
    public final Category category;
    public String secondaryLabel;
    public Department department;
    public Provider provider;
    /**
     * Candidate providers. getProvider falls back to the first entry when provider is null and the
     * session reports the PANEL_APPOINTMENTS service as unavailable. The "provider" element
     * replaces this list with that single provider, and the "providers" element never leaves it
     * empty.
     */
    public final ArrayList<Provider> providers = new ArrayList<>(1);
    public final ArrayList<HistoryQuestionnaire> historyQuestionnaires = new ArrayList<>(0);
    public final ArrayList<Questionnaire> questionnaires = new ArrayList<>(0);
    public final ArrayList<String> feedbackQuestionnaireLinks = new ArrayList<>(0);
    public final ArrayList<ECheckInStep> eCheckInSteps = new ArrayList<>(0);
    public String patientInstruction;
    public String htmlPatientInstructions;
    /**
     * Free text from the server. getAdjustedDateTime only checks whether it contains "am" or "pm"
     * in any case, and isTimeTbdWithoutSurgery only checks whether it is non-empty.
     */
    public String surgeryTimeOfDay;
    public Date dateTime;
    public Date queueJoinTime;
    /**
     * Raw image bytes for the barcode, decoded from the barcode element text. The field stays null
     * until that element is read. A null barcode written to a parcel is read back as a zero-length
     * array, not as null.
     */
    public byte[] barcode = null;
    public Date arrivalDateTime;
    /**
     * Time zone ID string. getTimeZone consults it only after the location's own zone ID, while
     * getDepartmentTimeZone consults it first.
     */
    public String deptTimeZone;
    public Date arrivalWindowEnd;
    public Date arrivalWindowStart;
    /**
     * Read from either the duration or the durationminutes element. Non-numeric text stores 0.
     */
    public int durationMinutes;
    public Date dischargeDate;
    /**
     * Set from XML and also overwritten by countProcedures whenever its running procedure total
     * reaches exactly one.
     */
    public String primaryProcedureName;
    /**
     * A server-supplied count. When it is above zero, countProcedures returns it as is and never
     * looks at the surgical cases.
     */
    public int procedureCount;
    /**
     * -1 means no vendorid element was read. Non-numeric element text stores 0, not -1.
     */
    public int vendorId = -1;
    public WaitListEntry waitListEntry;
    public Copay copay;
    public String earlyArrivalReason;

    /**
     * Every boolean field of this class except canInviteVideoVisitGuests travels through a parcel
     * in one 42-slot boolean array. Each flag has a fixed slot, and slot 5 is always false.
     */
    public boolean timeNull;
    public boolean dxrAppointment;
    public boolean addToWaitListAllowed;
    public boolean cancelRequestAllowed;
    public boolean cancelDirectAllowed;
    public boolean cancelRequestSent;
    public boolean surgery;
    public boolean clinicalInformationAvailable;
    public boolean telemedicine;
    public boolean canJoinVideo;
    public boolean canInviteVideoVisitGuests;
    /**
     * Replaced wholesale by the videovisitinvitedguests element. It is not part of the parcel
     * layout.
     */
    public final ArrayList<String> videoVisitInvitedGuests = new ArrayList<>();
    public boolean timeTbd;
    public boolean onWaitList;
    public boolean hasPvg;
    public boolean inHomeVisit;
    public boolean onDemand;
    public boolean notViewed;
    public boolean rescheduleAllowed;
    public boolean canceled;
    public boolean noShow;
    public boolean leftWithoutSeen;
    public boolean eVisitFlag;
    public boolean showOnlyArrivalTime;
    public boolean userInitiatedArrivalAllowed;
    public boolean notificationSent;
    public boolean hovPreadmission;
    /**
     * Cache filled by the first getTimeZone call and never cleared. After that call, changing the
     * location, deptTimeZone or department no longer changes the zone this object reports.
     */
    public TimeZone timeZone;
    public boolean inProgress;
    public boolean notesOnly;
    public boolean residentialMed;
    public boolean moPvd;
    public boolean unverifiedOnDemandVideoVisit;
    public boolean externalApptDetailsSecurity;
    public boolean externalVisitSummarySecurity;
    public boolean externalAdmissionsSecurity;
    /**
     * Null until set, either by XML or by setArrivalAllowedStatus. getArrivalAllowedStatus reports
     * a null value as UNKNOWN.
     */
    public ArrivalAllowedStatus arrivalAllowedStatus;
    /**
     * Starts as UNDEFINED, the enum's catch-all for any unmatched code.
     */
    public TelemedicineCannotJoinReason cannotJoinReason = TelemedicineCannotJoinReason.UNDEFINED;
    public String fdiid;
    public String hardwareTestFdiid;
    public String waitingRoomFdiid;
    public boolean waitingRoomAvailable;
    public int earlyStartDuration;
    public String encryptedLvvid;
    public int numberOfAvailableAppointments;
    public boolean infinite;
    public boolean shouldHideVisitTime;
    /**
     * Server-defined arrival actions. Only this list is written to a parcel. customFeatures is
     * derived from it, and only setArrivalAdditionalActions fills customFeatures.
     */
    public List<FeatureDetails> featureDetails = new ArrayList<>();
    public List<CustomFeature> customFeatures = new ArrayList<>();
    /**
     * Action keys parsed from the additionalactions element. getAllAdditionalActions merges them
     * with those of the component appointments.
     */
    public final ArrayList<String> additionalActions = new ArrayList<>();
    /**
     * Single organization header filled in place by the orginfo element. getOrganizationInfoList
     * puts it, or a fresh empty header when it is null, into organizationInfoList whenever that
     * list is empty.
     */
    public OrganizationInfo organizationInfo = new OrganizationInfo();
    public List<OrganizationInfo> organizationInfoList = new ArrayList<>();
    public VisitCategory visitCategory = VisitCategory.Unknown;
    public AppointmentLocation location = new AppointmentLocation();
    public AppointmentConfirmStatus confirmStatus;
    /**
     * Not final: the "cases" element replaces the reference with the parsed list, and
     * getSurgicalCases puts an empty list back if the field is ever null.
     */
    public List<SurgicalCase> surgicalCases = new ArrayList<>();
    public boolean clinicalNoteAvailable;

    public String patientNextStepInstructions;
    public VisitMode visitMode = VisitMode.Unknown;
    public boolean moAvs = false;
    public AvsType avsType = AvsType.Unknown;
    /**
     * Any value above zero makes tracksCheckIn report true. Zero and negative values mean not
     * tracked.
     */
    public int selfArrivalMechanism;
    public EVisit eVisit;
    public ECheckInStatus eCheckInStatus = ECheckInStatus.Unknown;
    public String barcodeKey;
    public boolean additionalStepsRequired;
    public String ticketId;
    public String referenceId;
    /**
     * Read from XML only. It is not part of the parcel layout, so a copy rebuilt from a parcel
     * holds DEFAULT.
     */
    public ArrivalStatus arrivalStatus = ArrivalStatus.DEFAULT;
    public JustScheduledDetails justScheduledDetails;
    public String appointmentName;
    public boolean hasPdfSnapshot;
    public boolean canDisplayDuration;

    public String getDisplayName(Context context) {
        // Resolves the possibly lazy LocalizableString from getVisitDisplayTitle with the given
        // context, so resource and template text comes out in the context's locale.
        return getVisitDisplayTitle().resolve(context);
    }

    /**
     * Default Constructor
     */
    public Appointment() {
        category = new Category();
    }

    /**
     * Get the percentage value of the appointment's department.
     *
     * @return The department's value; 100 if there is no provider or department.
     */
    public int getDepartmentPercentage() {
        // getProvider runs first and may fill provider from providers. getDepartment may then fill
        // department from that provider. Both must be non-null to read the percentage.
        if (getProvider() == null || getDepartment() == null) {
            return 100;
        } else {
            return getDepartment().getPercentage();
        }
    }

    public String getEncryptedLvvid() {
        return encryptedLvvid;
    }

    private void setHtmlPatientInstructions(String htmlPatientInstructions) {
        this.htmlPatientInstructions = htmlPatientInstructions;
    }

    public void setVisitMode(VisitMode visitMode) {
        this.visitMode = visitMode;
    }

    /**
     * getLatLng - Finds the LatLng to the appointment location
     *
     * @return The department's LatLng; (0, 0) if there is no provider or department.
     */
    public LatLng getLatLng() {
        // Returns a (0, 0) placeholder rather than null when there is no provider or department,
        // so callers must treat that point as "no location".
        if (getProvider() == null || getDepartment() == null) {
            return new LatLng(0, 0);
        } else {
            return getDepartment().getLatLng();
        }
    }

    /**
     * Without a surgery time of day this returns dateTime unchanged. With one, it expects dateTime
     * to be set, because Calendar.setTime needs a non-null Date.
     */
    public Date getAdjustedDateTime() {
        Date dateTime = this.dateTime;

        // Only HOUR_OF_DAY is replaced, in the display time zone, so minutes and seconds survive.
        // For example, 09:30 with "AM" gives 00:30 the same day, and with "PM" gives 12:30. Text
        // containing neither "am" nor "pm" leaves the time unchanged.
        if (hasSurgeryTimeOfDay()) {
            Calendar calendar = Calendar.getInstance(getTimeZoneForDisplay());
            calendar.setTime(this.dateTime);
            // "am" is tested first, so text containing both substrings is treated as a morning
            // slot.
            if (surgeryTimeOfDay.toLowerCase().contains("am")) {
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                dateTime = calendar.getTime();
            } else if (surgeryTimeOfDay.toLowerCase().contains("pm")) {
                calendar.set(Calendar.HOUR_OF_DAY, 12);
                dateTime = calendar.getTime();
            }
        }

        return dateTime;
    }

    public void setNotificationSent(boolean notificationSent) {
        this.notificationSent = notificationSent;
    }

    public boolean hasLocationAddress() {
        // getLocationAddress may return the provider's phone number as a fallback, so a phone
        // number alone also makes this true.
        return !StringUtils.isNullOrWhiteSpace(getLocationAddress());
    }

    public boolean isDxrAppointment() {
        return dxrAppointment;
    }

    public void setJustScheduledDetails(JustScheduledDetails justScheduledDetails) {
        this.justScheduledDetails = justScheduledDetails;
    }

    /**
     * Get the timezone for this appointment
     *
     * @return The timezone for this appointment
     */
    public TimeZone getTimeZone() {
        // Lookup order: the location's time zone ID, then deptTimeZone, then the department's own
        // zone, then the device default. The first result is cached in timeZone.
        // TimeZone.getTimeZone falls back to GMT for an unrecognised ID, so a malformed ID yields
        // GMT rather than the next source.
        if (timeZone == null) {
            if (!TextUtil.isNullOrEmpty(location.getTimeZoneId())) {
                timeZone = TimeZone.getTimeZone(location.getTimeZoneId());
            } else if (!TextUtil.isNullOrEmpty(deptTimeZone)) {
                timeZone = TimeZone.getTimeZone(deptTimeZone);
            } else if (getDepartment() == null || getDepartment().getTimeZone() == null) {
                timeZone = TimeZone.getDefault();
            } else {
                timeZone = getDepartment().getTimeZone();
            }
        }

        return timeZone;
    }

    public boolean hasNotificationBeenSent() {
        return notificationSent;
    }

    public void setWaitListEntry(WaitListEntry waitListEntry) {
        this.waitListEntry = waitListEntry;
    }

    public boolean isUnverifiedOnDemandVideoVisit() {
        return unverifiedOnDemandVideoVisit;
    }

    public boolean isEVisit() {
        return eVisitFlag;
    }

    public void setOrganizationInfo(OrganizationInfo info) {
        this.organizationInfo = info;
    }

    /**
     * Return the custom features built from the arrival additional actions.
     *
     * @return Custom features.
     */
    public List<CustomFeature> getCustomFeatures() {
        return customFeatures;
    }

    /**
     * Set the provider to @param newProvider
     *
     * @param newProvider The provider to set
     */
    public void setProvider(Provider newProvider) {
        this.provider = newProvider;
    }

    /**
     * Set the cancelRequestSent flag to newFlag
     *
     * @param newFlag True or false
     */
    public void setCancelRequestSent(boolean newFlag) {
        this.cancelRequestSent = newFlag;
    }

    public List<HistoryQuestionnaire> getHistoryQuestionnaires() { return historyQuestionnaires; }

    /**
     * @return The ArrayList of video visit invited guests, if any is available.
     */
    public ArrayList<String> getVideoVisitInvitedGuests() { return videoVisitInvitedGuests; }

    /**
     * @return True if this appointment has an organization header and it is marked as external.
     */
    public boolean isExternalOrganization() {
        // The header checked is organizationInfo itself, not the first entry of
        // organizationInfoList.
        return organizationInfo != null && organizationInfo.isExternal();
    }

    /**
     * Set Contact Serial Number
     * @param csn The contact serial number.
     */
    public void setCsn(String csn)
    {
        this.csn = csn;
    }

    /**
     * Returns whether the appointment is upcoming ED
     *
     * @return A boolean signifying whether the appointment is upcoming ED
     */
    public boolean isUpcomingEd() {
        return this.visitCategory == VisitCategory.UpcomingED;
    }

    /**
     * @return the htmlPatientInstructions
     */
    public String getHtmlPatientInstructions() {
        return htmlPatientInstructions;
    }

    /**
     * @param newDateTime The date and time of the appointment.
     */
    public void setDateTime(Date newDateTime) {
        this.dateTime = newDateTime;
    }


    public Date getArrivalDateTime() {
        return arrivalDateTime;
    }

    /**
     * Gets whether the appointment department is enabled.
     *
     * @return A boolean; true if the department is enabled or there is no department.
     */
    public boolean isDepartmentEnabled() {
        if (getDepartment() == null) {
            return true;
        } else {
            return getDepartment().isEnabled();
        }
    }

    /**
     * Replaces featureDetails with the given entries, then rebuilds customFeatures from them in
     * the same order. Each entry is converted with the flag true and tagged CONTEXTUAL_FDI.
     */
    public void setArrivalAdditionalActions(List<FeatureDetails> additionalActions) {
        featureDetails.clear();
        featureDetails.addAll(additionalActions);
        customFeatures.clear();
        // Inside this loop, featureDetails names the loop variable, which hides the field of the
        // same name.
        for (FeatureDetails featureDetails : getFeatureDetails()) {
            CustomFeature feature = CustomFeature.fromFeatureDetails(featureDetails, true);
            feature.setFeatureType(CustomFeature.WPFeatureType.CONTEXTUAL_FDI);
            customFeatures.add(feature);
        }
    }

    public void setClinicalInformationAvailable(boolean clinicalInformationAvailable) {
        this.clinicalInformationAvailable = clinicalInformationAvailable;
    }

    public boolean isInfinite() {
        return infinite;
    }

    public void parseVisitType(XmlPullParser parser) throws IOException, XmlPullParserException {
        // Elements in the 2014 service namespace carry a structured visit type that Category
        // parses from child elements. Any other namespace carries just the name as element text.
        if (parser.getNamespace().equalsIgnoreCase(XmlParserUtil.getNamespace(CustomAsyncTask.Namespace.MyChart_2014_Service))) {
            category.readFromXml(parser, "VisitType");
        } else {
            category.setName(parser.nextText());
        }
    }

    public VisitCategory getVisitCategory() {
        return visitCategory;
    }

    public boolean isHovPreadmission() {
        return hovPreadmission;
    }

    public void setHasPdfSnapshot(boolean hasPdfSnapshot) {
        this.hasPdfSnapshot = hasPdfSnapshot;
    }

    public boolean isUserInitiatedArrivalAllowed() {
        return userInitiatedArrivalAllowed;
    }

    public boolean areAdditionalStepsRequired() {
        return additionalStepsRequired;
    }

    public ArrivalStatus getArrivalStatus() {
        return arrivalStatus;
    }

    public JustScheduledDetails getJustScheduledDetails() {
        return justScheduledDetails;
    }

    /**
     * @return number of procedures for upcoming visit
     */
    public int countProcedures() {
        // A positive server count wins outright. Otherwise procedures are counted across the
        // surgical cases, and cases whose procedure list is null add nothing.
        if (procedureCount > 0) {
            return procedureCount;
        }
        int procedures = 0;
        if (!getSurgicalCases().isEmpty()) {
            for (SurgicalCase surgicalCase : surgicalCases) {
                List<SurgicalProcedure> case_procedures = surgicalCase.getProcedures();
                if (case_procedures != null) {
                    procedures += case_procedures.size();
                    // The name is taken whenever the running total becomes exactly one after
                    // adding a case. Example: cases [] then [X] sets X and returns 1. Cases [A]
                    // then [B, C] sets A and returns 3. A single case [A, B] jumps straight to 2
                    // and sets nothing.
                    if (procedures == 1) {
                        primaryProcedureName = case_procedures.get(0).getName();
                    }
                }
            }
        }
        return procedures;
    }

    public void setClinicalNoteAvailable(boolean clinicalNoteAvailable) {
        this.clinicalNoteAvailable = clinicalNoteAvailable;
    }

    public boolean isHasPvg() {
        return hasPvg;
    }

    public VisitMode getVisitMode() {
        return visitMode;
    }

    /**
     * @return True if the appointment is either a telemedicine visit or a home visit, otherwise false.
     */
    public boolean isTelemedicineOrHomeVisit() {
        // isTelemedicine reads the telemedicine flag only. A true result makes
        // getTimeZoneForDisplay use the device zone.
        return isTelemedicine() || inHomeVisit;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    /**
     * Determine whether we should hide the visit time
     * @return Returns whether visit time would be hidden.
     */
    public boolean shouldHideVisitTime() {
        return shouldHideVisitTime;
    }

    public AppointmentLocation getLocation() {
        return location;
    }

    public void setDischargeDate(Date dischargeDate) {
        this.dischargeDate = dischargeDate;
    }

    public Date getArrivalWindowEnd() {
        return arrivalWindowEnd;
    }

    public void setOrganizationInfoList(List<OrganizationInfo> organizationInfoList) {
        this.organizationInfoList.clear();
        // Copies the entries, so later changes to the caller's list do not reach this object. An
        // empty argument leaves the list empty until getOrganizationInfoList seeds it.
        this.organizationInfoList.addAll(organizationInfoList);
    }

    public void setNotesOnly(boolean notesOnly) {
        this.notesOnly = notesOnly;
    }

    public boolean isInProgress() {
        return inProgress;
    }

    /**
     * Sets an appointment flag to let us know if the appointment can be directly cancelled through the app.
     * @param cancelDirectAllowed A boolean value.
     */
    public void setCancelDirectAllowed(boolean cancelDirectAllowed){
        this.cancelDirectAllowed = cancelDirectAllowed;
    }

    public LocalizableString  getStatusDisplay() {
        // Checked in priority order: no-show, then canceled, then left without being seen. An
        // appointment flagged both noShow and canceled shows only the no-show text. Null means
        // none of the three apply.
        if (isNoShow()) {
            return new LocalizableString.Resource(R.string.wp_appointment_status_noshow);
        }

        if (isCanceled()) {
            return new LocalizableString.Resource(R.string.wp_appointment_status_canceled);
        }

        if (isLeftWithoutSeen()) {
            return new LocalizableString.Resource(R.string.wp_appointment_status_leftwithoutseen);
        }

        return null;
    }

    /** @return The number of available appointments. */
    public int getNumberOfAvailableAppointments() {
        return numberOfAvailableAppointments;
    }

    public boolean isCanInviteVideoVisitGuests() {
        return canInviteVideoVisitGuests;
    }

    public Date getArrivalWindowStart() {
        return arrivalWindowStart;
    }

    public List<Questionnaire> getQuestionnaires() {
        return questionnaires;
    }

    public void setOnWaitList(boolean onWaitList) {
        this.onWaitList = onWaitList;
    }

    public boolean isAdmissionVisit() {
        // Counts upcoming and past admissions and labour-and-delivery visits. isHospitalVisit, by
        // contrast, matches only PastAdmission.
        return visitCategory == VisitCategory.UpcomingAdmission ||
                visitCategory == VisitCategory.UpcomingLD ||
                visitCategory == VisitCategory.PastAdmission;
    }

    public boolean isResidentialMed() {
        return residentialMed;
    }

    public LocalizableString  getHospitalVisitDisplay() {
        return new LocalizableString.Resource(R.string.wp_appointment_type_hospital_visit);
    }

    public List<OrganizationInfo> getOrganizationInfoList() {
        // Seeds an empty list with the single header, creating an empty one first when it is null.
        // After this call the list always has at least one entry, and the seeding writes to both
        // fields.
        if (organizationInfoList.size() == 0) {
            if (organizationInfo == null) {
                organizationInfo = new OrganizationInfo();
            }
            organizationInfoList.add(organizationInfo);
        }

        return organizationInfoList;
    }

    public void setDeptTimeZone(String deptTimeZone) {
        this.deptTimeZone = deptTimeZone;
    }

    public AvsType getAvsType() {
        return avsType;
    }

    public boolean isLeftWithoutSeen() {
        return leftWithoutSeen;
    }

    public void setCancelRequestAllowed(boolean cancelRequestAllowed){
        this.cancelRequestAllowed = cancelRequestAllowed;
    }

    public void setSurgery(boolean isSurgery){
        this.surgery = isSurgery;
    }

    public OrganizationInfo getOrganization() {
        // Returns the first header of the seeded list. Calling this can therefore add
        // organizationInfo to organizationInfoList.
        return getOrganizationInfoList().size() > 0 ? organizationInfoList.get(0) : new OrganizationInfo();
    }

    /**
     * @return Whether the video visit can be joined.
     */
    public boolean canJoinVideoVisit(){
        return canJoinVideo;
    }

    /**
     * Get the title of the appointment based on its "VisitCategory"
     *
     * @return The appointment name (VisitType)
     */
    public LocalizableString  getVisitDisplayTitle() {
        // The title depends on the visit category first. Admissions and labour-and-delivery visits
        // use fixed resource strings or the procedure name, and every other category uses the
        // visit type name or the component appointments.
        switch (getVisitCategory()) {
            case UpcomingAdmission: {
                if (isResidentialMed()) {
                    return new LocalizableString.Resource(R.string.wp_appointment_type_stay);
                }

                // countProcedures must run before primaryProcedureName is read, because it may
                // overwrite that name from the surgical cases.
                int procedures = countProcedures();
                switch (procedures) {
                    case 0:
                        return new LocalizableString.Resource(R.string.wp_appointment_type_hospital_visit);
                    case 1:
                        // One procedure with a blank name falls back to the generic hospital visit
                        // text.
                        if (!StringUtils.isNullOrWhiteSpace(primaryProcedureName))
                            return new LocalizableString.Literal(primaryProcedureName);
                        else
                            return new LocalizableString.Resource(R.string.wp_appointment_type_hospital_visit);
                    default:
                        return new LocalizableString.Resource(R.string.wp_appointment_type_upcoming_procedures);
                }
            }
            case PastAdmission:
                if (isResidentialMed()) {
                    return new LocalizableString.Resource(R.string.wp_appointment_type_stay);
                }
                return getHospitalVisitDisplay();
            case UpcomingLD: {
                return new LocalizableString.Resource(R.string.wp_appointment_type_upcoming_delivery);
            }
            default: {
                // A blank visit type name means the title is built from the component
                // appointments, or the default visit name when there are none.
                if (StringUtils.isNullOrWhiteSpace(category.getName())) {
                    // One or more component appointments
                    final int count = getComponentAppointments().size();
                    if (hasComponentAppointments() && count > 0) {

                        // If there is only one component appointment, we return
                        // the display name of the component appointment,
                        if (count == 1) {
                            // With a single component, the component's own title logic applies
                            // recursively, including its category rules.
                            return getComponentAppointments().get(0).getVisitDisplayTitle();
                        }

                        // Otherwise, we provide a dynamic localizable string built from the first
                        // component appointment's name and the second name or the number of the others.
                        return new LocalizableString.Dynamic(new LocalizableString.Dynamic.Provider() {
                            // count is fixed when the title object is built, but the component
                            // names are looked up each time the string is resolved. For example,
                            // with four components the result is the first title with "3" for the
                            // others. With exactly two, both titles are used.
                            @Override
                            public String getString(Context context)
                            {
                                String firstTitle = getComponentAppointments().get(0).getDisplayName(context);

                                if (count == 2) {
                                    Object[] titleArgs = new Object[]{firstTitle, getComponentAppointments().get(1).getDisplayName(context)};
                                    return context.getString(R.string.wp_appointment_panel_visit_title_two_component_appointments, titleArgs);
                                }

                                return context.getString(R.string.wp_appointment_panel_visit_title_more_than_two_component_appointments, firstTitle, Integer.toString(count - 1));
                            }
                        });
                    }

                    return new LocalizableString.Resource(R.string.wp_appointment_visit_default_name);
                } else if (isEVisit()) { // Check E-Visit Flag because it involves evisit title and the reason for visit
                    // The reason is captured once, here. Because readFromXml sets eVisitFlag and
                    // eVisit together, this expects getEVisit() to be non-null whenever the flag
                    // is true.
                    final String reason = getEVisit().getReasonForVisit();

                    return new LocalizableString.Dynamic(new LocalizableString.Dynamic.Provider()  {
                        @Override
                        public String getString(Context context)
                        {
                            // The template receives the configurable e-visit title first and the
                            // reason for visit second.
                            return context.getString(R.string.wp_evisit_visit_type_display,
                                    CustomStrings.getString(context, CustomStrings.StringType.EVISIT_TITLE), reason);
                        }
                    });
                } else {
                    return new LocalizableString.Literal(category.getName());
                }

            }

        }
    }

    public ArrivalAllowedStatus getArrivalAllowedStatus() {
        // Keeps callers from seeing null: an unset status reads as UNKNOWN.
        return ValueUtil.valueOrDefault(arrivalAllowedStatus, ArrivalAllowedStatus.UNKNOWN);
    }

    public Date getQueueJoinTime() {
        return queueJoinTime;
    }

    public Bitmap getBarcodeBitmap() {
        // Decodes with 16-bit RGB_565 pixels, no dithering and no density scaling, so the barcode
        // keeps its exact pixel size. BitmapFactory returns null when the bytes are not a
        // decodable image. The barcode array must be non-null here.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inDither = false;
        options.inScaled = false;

        return BitmapFactory.decodeByteArray(barcode, 0, barcode.length, options);
    }

    /**
     * Returns whether only the arrival time should be shown.
     *
     * @return A boolean; true if only the arrival time is shown, there is an arrival time,
     * and the time is neither TBD nor null.
     */
    public boolean isArrivalWindowShown() {
        return (showOnlyArrivalTime && arrivalDateTime != null && !timeTbd && !timeNull);
    }

    /**
     * @param timeNull Specifies if the time is null or not.
     */
    public void setTimeNull(boolean timeNull){
        this.timeNull = timeNull;
    }

    /**
     * Gets the time zone for the department of this appointment.
     *
     * @return The TimeZone of this appointment.
     */
    public TimeZone getDepartmentTimeZone() {
        // Unlike getTimeZone, this ignores the location zone and the cache and looks at
        // deptTimeZone first. It also reads the department field directly, without the provider
        // fallback in getDepartment.
        if (TextUtil.isNullOrEmpty(deptTimeZone)) {
            if (department == null) {
                return TimeZone.getDefault();
            } else {
                return department.getTimeZone();
            }
        }

        return TimeZone.getTimeZone(deptTimeZone);
    }

    /**
     * @return WaitListEntry
     */
    public WaitListEntry getWaitListEntry(){
        return this.waitListEntry;
    }

    /**
     * @return Whether or not the appointment has a waiting room fdiid.
     */
    public boolean hasWaitingRoomFdiid() {
        return !StringUtils.isNullOrWhiteSpace(waitingRoomFdiid);
    }

    public void setCanceled(boolean canceled) {
        this.canceled = canceled;
    }

    public String getBarcodeKey() {
        return barcodeKey;
    }

    /**
     * @return Returns The appointments discharge date.
     */
    public Date getDischargeDate() { return dischargeDate; }

    public boolean canReschedule() {
        return rescheduleAllowed;
    }

    public void setLeftWithoutSeen(boolean leftWithoutSeen) {
        this.leftWithoutSeen = leftWithoutSeen;
    }

    public boolean canAddToWaitList() {
        return addToWaitListAllowed;
    }

    public String getPatientInstructionText() {
        // Only upcoming admissions with at least one surgical case use case instructions. Every
        // other appointment uses patientInstruction unchanged, which may be null.
        if (visitCategory == VisitCategory.UpcomingAdmission && surgicalCases != null && surgicalCases.size() > 0) {
            List<String> instructionsList = new ArrayList<>();

            for (SurgicalCase surgicalCase : surgicalCases) {
                String instructionDetail = surgicalCase.getInstructions();

                if (!TextUtil.isNullOrEmpty(instructionDetail)) {
                    instructionsList.add(instructionDetail);
                }
            }

            // Non-empty case instructions are joined by newlines in case order. For example, cases
            // with "Fast", null and "Bring ID" give "Fast\nBring ID". If every case's instructions
            // are empty, the result is an empty string, not null.
            return TextUtils.join("\n", instructionsList);
        } else {
            return patientInstruction;
        }
    }

    /**
     * @return Returns empty or a length-non-zero representation of the waiting room fdiid.
     */
    public String getWaitingRoomFdiidOrEmpty() {
        // Callers get "" instead of null or whitespace-only text.
        return hasWaitingRoomFdiid() ? waitingRoomFdiid : "";
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null) {
            return false;
        }
        if (object instanceof Appointment) {
            Appointment other = (Appointment) object;
            // Equality is decided in stages: a mismatch between two non-blank organization IDs
            // rules it out, then contact serial numbers decide if both are present, then
            // identifiers decide if both are present, and finally two appointments with no
            // identifier at all count as equal.
            String otherContactSerialNumber = other.getCsn();
            String otherUniqueIdentifer = other.getIdentifier();

            // Check to see if organizationIds match.
            String otherApptOrgId = null;
            // other.getOrganization() reads the other appointment's seeded list and may add its
            // header to that list. This side compares its own organizationInfo field.
            if (other.getOrganization() != null) {
                otherApptOrgId = other.getOrganization().getOrganizationID();
            }

            if (this.organizationInfo != null && this.organizationInfo.getOrganizationID() != null
                    && !StringUtils.isNullOrWhiteSpace(this.organizationInfo.getOrganizationID())
                    && !StringUtils.isNullOrWhiteSpace(otherApptOrgId)
                    && !this.organizationInfo.getOrganizationID().equals(otherApptOrgId)) {
                //If these 2 non-empty string orgIds do not match, they are not equal. We are done checking.
                return false;
            }

            // We start by comparing contactSerialNumbers if they exist.
            if (otherContactSerialNumber != null && this.csn != null) {
                // Once both sides have a csn, identifiers are never compared. Two appointments
                // with csn 1001 are equal even when their identifiers differ.
                return otherContactSerialNumber.equals(this.csn);
            }

            // Otherwise, we check uniqueIdentifiers.
            if (otherUniqueIdentifer != null && this.identifier != null) {
                return otherUniqueIdentifer.equals(this.identifier);
            }

            // Otherwise, we return true if both Appointments do not have an identifier.
            return otherUniqueIdentifer == null && this.identifier == null;
        }

        return false;
    }

    /**
     * Gets the duration of this appointment, in minutes.
     *
     * @return The duration of this appointment, in minutes.
     */
    public Integer getDurationMinutes() {
        return durationMinutes;
    }

    public boolean isSurgeryVisit() {
        // An unknown visit category falls back to the surgery flag.
        return visitCategory == VisitCategory.Unknown ? surgery : visitCategory == VisitCategory.UpcomingSurgery;
    }

    /**
     * returns whether the duration of the appointment can be shown or not
     */
    public Boolean getCanDisplayDuration() {
        return canDisplayDuration;
    }

    /**
     * Gets whether the appointment department is allowed.
     *
     * @return A boolean; true if the department is allowed.
     */
    public boolean isDepartmentAllowed() {
        if (getDepartment() == null) {
            return true;
        } else {
            return getDepartment().isAllowed();
        }
    }

    public boolean isNoShow() {
        return noShow;
    }

    public void setMoAvs(boolean moAvs) {
        this.moAvs = moAvs;
    }

    public ECheckInStatus getCheckInStatus() {
        // A parent visit's status is derived from those component appointments that
        // AppointmentDisplayManager considers active for e-check-in. An appointment without
        // components reports its own parsed status.
        if (hasComponentAppointments()) {

            List<Appointment> activeComponentAppts = ListUtil.filter(getComponentAppointments(), new ListUtil.IConditionalPredicate<Appointment>() {
                @Override
                public boolean apply(Appointment value) {
                    return AppointmentDisplayManager.isActiveForECheckIn(value);
                }
            });

            // No active component, whether because all were filtered out or because the filter
            // returned null, gives Unknown rather than the parent's own status.
            if (activeComponentAppts == null || activeComponentAppts.size() == 0) {
                return ECheckInStatus.Unknown;
            }

            boolean allCompleted = true;
            boolean anyInProgress = false;
            boolean anyNotStarted = false;

            ECheckInStatus status;
            for (Appointment appt : activeComponentAppts) {
                // Recursive: a component that has components of its own contributes its derived
                // status.
                status = appt.getCheckInStatus();
                switch (status) {
                    case NotStarted:
                        anyNotStarted = true;
                        allCompleted = false;
                        break;
                    case InProgress:
                        anyInProgress = true;
                        allCompleted = false;
                        break;
                    case Completed:
                        break;
                    default:
                        // Any other status means not all are completed
                        allCompleted = false;
                        break;
                }
            }

            // Priority: all completed, then any in progress, then any not started, then Unknown.
            // Example: Completed, InProgress and NotStarted give InProgress. Completed and
            // NotOffered give Unknown, because NotOffered clears allCompleted without setting
            // either of the other two flags.
            if (allCompleted) {
                // If all of the status's are completed, the top level appointment status is "Completed"
                return ECheckInStatus.Completed;
            } else if (anyInProgress) {
                // Show in Progress if any of the component appts are in progress
                return ECheckInStatus.InProgress;
            } else if (anyNotStarted) {
                // Otherwise if any of the component appts are Not Started, show that status on the top level
                return ECheckInStatus.NotStarted;
            } else {
                // If none of these are true, return unknown
                return ECheckInStatus.Unknown;
            }
        }

        return eCheckInStatus;
    }

    public String getPatientNextStepInstructions() {
        return patientNextStepInstructions;
    }

    public void setPatientInstruction(String instructions) {
        patientInstruction = instructions;
    }

    /**
     * Return The property for external admissions security.
     * @return True if external admissions security is set otherwise false.
     */
    public boolean hasExternalAdmissionsSecurity() {
        return externalAdmissionsSecurity;
    }

    @Override
    public int hashCode() {
        // Built from identifier alone: 31 when it is null, otherwise 31 plus the identifier's
        // hash. csn and organization play no part.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((identifier == null) ? 0 : identifier.hashCode());
        return result;
    }

    /**
     * Checks whether the appointment's department is available.
     *
     * @return A boolean; true if the department is available or there is no department.
     */
    public boolean isDepartmentAvailable() {
        if (getDepartment() == null) {
            return true;
        } else {
            return getDepartment().isAvailable();
        }
    }

    public boolean isNotViewed() {
        return notViewed;
    }

    /**
     * @param externalAdmissionsSecurity  Set The property for external admissions security.
     */
    public void setExternalAdmissionsSecurity(boolean externalAdmissionsSecurity) {
        this.externalAdmissionsSecurity = externalAdmissionsSecurity;
    }

    public TelemedicineCannotJoinReason getCannotJoinReason() {
        return cannotJoinReason;
    }

    public List<ECheckInStep> getEcheckInSteps() {
        return eCheckInSteps;
    }

    public String getReferenceId() {
        return referenceId;
    }

    public void setNoShow(boolean noShow) {
        this.noShow = noShow;
    }

    /**
     * @return property for direct cancel allowed, if the organization is external or the
     * user has the direct cancel security point.
     */
    public boolean canCancelDirect(){
        // Equivalent to (external organization OR the current person holds the APPTDIRCANCEL
        // security point) AND cancelDirectAllowed. For example, an internal appointment whose
        // person lacks the point gives false even when the server allows direct cancel.
        return !(!isExternalOrganization() && !MyChartPerson.hasSecurityPoint("APPTDIRCANCEL", SessionContext.getCurrentPerson())) && cancelDirectAllowed;
    }

    public Department getDepartment() {
        // Fallback for when the session reports PANEL_APPOINTMENTS as unavailable: the department
        // is taken from the provider and stored in the field. The first non-null result sticks,
        // and a null result is retried on every call.
        if (department == null && !SessionContext.isServiceAvailable(EpicServicesAvailable2019.PANEL_APPOINTMENTS)) {
            Provider provider = getProvider();
            department = provider == null ? null : provider.getDepartment();
        }

        return department;
    }

    public boolean isTelemedicine() {
        return telemedicine;
    }

    public boolean hasExternalApptDetailsSecurity() {
        return externalApptDetailsSecurity;
    }

    public EVisit getEVisit() {
        return eVisit;
    }

    public boolean isNotesOnly() {
        return notesOnly;
    }

    public List<String> getAllAdditionalActions() {
        if (hasComponentAppointments()) {
            // Starts from a copy of this appointment's own actions, then appends each component's
            // merged actions recursively. Duplicates are removed by string equality, so the same
            // action key found at several levels is kept once.
            List<String> actions = new ArrayList<>(additionalActions);
            for (Appointment component : getComponentAppointments()) {
                actions.addAll(component.getAllAdditionalActions());
            }
            return ListUtil.removeDuplicates(actions, new ListUtil.IDuplicateDetector<String>() {
                @Override
                public boolean isDuplicate(String obj1, String obj2) {
                    return obj1.equals(obj2);
                }
            });
        }
        // Without components, this returns the live field list rather than a copy, so changes to
        // the result change the appointment.
        return additionalActions;
    }

    public List<SurgicalCase> getSurgicalCases() {
        if (surgicalCases == null) {
            surgicalCases = new ArrayList<>();
        }

        return surgicalCases;
    }
    /**
     * @return property for general cancel request allowed, if the organization is external or the
     * user has the cancel security point.
     */
    public boolean canCancel() {
        // Same rule as canCancelDirect, using the APPTCANCEL security point and
        // cancelRequestAllowed.
        return !(!isExternalOrganization() && !MyChartPerson.hasSecurityPoint("APPTCANCEL", SessionContext.getCurrentPerson())) && cancelRequestAllowed;
    }

    /**
     * Attempts to get the address of the physical location in which the appointment is to take place. If there are component
     * appointments, it returns the address of the first component appointment that has one (null if none has). Otherwise it
     * takes the address from the department entry, and then from the treating provider's phone number.
     *
     * @return A string of the address of this appointment; null if it cannot be found.
     */
    public String getLocationAddress() {
        // For a combined visit, only component addresses are considered. The parent's own
        // department and provider are not used, even when no component has an address.
        if (hasComponentAppointments()) {
            // Get the address from the component appointments.
            for (Appointment component : getComponentAppointments()) {
                if (component.hasLocationAddress()) {
                    return component.getLocationAddress();
                }
            }
            return null;
        }

        // getDepartment may fill department from the provider, so the department address is tried
        // before the provider's phone number.
        Department department = getDepartment();
        Provider provider = getProvider();
        if (department != null && !StringUtils.isNullOrWhiteSpace(department.getAddress())) {
            // See if we have a department address.
            return department.getAddress();
        } else if (provider != null && !StringUtils.isNullOrWhiteSpace(provider.getPhone())) {
            // See if we have a provider phone number.
            return provider.getPhone();
        }

        return null;
    }

    public void setPatientNextStepInstructions(String nextStepInstructions) {
        patientNextStepInstructions = nextStepInstructions;
    }

    public void setNotViewed(boolean notViewed) {
        this.notViewed = notViewed;
    }

    /**
     * @return the reason given for arriving too early, if at all.
     */
    public String getEarlyArrivalReason() {
        return earlyArrivalReason;
    }

    public boolean isOnDemand() {
        return onDemand;
    }

    public void setExternalApptDetailsSecurity(boolean externalApptDetailsSecurity) {
        this.externalApptDetailsSecurity = externalApptDetailsSecurity;
    }

    /**
     * Return The external visit summary security point setting.
     *
     * @return True if the external visit summary security is set otherwise false.
     */
    public boolean hasExternalVisitSummarySecurity() {
        return externalVisitSummarySecurity;
    }

    public Provider getProvider() {
        // Fallback to the first listed provider, used only when the session reports
        // PANEL_APPOINTMENTS as unavailable. It is stored in the field, so later calls return it
        // even if providers changes.
        if (provider == null && !SessionContext.isServiceAvailable(EpicServicesAvailable2019.PANEL_APPOINTMENTS) && providers.size() > 0) {
            provider = providers.get(0);
        }

        return provider;
    }

    /**
     * @return The source of self-arrival for this appointment.
     */
    public int getSelfArrivalMechanism() {
        return selfArrivalMechanism;
    }

    public List<Appointment> getComponentAppointments() {
        return componentAppointments;
    }

    /**
     * @return True if this appointment has a request to cancel sent back to the server.
     *          False if it hasn't been processed or hasn't been set.
     */
    public boolean isCancelRequestSent() {
        return cancelRequestSent;
    }

    /**
     * Determine if the surgery time of day string is set
     *
     * @return boolean data for surgery time of day string is set
     */
    public boolean hasSurgeryTimeOfDay() {
        return !StringUtils.isNullOrWhiteSpace(surgeryTimeOfDay);
    }

    public void setShowOnlyArrivalTime(boolean showOnlyArrivalTime) {
        this.showOnlyArrivalTime = showOnlyArrivalTime;
    }

    public int getEarlyStartDuration() {
        return earlyStartDuration;
    }

    public boolean isOnWaitList() {
        return onWaitList;
    }

    public String getAppointmentName() {
        return appointmentName;
    }

    /**
     * @return Whether or not the appointment has an fdiid.
     */
    public boolean hasFdiid() {
        return !StringUtils.isNullOrWhiteSpace(fdiid);
    }

    public boolean isCanceled() {
        return canceled;
    }

    /**
     * Set the 'referenceId' field for this visit.
     * @param referenceId The value to be set.
     */
    public void setReferenceId(String referenceId) {
        this.referenceId = referenceId;
    }

    public AppointmentConfirmStatus getConfirmStatus() {
        return confirmStatus;
    }

    /**
     * @return Returns empty or a length-non-zero representation of the FDIID.
     */
    public String getFdiidOrEmpty() {
        return hasFdiid() ? fdiid : "";
    }

    public void setExternalVisitSummarySecurity(boolean externalVisitSummarySecurity) {
        this.externalVisitSummarySecurity = externalVisitSummarySecurity;
    }

    public void setUserInitiatedArrivalAllowed(boolean userInitiatedArrivalAllowed) {
        this.userInitiatedArrivalAllowed = userInitiatedArrivalAllowed;
    }

    public boolean isClinicalInformationAvailable() {
        return clinicalInformationAvailable;
    }

    public void setSelfArrivalMechanism(int selfArrivalMechanism) {
        this.selfArrivalMechanism = selfArrivalMechanism;
    }

    public String getSurgeryTimeOfDay() {
        return surgeryTimeOfDay;
    }

    /**
     * @return whether or not the appointment has a hardware test fdiid.
     */
    public boolean hasHardwareTestFdiid() {
        return !StringUtils.isNullOrWhiteSpace(hardwareTestFdiid);
    }

    public List<String> getFeedbackQuestionnaireLinks() {
        return feedbackQuestionnaireLinks;
    }

    public boolean isTimeNull() {
        return timeNull;
    }

    public Copay getCopay() {
        return copay;
    }

    public boolean isClinicalNoteAvailable() {
        return clinicalNoteAvailable;
    }

    public void setConfirmStatus(AppointmentConfirmStatus confirmStatus) {
        this.confirmStatus = confirmStatus;
    }

    public List<FeatureDetails> getFeatureDetails() {
        return featureDetails;
    }

    /**
     * Checks to see whether or not MO AVS is enabled for the appointment.
     *
     * @return A boolean; true if hasMoAvs is true.
     */
    public boolean isMoAvs() {
        return moAvs;
    }

    /**
     * Returns a TimeZone object that indicates the time zone in which the
     * date and time of the appointment should be display. Telemedicine and
     * home visits use the default time zone.
     *
     * @return The TimeZone object that indicates the time zone with respect to which
     * appointment-related times should be displayed.
     */
    public TimeZone getTimeZoneForDisplay() {
        // Telemedicine and home visits always use the device zone, before any appointment zone is
        // looked up, so the patient sees the time in their own zone.
        if (isTelemedicineOrHomeVisit()) {
            return TimeZone.getDefault();
        }
        TimeZone timeZone = getTimeZone();
        // getTimeZone as written always returns a non-null zone. The null check keeps the device
        // default as the final fallback.
        return timeZone == null ? TimeZone.getDefault() : timeZone;
    }

    public void setArrivalAllowedStatus(ArrivalAllowedStatus arrivalAllowedStatus) {
        this.arrivalAllowedStatus = arrivalAllowedStatus;
    }

    public void setSurgeryTimeOfDay(String surgeryTimeOfDay) {
        this.surgeryTimeOfDay = surgeryTimeOfDay;
    }

    public String getCsn() {
        return csn;
    }

    public boolean hasComponentAppointments() {
        // Uses the field directly. The same test guards every recursive derivation in this class.
        return componentAppointments.size() > 0;
    }

    public void setAvsType(AvsType type) {
        avsType = type;
    }

    public void setWaitingRoomAvailable(boolean available) {
        waitingRoomAvailable = available;
    }

    public boolean hasMoPvd() {
        return moPvd;
    }

    /**
     * @return Returns empty or a length-non-zero representation of the hardware test fdiid.
     */
    public String getHardwareTestFdiidOrEmpty() {
        return hasHardwareTestFdiid() ? hardwareTestFdiid : "";
    }

    public void setVisitCategory(VisitCategory category) {
        this.visitCategory = category;
    }

    public String getTicketId() { return this.ticketId; }

    public String getIdentifier() {
        return identifier;
    }

    public boolean isTimeTbdWithoutSurgery() {
        // A TBD time is reported only when no surgery time of day is set. Unlike
        // hasSurgeryTimeOfDay, this check counts whitespace-only text as set.
        boolean isTimeTBDWithoutSurgery = timeTbd;

        // A TBD time is not reported when a surgery time of day is set.
        if(timeTbd && surgeryTimeOfDay != null && !surgeryTimeOfDay.isEmpty())
            isTimeTBDWithoutSurgery = false;
        return isTimeTBDWithoutSurgery;

    }

    public boolean hasMultipleComponentAppointments() {
        // True only for two or more components. A single component is still a combined visit for
        // hasComponentAppointments.
        return getComponentAppointments().size() > 1;
    }

    /**
     * Telemedicine Cannot Join Reason Types
     */
    public enum TelemedicineCannotJoinReason {
        /**
         * Each constant carries the numeric code that cannotJoinReason elements and parcels use.
         * UNDEFINED (-1) is the result for any unmatched code.
         */
        NONE(0),
        OUTSIDE_WINDOW(1),
        ECHECK_IN_INCOMPLETE(2),
        CONFERENCE_FULL(3),
        HAS_DENY_JOINING_VISIT_SECURITY_POINT(4),
        RULE_PREVENTING_JOINING_VIDEO_VISIT(5),
        UNDEFINED(-1);

        private int value;

        /**
         * Parses the text as an integer and then looks the value up. Non-numeric text, including
         * null, gives UNDEFINED through NumberFormatException. An unmatched number gives UNDEFINED
         * through getEnum(int).
         */
        public static TelemedicineCannotJoinReason getEnum(String value) {
            TelemedicineCannotJoinReason reason;
            try {
                int iValue = Integer.valueOf(value);
                reason = getEnum(iValue);
            } catch (NumberFormatException e) {
                reason = UNDEFINED;
            }

            return reason;
        }

        public static TelemedicineCannotJoinReason getEnum(int value) {
            // Linear search over the constants that stops at the first match. For example, 3 gives
            // CONFERENCE_FULL and 7 gives UNDEFINED.
            TelemedicineCannotJoinReason cantJoinReason = UNDEFINED;
            for (TelemedicineCannotJoinReason eReason : TelemedicineCannotJoinReason.values()) {
                if (eReason.value == value) {
                    cantJoinReason = eReason;
                    break;
                }
            }
            return cantJoinReason;
        }

        TelemedicineCannotJoinReason(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }
    }

    /**
     * Appointment confirm status
     */
    public enum AppointmentConfirmStatus{
        /**
         * The numbers are ignored by the constructor. getEnum maps text codes by hand, and parcels
         * store the constant's name instead.
         */
        Unknown(0),
        Confirmed(1),
        NotConfirmed(2),
        Removed(3);

        AppointmentConfirmStatus(int reference) { }

        public static AppointmentConfirmStatus getEnum(String confirmStatus)
        {
            // Null, empty or "0" gives Unknown. "1", "2" and "3" give Confirmed, NotConfirmed and
            // Removed. Any other text, such as "4", gives null, so confirmStatus can be null after
            // parsing.
            if(!TextUtil.isNullOrEmpty(confirmStatus) && !confirmStatus.equals("0"))
            {
                if(confirmStatus.equals("1"))
                {
                    return Confirmed;
                }
                else if(confirmStatus.equals("2"))
                {
                    return NotConfirmed;
                }
                else if(confirmStatus.equals("3"))
                {
                    return Removed;
                }

                return null;
            }

            return Unknown;
        }
    }

    public enum ArrivalAllowedStatus {
        UNKNOWN(0),
        NO(1),
        YES(2);

        private int _value;

        /**
         * This overload takes an int and sits beside the compiler-generated valueOf(String). An
         * unmatched code gives UNKNOWN, so the result is never null.
         */
        public static ArrivalAllowedStatus valueOf(int arrivalAllowedStatus) {
            for (ArrivalAllowedStatus status: values()) {
                if (status.getValue() == arrivalAllowedStatus) {
                    return status;
                }
            }

            return ArrivalAllowedStatus.UNKNOWN;
        }

        ArrivalAllowedStatus(int arrivalAllowedStatus) { _value = arrivalAllowedStatus; }

        public int getValue() { return _value; }
    }

    public enum VisitMode {
        Unknown(0),
        InPerson(1),
        Video(2),
        Telephone(3),
        ClinicToClinicVideo(4),
        EVisit(5),
        PatientNotPresent(6);

        private int _value;

        /**
         * Unlike the other lookups here, an unmatched code gives null rather than a fallback
         * constant. Parcels write 0 for a null mode, so a null mode comes back from a parcel as
         * Unknown.
         */
        public static VisitMode valueOf(int visitMode) {
            for (VisitMode mode : values()) {
                if (mode._value == visitMode) {
                    return mode;
                }
            }

            return null;
        }

        VisitMode(int visitMode) { _value = visitMode; }

        public int getValue() { return _value; }
    }

    public enum AvsType {
        Unknown(0),
        Native(1),
        MobileOptimized(2),
        SinglePDF(3),
        MultiplePDFs(4);

        private int _value;

        /**
         * An unmatched code gives Unknown, so avsType stays non-null after parsing.
         */
        public static AvsType valueOf(int avsType) {
            for (AvsType type: values()) {
                if (type._value == avsType) {
                    return type;
                }
            }

            return Unknown;
        }

        AvsType(int avsType) { _value = avsType; }

        public int getValue() { return _value; }
    }

    public enum VisitCategory {
        Unknown(0),
        UpcomingAppointment(1),
        UpcomingSurgery(2),
        PastAppointment(3),
        PastAdmission(4),
        PastED(5),
        PastSurgery(6),
        UpcomingAdmission(7),
        UpcomingLD(8),
        UpcomingED(9);

        private int _value;

        /**
         * An unmatched code gives Unknown, which getVisitDisplayTitle and isSurgeryVisit then
         * treat as the generic and surgery-flag cases.
         */
        public static VisitCategory valueOf(int category) {
            for (VisitCategory visitCategory: values()) {
                if (visitCategory._value == category) {
                    return visitCategory;
                }
            }

            return Unknown;
        }

        VisitCategory(int category) { _value = category; }

        public int getValue() { return _value; }
    }

    public enum ECheckInStatus {
        /**
         * No constant has code 0, so a 0 from the server or a parcel maps to Unknown through the
         * fallback in valueOf.
         */
        Unknown(-1),
        NotOffered(1),
        NotYetAvailable(2),
        NotStarted(3),
        InProgress(4),
        Completed(5),
        NotNeeded(6);

        private int value;

        /**
         * An unmatched code gives Unknown. getCheckInStatus only groups NotStarted, InProgress and
         * Completed, so every other status blocks "all completed".
         */
        public static ECheckInStatus valueOf(int value) {
            for (ECheckInStatus status : values()) {
                if (status.getValue() == value) {
                    return status;
                }
            }

            return Unknown;
        }

        ECheckInStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum ArrivalStatus {
        DEFAULT(0),
        SIGNEDIN(1),
        CHECKEDIN(2),
        EDARRIVED(3);

        private int _value;

        /**
         * An unmatched code gives DEFAULT.
         */
        public static ArrivalStatus valueOf(int arrivalStatus) {
            for (ArrivalStatus status: values()) {
                if (status.getValue() == arrivalStatus) {
                    return status;
                }
            }

            return DEFAULT;
        }

        ArrivalStatus(int status) { _value = status; }

        public int getValue() { return _value; }
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Inserting, removing or
     * reordering a read without the matching write shifts every later value.
     */
    public Appointment(Parcel p) {
        // Component appointments are read with this class's own CREATOR, so nested visits are
        // rebuilt recursively.
        p.readTypedList(componentAppointments, CREATOR);
        identifier = p.readString();
        csn = p.readString();
        category = p.readParcelable(Category.class.getClassLoader());
        secondaryLabel = p.readString();

        provider = p.readParcelable(Provider.class.getClassLoader());
        department = p.readParcelable(Department.class.getClassLoader());

        p.readTypedList(historyQuestionnaires, HistoryQuestionnaire.CREATOR);
        p.readTypedList(questionnaires, Questionnaire.CREATOR);
        p.readStringList(feedbackQuestionnaireLinks);
        p.readTypedList(eCheckInSteps, ECheckInStep.CREATOR);
        // The status was written as its constant name, or as "" when null. Enum.valueOf rejects ""
        // with IllegalArgumentException, which turns back into null here.
        try {
            confirmStatus = AppointmentConfirmStatus.valueOf(p.readString());
        } catch (IllegalArgumentException e) {
            confirmStatus = null;
        }

        patientInstruction = p.readString();
        htmlPatientInstructions = p.readString();
        surgeryTimeOfDay = p.readString();

        // The length must equal the length written by writeToParcel, because readBooleanArray
        // requires matching lengths. Adding a flag means growing the array and appending the slot
        // in both methods.
        boolean[] boolArray = new boolean[42];
        p.readBooleanArray(boolArray);

        int idx = 0;
        timeNull = boolArray[idx++];
        cancelRequestAllowed = boolArray[idx++];
        cancelDirectAllowed = boolArray[idx++];
        cancelRequestSent = boolArray[idx++];
        surgery = boolArray[idx++];

        // Slot 5 carries no field but keeps every later slot in place.
        ++idx; // idx 5 is unused.

        clinicalInformationAvailable = boolArray[idx++];

        telemedicine = boolArray[idx++];
        canJoinVideo = boolArray[idx++];

        timeTbd = boolArray[idx++];
        addToWaitListAllowed = boolArray[idx++];
        hasPdfSnapshot = boolArray[idx++];
        canDisplayDuration = boolArray[idx++];
        onWaitList = boolArray[idx++];
        additionalStepsRequired = boolArray[idx++];
        rescheduleAllowed = boolArray[idx++];
        waitingRoomAvailable = boolArray[idx++];
        hasPvg = boolArray[idx++];

        inHomeVisit = boolArray[idx++];
        onDemand = boolArray[idx++];
        notViewed = boolArray[idx++];
        canceled = boolArray[idx++];
        noShow = boolArray[idx++];
        leftWithoutSeen = boolArray[idx++];
        moAvs = boolArray[idx++];
        dxrAppointment = boolArray[idx++];
        clinicalNoteAvailable = boolArray[idx++];
        eVisitFlag = boolArray[idx++];
        showOnlyArrivalTime = boolArray[idx++];
        userInitiatedArrivalAllowed = boolArray[idx++];
        notificationSent = boolArray[idx++];
        hovPreadmission = boolArray[idx++];
        shouldHideVisitTime = boolArray[idx++];
        infinite = boolArray[idx++];
        inProgress = boolArray[idx++];
        notesOnly = boolArray[idx++];
        residentialMed = boolArray[idx++];
        moPvd = boolArray[idx++];
        unverifiedOnDemandVideoVisit = boolArray[idx++];

        externalApptDetailsSecurity = boolArray[idx++];
        externalVisitSummarySecurity = boolArray[idx++];
        externalAdmissionsSecurity = boolArray[idx++];

        long dateTime = p.readLong();
        // Dates were written as epoch milliseconds, with -1 for null, and only positive values are
        // turned back into Date objects. A date at or before the epoch therefore comes back as
        // null.
        if (dateTime > 0) {
            this.dateTime = new Date(dateTime);
        }

        long dischargeDateTime = p.readLong();
        if (dischargeDateTime > 0) {
            this.dischargeDate = new Date(dischargeDateTime);
        }

        copay = p.readParcelable(Copay.class.getClassLoader());
        deptTimeZone = p.readString();
        p.readTypedList(providers, Provider.CREATOR);

        waitListEntry = p.readParcelable(WaitListEntry.class.getClassLoader());
        eCheckInStatus = ECheckInStatus.valueOf(p.readInt());

        long arrivalDateTimeLong = p.readLong();
        if (arrivalDateTimeLong > 0) {
            this.arrivalDateTime = new Date(arrivalDateTimeLong);
        }

        long arrivalWindowStartLong = p.readLong();
        if (arrivalWindowStartLong > 0) {
            this.arrivalWindowStart = new Date(arrivalWindowStartLong);
        }

        long arrivavalWindowEndLong = p.readLong();
        if (arrivavalWindowEndLong > 0) {
            this.arrivalWindowEnd = new Date(arrivavalWindowEndLong);
        }

        long queueJoinTimeLong = p.readLong();
        if (queueJoinTimeLong > 0) {
            this.queueJoinTime = new Date(queueJoinTimeLong);
        }

        // The length prefix sizes the array before readByteArray fills it, since that call needs
        // an array of the written length. A barcode written as null comes back as a zero-length
        // array.
        barcode = new byte[p.readInt()];
        p.readByteArray(barcode);
        durationMinutes = p.readInt();
        earlyArrivalReason = p.readString();
        barcodeKey = p.readString();
        // Written as its numeric code, so an unknown code comes back as UNDEFINED.
        cannotJoinReason = TelemedicineCannotJoinReason.getEnum(p.readInt());
        vendorId = p.readInt();
        fdiid = p.readString();
        waitingRoomFdiid = p.readString();
        hardwareTestFdiid = p.readString();
        earlyStartDuration = p.readInt();
        organizationInfo = p.readParcelable(OrganizationInfo.class.getClassLoader());
        p.readTypedList(organizationInfoList, OrganizationInfo.CREATOR);
        referenceId = p.readString();
        // An unmatched code gives null here, so visitMode can be null after reading.
        visitMode = VisitMode.valueOf(p.readInt());
        visitCategory = VisitCategory.valueOf(p.readInt());
        location = p.readParcelable(AppointmentLocation.class.getClassLoader());
        avsType = AvsType.valueOf(p.readInt());
        eVisit = p.readParcelable(EVisit.class.getClassLoader());
        patientNextStepInstructions = p.readString();
        p.readTypedList(featureDetails, FeatureDetails.CREATOR);
        selfArrivalMechanism = p.readInt();
        justScheduledDetails = p.readParcelable(JustScheduledDetails.class.getClassLoader());
        numberOfAvailableAppointments = p.readInt();
        appointmentName = p.readString();
        ticketId = p.readString();
        encryptedLvvid = p.readString();
    }

    @Override
    public void readFromXml(XmlPullParser xmlPullParser, String rootElementName) throws IOException, XmlPullParserException {
        // Walks every event until the parser leaves the element named rootElementName. Element
        // names are compared lowercased, and tags not listed below are ignored.
        for(int eventType = xmlPullParser.next();
            XmlParserUtil.isInsideElement(xmlPullParser, eventType, rootElementName);
            eventType = xmlPullParser.next())
        {
            if (eventType == XmlPullParser.START_TAG)
            {
                switch (TextUtil.toLowerCase(XmlParserUtil.getElementName(xmlPullParser))) {
                    case "appointmentname":
                        appointmentName = xmlPullParser.nextText();
                        break;
                    case "vendorid":
                        try {
                            // Falls back to 0, not the -1 default, when the text is not a number.
                            vendorId = Integer.valueOf(xmlPullParser.nextText());
                        } catch (NumberFormatException ex) {
                            vendorId = 0;
                        }

                        break;
            case "additionalactions":
                // Each string list is cleared first, so the element replaces rather than appends
                // to earlier content.
                additionalActions.clear();
                XmlParserUtil.readStringList(xmlPullParser, eventType, additionalActions, "AdditionalActions");
                break;
            case "procedurecount":
                procedureCount = Integer.valueOf(xmlPullParser.nextText());
                break;
            case "primaryprocedurename":
                primaryProcedureName = xmlPullParser.nextText();
                break;
            case "waitlistentry":
                // A nil element leaves any previous wait list entry in place.
                if (!XmlParserUtil.isNilElement(xmlPullParser)) {
                    WaitListEntry entry = new WaitListEntry();
                    entry.readFromXml(xmlPullParser, "WaitListEntry");
                    setWaitListEntry(entry);
                }
                break;
            case "dat":
                // The element named dat carries the identifier that equals and hashCode use.
                this.setIdentifier(xmlPullParser.nextText());
                break;
            case "date":
                // The legacy date element and the ISO datetime element both write dateTime, so
                // whichever appears later in the XML wins.
                this.setDateTime(DateUtil.parseLegacyDate(xmlPullParser.nextText()));
                break;
            case "datetime":
                this.setDateTime(DateUtil.parseDate(xmlPullParser.nextText(), DateUtil.DateFormatType.ISO_8601));
                break;
            case "arrivaldatetime":
                this.arrivalDateTime = DateUtil.parseDate(xmlPullParser.nextText(), DateUtil.DateFormatType.ISO_8601);
                break;
            case "arrivalwindowstartdatetime":
                this.arrivalWindowStart = DateUtil.parseDate(xmlPullParser.nextText(), DateUtil.DateFormatType.ISO_8601);
                break;
            case "arrivalwindowenddatetime":
                this.arrivalWindowEnd = DateUtil.parseDate(xmlPullParser.nextText(), DateUtil.DateFormatType.ISO_8601);
                break;
            case "queuejointimeiso":
                this.queueJoinTime = DateUtil.parseDate(xmlPullParser.nextText(), DateUtil.DateFormatType.ISO_8601);
                break;
            case "dischargedateiso":
                this.setDischargeDate(DateUtil.parseDate(xmlPullParser.nextText(), DateUtil.DateFormatType.ISO_8601));
                break;
            case "duration":
            // Both element names fill the same field. Non-numeric text stores 0.
            case "durationminutes":
                try {
                    this.durationMinutes = Integer.valueOf(xmlPullParser.nextText());
                } catch (NumberFormatException ex) {
                    this.durationMinutes = 0;
                }

                break;
            case "istimenull":
                // Boolean.valueOf is true only for "true" in any case. Any other text reads as
                // false, for this flag and every other flag parsed below.
                setTimeNull(Boolean.valueOf(xmlPullParser.nextText()));
                break;
            case "candisplayduration":
                this.canDisplayDuration = Boolean.valueOf(xmlPullParser.nextText());
                break;
            case "istimetbd":
                this.timeTbd = Boolean.valueOf(xmlPullParser.nextText());
                break;
            case "issurgery":
                setSurgery(Boolean.valueOf(xmlPullParser.nextText()));
                break;
            case "primarydepartment":
                // Stored directly in the field, so getDepartment's fallback to the provider's
                // department no longer applies.
                Department department = new Department();
                department.readFromXml(xmlPullParser, "PrimaryDepartment");
                this.department = department;
                break;
            case "isnoshow":
                setNoShow(Boolean.valueOf(xmlPullParser.nextText()));
                break;
            case "leftwithoutseen":
                setLeftWithoutSeen(Boolean.valueOf(xmlPullParser.nextText()));
                break;
            case "iscanceled":
                setCanceled(Boolean.valueOf(xmlPullParser.nextText()));
                break;
            case "isdxrappointment":
                this.dxrAppointment = Boolean.valueOf(xmlPullParser.nextText());
                break;
            case "depttimezone":
                setDeptTimeZone(xmlPullParser.nextText());
                break;
            case "caninvitevideovisitguests":
                canInviteVideoVisitGuests = Boolean.valueOf(xmlPullParser.nextText());
                break;
            case "videovisitinvitedguests":
                videoVisitInvitedGuests.clear();
                XmlParserUtil.readStringList(xmlPullParser, eventType, videoVisitInvitedGuests,
                        "VideoVisitInvitedGuests");
                break;
            case "historyquestionnaires":
                historyQuestionnaires.clear();
                historyQuestionnaires.addAll(XmlParserUtil
                        .parseList(xmlPullParser, "HistoryQuestionnaire", "HistoryQuestionnaires", HistoryQuestionnaire.class)
                        .getItems());
                break;
            case "questionnaires":
                questionnaires.clear();
                questionnaires.addAll(XmlParserUtil.parseList(xmlPullParser, "Questionnaire",
                        "Questionnaires",
                        Questionnaire.class).getItems());
                break;
            case "feedbackquestionnairelinks":
                feedbackQuestionnaireLinks.clear();
                XmlParserUtil.readStringList(xmlPullParser, eventType, feedbackQuestionnaireLinks,
                        "FeedbackQuestionnaireLinks");
                break;
            case "canaddtowaitlist":
                addToWaitListAllowed = Boolean.valueOf(xmlPullParser.nextText());
                break;
            case "cancelrequestallowed":
                setCancelRequestAllowed(Boolean.valueOf(xmlPullParser.nextText()));
                break;
            case "canceldirectallowed":
                setCancelDirectAllowed(Boolean.valueOf(xmlPullParser.nextText()));
                break;
            case "cancelrequestsent":
                setCancelRequestSent(Boolean.valueOf(xmlPullParser.nextText()));
                break;
            case "isondemand":
                onDemand = Boolean.valueOf(xmlPullParser.nextText());
                break;
            case "isunverifiedondemandvideovisit":
                this.unverifiedOnDemandVideoVisit = Boolean.valueOf(xmlPullParser.nextText());
                break;
            case "haspdfsnapshot":
                setHasPdfSnapshot(Boolean.valueOf(xmlPullParser.nextText()));
                break;
            case "isonwaitlist":
                this.onWaitList = Boolean.valueOf(xmlPullParser.nextText());
                break;
            case "canjoinvideovisit":
                this.canJoinVideo = Boolean.valueOf(xmlPullParser.nextText());
                break;
            case "isclinicalinformationavailable":
                setClinicalInformationAvailable(Boolean.valueOf(xmlPullParser.nextText()));
                break;
            case "areadditionalstepsrequired":
                this.additionalStepsRequired = Boolean.valueOf(xmlPullParser.nextText());
                break;
            case "hasmoavs":
                setMoAvs(Boolean.valueOf(xmlPullParser.nextText()));
                break;
            case "hasmopvd":
                this.moPvd = Boolean.valueOf(xmlPullParser.nextText());
                break;
            case "ticketid":
                this.ticketId = xmlPullParser.nextText();
                break;
            case "referenceid":
                this.setReferenceId(xmlPullParser.nextText());
                break;
            case "arrivaladditionalactions":
                // Goes through setArrivalAdditionalActions so that customFeatures is rebuilt from
                // the parsed entries at the same time.
                setArrivalAdditionalActions(XmlParserUtil
                        .parseList(xmlPullParser, "CustomFeature", "ArrivalAdditionalActions", FeatureDetails.class)
                        .getItems());
                break;
            case "componentappointments":
                // Each nested appointment is parsed with this same method, so component
                // appointments can have components of their own.
                this.componentAppointments.clear();
                this.componentAppointments.addAll(XmlParserUtil
                        .parseList(xmlPullParser, "Appointment", "ComponentAppointments", Appointment.class)
                        .getItems());
                break;
            case "detailedcomponentappointments":
                this.componentAppointments.clear();
                this.componentAppointments.addAll(XmlParserUtil
                        .parseList(xmlPullParser, "DetailedAppointment",
                                "DetailedComponentAppointments", Appointment.class)
                        .getItems());
                break;
            case "avstype":
                setAvsType(AvsType.valueOf(Integer.parseInt(xmlPullParser.nextText())));
                break;
            case "telehealthmode":
                setVisitMode(VisitMode.valueOf(Integer.valueOf(xmlPullParser.nextText())));
                break;
            case "ishovpreadmission":
                this.hovPreadmission = Boolean.valueOf(xmlPullParser.nextText());
                break;
            case "isinhomevisit":
                this.inHomeVisit = Boolean.valueOf(xmlPullParser.nextText());
                break;
            case "isuserinitiatedarrivalallowed":
                setUserInitiatedArrivalAllowed(Boolean.valueOf(xmlPullParser.nextText()));
                break;
            case "fdiid":
                this.fdiid = xmlPullParser.nextText();
                break;
            case "primaryprovider":
                // Sets provider without touching providers, unlike the "provider" element below.
                final Provider primaryProvider = new Provider(true);
                primaryProvider.readFromXml(xmlPullParser, "PrimaryProvider");
                this.setProvider(primaryProvider);
                break;
            case "waitingroomfdiid":
                waitingRoomFdiid = xmlPullParser.nextText();
                break;
            case "hardwaretestfdiid":
                hardwareTestFdiid = xmlPullParser.nextText();
                break;
            case "cannotjoinreason":
                this.cannotJoinReason = TelemedicineCannotJoinReason
                        .getEnum(Integer.valueOf(xmlPullParser.nextText()));
                break;
            case "visittype":
                parseVisitType(xmlPullParser);
                break;
            case "provider":
                // Makes the parsed provider both the current provider and the only list entry, so
                // the getProvider fallback finds the same object.
                final Provider provider = new Provider(true);
                provider.readFromXml(xmlPullParser, "provider");
                this.setProvider(provider);
                this.providers.clear();
                this.providers.add(provider);
                break;
            case "providers":
                this.providers.clear();
                this.providers.addAll(
                        XmlParserUtil.parseList(xmlPullParser, "provider", "providers", Provider.class).getItems());
                // An empty list gets one blank placeholder provider, so providers is never empty
                // after this element is read.
                if (this.providers.size() == 0) {
                    this.providers.add(new Provider(true));
                }

                break;
                  case "isinfinite":
                    this.infinite = Boolean.valueOf(xmlPullParser.nextText());
                    break;
                  case "isinprogress":
                    this.inProgress = Boolean.valueOf(xmlPullParser.nextText());
                    break;
                 case "shouldhidevisittime":
                     this.shouldHideVisitTime = Boolean.valueOf(xmlPullParser.nextText());
                    break;
            case "csn":
                this.setCsn(xmlPullParser.nextText());
                break;
                case "earlystartduration":
                    try {
                        this.earlyStartDuration = Integer.valueOf(xmlPullParser.nextText());
                    } catch (NumberFormatException e) {
                        this.earlyStartDuration = 0;
                    }

                    break;
                case "earlyarrivalreason":
                    // HTML markup is stripped before the text is stored.
                    this.earlyArrivalReason = StringUtils.removeHtml(xmlPullParser.nextText());
                    break;
                case "orginfo":
                    // Parses into the existing header object in place, so fields absent from the
                    // element keep their earlier values.
                    organizationInfo.readFromXml(xmlPullParser, "orgInfo");
                    this.setOrganizationInfo(organizationInfo);
                    break;
                case "orginfolist":
                    setOrganizationInfoList(XmlParserUtil
                            .parseList(xmlPullParser, "OrganizationInfo", "orgInfoList", OrganizationInfo.class)
                            .getItems());
                    break;
                case "visitcategory":
                    setVisitCategory(VisitCategory.valueOf(Integer.parseInt(xmlPullParser.nextText())));
                    break;
                case "location":
                    // Parses into the existing location object in place. Its time zone ID is the
                    // first source getTimeZone checks.
                    location.readFromXml(xmlPullParser, "location");
                    break;
                case "confirmstatus":
                    setConfirmStatus(AppointmentConfirmStatus.getEnum(xmlPullParser.nextText()));
                    break;
                case "cases":
                    // Replaces the list reference entirely. countProcedures and
                    // getPatientInstructionText read these cases.
                    surgicalCases = XmlParserUtil
                            .parseList(xmlPullParser, "SurgicalCase", "Cases", SurgicalCase.class)
                            .getItems();
                    break;
                case "surgerytimeofday":
                    setSurgeryTimeOfDay(xmlPullParser.nextText());
                    break;

                case "patientinstruction":
                    String patientInstructions = xmlPullParser.nextText();
                    // Normalised before it is stored. getPatientInstructionText returns it for
                    // appointments other than upcoming admissions that have surgical cases.
                    patientInstructions = TextUtil.normalizeText(patientInstructions);
                    setPatientInstruction(patientInstructions);
                    break;
                case "htmlpatientinstructions":
                    setHtmlPatientInstructions(xmlPullParser.nextText());
                    break;
                case "patientnextstepinstructions":
                    setPatientNextStepInstructions(xmlPullParser.nextText());
                    break;

                case "selfarrivalmechanism":
                    setSelfArrivalMechanism(Integer.valueOf(xmlPullParser.nextText()));
                    break;
                case "evisit":
                    // A non-nil evisit element sets eVisitFlag as well as eVisit.
                    // getVisitDisplayTitle relies on the two being set together.
                    if (!XmlParserUtil.isNilElement(xmlPullParser)) {
                        eVisitFlag = true;
                        eVisit = EVisitParser.readFromXml(xmlPullParser, "evisit");
                    }
                    break;
                case "echeckinstatus":
                    try {
                        // Non-numeric text gives Unknown through the catch, and an unmatched
                        // number gives Unknown through ECheckInStatus.valueOf.
                        this.eCheckInStatus = ECheckInStatus.valueOf(Integer.valueOf(xmlPullParser
                                .nextText()));
                    } catch (NumberFormatException e) {
                        this.eCheckInStatus = ECheckInStatus.Unknown;
                    }

                    break;
                case "echeckinsteps":
                    this.eCheckInSteps.clear();
                    this.eCheckInSteps.addAll(XmlParserUtil
                            .parseList(xmlPullParser, "ECheckInStep", "ECheckInSteps", ECheckInStep.class)
                            .getItems());
                    break;
                case "barcode":
                    this.barcode = DeviceUtils.decodeBytes(xmlPullParser.nextText());
                    break;
                case "barcodekey":
                    this.barcodeKey = xmlPullParser.nextText();
                    break;
                case "hasnotificationbeensent":
                    setNotificationSent(Boolean.valueOf(xmlPullParser.nextText()));
                    break;
                case "arrivalstatus":
                    try {
                        arrivalStatus = ArrivalStatus.valueOf(Integer.parseInt(xmlPullParser.nextText()));
                    } catch (NumberFormatException e) {
                        arrivalStatus = ArrivalStatus.DEFAULT;
                    }
                    break;
                case "copay":
                    // A nil copay element leaves any earlier copay in place.
                    if (!XmlParserUtil.isNilElement(xmlPullParser)) {
                        Copay copay = new Copay();
                        copay.readFromXml(xmlPullParser, "copay");
                        this.copay = copay;
                    }
                    break;
                case "numberofavailableappointments":
                    this.numberOfAvailableAppointments = Integer.valueOf(xmlPullParser.nextText());
                    break;
                case "canreschedule":
                    rescheduleAllowed = Boolean.valueOf(xmlPullParser.nextText());
                    break;
                case "isresidentialmed":
                    this.residentialMed = Boolean.valueOf(xmlPullParser.nextText());
                    break;
                case "isclinicalnoteavailable":
                    setClinicalNoteAvailable(Boolean.valueOf(xmlPullParser.nextText()));
                    break;
                case "isnotesonly":
                    setNotesOnly(Boolean.valueOf(xmlPullParser.nextText()));
                    break;
                case "showonlyarrivaltime":
                    setShowOnlyArrivalTime(Boolean.valueOf(xmlPullParser.nextText()));
                    break;
                case "isnotviewed":
                    setNotViewed(Boolean.valueOf(xmlPullParser.nextText()));
                    break;
                case "haspvg":
                    this.hasPvg = Boolean.valueOf(xmlPullParser.nextText());
                    break;
                case "istelemedicine":
                    this.telemedicine = Boolean.valueOf(xmlPullParser.nextText());
                    break;
                case "encryptedlvvid":
                    encryptedLvvid = String.valueOf(xmlPullParser.nextText());
                    break;
                case "hasexternalapptdetailssecurity":
                    externalApptDetailsSecurity = Boolean.valueOf(xmlPullParser.nextText());
                    break;
                case "hasexternalvisitsummarysecurity":
                    externalVisitSummarySecurity = Boolean.valueOf(xmlPullParser.nextText());
                    break;
                case "hasexternaladmissionssecurity":
                    externalAdmissionsSecurity = Boolean.valueOf(xmlPullParser.nextText());
                    break;
                case "islocationbasedarrivalallowed":
                    try {
                        // Text equal to "true" in any case gives YES. Any other text gives NO, so
                        // once this element is read the status is never UNKNOWN.
                        setArrivalAllowedStatus(Boolean.valueOf(xmlPullParser.nextText()) ? ArrivalAllowedStatus.YES : ArrivalAllowedStatus.NO);
                    } catch (NumberFormatException e) {
                        setArrivalAllowedStatus(ArrivalAllowedStatus.UNKNOWN);
                    }

                    break;
            }
            }

        }

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order below is the read order the Parcel constructor uses. Any change must be
        // mirrored there value for value.
        dest.writeTypedList(componentAppointments);
        dest.writeString(identifier);
        dest.writeString(csn);
        dest.writeParcelable(category, flags);

        dest.writeString(secondaryLabel);

        dest.writeParcelable(provider, flags);
        dest.writeParcelable(department, flags);

        dest.writeTypedList(historyQuestionnaires);
        dest.writeTypedList(questionnaires);
        dest.writeStringList(feedbackQuestionnaireLinks);
        dest.writeTypedList(eCheckInSteps);
        // Enums are mostly written as numeric codes, but the confirm status is written as its
        // constant name, with "" standing for null.
        dest.writeString(confirmStatus == null ? "" : confirmStatus.name());
        dest.writeString(patientInstruction);
        dest.writeString(htmlPatientInstructions);
        dest.writeString(surgeryTimeOfDay);
        // The 42 slots hold every boolean field except canInviteVideoVisitGuests, with slot 5
        // unused. Its size must match the array read in the Parcel constructor.
        boolean[] boolArray = new boolean[42];

        int idx = 0;
        boolArray[idx++] = timeNull;
        boolArray[idx++] = cancelRequestAllowed;
        boolArray[idx++] = cancelDirectAllowed;
        boolArray[idx++] = cancelRequestSent;
        boolArray[idx++] = surgery;

        boolArray[idx++] = false; // idx 5 is unused.

        boolArray[idx++] = clinicalInformationAvailable;

        boolArray[idx++] = telemedicine;
        boolArray[idx++] = canJoinVideo;

        boolArray[idx++] = timeTbd;
        boolArray[idx++] = addToWaitListAllowed;
        boolArray[idx++] = hasPdfSnapshot;
        boolArray[idx++] = canDisplayDuration;
        boolArray[idx++] = onWaitList;
        boolArray[idx++] = additionalStepsRequired;
        boolArray[idx++] = rescheduleAllowed;
        boolArray[idx++] = waitingRoomAvailable;
        boolArray[idx++] = hasPvg;
        boolArray[idx++] = inHomeVisit;
        boolArray[idx++] = onDemand;
        boolArray[idx++] = notViewed;
        boolArray[idx++] = canceled;
        boolArray[idx++] = noShow;
        boolArray[idx++] = leftWithoutSeen;
        boolArray[idx++] = moAvs;
        boolArray[idx++] = dxrAppointment;
        boolArray[idx++] = clinicalNoteAvailable;
        boolArray[idx++] = eVisitFlag;
        boolArray[idx++] = showOnlyArrivalTime;
        boolArray[idx++] = userInitiatedArrivalAllowed;
        boolArray[idx++] = notificationSent;
        boolArray[idx++] = hovPreadmission;
        boolArray[idx++] = shouldHideVisitTime;
        boolArray[idx++] = infinite;
        boolArray[idx++] = inProgress;
        boolArray[idx++] = notesOnly;
        boolArray[idx++] = residentialMed;
        boolArray[idx++] = moPvd;
        boolArray[idx++] = unverifiedOnDemandVideoVisit;

        boolArray[idx++] = externalApptDetailsSecurity;
        boolArray[idx++] = externalVisitSummarySecurity;
        boolArray[idx++] = externalAdmissionsSecurity;

        dest.writeBooleanArray(boolArray);

        // -1 marks a null date. The reader only rebuilds positive values.
        dest.writeLong(dateTime != null ? dateTime.getTime() : -1);
        dest.writeLong(dischargeDate != null ? dischargeDate.getTime() : -1);
        dest.writeParcelable(copay, flags);
        dest.writeString(deptTimeZone);
        dest.writeTypedList(providers);
        dest.writeParcelable(waitListEntry, flags);

        dest.writeInt(eCheckInStatus.getValue());
        dest.writeLong(arrivalDateTime != null ? arrivalDateTime.getTime() : -1);

        dest.writeLong(arrivalWindowStart != null ? arrivalWindowStart.getTime() : -1);
        dest.writeLong(arrivalWindowEnd != null ? arrivalWindowEnd.getTime() : -1);
        dest.writeLong(queueJoinTime != null ? queueJoinTime.getTime() : -1);
        // The length is written ahead of the bytes so the reader can allocate the array first. A
        // null barcode is written as an empty array.
        dest.writeInt(barcode == null ? 0 : barcode.length);
        dest.writeByteArray(barcode == null ? new byte[0] : barcode);
        dest.writeInt(durationMinutes);
        dest.writeString(earlyArrivalReason);
        dest.writeString(barcodeKey);
        dest.writeInt(cannotJoinReason.getValue());
        dest.writeInt(vendorId);
        dest.writeString(fdiid);
        dest.writeString(waitingRoomFdiid);
        dest.writeString(hardwareTestFdiid);
        dest.writeInt(earlyStartDuration);
        dest.writeParcelable(organizationInfo, flags);
        dest.writeTypedList(organizationInfoList);
        dest.writeString(referenceId);
        // Null becomes 0, which reads back as VisitMode.Unknown.
        dest.writeInt(visitMode != null ? visitMode.getValue() : 0);
        dest.writeInt(visitCategory.getValue());
        dest.writeParcelable(location, flags);
        dest.writeInt(avsType.getValue());
        dest.writeParcelable(eVisit, flags);
        dest.writeString(patientNextStepInstructions);
        dest.writeTypedList(featureDetails);
        dest.writeInt(selfArrivalMechanism);
        dest.writeParcelable(justScheduledDetails, flags);
        dest.writeInt(numberOfAvailableAppointments);
        dest.writeString(appointmentName);
        dest.writeString(ticketId);
        dest.writeString(encryptedLvvid);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A {@link Parcelable.Creator} for instantiating {@link Appointment}s from
     * {@link Parcel}s.
     */
    public static final Parcelable.Creator<Appointment> CREATOR = new Parcelable.Creator<Appointment>() {
        @Override
        public Appointment createFromParcel(Parcel source) {
            return new Appointment(source);
        }

        @Override
        public Appointment[] newArray(int size) {
            return new Appointment[size];
        }
    };

    // region Names the screens read the appointment under

    public Date getDate() {
        // Returns the raw dateTime. getAdjustedDateTime applies the surgery time-of-day rule
        // instead.
        return dateTime;
    }

    public ECheckInStatus getECheckInStatus() {
        // Goes through getCheckInStatus, so a combined visit reports the status derived from its
        // components.
        return getCheckInStatus();
    }

    public String getPatientInstructions() {
        // Goes through getPatientInstructionText, so upcoming admissions with surgical cases get
        // the joined case instructions.
        return getPatientInstructionText();
    }

    public String getAdditionalInstructions() {
        return getPatientNextStepInstructions();
    }

    /** The header of the instructions: surgical instructions for a surgery, else patient instructions. */
    public TextSource getInstructionsHeader() {
        // The header follows isSurgeryVisit, which uses the surgery flag only when the visit
        // category is Unknown.
        return TextSource.Resource(isSurgeryVisit() ? R.string.wp_appointment_surgical_instructions
                : R.string.wp_future_appointment_patient_instructions_header_title);
    }

    public boolean isSurgery() {
        return isSurgeryVisit();
    }

    public int getProcedureCount() {
        // May overwrite primaryProcedureName as a side effect of counting.
        return countProcedures();
    }

    /** The names of the procedures planned in the appointment's surgical cases. */
    public List<String> getUpcomingProcedures() {
        // Names are collected in case order and then procedure order. Unlike countProcedures, this
        // ignores procedureCount and primaryProcedureName.
        List<String> names = new ArrayList<>();
        for (SurgicalCase surgicalCase : getSurgicalCases()) {
            for (SurgicalProcedure procedure : surgicalCase.getProcedures()) {
                names.add(procedure.getName());
            }
        }
        return names;
    }

    public boolean isVideoVisit() {
        return isTelemedicine();
    }

    public boolean canLaunchVideo() {
        return canJoinVideoVisit();
    }

    /** The video visit's identifier (the encrypted live video visit id). */
    public String getVideoVisitInfo() {
        return getEncryptedLvvid();
    }

    public String getFdi() {
        return getFdiidOrEmpty();
    }

    public boolean isEdVisit() {
        return isUpcomingEd();
    }

    public boolean isHospitalVisit() {
        // Only past admissions count here. Upcoming admissions and labour-and-delivery visits do
        // not.
        return visitCategory == VisitCategory.PastAdmission;
    }

    public String getHospitalVisitId() {
        return identifier;
    }

    /** A location-based appointment (for example a lab walk-in) is tied to a place, not a department. */
    public boolean isLocationBased() {
        // Based only on a non-blank location name. When this is true, shouldShowProviderInfo hides
        // the provider.
        return location != null && !StringUtils.isNullOrWhiteSpace(location.getName());
    }

    public boolean isLocationHidden() {
        // A department that is not allowed hides the location. An appointment without a department
        // keeps it visible, because isDepartmentAllowed reports true then.
        return !isDepartmentAllowed();
    }

    public boolean isAddressHidden() {
        // Based on isDepartmentAvailable, which also reports true when there is no department.
        return !isDepartmentAvailable();
    }

    public boolean isTimeHidden() {
        return shouldHideVisitTime();
    }

    /** E-visits check in through their own questionnaire instead of e-check-in. */
    public boolean usesCustomCheckIn() {
        return isEVisit();
    }

    /** Whether the patient's arrival is tracked (a self-arrival mechanism is set). */
    public boolean tracksCheckIn() {
        // Zero and negative mechanisms both count as not tracked.
        return selfArrivalMechanism > 0;
    }

    public boolean shouldShowProviderInfo() {
        // getProvider may fill provider from the providers list as a side effect.
        return getProvider() != null && !isLocationBased();
    }

    public boolean canRequestCancellation() {
        // True only while the cancel rule allows it and no cancel request has been sent yet.
        return canCancel() && !isCancelRequestSent();
    }

    public boolean supportsPastVisitDetails() {
        return hasMoPvd();
    }

    public boolean isExternal() {
        return isExternalOrganization();
    }

    public OrganizationInfo getLinkedOrganization() {
        return getOrganization();
    }

    public String getDisplayTitle(Context context) {
        return getDisplayName(context);
    }

    /** The appointments the visit is made of. */
    public List<Appointment> getItems() {
        return getComponentAppointments();
    }

    /** The DAT the appointment was read with (its identifier). */
    public String getDat() {
        return identifier;
    }

    public boolean hasDat() {
        return !StringUtils.isNullOrWhiteSpace(identifier);
    }

    public Category getVisitType() {
        return category;
    }

    /** The links that open the appointment's follow-up (its feedback questionnaires); null without any. */
    public List<String> getDeepLinks() {
        // Null replaces an empty list. Otherwise the live field list is returned, not a copy.
        return feedbackQuestionnaireLinks.isEmpty() ? null : feedbackQuestionnaireLinks;
    }

    // endregion
}
