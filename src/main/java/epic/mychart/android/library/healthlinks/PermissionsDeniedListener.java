/*
 * Handles the dialog shown when Health Connect returns no permissions for an unlinked source.
 * Closing it, by any path, applies that empty result with alerts on.
 */
package epic.mychart.android.library.healthlinks;

import android.app.Activity;
import android.content.DialogInterface;

import java.util.Set;

import epic.mychart.android.library.dialogs.DialogUtil;

public class PermissionsDeniedListener implements DialogUtil.DialogDismissListener {
    private final Set<String> result;
    private final Activity activity;
    private final HealthLinksFragment fragment;

    public PermissionsDeniedListener(HealthLinksFragment fragment, Set<String> result, Activity activity) {
        super();
        this.fragment = fragment;
        this.result = result;
        this.activity = activity;
    }

    @Override
    public void onButtonClick(DialogInterface dialog, int which) { }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // With allowDisable, every row not enabled becomes disabled, and the source is still
        // marked linked.
        fragment.applyPermissionResult(result, activity, true);
    }
}
