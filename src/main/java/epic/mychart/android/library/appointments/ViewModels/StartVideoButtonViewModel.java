/*
 * Decides whether the video-visit button shows, and with which title and style, and publishes
 * these through three observables the view watches. updateButton chooses between two paths.
 * Appointments with a non-empty fdiid use showFutureAppointmentButton, which checks
 * external-organization support and whether joining is possible. Other appointments use
 * updateVideoButton, which also checks the device's camera and microphone. When either path hides
 * the button, the previous title and style are left unchanged.
 */
package epic.mychart.android.library.appointments.ViewModels;

import android.content.Context;

import com.brivitra.patientengagement.core.mvvmObserver.PEChangeObservable;

import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.DisplayManagers.AppointmentDisplayManager;
import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.customobjects.TextSource;
import epic.mychart.android.library.customobjects.TextSource.ResourceText;
import epic.mychart.android.library.telemedicine.TelemedicineUtil;
import epic.mychart.android.library.utilities.DeviceUtil;

public class StartVideoButtonViewModel {

    public final PEChangeObservable<TextSource> titleObservable = new PEChangeObservable<>(null);
    public final PEChangeObservable<ButtonStyle> buttonStyleObservable = new PEChangeObservable<>(null);
    /**
     * Starts false, so no button shows until one of the update methods runs.
     */
    public final PEChangeObservable<Boolean> buttonVisible = new PEChangeObservable<>(false);

    public PEChangeObservable<ButtonStyle> getButtonStyle() {
        return buttonStyleObservable;
    }

    public void updateButton(Context context, Appointment appointment) {
        // A non-empty fdiid selects the future-appointment path, which skips the hardware checks.
        if(!appointment.getFdiidOrEmpty().equals("")) {
            showFutureAppointmentButton(appointment);
        }else {
            updateVideoButton(context, appointment);
        }
    }

    public final void showFutureAppointmentButton(Appointment appointment) {
        if (canShowVideoButton(appointment)) {
            getTitle().setValue(
                    new ResourceText(R.string.wp_future_appointment_start_video_button_title));
            // The title is the same either way; only the style shows whether joining is currently
            // possible.
            getButtonStyle().setValue(
                    appointment.canJoinVideoVisit() ? ButtonStyle.AVAILABLE : ButtonStyle.UNAVAILABLE);
            buttonVisible.setValue(true);
        } else {
            buttonVisible.setValue(false);
        }
    }

    public PEChangeObservable<Boolean> getButtonVisible() {
        return buttonVisible;
    }

    public final void updateVideoButton(Context context, Appointment appointment) {
        ButtonStyle style;
        int titleId;
        if (isVideoEligible(appointment)) {
            switch (DeviceUtil.getVideoHardwareStatus(context)) {
                case ALL_HARDWARE_PRESENT:
                    // With all hardware present: a joinable visit gets the start title as
                    // AVAILABLE. A visit that cannot be joined because it is OUTSIDE_WINDOW gets
                    // the test title, still AVAILABLE. Any other reason gets the start title as
                    // UNAVAILABLE.
                    if (appointment.canJoinVideoVisit()) {
                        titleId = R.string.wp_future_appointment_start_video_button_title;
                        style = ButtonStyle.AVAILABLE;
                    } else {
                        if( appointment.getCannotJoinReason() == Appointment.TelemedicineCannotJoinReason.OUTSIDE_WINDOW){
                            titleId = R.string.wp_future_appointment_test_video_button_title;
                            style =  ButtonStyle.AVAILABLE;
                        }else {
                            titleId = R.string.wp_future_appointment_start_video_button_title;
                            style = ButtonStyle.UNAVAILABLE;
                        }
                    }
                    break;
                case NO_CAMERA:
                    titleId = R.string.wp_future_appointment_video_button_title_no_camera;
                    style = ButtonStyle.UNAVAILABLE;
                    break;
                case NO_MICROPHONE:
                    titleId = R.string.wp_future_appointment_video_button_title_no_mike;
                    style = ButtonStyle.UNAVAILABLE;
                    break;
                case NO_CAMERA_OR_MICROPHONE:
                    titleId = R.string.wp_future_appointment_video_button_title_no_mike_no_camera;
                    style = ButtonStyle.UNAVAILABLE;
                    break;
                // Any other hardware status still shows the button, as UNAVAILABLE with title id
                // 0.
                default:
                    titleId = 0;
                    style = ButtonStyle.UNAVAILABLE;
                    break;
            }
            getTitle().setValue(new ResourceText(titleId));
            getButtonStyle().setValue(style);
            buttonVisible.setValue(true);
        } else {
            buttonVisible.setValue(false);
        }
    }

    /**
     * Appointments from the patient's own organization always pass; external ones pass only when
     * TelemedicineUtil allows external video visits.
     */
    public final boolean canShowVideoButton(Appointment appointment) {
        return !appointment.isExternalOrganization() || (TelemedicineUtil.canJoinExternalVideoVisits());
    }

    public PEChangeObservable<TextSource> getTitle() {
        return titleObservable;
    }

    public final boolean isVideoEligible(Appointment appointment) {
        return AppointmentDisplayManager.shouldShowVideoButton(appointment);
    }

    /**
     * Changes only the title; visibility and style are left as they are.
     */
    public void showTestVideoTitle() {
        getTitle().setValue(new ResourceText(R.string.wp_future_appointment_test_video_button_title));
    }

    public void hideButton() {
        buttonVisible.setValue(false);
    }

    public enum ButtonStyle {
        AVAILABLE,
        UNAVAILABLE
    }
}
