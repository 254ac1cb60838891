/*
 * Handles the dialog shown when a Google Fit row is turned on without its scope. The first button
 * turns the row's switch back off; the second revokes Google access so the next sign-in asks
 * again.
 */
package epic.mychart.android.library.healthlinks;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.widget.SwitchCompat;

import epic.mychart.android.library.dialogs.DialogUtil;

public class MissingPermissionsListener implements DialogUtil.DialogButtonListener {
    private final Activity activity;
    private final SwitchCompat compat;
    private final HealthLinksFragment fragment;

    public MissingPermissionsListener(HealthLinksFragment fragment, Activity activity, SwitchCompat compat) {
        super();
        this.fragment = fragment;
        this.activity = activity;
        this.compat = compat;
    }

    @Override
    public void onFirstButtonClick(DialogInterface dialog, int which) {
        // Undoes the early flip in onDataTypeToggled.
        compat.setChecked(false);
    }

    @Override
    public void onSecondButtonClick(DialogInterface dialog, int which) {
        fragment.revokeAccess(activity);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // No-op
    }
}
