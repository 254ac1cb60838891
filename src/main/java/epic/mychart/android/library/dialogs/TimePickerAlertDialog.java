/*
 * The bounds are kept as minutes since midnight, with -1 meaning no bound. They are checked when a
 * bound is set and on every time change the picker reports. A time outside the range moves the
 * picker to the nearest bound, and the outer listener is never told the out-of-range time.
 */
package epic.mychart.android.library.dialogs;

import android.content.Context;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

/**
 * An alert builder holding a time picker. Optional minimum and maximum times pull the picker back
 * into range when it is moved past them.
 */
public class TimePickerAlertDialog extends AlertDialog.Builder implements TimePicker.OnTimeChangedListener {

    private final TimePicker timePicker;
    @Nullable
    private TimePicker.OnTimeChangedListener onTimeChangedListener;
    /**
     * For example, setMinTime(9, 30) stores 570 here.
     */
    private int minMinutes = -1;
    private int maxMinutes = -1;

    public TimePickerAlertDialog(@NonNull Context context) {
        super(context);
        timePicker = new TimePicker(context);
        timePicker.setOnTimeChangedListener(this);
        setView(timePicker);
    }

    public TimePickerAlertDialog setTime(int hourOfDay, int minute) {
        // A negative hour or minute leaves the picker's time as it is.
        if (hourOfDay >= 0 && minute >= 0) {
            timePicker.setHour(hourOfDay);
            timePicker.setMinute(minute);
        }
        return this;
    }

    public TimePickerAlertDialog setMinTime(int hourOfDay, int minute) {
        // The bound takes effect at once: an earlier current time jumps to the new minimum.
        minMinutes = hourOfDay * 60 + minute;
        clamp();
        return this;
    }

    public TimePickerAlertDialog setMaxTime(int hourOfDay, int minute) {
        // The bound takes effect at once: a later current time is pulled back to the new maximum.
        maxMinutes = hourOfDay * 60 + minute;
        clamp();
        return this;
    }

    public TimePickerAlertDialog setOnTimeChangedListener(@Nullable TimePicker.OnTimeChangedListener listener) {
        this.onTimeChangedListener = listener;
        return this;
    }

    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        // An out-of-range time is dropped here and the outer listener is not called for it.
        if (clamp()) {
            return;
        }
        if (onTimeChangedListener != null) {
            onTimeChangedListener.onTimeChanged(view, hourOfDay, minute);
        }
    }

    /** Moves the picker into [min, max]; true if it moved (the move reports the new time). */
    private boolean clamp() {
        // For example, 14:05 gives 845; with a maximum of 13:30 (810) the target becomes 810, and
        // the picker is set to hour 13, minute 30.
        int current = timePicker.getHour() * 60 + timePicker.getMinute();
        int target = current;
        if (minMinutes >= 0 && target < minMinutes) {
            target = minMinutes;
        }
        if (maxMinutes >= 0 && target > maxMinutes) {
            target = maxMinutes;
        }
        if (target == current) {
            return false;
        }
        timePicker.setHour(target / 60);
        timePicker.setMinute(target % 60);
        return true;
    }
}
