/*
 * Handles the confirmation dialog for unlinking another device. Only the second button acts,
 * handing its fragment, activity, device and row layout to removeLinkedDevice; the first button
 * and dismiss do nothing.
 */
package epic.mychart.android.library.healthlinks;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.LinearLayout;

import epic.mychart.android.library.dialogs.DialogUtil;

public class DisconnectDeviceListener implements DialogUtil.DialogButtonListener {
    private final Activity activity;
    private final LinearLayout layout;
    private final LinkedDevice device;
    private final HealthLinksFragment fragment;

    public DisconnectDeviceListener(HealthLinksFragment fragment, Activity activity, LinkedDevice device, LinearLayout layout) {
        super();
        this.fragment = fragment;
        this.activity = activity;
        this.device = device;
        this.layout = layout;
    }

    @Override
    public void onFirstButtonClick(DialogInterface dialog, int which) { }

    @Override
    public void onSecondButtonClick(DialogInterface dialog, int which) {
        // The layout is the device's row, which slides out and is removed once the server
        // confirms.
        fragment.removeLinkedDevice(activity, device, layout);
    }

    @Override
    public void onDismiss(DialogInterface dialog) { }
}
