package epic.mychart.android.library.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * A headless fragment that shows a Dialog to the user that is automatically retained across
 * configuration changes.
 *
 * <p>Example usage:</p>
 * <p><code><pre>
 *      // Create the dialog builder
 *      AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
 *      builder.setMessage("Some message")
 *          .setMessage("A message");
 *
 *      // Create the retained fragment and set the builder
 *      RetainedDialogFragment dialog = RetainedDialogFragment.newInstance();
 *      dialog.setDialogBuilder(builder);
 *
 *      // Show the dialog
 *      dialog.show(getFragmentManager(), "SomeTag");
 * </pre></code></p>
 */
public class RetainedDialogFragment extends DialogFragment {
    /**
     * Held only in memory. The instance is retained, so the builder survives configuration
     * changes, but it is not written to saved state.
     */
    public AlertDialog.Builder dialogBuilder;
    public DialogEventListener dismissListener;

    /**
     * Interface to provide additional events on the dialog.
     */
    public interface DialogEventListener {
        /**
         * Triggered when the dialog is dismissed.
         * @param dialog The Dialog that was dismissed.
         */
        void onDismiss(@NonNull DialogInterface dialog);

        /**
         * Triggered when a cancelable dialog is canceled.
         * @param dialog The Dialog that was canceled.
         */
        default void onCancel(@NonNull DialogInterface dialog) {}
    }

    /**
     * Creates a new RetainedDialogFragment instance.
     */
    @NonNull
    public static RetainedDialogFragment newInstance() {
        return new RetainedDialogFragment();
    }

    /**
     * Creates a new RetainedDialogFragment instance. The fragment is headless - only the dialog
     * is displayed to the user. This Fragment is retained across configuration changes
     * and recreation of the containing Activity.
     */
    public RetainedDialogFragment() {
        // Set in the constructor so every instance is retained, including ones the framework
        // recreates with this constructor.
        setRetainInstance(true);
    }

    /**
     * Sets the builder used to create the dialog.
     * @param builder The AlertDialog.Builder with the desired Dialog's properties.
     */
    public void setDialogBuilder(@NonNull AlertDialog.Builder builder) {
        dialogBuilder = builder;
    }

    /**
     * Sets a listener to be called when the Dialog is dismissed or canceled.
     * @param dismissListener The listener.
     */
    public void setDismissListener(@Nullable DialogEventListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        // The listener runs before the base class handles the cancel.
        if (dismissListener != null) {
            dismissListener.onCancel(dialog);
        }

        super.onCancel(dialog);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Without a builder, for example after the fragment is rebuilt from saved state, the base
        // class's plain dialog is used.
        Dialog dialog = dialogBuilder != null ? dialogBuilder.create() : super.onCreateDialog(savedInstanceState);
        // Touching outside never cancels the dialog.
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }

    @Override
    public void onDestroyView() {
        Dialog dialog = getDialog();

        // Clear the dismiss message so destroying the view does not dismiss the retained dialog
        if ((dialog != null) && getRetainInstance()) {
            dialog.setDismissMessage(null);
        }

        super.onDestroyView();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        if (dismissListener != null) {
            // The listener runs before the base class handles the dismiss.
            dismissListener.onDismiss(dialog);
        }

        super.onDismiss(dialog);
    }
}
