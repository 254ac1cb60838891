/*
 * Every public entry point ends in one of two builders: showSingle for a one-button message or
 * showDouble for a two-button confirmation. The string-resource overloads first turn each id into
 * text through text(), where 0 becomes null. Both builders show nothing and return null when the
 * context is null or is a finishing activity. A button tap is passed to every callback name of its
 * side of the listener interface, so a caller overrides only the name it uses. The dismiss
 * callback is registered separately and runs whenever the dialog closes.
 */
package epic.mychart.android.library.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;

import epic.mychart.android.library.R;

/**
 * Shows the portal's alert dialogs: one-button messages and two-button confirmations.
 * <p>
 * String resource arguments of 0 and null or empty texts mean "none": no title, or the default
 * button text (OK, and Cancel for the second button).
 */
public final class DialogUtil {

    /**
     * Told which button of a two-button dialog was tapped, and when the dialog closes. The first
     * (positive) and second (negative) button are reported under each of the names callers use.
     */
    public interface DialogButtonListener {
        /**
         * Every callback has an empty default, so an implementation overrides only the names its
         * screen uses and the dialog calls the rest as no-ops.
         */
        default void onPositiveClick(DialogInterface dialog, int which) {
        }

        default void onNegativeClick(DialogInterface dialog, int which) {
        }

        default void onPositiveButtonClick(DialogInterface dialog, int which) {
        }

        default void onNegativeButtonClick(DialogInterface dialog, int which) {
        }

        /**
         * These are two more aliases; each tap calls every alias of its side, so overriding two
         * aliases of the same side runs both on one tap.
         */
        default void onPositive(DialogInterface dialog, int which) {
        }

        default void onNegative(DialogInterface dialog, int which) {
        }

        /** The first button is the dialog's negative one, the second its positive one (the callers' order). */
        default void onFirstButtonClick(DialogInterface dialog, int which) {
        }

        /**
         * Called by showSingle for its only button and by showDouble for the positive button.
         */
        default void onSecondButtonClick(DialogInterface dialog, int which) {
        }

        default void onConfirmClick(DialogInterface dialog, int which) {
        }

        default void onDismissClick(DialogInterface dialog, int which) {
        }

        /**
         * Only showDouble calls this, for the negative button.
         */
        default void onCancelClick(DialogInterface dialog, int which) {
        }

        default void onAccept(DialogInterface dialog, int which) {
        }

        default void onDecline(DialogInterface dialog, int which) {
        }

        /**
         * Called with the positive button in both builders, while onStayClicked goes with the
         * negative button.
         */
        default void onLeaveClicked(DialogInterface dialog, int which) {
        }

        default void onStayClicked(DialogInterface dialog, int which) {
        }

        /**
         * Registered as the dialog's dismiss listener, so it runs whenever the dialog closes,
         * whether by a button tap or, for a cancelable dialog, by back or an outside tap.
         */
        default void onDismiss(DialogInterface dialog) {
        }
    }

    /**
     * Told when the single button of a message dialog is tapped (under the names of
     * {@link DialogButtonListener}'s positive button callers use, and onClick, onButtonClick,
     * onDismissClick), and when the dialog closes.
     */
    public interface DialogDismissListener extends DialogButtonListener {
        /**
         * Only showSingle calls this and onButtonClick, and it calls them before the
         * positive-button names.
         */
        default void onClick(DialogInterface dialog, int which) {
        }

        default void onButtonClick(DialogInterface dialog, int which) {
        }
    }

    /** Told which button of a two-button alert was tapped (onPositiveClick, onNegativeClick), and when it closes. */
    public interface AlertDialogListener extends DialogButtonListener {
    }

    /**
     * Static helpers only; the class is never instantiated.
     */
    private DialogUtil() {
    }

    //region one-button messages

    public static void showAlert(Context context, @StringRes int message) {
        // Passing 0 for the title and the button gives no title and the default OK button.
        showMessageDialog(context, 0, message, 0, null);
    }

    public static void showAlert(Context context, @Nullable CharSequence title, @Nullable CharSequence message) {
        // One-button dialogs shown from the public methods are always cancelable; a blank title is
        // left out.
        showSingle(context, title, message, null, true, null);
    }

    public static void showAlert(Context context, @Nullable CharSequence title, @Nullable CharSequence message,
                                 @Nullable CharSequence buttonText, @Nullable DialogDismissListener listener) {
        showSingle(context, title, message, buttonText, true, listener);
    }

    public static void showAlertFromResources(Context context, @StringRes int title, @StringRes int message) {
        // Does the same as showOk; both pass 0 for the button, so it reads OK.
        showMessageDialog(context, title, message, 0, null);
    }

    public static void showOk(Context context, @StringRes int title, @StringRes int message) {
        showMessageDialog(context, title, message, 0, null);
    }

    public static void showOkAlert(Context context, @Nullable CharSequence title, @Nullable CharSequence message) {
        showSingle(context, title, message, null, true, null);
    }

    public static void showDialog(Context context, @Nullable CharSequence title, @Nullable CharSequence message) {
        // Same result as showOkAlert and showMessage with a title: OK button, no listener.
        showSingle(context, title, message, null, true, null);
    }

    public static void showDialog(Context context, @Nullable CharSequence title, @Nullable CharSequence message,
                                  @Nullable CharSequence buttonText, @Nullable DialogDismissListener listener) {
        showSingle(context, title, message, buttonText, true, listener);
    }

    public static void showDialog(Context context, @StringRes int title, @StringRes int message, @StringRes int buttonText,
                                  @Nullable DialogDismissListener listener) {
        // Resource form of the call above; each id of 0 means none.
        showMessageDialog(context, title, message, buttonText, listener);
    }

    public static void showMessageDialog(Context context, @StringRes int title, @StringRes int message, @StringRes int buttonText,
                                         @Nullable DialogDismissListener listener) {
        // All three resources are resolved here, before the dialog is built, and the dialog is
        // always cancelable.
        showSingle(context, text(context, title), text(context, message), text(context, buttonText), true, listener);
    }

    public static void showErrorDialog(Context context, @StringRes int title, @StringRes int message, @StringRes int buttonText,
                                       @Nullable DialogDismissListener listener) {
        // Adds nothing error-specific; the caller's strings are shown exactly as with
        // showMessageDialog.
        showMessageDialog(context, title, message, buttonText, listener);
    }

    public static void showResultDialog(Context context, @StringRes int title, @StringRes int message, @StringRes int buttonText,
                                        @Nullable DialogDismissListener listener) {
        // Same path as showErrorDialog; only the name differs.
        showMessageDialog(context, title, message, buttonText, listener);
    }

    public static void showErrorAlert(Context context, @StringRes int message) {
        // Pairs the generic failure title with the caller's message and the default OK button.
        showMessageDialog(context, R.string.wp_generic_failure_title, message, 0, null);
    }

    public static void showDismissableMessage(Context context, @StringRes int message, @Nullable DialogDismissListener listener) {
        // No title and an OK button; the listener still hears the tap and the dismissal.
        showMessageDialog(context, 0, message, 0, listener);
    }

    public static void showMessage(Context context, @Nullable CharSequence message) {
        // Message only: no title, an OK button and no listener.
        showSingle(context, null, message, null, true, null);
    }

    public static void showInfoMessage(Context context, @Nullable CharSequence message) {
        showSingle(context, null, message, null, true, null);
    }

    //endregion

    //region two-button dialogs

    public static void showTwoButtonDialog(Context context, @Nullable CharSequence title, @Nullable CharSequence message,
                                           @Nullable CharSequence positive, @Nullable CharSequence negative,
                                           @Nullable DialogButtonListener listener) {
        // Always cancelable, which in showDouble also lets an outside tap close the dialog.
        showDouble(context, title, message, positive, negative, true, listener);
    }

    public static void showButtonDialog(Context context, @Nullable CharSequence title, @Nullable CharSequence message,
                                        @Nullable CharSequence positive, @Nullable CharSequence negative,
                                        @Nullable DialogButtonListener listener) {
        // Same behaviour as showTwoButtonDialog.
        showDouble(context, title, message, positive, negative, true, listener);
    }

    public static void showConfirmDialog(Context context, @Nullable CharSequence title, @Nullable CharSequence message,
                                         @Nullable CharSequence positive, @Nullable CharSequence negative,
                                         @Nullable DialogButtonListener listener) {
        // Text form of a confirmation; blank button labels fall back to OK and Cancel.
        showDouble(context, title, message, positive, negative, true, listener);
    }

    public static void showConfirmationDialog(Context context, @Nullable CharSequence title, @Nullable CharSequence message,
                                              @Nullable CharSequence positive, @Nullable CharSequence negative,
                                              @Nullable DialogButtonListener listener) {
        // Same behaviour as showTwoButtonDialog.
        showDouble(context, title, message, positive, negative, true, listener);
    }

    public static void showDialog(Context context, @Nullable CharSequence title, @Nullable CharSequence message,
                                  @Nullable CharSequence positive, @Nullable CharSequence negative,
                                  @Nullable DialogButtonListener listener) {
        // Same behaviour as showTwoButtonDialog, under the showDialog name.
        showDouble(context, title, message, positive, negative, true, listener);
    }

    public static void showConfirmDialog(Context context, @StringRes int title, @StringRes int message, @StringRes int positive,
                                         @StringRes int negative, @Nullable DialogButtonListener listener) {
        // Goes through the resource form of showDialog below with cancelable set to true.
        showDialog(context, title, message, positive, negative, true, listener);
    }

    public static void showConfirm(Context context, @StringRes int title, @StringRes int message, @StringRes int positive,
                                   @StringRes int negative, @Nullable DialogButtonListener listener) {
        // Same as showConfirmDialog with resources.
        showDialog(context, title, message, positive, negative, true, listener);
    }

    public static void showConfirmation(Context context, @StringRes int title, @StringRes int message, @StringRes int positive,
                                        @StringRes int negative, @Nullable DialogButtonListener listener) {
        showDialog(context, title, message, positive, negative, true, listener);
    }

    public static void showConfirmationDialog(Context context, @StringRes int title, @StringRes int message, @StringRes int positive,
                                              @StringRes int negative, @Nullable DialogButtonListener listener) {
        // Same as showConfirmDialog with resources.
        showDialog(context, title, message, positive, negative, true, listener);
    }

    public static void showConfirmDialog(Context context, @StringRes int title, @StringRes int message, @StringRes int positive,
                                         @StringRes int negative, boolean cancelable, @Nullable DialogButtonListener listener) {
        // The resource overload that lets the caller turn off cancelable, which also stops outside
        // taps from closing the dialog.
        showDialog(context, title, message, positive, negative, cancelable, listener);
    }

    public static void showDialog(Context context, @StringRes int title, @StringRes int message, @StringRes int positive,
                                  @StringRes int negative, boolean cancelable, @Nullable DialogButtonListener listener) {
        // Any id of 0 becomes null; a null positive or negative label then falls back to OK or
        // Cancel inside showDouble.
        showDouble(context, text(context, title), text(context, message), text(context, positive), text(context, negative),
                cancelable, listener);
    }

    public static void showAlertDialog(Context context, @StringRes int title, @StringRes int message, @StringRes int positive,
                                       @StringRes int negative, @Nullable final AlertDialogListener listener) {
        // An AlertDialogListener is a DialogButtonListener, so it takes the same path as
        // showDialog with cancelable true.
        showDouble(context, text(context, title), text(context, message), text(context, positive), text(context, negative), true,
                listener);
    }

    //endregion

    @Nullable
    private static CharSequence text(Context context, @StringRes int res) {
        // An id of 0 is not looked up and gives null, so text(context, 0) leads to no title or the
        // default button label.
        return res == 0 ? null : context.getText(res);
    }

    private static boolean isBlank(@Nullable CharSequence text) {
        // A title or button label made only of spaces counts as missing, so "  " gives no title or
        // the default label; the message is never checked this way.
        return text == null || text.toString().trim().isEmpty();
    }

    private static boolean canShow(@Nullable Context context) {
        // Any other context, including one that is not an activity, passes this check.
        return context != null && !(context instanceof Activity && ((Activity) context).isFinishing());
    }

    @Nullable
    static AlertDialog showSingle(Context context, @Nullable CharSequence title, @Nullable CharSequence message,
                                  @Nullable CharSequence buttonText, boolean cancelable, @Nullable final DialogDismissListener listener) {
        // Callers that use the returned dialog must allow for null here.
        if (!canShow(context)) {
            return null;
        }
        // The builder starts out dismissible, and showSingle never changes that, so a one-button
        // dialog also closes on an outside tap.
        MyChartAlertDialog builder = new MyChartAlertDialog(context);
        if (!isBlank(title)) {
            builder.setTitle(title);
        }
        // The message is set as given, even when null or blank, unlike the title.
        builder.setMessage(message);
        builder.setCancelable(cancelable);
        // A null or blank label shows the OK string instead.
        builder.setPositiveButton(isBlank(buttonText) ? context.getText(R.string.wp_generic_ok) : buttonText, (dialog, which) -> {
            // One tap calls all ten names in this order; each overridden name runs once.
            if (listener != null) {
                listener.onClick(dialog, which);
                listener.onButtonClick(dialog, which);
                listener.onPositiveClick(dialog, which);
                listener.onPositiveButtonClick(dialog, which);
                listener.onPositive(dialog, which);
                listener.onSecondButtonClick(dialog, which);
                listener.onConfirmClick(dialog, which);
                listener.onAccept(dialog, which);
                listener.onLeaveClicked(dialog, which);
                // Here onDismissClick stands for the only button, while showDouble calls it for
                // the negative button.
                listener.onDismissClick(dialog, which);
            }
        });
        if (listener != null) {
            // Registered only when there is a listener; it fires on every close, so a listener
            // that overrides a click name and onDismiss hears both for one tap.
            builder.setOnDismissListener(listener::onDismiss);
        }
        // show() builds the dialog through the builder's create(), which applies the outside-tap
        // setting, then shows it and returns it.
        return builder.show();
    }

    @Nullable
    static AlertDialog showDouble(Context context, @Nullable CharSequence title, @Nullable CharSequence message,
                                  @Nullable CharSequence positive, @Nullable CharSequence negative, boolean cancelable,
                                  @Nullable final DialogButtonListener listener) {
        // No dialog and a null result for a null context or a finishing activity, as in
        // showSingle.
        if (!canShow(context)) {
            return null;
        }
        MyChartAlertDialog builder = new MyChartAlertDialog(context);
        if (!isBlank(title)) {
            builder.setTitle(title);
        }
        builder.setMessage(message);
        builder.setCancelable(cancelable);
        // Closing on an outside tap follows cancelable, so a non-cancelable confirmation closes
        // only through its buttons.
        builder.setDismissible(cancelable);
        // The positive tap calls seven names; onFirstButtonClick is not one of them, because the
        // first button is the negative one.
        builder.setPositiveButton(isBlank(positive) ? context.getText(R.string.wp_generic_ok) : positive, (dialog, which) -> {
            if (listener != null) {
                listener.onPositiveClick(dialog, which);
                listener.onPositiveButtonClick(dialog, which);
                listener.onPositive(dialog, which);
                listener.onSecondButtonClick(dialog, which);
                listener.onConfirmClick(dialog, which);
                listener.onAccept(dialog, which);
                listener.onLeaveClicked(dialog, which);
            }
        });
        // A blank negative label shows Cancel; the tap calls the eight negative names,
        // onDismissClick among them.
        builder.setNegativeButton(isBlank(negative) ? context.getText(R.string.wp_generic_cancel) : negative, (dialog, which) -> {
            if (listener != null) {
                listener.onNegativeClick(dialog, which);
                listener.onNegativeButtonClick(dialog, which);
                listener.onNegative(dialog, which);
                listener.onFirstButtonClick(dialog, which);
                listener.onDismissClick(dialog, which);
                listener.onCancelClick(dialog, which);
                listener.onDecline(dialog, which);
                listener.onStayClicked(dialog, which);
            }
        });
        if (listener != null) {
            // As in showSingle, onDismiss runs on every close, after a button tap too.
            builder.setOnDismissListener(listener::onDismiss);
        }
        return builder.show();
    }
}
