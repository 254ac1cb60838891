/*
 * Publishes a Context-dependent label showing when an on-demand appointment joined its queue.
 * onModelChanged passes each appointment to updateQueueTime. That method sets a new DisplayText on
 * timeObservable only when the appointment is on demand and has a queue join time.
 */
package epic.mychart.android.library.appointments.ViewModels;

import android.content.Context;
import android.text.format.DateFormat;

import com.brivitra.patientengagement.core.mvvmObserver.PEChangeObservable;

import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.appointments.Services.AppointmentService;
import epic.mychart.android.library.customobjects.DisplayText;
import epic.mychart.android.library.utilities.DateUtil;
import epic.mychart.android.library.utilities.TextUtil;

public class VideoVisitQueueTimeViewModel implements WhileYouWaitBaseViewModel {
    public final PEChangeObservable timeObservable = new PEChangeObservable<DisplayText>(null);

    public static boolean hasQueueTime(Appointment appointment) {
        return appointment.isOnDemand() && appointment.getQueueJoinTime() != null;
    }

    public static boolean isQueueTimeEligible(final AppointmentChangeEvent event) {
        return hasQueueTime(event.appointment);
    }

    @Override
    public void onModelChanged(final AppointmentChangeEvent event) {
        updateQueueTime(event.appointment);
    }

    @Override
    public void attachListener(final Object listener) {
        //We have no listener
    }

    public void updateQueueTime(final Appointment appointment) {
        // Returns without touching the observable, so an earlier label stays in place when a later
        // appointment has no queue time.
        if (!hasQueueTime(appointment)) { return; }

        DisplayText timeText = new DisplayText.Resolved(new DisplayText.Resolved.Resolver() {
            @Override
            public String resolve(final Context context) {
                // The 12- or 24-hour format follows the device setting at resolve time, not at
                // creation.
                DateUtil.DateFormatType timeFormatType =
                        DateFormat.is24HourFormat(context) ? DateUtil.DateFormatType.TIME_24 : DateUtil.DateFormatType.TIME;

                String dateText = DateUtil.formatDate(context,
                                                      appointment.getQueueJoinTime(),
                                                      timeFormatType);
                // The zone abbreviation comes from the display time zone at the appointment's
                // adjusted date time, not at the queue join time. It is appended only when
                // non-empty.
                String timeZone = AppointmentService.getTimeZoneAbbreviation(appointment.getTimeZoneForDisplay(),
                appointment.getAdjustedDateTime());

                if (!TextUtil.isNullOrEmpty(timeZone)) {
                    dateText = context.getString(R.string.wp_futureappointmenttime_timetimezone, dateText, timeZone);
                }

                return context.getString(R.string.wp_video_visit_queue_time_label, dateText);
            }
        });

        timeObservable.setValue(timeText);
    }
}
