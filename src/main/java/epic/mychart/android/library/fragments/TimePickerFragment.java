package epic.mychart.android.library.fragments;

import android.text.TextUtils;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.TimePicker;

import androidx.fragment.app.DialogFragment;

import epic.mychart.android.library.R;
import epic.mychart.android.library.dialogs.TimePickerAlertDialog;
import epic.mychart.android.library.utilities.LocaleUtil;
import epic.mychart.android.library.utilities.TextUtil;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * A fragment which displays a time picker dialog.
 */
public class TimePickerFragment extends DialogFragment implements DialogInterface.OnClickListener, TimePicker.OnTimeChangedListener {
    /**
     * The same keys are used for the arguments bundle and for onSaveInstanceState, so onCreate
     * reads each value under one name on either path.
     */
    private static final String ARG_HOUR = "epic.mychart.android.library.fragments.WPTimePickerFragment#defaultHour";
    private static final String ARG_MINUTE = "epic.mychart.android.library.fragments.WPTimePickerFragment#defaultMinute";
    private static final String ARG_TIME_ZONE = "epic.mychart.android.library.fragments.WPTimePickerFragment#tz";
    private static final String ARG_MESSAGE = "epic.mychart.android.library.fragments.WPTimePickerFragment#message";
    private static final String ARG_ALLOWED_TYPE = "epic.mychart.android.library.fragments.WPTimePickerFragment#allowedType";
    private static final String ARG_TITLE = "epic.mychart.android.library.fragments.WPTimePickerFragment#title";
    private static final String ARG_REJECT_BUTTON = "epic.mychart.android.library.fragments.WPTimePickerFragment#rejectButton";
    private static final String ARG_ACCEPT_BUTTON = "epic.mychart.android.library.fragments.WPTimePickerFragment#acceptButton";

    /**
     * Set only by the positive button and handed to the listener on dismiss. It stays false when
     * the dialog is closed by the reject button or dismissed another way.
     */
    public boolean accepted;
    public CharSequence message;
    public CharSequence title;
    public int defaultHour;
    /**
     * -1 means no selection. onCreateDialog replaces it with the default time, so -1 only reaches
     * the listener from the reject button.
     */
    public int selectedHour = -1;
    public int defaultMinute;
    public int selectedMinute = -1;
    public TimeZone timeZone;
    public AllowedTimeType allowedTimeType;
    public TimePickerFragment.WPTimePickerListener listener;
    public CharSequence acceptButtonText;
    public CharSequence rejectButtonText;

    /**
     * Interface to handle the result of a TimePickerFragment.
     */
    public interface WPTimePickerListener {
        /**
         * Triggered when a time is selected.
         * @param timePickerFragment The TimePickerFragment that called this method.
         * @param hour The hour of the selected time. -1 if unspecified.
         * @param minute The minute of the selected time. -1 if unspecified.
         */
        boolean onTimeSelected(TimePickerFragment timePickerFragment, int hour, int minute);

        /**
         * Triggered when a picker is dismissed.
         * @param wasAccepted True if the time picker was accepted (i.e. the positive button tapped).
         */
        void onPickerDismissed(boolean wasAccepted);
    }

    /**
     * An enum describing what times should be allowed by a picker.
     */
    public enum AllowedTimeType {
        /**
         * All times should be allowed.
         */
        All,

        /**
         * Only past times should be allowed.
         */
        Past,

        /**
         * Only future times should be allowed.
         */
        Future
    }

    /**
     * Creates a new instance of a TimePickerFragment with optional default time.
     * @param defaultHour The default hour. Uses the current time's hour if negative.
     * @param defaultMinute The default minute. Uses the current time's minute if negative.
     * @param allowedTimeType Which times to allow - past, future, or all.
     * @param timeZone The time zone to use. Uses the default time zone if null.
     * @return A new TimePickerFragment instance.
     */
    public static TimePickerFragment newInstance(int defaultHour, int defaultMinute, AllowedTimeType allowedTimeType,
                                                 TimeZone timeZone) {
        // Only a negative hour or minute is replaced. For example, hour 9 and minute -1 at 14:37
        // gives 9:37. Both are read in the chosen time zone. allowedTimeType must not be null
        // because name() is called on it.
        TimePickerFragment fragment = new TimePickerFragment();
        Bundle args = new Bundle();

        if (timeZone == null) {
            timeZone = TimeZone.getDefault();
        }
        // Stored by ID so the zone can travel in a Bundle. onCreate rebuilds it with
        // TimeZone.getTimeZone.
        args.putString(ARG_TIME_ZONE, timeZone.getID());

        // The calendar is built only when at least one unit needs the current time.
        if (defaultHour < 0 || defaultMinute < 0) {
            // One or more time units are not specified, use the current time.
            Calendar calendar = Calendar.getInstance(timeZone, LocaleUtil.getAndroidFormatterLocale());

            if (defaultHour < 0) {
                defaultHour = calendar.get(Calendar.HOUR_OF_DAY);
            }

            if (defaultMinute < 0) {
                defaultMinute = calendar.get(Calendar.MINUTE);
            }
        }

        args.putInt(ARG_HOUR, defaultHour);
        args.putInt(ARG_MINUTE, defaultMinute);
        args.putString(ARG_ALLOWED_TYPE, allowedTimeType.name());
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Sets the text to display for the accept button.
     * @param acceptButtonText The text to display for the accept button.
     */
    public void setAcceptButtonText(CharSequence acceptButtonText) {
        this.acceptButtonText = acceptButtonText;
    }

    /**
     * Sets an optional message to display with the time selection.
     * @param message The message to display.
     */
    public void setMessage(CharSequence message) {
        this.message = message;
    }

    /**
     * Sets the text to display for the reject button.
     * @param rejectButtonText The text to display for the reject button.
     */
    public void setRejectButtonText(CharSequence rejectButtonText) {
        this.rejectButtonText = rejectButtonText;
    }

    /**
     * Sets an optional title to display with the time selection.
     * @param title The title to display.
     */
    public void setTitle(CharSequence title) {
        this.title = title;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // The host activity must implement WPTimePickerListener. Otherwise the cast fails and
            // is rethrown with a message naming the interface.
            this.listener = (TimePickerFragment.WPTimePickerListener)activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " does not implement " +
                    "epic.mychart.android.library.fragments.WPTimePickerFragment." +
                    "WPTimePickerListener");
        }
     }

     @Override
     public void onClick(DialogInterface dialog, int whichButton) {
         // The reject button reports -1 for both units, matching the "unspecified" meaning in
         // WPTimePickerListener. Any other button is ignored.
         switch (whichButton) {
             case DialogInterface.BUTTON_NEGATIVE:
                 listener.onTimeSelected(this, -1, -1);
                 break;
             case DialogInterface.BUTTON_POSITIVE:
                 // Set before the callback so the listener already sees the accepted state.
                 accepted = true;
                 listener.onTimeSelected(this, selectedHour, selectedMinute);
                 break;
             default:
                 break;
         }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // Arguments win only while non-empty. onDestroyView clears them, so a later onCreate falls
        // back to savedInstanceState. Only that path restores message, title and button texts,
        // which are never put in the arguments.
        if (args != null && args.size() > 0) {
            defaultHour = args.getInt(ARG_HOUR);
            defaultMinute = args.getInt(ARG_MINUTE);
            timeZone = TimeZone.getTimeZone(args.getString(ARG_TIME_ZONE));
            allowedTimeType = AllowedTimeType.valueOf(args.getString(ARG_ALLOWED_TYPE));
        } else {
            if (savedInstanceState != null) {
                defaultHour = savedInstanceState.getInt(ARG_HOUR);
                defaultMinute = savedInstanceState.getInt(ARG_MINUTE);
                allowedTimeType = AllowedTimeType.valueOf(
                        savedInstanceState.getString(ARG_ALLOWED_TYPE));
                timeZone = TimeZone.getTimeZone(savedInstanceState.getString(ARG_TIME_ZONE));
                message = savedInstanceState.getCharSequence(ARG_MESSAGE);
                title = savedInstanceState.getCharSequence(ARG_TITLE);
                acceptButtonText = savedInstanceState.getCharSequence(ARG_ACCEPT_BUTTON);
                rejectButtonText = savedInstanceState.getCharSequence(ARG_REJECT_BUTTON);
            } else {
                // With neither arguments nor saved state, the picker uses the current time in the
                // default zone and allows any time.
                timeZone = TimeZone.getDefault();
                Calendar calendar = Calendar.getInstance(timeZone, LocaleUtil.getAndroidFormatterLocale());
                defaultHour = calendar.get(Calendar.HOUR_OF_DAY);
                defaultMinute = calendar.get(Calendar.MINUTE);
                allowedTimeType = AllowedTimeType.All;
            }
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        TimePickerAlertDialog dialog = new TimePickerAlertDialog(getActivity());

        dialog.setTime(defaultHour, defaultMinute);
        // The selection starts at the default so that accepting without moving the picker reports
        // the default time, not -1.
        selectedHour = defaultHour;
        selectedMinute = defaultMinute;

        if (!TextUtils.isEmpty(message)) {
            dialog.setMessage(message);
        }

        CharSequence acceptText = acceptButtonText;
        CharSequence rejectText = rejectButtonText;
        // Null or empty button texts fall back to string resources.
        if (TextUtils.isEmpty(acceptText)) {
            acceptText = getString(R.string.wp_generic_done);
        }

        if (TextUtils.isEmpty(rejectText)) {
            rejectText = getString(R.string.wp_datetimepicker_buttonLeaveUnspecified);
        }

        dialog.setNegativeButton(rejectText, this);
        dialog.setPositiveButton(acceptText, this);

        if (!TextUtils.isEmpty(title)) {
            dialog.setTitle(title);
        }

        // This fragment's onDismiss reports to the listener, so it must be wired before the dialog
        // is created.
        dialog.setOnDismissListener(this);
        dialog.setOnTimeChangedListener(this);

        // The bound is the current time in the fragment's zone, taken once when the dialog is
        // built. For example, Future built at 14:37 sets the minimum to 14:37 for as long as the
        // dialog stays open. All sets no bound.
        Calendar calendar = Calendar.getInstance(timeZone, LocaleUtil.getAndroidFormatterLocale());
        switch (allowedTimeType) {
            case Past:
                dialog.setMaxTime(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
                break;
            case Future:
                dialog.setMinTime(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
                break;
            default:
                break;
        }

        return dialog.create();
    }

    @Override
    public void onDestroyView() {
        // Cleared so that onCreate falls back to the saved instance state.
        super.onDestroyView();
        Bundle args = getArguments();
        if (args != null) {
            args.clear();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // The listener is cleared after the first report, so onPickerDismissed fires at most once
        // until the next onAttach.
        if (listener != null) {
            listener.onPickerDismissed(accepted);
            listener = null;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The defaults are saved, not selectedHour and selectedMinute, so a recreated dialog opens
        // at the default time. timeZone and allowedTimeType are set on every onCreate path.
        outState.putInt(ARG_HOUR, defaultHour);
        outState.putInt(ARG_MINUTE, defaultMinute);
        outState.putString(ARG_TIME_ZONE, timeZone.getID());
        outState.putCharSequence(ARG_MESSAGE, message);
        outState.putString(ARG_ALLOWED_TYPE, allowedTimeType.name());
        outState.putCharSequence(ARG_TITLE, title);
        outState.putCharSequence(ARG_REJECT_BUTTON, rejectButtonText);
        outState.putCharSequence(ARG_ACCEPT_BUTTON, acceptButtonText);
    }

    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        // Track the picker's current selection.
        selectedHour = hourOfDay;
        selectedMinute = minute;
    }
}
