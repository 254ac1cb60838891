/*
 * Builds and shows the alerts of the appointment details screen. Every alert goes through show,
 * which adds it to one static list and removes it again when it is dismissed, so dismissAll can
 * close whatever is still open. The change-options, loading and check-in alerts report the user's
 * choice through a listener or Runnable; the rest only inform. None of the methods check for a
 * null context, except showMessage's callers, which pass one on as they get it.
 */
package epic.mychart.android.library.appointments.DisplayManagers;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.appointments.Services.AppointmentService;
import epic.mychart.android.library.customobjects.TextProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * The alerts the appointment details screen shows. Every alert shown is remembered until it is
 * dismissed, so dismissAll can close what is still open.
 */
public final class AppointmentDisplayHelper {

    /**
     * Gets the patient's choice from showChangeOptions; it is not called when the alert is
     * cancelled.
     */
    public interface ChangeOptionListener {
        void onChangeTypeSelected(AppointmentService.ChangeAppointmentType type);
    }

    public interface AppointmentActionListener {
        void onAction(Appointment appointment);
    }

    /**
     * The list is static, so it is shared by every screen that uses this helper. A dialog stays in
     * it until its dismiss listener runs or dismissAll clears the list.
     */
    private static final List<AlertDialog> shownDialogs = new ArrayList<>();

    private AppointmentDisplayHelper() {
    }

    /**
     * The dismiss listener is set before the dialog is added and shown, so a dialog closed in any
     * way leaves the list.
     */
    private static AlertDialog show(AlertDialog.Builder builder) {
        final AlertDialog dialog = builder.create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                shownDialogs.remove(dialog);
            }
        });
        shownDialogs.add(dialog);
        dialog.show();
        return dialog;
    }

    private static void showMessage(Context context, CharSequence title, CharSequence message) {
        show(new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.wp_generic_ok, null));
    }

    /**
     * Closes every alert of this helper that is still showing.
     */
    public static void dismissAll(Context context) {
        // The loop runs over a copy, so removals by the dialogs' dismiss listeners cannot change
        // the list being iterated.
        for (AlertDialog dialog : new ArrayList<>(shownDialogs)) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        // Clearing afterwards also drops dialogs that were already hidden but whose dismiss
        // listener has not run yet.
        shownDialogs.clear();
    }

    /**
     * Lets the patient choose between cancelling and rescheduling.
     */
    public static void showChangeOptions(Context context, final ChangeOptionListener listener) {
        // types and labels are parallel arrays: the clicked index picks the type, so index 0 is
        // RESCHEDULE and index 1 is CANCEL, and their order must stay the same.
        final AppointmentService.ChangeAppointmentType[] types = new AppointmentService.ChangeAppointmentType[]{
                AppointmentService.ChangeAppointmentType.RESCHEDULE,
                AppointmentService.ChangeAppointmentType.CANCEL};
        String[] labels = new String[]{
                context.getString(R.string.wp_future_appointment_change_appointment_button_title_reschedule),
                context.getResources().getQuantityString(R.plurals.wp_future_appointment_change_appointment_button_title_cancel, 1)};
        show(new AlertDialog.Builder(context)
                .setTitle(R.string.wp_future_appointment_change_appointment_button_title_cancel_reschedule)
                .setItems(labels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // With no listener, choosing an option just closes the alert.
                        if (listener != null) {
                            listener.onChangeTypeSelected(types[which]);
                        }
                    }
                })
                .setNegativeButton(R.string.wp_generic_cancel, null));
    }

    /**
     * The appointment's title with its date, time and place.
     */
    public static void showAppointmentPopup(Context context, Appointment appointment) {
        showMessage(context, AppointmentDisplayManager.getTitleText(context, appointment),
                AppointmentDisplayManager.getDetailText(context, appointment));
    }

    /**
     * A loading alert whose button asks for the data again.
     */
    public static void showLoadingWithRefresh(Context context, final Runnable refresh) {
        // The Refresh button runs the given Runnable, if there is one, and the alert then closes.
        // Cancel only closes it.
        show(new AlertDialog.Builder(context)
                .setMessage(R.string.wp_generic_loading_info_message)
                .setPositiveButton(R.string.wp_appointments_refresh, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (refresh != null) {
                            refresh.run();
                        }
                    }
                })
                .setNegativeButton(R.string.wp_generic_cancel, null));
    }

    public static void showClosedAlert(Context context) {
        showMessage(context, context.getString(R.string.wp_generic_alert_title),
                context.getString(R.string.wp_appointments_closed_message));
    }

    /**
     * The check-in message of the appointment, if it has one.
     */
    public static void showAppointmentMessage(Context context, Appointment appointment) {
        // A null or whitespace-only check-in message, such as "  ", falls back to the
        // appointment's detail text, so the alert is never empty.
        String message = AppointmentDisplayManager.getCheckInMessage(context, appointment);
        if (message == null || message.trim().isEmpty()) {
            message = AppointmentDisplayManager.getDetailText(context, appointment);
        }
        showMessage(context, AppointmentDisplayManager.getTitleText(context, appointment), message);
    }

    public static void showAppointmentChange(Context context, TextProvider title, TextProvider message) {
        // A null provider gives a null title or message, the same as in
        // AppointmentDialogManager.showAlert.
        showMessage(context, title == null ? null : title.getText(context), message == null ? null : message.getText(context));
    }

    /**
     * The video visit needs e-check-in first; the action opens it.
     */
    public static void showCheckinPopup(Context context, final Appointment appointment, final AppointmentActionListener listener) {
        // The listener gets the same appointment the alert was shown for, captured when the alert
        // was built.
        show(new AlertDialog.Builder(context)
                .setTitle(R.string.wp_appointments_video_checkin_required_title)
                .setMessage(R.string.wp_appointments_video_checkin_required_message)
                .setPositiveButton(R.string.wp_appointments_video_checkin_action, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onAction(appointment);
                        }
                    }
                })
                .setNegativeButton(R.string.wp_generic_cancel, null));
    }

    public static void showOutsideWindowEarly(Context context) {
        showMessage(context, context.getString(R.string.wp_appointments_video_cannot_join_title),
                context.getString(R.string.wp_appointments_video_too_early_message));
    }

    /**
     * earlyStartDuration fills the message's format argument; for example, 15 gives the message
     * text with 15 in it.
     */
    public static void showOutsideWindowMinutes(Context context, int earlyStartDuration) {
        showMessage(context, context.getString(R.string.wp_appointments_video_cannot_join_title),
                context.getString(R.string.wp_appointments_video_join_minutes_before_message, earlyStartDuration));
    }

    public static void showDenyJoiningVisit(Context context) {
        showMessage(context, context.getString(R.string.wp_appointments_video_cannot_join_title),
                context.getString(R.string.wp_appointments_video_deny_joining_message));
    }

    /**
     * Every video-visit refusal uses the same "cannot join" title and differs only in its message.
     */
    public static void showRulePreventingJoin(Context context) {
        showMessage(context, context.getString(R.string.wp_appointments_video_cannot_join_title),
                context.getString(R.string.wp_appointments_video_rule_preventing_message));
    }

    public static void showGenericCannotJoin(Context context) {
        showMessage(context, context.getString(R.string.wp_appointments_video_cannot_join_title),
                context.getString(R.string.wp_appointments_video_generic_cannot_join_message));
    }
}
