/*
 * Shows a yes/no alert before a page launches another app or downloads a file, and passes the
 * choice to the target fragment. newInstance stores the action name, the URI and the file
 * arguments in the argument bundle, so they survive recreation of the fragment. onCreateDialog
 * reads them back, picks the download or launch message, and each button looks up the listener
 * only when clicked. If there is no target fragment, or it is not a Listener, nothing is reported.
 */
package com.brivitra.patientengagement.core.mychartweb;

import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.core.R;

/**
 * Asks the user before a web page leaves the app: opening another app, or downloading a file.
 * The answer goes to the target fragment if it is a {@link Listener}.
 */
public class ExternalJumpDialogFragment extends DialogFragment {

    /** What the page wants to do outside the app. */
    public enum Action {
        LAUNCH_APP,
        DOWNLOAD_FILE
    }

    /** Receives the user's answer. */
    public interface Listener {
        void onYesClicked(Action action, Uri uri, FileDownloadArgs fileDownloadArgs);

        void onNoClicked(Uri uri);
    }

    private static final String KEY_ACTION = "ExternalJumpDialogFragment#action";
    private static final String KEY_URI = "ExternalJumpDialogFragment#uri";
    private static final String KEY_FILE_ARGS = "ExternalJumpDialogFragment#fileArgs";

    public static ExternalJumpDialogFragment newInstance(@NonNull Action action, @Nullable Uri uri,
                                                         @Nullable FileDownloadArgs fileDownloadArgs) {
        ExternalJumpDialogFragment fragment = new ExternalJumpDialogFragment();
        Bundle args = new Bundle();
        // The action is stored by its enum name and parsed back with valueOf, so renaming a
        // constant breaks bundles saved under the old name.
        args.putString(KEY_ACTION, action.name());
        args.putParcelable(KEY_URI, uri);
        args.putParcelable(KEY_FILE_ARGS, fileDownloadArgs);
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Bundle args = requireArguments();
        // A missing action key falls back to LAUNCH_APP; a name that matches no constant makes
        // valueOf throw IllegalArgumentException.
        final Action action = Action.valueOf(args.getString(KEY_ACTION, Action.LAUNCH_APP.name()));
        final Uri uri = args.getParcelable(KEY_URI);
        final FileDownloadArgs fileArgs = args.getParcelable(KEY_FILE_ARGS);
        // Only DOWNLOAD_FILE gets the download message; every other action gets the launch-app
        // text.
        int message = action == Action.DOWNLOAD_FILE
                ? R.string.wp_external_jump_download_message : R.string.wp_external_jump_launch_app_message;
        return new AlertDialog.Builder(requireContext())
                .setMessage(message)
                .setPositiveButton(R.string.wp_generic_yes, (dialog, which) -> {
                    // The listener is looked up at click time, so it reflects whatever target
                    // fragment is set then.
                    Listener listener = listener();
                    if (listener != null) {
                        listener.onYesClicked(action, uri, fileArgs);
                    }
                })
                .setNegativeButton(R.string.wp_generic_no, (dialog, which) -> {
                    Listener listener = listener();
                    if (listener != null) {
                        // The No answer carries only the URI; the file arguments are not passed
                        // on.
                        listener.onNoClicked(uri);
                    }
                })
                .create();
    }

    @Nullable
    @SuppressWarnings("deprecation")
    private Listener listener() {
        // A target that does not implement Listener is treated the same as no target at all.
        Fragment target = getTargetFragment();
        return target instanceof Listener ? (Listener) target : null;
    }
}
