package epic.mychart.android.library.customactivities;

import android.content.DialogInterface;

/**
 * A DialogInterface.OnDismissListener which handles disabling the download boolean once the dialog goes away.
 */
public class DownloadDismissListener implements DialogInterface.OnDismissListener {
    public final JavaScriptWebViewActivity activity;

    public DownloadDismissListener(JavaScriptWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // This runs however the dialog closes, so downloading is cleared after Yes, No or a back
        // press alike.
        activity.downloading = false;
    }
}
