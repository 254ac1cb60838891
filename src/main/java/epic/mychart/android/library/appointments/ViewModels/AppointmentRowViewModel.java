/*
 * Builds a display-ready row for one appointment. The constructor reads the Appointment once and
 * fills text sources, flags and button models, taking either the location-based path or the visit
 * path. Most texts are TextSource values: either fixed strings captured at construction, or
 * computed lambdas that run against a Context each time a getter is called, so computed texts read
 * the appointment at display time. User actions and EVisitViewModel callbacks are forwarded to the
 * AppointmentListener, and each forward is skipped when the listener is null. Apart from
 * eVisitState, fields are plain public values with no change notification.
 */
package epic.mychart.android.library.appointments.ViewModels;

import android.content.Context;

import com.brivitra.patientengagement.authentication.login.models.MyChartPerson;
import com.brivitra.patientengagement.core.images.IProviderImageDataSource;
import com.brivitra.patientengagement.core.mvvmObserver.PEChangeObservable;
import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.DisplayManagers.AppointmentDisplayManager;
import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.appointments.Models.AppointmentLocation;
import epic.mychart.android.library.appointments.Services.AppointmentService;
import epic.mychart.android.library.customobjects.TextSource;
import epic.mychart.android.library.customviews.ProviderImageView;
import epic.mychart.android.library.general.SessionContext;
import epic.mychart.android.library.shared.ViewModels.DateViewModel;
import epic.mychart.android.library.shared.ViewModels.IconTextButtonViewModel;
import epic.mychart.android.library.sharedmodel.Department;
import epic.mychart.android.library.sharedmodel.Provider;
import epic.mychart.android.library.utilities.DateUtil;
import epic.mychart.android.library.utilities.LocationUtil;

import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class AppointmentRowViewModel implements EVisitViewModel.Listener, AppointmentDetailsItem {
    public final Appointment appointment;
    public final AppointmentListener listener;
    public DateViewModel dateTime;
    public final TextSource sectionText;
    public TextSource timeText;
    public TextSource departmentText;
    public TextSource locationAddressText;
    public TextSource addressText;
    public TextSource providerName;
    public TextSource departmentName;
    public TextSource locationText;
    public Integer procedureCount;

    public IProviderImageDataSource providerImageSource;

    public boolean cancellable = false;
    public boolean checkInEnabled = false;
    public TextSource checkInText;
    public TextSource visitTypeText;

    public boolean showProviderInfo = false;

    public boolean rescheduleEnabled = false;
    public boolean showEditButton = false;

    public boolean checkedIn = false;

    public IconTextButtonViewModel cancelButton;
    public IconTextButtonViewModel checkInButton;

    public TextSource instructionsText;

    public boolean detailsVisible = false;
    public boolean eVisit = false;
    /**
     * Holds an EVisitViewModel only when one applies to a non-location-based appointment;
     * otherwise it is null.
     */
    public final PEChangeObservable<EVisitViewModel> eVisitState = new PEChangeObservable<>(null);
    
    public interface AppointmentListener {
        void onViewDetails(Appointment appointment);
        void onCancel(Appointment appointment, AppointmentService.AppointmentCancellationType cancelType);
        void onReschedule(Appointment appointment);
        void onUpdated(Appointment appointment);
        void onCheckIn(Appointment appointment);
    }

    /**
     * listener may be null; every method that forwards to it checks for null first and then does
     * nothing.
     */
    public AppointmentRowViewModel(Appointment appointment, AppointmentListener listener) {
    this.appointment = appointment;
        this.listener = listener;

        //Initialize common information from the appointment
        initCommonInfo(appointment);
        // initCommonInfo has already filled the shared fields. Exactly one of these two paths then
        // fills the department, location and address fields, and the two paths set no fields in
        // common with initCommonInfo.
        if (appointment.isLocationBased()) {
            initLocationInfo(appointment);
        }
        else {
            initVisitInfo(appointment);
        }
        // Assigned last because the field is final; the lambda captures the appointment and
        // resolves the section title for the upcoming-appointments section each time it is read.
        sectionText = TextSource.Computed(context -> getUpcomingSectionTitle(appointment, context));
    }

    /**
     * The visit path for appointments that are not location based. It sets the eVisit state and
     * the department, address and location texts.
     */
    private void initVisitInfo(Appointment appointment) {
        if (EVisitViewModel.isApplicable(appointment)) {
            // The row passes itself as the listener, so eVisit taps and updates come back through
            // onAppointmentTapped and onAppointmentUpdated.
            EVisitViewModel eVisitViewModel = new EVisitViewModel(appointment, this);
            eVisitState.setValue(eVisitViewModel);
        } else {
            eVisitState.setValue(null);
        }

        // ED visits get no department text; other visits compute the location description from the
        // display manager when the text is read.
        if (!appointment.isEdVisit()) {
            setDepartmentText(TextSource.Computed(context -> getDepartmentAddress(context)));
        }
        else {
            setDepartmentText(null);
        }

        Department department = appointment.getDepartment();
        // When the department is null, departmentName, addressText and locationText are not set
        // here and stay null.
        if (department != null) {
            String departmentNameText = department.getName();
            // The department name and address are shown only when the display manager allows it;
            // the location text below is decided separately.
            if (AppointmentDisplayManager.shouldShowDepartment(appointment)) {
                setDepartmentName(TextSource.Fixed(departmentNameText));
                setAddressText(TextSource.Fixed(AppointmentDisplayManager.getDepartmentAddress(appointment)));
            }

            String departmentAddressText = AppointmentDisplayManager.getDepartmentLocationText(appointment);
            // Whitespace-only location text counts as absent and leaves locationText null.
            if (!StringUtils.isNullOrWhiteSpace(departmentAddressText)) {
                locationText = TextSource.Fixed(departmentAddressText);
            } else {
                locationText = null;
            }
        }

        setShowProviderInfo(appointment.shouldShowProviderInfo());
    }

    //initialize common info
    private void initCommonInfo(Appointment appointment){
        // Read basic appointment info from the data model.
        Date date = appointment.getDate();
        // Read now because the procedure check at the end of this method compares it against the
        // admission and labor categories.
        Appointment.VisitCategory category = appointment.getVisitCategory();
        // When the date is hidden, both the date model and the time text are null. The eVisit
        // check below can still give timeText a value.
        if (!AppointmentDisplayManager.shouldShowDate(appointment)) {
            setDateTime(null);
            setTimeText(null);
        }
        else {
            TimeZone zone = appointment.getTimeZone();
            setDateTime(new DateViewModel(date, zone));

            // When the time is hidden, timeText keeps its earlier value, which is null during
            // construction.
            if (!appointment.isTimeHidden()) {
                setTimeText(TextSource.Computed(context -> formatEdVisitDate(appointment, date, zone, context)));
            }

        }
        // For eVisits, the status text replaces any formatted time set above, even when the date
        // itself is hidden.
        if(appointment.isEVisit()){
            setTimeText(TextSource.Computed(context -> getEVisitStatusText(appointment,context)));
        }

        Provider provider = appointment.getProvider();
        if (provider != null) {
            String name = provider.getName();
            // The provider is passed as the image source only when ProviderImageView reports an
            // image; otherwise null is stored. With no provider at all, both providerName and
            // providerImageSource stay null.
            Provider providerImageObj = ProviderImageView.hasImage(provider) ? provider : null;
            setProviderName(TextSource.Fixed(name));
            setProviderImageSource(providerImageObj);
        }
        setCheckInText(TextSource.Computed(context -> getCheckInMessage(context)));
        visitTypeText = AppointmentDisplayManager.getVisitTypeText(appointment);

        setInstructionsText(appointment.getInstructionsHeader());

        // Cancelling needs the service's permission and an appointment that is not in progress.
        // When either fails, cancelButton stays null.
        if (AppointmentService.canCancel(appointment) && !appointment.isInProgress()) {
            setCancellable(true);
            setCancelButton(new IconTextButtonViewModel(TextSource.Resource(R.string.wp_future_appointments_cancel_appointment_button_title), R.drawable.wp_icon_cancel));
        } else {
            setCancellable(false);
        }

        // Custom check-in uses eVisit check-in availability. Otherwise eCheck-in must be available
        // and not yet Completed. Example: eCheck-in is available with status Completed, so the
        // result is false and no button is built. When neither branch applies, the result stays
        // false.
        boolean checkInEnabled = false;
        if (appointment.usesCustomCheckIn()) {
            checkInEnabled = AppointmentDisplayManager.isEVisitCheckInAvailable(appointment);
        } else if (AppointmentDisplayManager.isECheckInAvailable(appointment)) {
            checkInEnabled = appointment.getECheckInStatus() != Appointment.ECheckInStatus.Completed;
        }
        setCheckInEnabled(checkInEnabled);

        // The button is built only when check-in is enabled, so checkInButton stays null
        // otherwise. Its title is computed at display time, and the icon depends on whether the
        // visit is an eVisit.
        if (checkInEnabled) {
            IconTextButtonViewModel checkInButtonModel = new IconTextButtonViewModel();
            checkInButtonModel.setText(TextSource.Computed(context -> getAppointmentTitle(appointment, context)));
            if(appointment.isEVisit())
                checkInButtonModel.setIconResId(R.drawable.wp_icon_questionnaire);
            else
                checkInButtonModel.setIconResId(R.drawable.wp_icon_check_in_online);
            setCheckInButton(checkInButtonModel);
        }
        // For appointments that do not track check-in, checkedIn and showEditButton keep their
        // false defaults. When check-in is tracked, the edit button shows only before the patient
        // has checked in.
        if (appointment.tracksCheckIn()) {
            boolean checkedIn = AppointmentDisplayManager.isCheckedIn(appointment);
            setCheckedIn(checkedIn);
            setShowEditButton(!checkedIn);
        }
        setRescheduleEnabled(AppointmentDisplayManager.canReschedule(appointment));

        // True only for the UpcomingAdmission or UpcomingLD category with a procedure count of
        // one or more.
        boolean hasUpcomingProcedures = (category == Appointment.VisitCategory.UpcomingAdmission || category == Appointment.VisitCategory.UpcomingLD)
                && appointment.getProcedureCount() > 0;
        // Any one of three conditions makes details visible: the current person's APPTDETAILS
        // security point, provider info, or upcoming procedures. Example: an UpcomingAdmission
        // with a procedure count of 2 is visible even without the security point.
        setDetailsVisible(MyChartPerson.hasSecurityPoint("APPTDETAILS", SessionContext.getCurrentPerson()) || appointment.shouldShowProviderInfo() || hasUpcomingProcedures);

        setEVisit(appointment.isEVisit());
    }

    /**
     * Static so the timeText lambda can call it with the captured date and zone. ED visits that
     * are not in progress get the expected-date string wrapping a day-of-week and full-month date;
     * all other cases use the FULL format in the appointment's time zone.
     */
    public static String formatEdVisitDate(Appointment appointment, Date date, TimeZone timeZone, Context context) {
        if (appointment.isEdVisit() && !appointment.isInProgress()) {
            return context.getString(R.string.wp_ed_visit_expected_date, DateUtil.formatDate(context, date, DateUtil.DateFormatType.DAY_IN_WEEK_AND_FULL_MONTH, timeZone));
        } else {
            return DateUtil.formatDate(context, date, DateUtil.DateFormatType.FULL, timeZone);
        }
    }

    /**
     * The path for location-based appointments. Its department text resolves through
     * getVisitLocation, which yields null when the location is hidden.
     */
    private void initLocationInfo(Appointment appointment){
        AppointmentLocation loc = appointment.getLocation();
        String locationNameText = loc == null ? null : loc.getName();
        Department department = appointment.getDepartment();
        String depNameText = department == null ? null : department.getName();

        setDepartmentText(TextSource.Computed(context -> getVisitLocation(context)));

        // This local variable shares the field's name, so the assignments below must go through
        // this.locationText.
        String locationText = AppointmentDisplayManager.getLocationText(appointment);
        if (!StringUtils.isNullOrWhiteSpace(locationText)) {
            this.locationText = TextSource.Fixed(locationText);
        } else {
            this.locationText = null;
        }

        // A location name takes precedence. The department name is used only when there is no
        // location name and the appointment does not track check-in; otherwise neither text is
        // set.
        if (!StringUtils.isNullOrWhiteSpace(locationNameText)) {
            setLocationAddressText(TextSource.Fixed(locationNameText));
        }
        else if (!appointment.tracksCheckIn() && !StringUtils.isNullOrWhiteSpace(depNameText)) {
            setDepartmentName(TextSource.Fixed(depNameText));
        }

        // The address comes from the department, so it needs a department and an address that is
        // not hidden.
        if (!appointment.isAddressHidden() && department != null) {
            setAddressText(TextSource.Fixed(department.getAddress()));
        }

        // procedureCount is set only for positive counts and stays null otherwise.
        // getProcedureCountText also returns null for a count of 1.
        int numProcedures = appointment.getProcedureCount();
        if (numProcedures > 0) {
            setProcedureCount(numProcedures);
        }

        setShowProviderInfo(appointment.shouldShowProviderInfo());
    }

    public static String getAppointmentTitle(Appointment appointment, Context context) {
        return AppointmentDisplayManager.getCheckInButtonTitle(context, appointment);
    }

    public static String getUpcomingSectionTitle(Appointment appointment, Context context) {
        return AppointmentDisplayManager.getSectionTitle(context, appointment, AppointmentDisplayManager.FutureAppointmentSection.UpcomingAppointmentsSection);
    }

    @Override
    public void onAppointmentTapped(Appointment appointment) {
        if (listener == null) {
            return;
        }

        listener.onViewDetails(appointment);
    }

    /**
     * Each check runs in order, and the first failure returns false: location services must be
     * available, the appointment needs a location or directions, and the utility must support
     * directions for it.
     */
    public boolean canShowDirections(Context context) {
        if (!LocationUtil.isLocationServiceAvailable(context)) {
            return false;
        }

        boolean hasLocation = LocationUtil.hasLocation(appointment);
        boolean hasDirections = LocationUtil.hasDirections(appointment);

        if (!hasLocation && !hasDirections) {
            return false;
        }

        return LocationUtil.supportsDirections(appointment, context);
    }

    public String getVisitTypeText(Context context) {
        return visitTypeText == null ? null : visitTypeText.getText(context);
    }

    public String getCheckInText(Context context) {
        return checkInText == null ? null : checkInText.getText(context);
    }

    public boolean isCancellable() { return cancellable; }

    public boolean isCheckInEnabled() {
        return checkInEnabled;
    }

    public String getTimeText(Context context) {
        return timeText == null ? null : timeText.getText(context);
    }

    public String getDepartmentText(Context context) {
        return departmentText == null ? null : departmentText.getText(context);
    }

    public String getProviderNameText(Context context) {
        return providerName == null ? null : providerName.getText(context);
    }

    public boolean isShowProviderInfo() {
        return showProviderInfo;
    }

    public DateViewModel getDateTime() {
        return dateTime;
    }

    public TextSource getSectionText() {
        return sectionText;
    }

    public IProviderImageDataSource getProviderImageSource() {
        return providerImageSource;
    }

    public void setInstructionsText(TextSource instructionsText) {
        this.instructionsText = instructionsText;
    }

    public String getInstructionsText(Context context) {
        return instructionsText == null ? null : instructionsText.getText(context);
    }

    public IconTextButtonViewModel getCheckInButton() {
        return checkInButton;
    }

    public IconTextButtonViewModel getCancelButton() {
        return cancelButton;
    }

    public boolean isCheckedIn() {
        return checkedIn;
    }

    public boolean isShowEditButton() {
        return showEditButton;
    }

    public boolean isDetailsVisible() {
        return detailsVisible;
    }

    public boolean isRescheduleEnabled() {
        return rescheduleEnabled;
    }

    public String getLocationText(Context context) {
        return locationText == null ? null : locationText.getText(context);
    }

    public String getLocationAddressText(Context context) {
        return locationAddressText == null ? null : locationAddressText.getText(context);
    }

    public String getAddressText(Context context) { return addressText == null ? null : addressText.getText(context); }

    public String getDepartmentName(Context context) {
        return departmentName == null ? null : departmentName.getText(context);
    }

    /**
     * Null, 0 and 1 all yield null, so the text appears only for several procedures. Example: a
     * count of 3 selects the quantity string for 3 and substitutes 3 into it.
     */
    public String getProcedureCountText(Context context) {
        if (procedureCount == null || procedureCount <= 1) {
            return null;
        }

        return context.getResources().getQuantityString(R.plurals.wp_appointment_number_upcoming_procedures, procedureCount,
                procedureCount);
    }

    public List getUpcomingProcedures() {
        return this.appointment.getUpcomingProcedures();
    }

    public void viewDetails() {
        if (listener == null) {
            return;
        }

        listener.onViewDetails(appointment);
    }

    public void requestCheckIn() {
        if (listener == null) {
            return;
        }

        listener.onCheckIn(appointment);
    }

    public void requestReschedule() {
        if (listener == null) {
            return;
        }

        listener.onReschedule(appointment);
    }

    /**
     * The cancellation type is looked up when the user acts, not at construction.
     */
    public void cancelAppointment() {
        if (listener == null) {
            return;
        }

        AppointmentService.AppointmentCancellationType cancelType = AppointmentService.getCancellationType(appointment);
        listener.onCancel(appointment, cancelType);
    }

    public void setProviderImageSource(IProviderImageDataSource providerImageSource) {
        this.providerImageSource = providerImageSource;
    }

    public void setCheckInEnabled(boolean checkInEnabled) {
        this.checkInEnabled = checkInEnabled;
    }

    public void setCheckInButton(IconTextButtonViewModel checkInButton) {
        this.checkInButton = checkInButton;
    }

    public void setCancelButton(IconTextButtonViewModel cancelButton) {
        this.cancelButton = cancelButton;
    }

    public void setDateTime(DateViewModel dateTime) {
        this.dateTime = dateTime;
    }

    public void setTimeText(TextSource timeText) {
        this.timeText = timeText;
    }

    public void setProcedureCount(Integer procedureCount) {
        this.procedureCount = procedureCount;
    }

    public void setCheckInText(TextSource checkInText) {
        this.checkInText = checkInText;
    }

    public void setDepartmentText(TextSource departmentText) {
        this.departmentText = departmentText;
    }

    public void setLocationAddressText(TextSource locationAddressText) {
        this.locationAddressText = locationAddressText;
    }

    public void setAddressText(TextSource addressText) {
        this.addressText = addressText;
    }

    public void setDepartmentName(TextSource departmentName) {
        this.departmentName = departmentName;
    }

    public void setProviderName(TextSource providerName) {
        this.providerName = providerName;
    }

    public void setCancellable(boolean cancellable) {
        this.cancellable = cancellable;
    }

    public void setShowProviderInfo(boolean showProviderInfo) {
        this.showProviderInfo = showProviderInfo;
    }

    public void setDetailsVisible(boolean detailsVisible) {
        this.detailsVisible = detailsVisible;
    }

    public void setCheckedIn(boolean checkedIn) {
        this.checkedIn = checkedIn;
    }

    public void setShowEditButton(boolean showEditButton) {
        this.showEditButton = showEditButton;
    }

    public void setRescheduleEnabled(boolean rescheduleEnabled) {
        this.rescheduleEnabled = rescheduleEnabled;
    }

    /**
     * Called back by EVisitViewModel and forwarded as an update of the appointment.
     */
    @Override
    public void onAppointmentUpdated(Appointment appointment) {
        if (listener == null) {
            return;
        }

        listener.onUpdated(appointment);
    }

    /**
     * Gets the eVisit status message
     *
     * @param context is the app Context
     * @param appt is the appointment we are interested in
     */
    public final String getEVisitStatusMessage(Appointment appt, Context context) {
        // The eVisit status is computed with whether eCheck-in is Completed. READ_MESSAGE,
        // UNDER_REVIEW and DELETED_RESPONSE share the under-review text, and any status not listed
        // falls to not yet submitted.
        switch (appt.getEVisit().getEVisitStatus(appt.getECheckInStatus() == Appointment.ECheckInStatus.Completed)) {
            case NEW_MESSAGE:
                return context.getString(R.string.wp_futureappointment_evisit_status_new_message);
            case READ_MESSAGE:
            case UNDER_REVIEW:
            case DELETED_RESPONSE:
                return context.getString(R.string.wp_futureappointment_evisit_status_under_review);
            case SUBMITTED:
                return context.getString(R.string.wp_futureappointment_evisit_status_submitted);
            default:
                return context.getString(R.string.wp_futureappointment_evisit_status_not_yet_submitted);
        }
    }

    public final String getEVisitStatusText(Appointment appointment, Context context) {
        return getEVisitStatusMessage(appointment, context);
    }

    /**
     * Returns the location of the visit if there is one
     *
     * @param context is the app Context
     */
    public final String getVisitLocation(Context context) {
        if(appointment.isLocationHidden()){
            return null;
        }
        return AppointmentDisplayManager.getLocationDescription(context, appointment);
    }

    /**
     * Gets if this is an EVisit appointment
     *
     * @return true if this is an EVisit appointment
     */
    public boolean isEVisit() {
        return eVisit;
    }

    /**
     * Sets if this is an EVisit appointment
     *
     * @param eVisit true if this is an EVisit appointment
     */
    public void setEVisit(boolean eVisit) {
        this.eVisit = eVisit;
    }

    /**
     * Returns the correct department address the appointment, if it has one.
     *
     * @param context is the app Context
     */
    public final String getDepartmentAddress(Context context) {
        return AppointmentDisplayManager.getLocationDescription(context, appointment);
    }

    /**
     * Returns the check-in message for the visit, if it has one
     *
     * @param context is the app Context
     * @return the correct check-in message
     */
    public final String getCheckInMessage(Context context) {
        // Null when the display manager reports no check-in message, so getCheckInText then yields
        // null as well.
        return AppointmentDisplayManager.hasCheckInMessage(appointment) ? AppointmentDisplayManager.getCheckInMessage(context, appointment) : null;
    }
}
