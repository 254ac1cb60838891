/*
 * Handles the No button of the download prompt by passing the click to the activity; the
 * downloading flag is cleared separately, by the dialog's dismiss listener.
 */
package epic.mychart.android.library.customactivities;

import android.content.DialogInterface;

/**
 * A DialogInterface.OnClickListener which handles the user declining the download.
 */
public class DownloadCancelListener implements DialogInterface.OnClickListener {
    public final JavaScriptWebViewActivity activity;

    public DownloadCancelListener(JavaScriptWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.onDownloadCancelled();
    }
}
