package epic.mychart.android.library.appointments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.brivitra.patientengagement.core.utilities.UiUtil;

import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.Services.AppointmentService;
import epic.mychart.android.library.appointments.Services.AppointmentService.VisitGuideServiceListener;
import epic.mychart.android.library.appointments.Services.GetVisitGuideResponse;
import epic.mychart.android.library.customobjects.ServiceError;

public class VisitGuideDialogFragment extends DialogFragment implements VisitGuideServiceListener {

    // Handles the result from a call to get the visit guide
    public interface VisitGuideListener {
        void onVisitGuideLoaded(GetVisitGuideResponse response);
    }

    public static VisitGuideDialogFragment newInstance() {
        return new VisitGuideDialogFragment();
    }

    // The object that will handle the result of the callback after the visit guide is loaded
    public VisitGuideListener listener;

    // Tracks the number of times the load process for the visit guide has been retried
    public int retryCount = 0;

    // Holds pending retries so they can be cancelled when the dialog goes away
    private Handler retryHandler;

    /**
     * Sets the progress dialog's message
     * @param message The given message
     */
    private void setProgressMessage(String message) {
        // This relies on onCreateDialog always returning a ProgressDialog.
        ProgressDialog dialog = (ProgressDialog)getDialog();
        dialog.setMessage(message);
    }

    /** Retries the loading of the visit guide */
    private void retryLoad() {
        // The count is never reset, so the 30-retry limit applies across the fragment's lifetime.
        retryCount += 1;
        loadVisitGuide();
    }

    /** Cancels the dialog's view due to the cancel button being clicked */
    private void onCancelClicked(DialogInterface dialog, int btn) {
        dismiss();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (retryHandler != null) {
            retryHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onVisitGuideError(ServiceError error) {
        // A service error ends polling. Only the message changes; the indeterminate drawable is
        // left in place.
        setProgressMessage(getString(R.string.wp_pvg_loading_failed));
    }

    /** Loads the visit guide */
    private void loadVisitGuide() {
        AppointmentService.getVisitGuide(this);
    }

    public void setListener(VisitGuideListener listener) {
        this.listener = listener;
    }

    @Override
    public void onVisitGuideLoaded(GetVisitGuideResponse getVisitGuideResponse) {
        handleResponse(getVisitGuideResponse);
    }

    /**
     * Handles the visit guide response to set the specific message that should be displayed
     * @param response The given response
     */
    public final void handleResponse(GetVisitGuideResponse response) {
        final Context context = getContext();
        // The icon is null when the fragment has no context, and the failure branches then skip
        // sizing it. Any existing filter is cleared before the gray tint is applied.
        Drawable icon = context != null ? ContextCompat.getDrawable(context, R.drawable.wp_icon_cancel) : null;
        if (icon != null) {
            icon.clearColorFilter();
            UiUtil.colorifyDrawable(icon, Color.GRAY);
        }

        switch (response.getStatus()) {
            case SUCCESS:
                // An explicitly set listener wins. Otherwise the hosting activity is tried, and if
                // it does not implement VisitGuideListener the dialog shows the failure state
                // instead.
                if (listener != null) {
                    listener.onVisitGuideLoaded(response);
                    dismiss();
                    return;
                }

                try {
                    ((VisitGuideListener) getActivity()).onVisitGuideLoaded(response);
                    dismiss();
                } catch (ClassCastException e) {
                    // Not a listener
                    setProgressMessage(getString(R.string.wp_pvg_loading_failed));
                    ((ProgressDialog) getDialog()).setIndeterminateDrawable(icon);
                    if (icon != null) {
                        // Bounds are set to the intrinsic size so the icon draws at its natural
                        // size.
                        icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
                    }
                }
                break;
            case INPROGRESS:
                // This polls while the guide is still being prepared. Retry counts 0 to 15 show
                // the initial text, 16 to 29 the longer-wait text, and at 30 it gives up. At 300
                // ms per wait that is about 9 seconds of delays before failing, plus service time.
                if (retryCount < 30) {
                    if (retryCount > 15) {
                        setProgressMessage(getString(R.string.wp_pvg_loading_longer));
                    } else {
                        setProgressMessage(getString(R.string.wp_pvg_loading_initialtext));
                    }

                    // the visit guide isn't ready yet, so lets wait a bit and retry
                    retryHandler = new Handler();
                    // Handler() binds to the calling thread's Looper, so this response must arrive
                    // on a thread that has one.
                    retryHandler.postDelayed(this::retryLoad, 300);
                } else {
                    setProgressMessage(getString(R.string.wp_pvg_loading_failed));
                    ((ProgressDialog) getDialog()).setIndeterminateDrawable(icon);
                    if (icon != null) {
                        icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
                    }
                }

                break;
            case FAILED:
            case INVALID:
                setProgressMessage(getString(R.string.wp_pvg_loading_failed));
                ((ProgressDialog) getDialog()).setIndeterminateDrawable(icon);
                if (icon != null) {
                    icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
                }

                break;
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Each dialog creation starts a new visit guide request, and the positive button only
        // dismisses.
        final ProgressDialog dialog = new ProgressDialog(getActivity(), 0);
        dialog.setTitle(R.string.wp_pvg_loading_title);
        dialog.setMessage(getString(R.string.wp_pvg_loading_initialtext));
        dialog.setButton(Dialog.BUTTON_POSITIVE,
                         getString(R.string.wp_pvg_loading_dismiss),
                         this::onCancelClicked);

        // Load the visit guide
        loadVisitGuide();

        return dialog;
    }
}
