/*
 * Tracks the spinner as a child fragment under a fixed TAG in the given fragment's child
 * FragmentManager, so show and dismiss must be called with the same fragment. Both helpers return
 * early when that fragment is not added.
 */
package com.brivitra.patientengagement.core.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * A spinner shown over a fragment while it waits; it cannot be cancelled by the user.
 */
public class LoadingDialog extends DialogFragment {

    private static final String TAG = "LoadingDialog#indicator";

    /** Shows the spinner over the fragment, once (a second call while showing does nothing). */
    public static void showLoadingIndicator(@NonNull Fragment fragment) {
        if (!fragment.isAdded()) {
            return;
        }
        FragmentManager manager = fragment.getChildFragmentManager();
        // An existing tag prevents a second spinner; after the state is saved a show would throw
        // IllegalStateException, so it is skipped instead.
        if (manager.findFragmentByTag(TAG) != null || manager.isStateSaved()) {
            return;
        }
        LoadingDialog dialog = new LoadingDialog();
        dialog.setCancelable(false);
        dialog.show(manager, TAG);
    }

    public static void dismissLoadingIndicator(@NonNull Fragment fragment) {
        if (!fragment.isAdded()) {
            return;
        }
        FragmentManager manager = fragment.getChildFragmentManager();
        // Flushes a pending show transaction so findFragmentByTag sees the dialog; without it, a
        // dismiss right after a show would miss it and leave the spinner up.
        manager.executePendingTransactions();
        Fragment dialog = manager.findFragmentByTag(TAG);
        // dismissAllowingStateLoss lets the dismissal go ahead even after the state is saved.
        if (dialog instanceof LoadingDialog) {
            ((LoadingDialog) dialog).dismissAllowingStateLoss();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Built in code around a centred indeterminate ProgressBar, so no layout resource is
        // needed.
        Dialog dialog = new Dialog(requireContext());
        FrameLayout layout = new FrameLayout(requireContext());
        ProgressBar progressBar = new ProgressBar(requireContext());
        progressBar.setIndeterminate(true);
        layout.addView(progressBar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        dialog.setContentView(layout);
        return dialog;
    }
}
