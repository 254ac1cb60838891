/*
 * Shows a date picker inside an alert dialog and passes the chosen date to a listener. The
 * constructor stores the start date and the allowed range in the fragment arguments, and
 * onCreateDialog reads them back to build the picker. The title, message and button texts must be
 * set before the dialog is created. The accept button's click is replaced once the dialog shows,
 * so the dialog closes only when no listener is found or the listener returns true.
 */
package epic.mychart.android.library.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

import epic.mychart.android.library.R;

/**
 * A date picker dialog. The chosen date goes to the given listener, else to the parent fragment
 * or activity if it is a {@link DateSetListener}. Past or Future limit the dates to up to or from
 * today.
 */
public class DatePickerFragment extends DialogFragment {

    /** Which dates may be picked. */
    public enum AllowedDateType {
        All,
        Past,
        Future
    }

    /** Receives the chosen date (month 0-based); returning false keeps the dialog open. */
    public interface DateSetListener {
        boolean onDateSet(DatePickerFragment fragment, int year, int month, int day);
    }

    /**
     * These argument keys hold the start date and range, so those values survive when the fragment
     * is recreated, unlike the fields below.
     */
    private static final String KEY_YEAR = "DatePickerFragment#year";
    private static final String KEY_MONTH = "DatePickerFragment#month";
    private static final String KEY_DAY = "DatePickerFragment#day";
    private static final String KEY_ALLOWED = "DatePickerFragment#allowed";

    /**
     * This listener is held only by this instance. After the system recreates the fragment through
     * the empty constructor it is null, and resolveListener falls back to the parent fragment or
     * the activity.
     */
    @Nullable
    private DateSetListener listener;
    private CharSequence title;
    private CharSequence message;
    private CharSequence acceptButtonText;
    private CharSequence rejectButtonText;

    /**
     * The system needs this constructor to recreate the fragment. With no arguments, the picker
     * opens at today and every date is allowed.
     */
    public DatePickerFragment() {
    }

    /** A year, month or day below 0 starts the picker at today. */
    public DatePickerFragment(int year, int month, int day, AllowedDateType allowedDateType, @Nullable DateSetListener listener) {
        Bundle args = new Bundle();
        args.putInt(KEY_YEAR, year);
        args.putInt(KEY_MONTH, month);
        args.putInt(KEY_DAY, day);
        // A null type is stored as All, so the name read back in onCreateDialog is always one of
        // the enum's.
        args.putString(KEY_ALLOWED, (allowedDateType != null ? allowedDateType : AllowedDateType.All).name());
        setArguments(args);
        this.listener = listener;
    }

    public void setTitle(CharSequence title) {
        this.title = title;
    }

    public void setMessage(CharSequence message) {
        this.message = message;
    }

    public void setAcceptButtonText(CharSequence acceptButtonText) {
        this.acceptButtonText = acceptButtonText;
    }

    public void setRejectButtonText(CharSequence rejectButtonText) {
        this.rejectButtonText = rejectButtonText;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        Calendar today = Calendar.getInstance();
        int year = args.getInt(KEY_YEAR, -1);
        int month = args.getInt(KEY_MONTH, -1);
        int day = args.getInt(KEY_DAY, -1);
        // A single negative part discards all three: month 5 with year -1 opens at today, not at
        // that month.
        if (year < 0 || month < 0 || day < 0) {
            year = today.get(Calendar.YEAR);
            month = today.get(Calendar.MONTH);
            day = today.get(Calendar.DAY_OF_MONTH);
        }
        final DatePicker picker = new DatePicker(requireContext());
        // The month is 0-based, as in Calendar, so 0 is January.
        picker.init(year, month, day, null);
        AllowedDateType allowed = AllowedDateType.valueOf(args.getString(KEY_ALLOWED, AllowedDateType.All.name()));
        if (allowed == AllowedDateType.Past) {
            picker.setMaxDate(today.getTimeInMillis());
        } else if (allowed == AllowedDateType.Future) {
            // The minimum is one second before now, so today itself stays selectable as the
            // earliest date.
            picker.setMinDate(today.getTimeInMillis() - 1000);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext()).setView(picker);
        if (title != null && title.length() > 0) {
            builder.setTitle(title);
        }
        if (message != null && message.length() > 0) {
            builder.setMessage(message);
        }
        builder.setPositiveButton(acceptButtonText != null && acceptButtonText.length() > 0
                ? acceptButtonText : getText(R.string.wp_generic_done), null);
        builder.setNegativeButton(rejectButtonText != null && rejectButtonText.length() > 0
                ? rejectButtonText : getText(R.string.wp_generic_cancel), null);
        final AlertDialog dialog = builder.create();
        // getButton returns the button only once the dialog is shown, so the click handler is set
        // here. It replaces the default handler, which would dismiss the dialog on every click.
        dialog.setOnShowListener(d -> dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> {
            DateSetListener target = resolveListener();
            // A listener that returns false keeps the dialog open, for example to reject the date.
            // With no listener at all, the dialog just closes.
            if (target == null || target.onDateSet(this, picker.getYear(), picker.getMonth(), picker.getDayOfMonth())) {
                dismiss();
            }
        }));
        return dialog;
    }

    @Nullable
    private DateSetListener resolveListener() {
        if (listener != null) {
            return listener;
        }
        if (getParentFragment() instanceof DateSetListener) {
            return (DateSetListener) getParentFragment();
        }
        if (getActivity() instanceof DateSetListener) {
            return (DateSetListener) getActivity();
        }
        return null;
    }
}
