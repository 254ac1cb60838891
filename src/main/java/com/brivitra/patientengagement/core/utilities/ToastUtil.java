package com.brivitra.patientengagement.core.utilities;

import android.content.Context;
import android.widget.Toast;

/** Toasts of the library's screens (shown with the application context, so they outlive a closing screen). */
public final class ToastUtil {

    private ToastUtil() {
    }

    public static Toast makeText(Context context, CharSequence text, int duration) {
        return Toast.makeText(context.getApplicationContext(), text, duration);
    }

    public static Toast makeText(Context context, int textRes, int duration) {
        return makeText(context, context.getString(textRes), duration);
    }

    /** A toast for an error (the same toast; kept apart so errors can be styled or logged). */
    public static Toast makeErrorText(Context context, int textRes, int duration) {
        return makeText(context, textRes, duration);
    }
}
