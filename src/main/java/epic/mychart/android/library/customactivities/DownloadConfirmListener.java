/*
 * Handles the Yes button of the download prompt: builds a DownloadManager request from the
 * download arguments and organization context captured when handleDownload built the dialog,
 * queues it with the system download service, and shows a short toast.
 */
package epic.mychart.android.library.customactivities;

import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.brivitra.patientengagement.core.mychartweb.FileDownloadArgs;
import com.brivitra.patientengagement.core.session.OrganizationContext;

import epic.mychart.android.library.R;

/**
 * A DialogInterface.OnClickListener which handles downloading a file once the download has been confirmed.
 */
public class DownloadConfirmListener implements DialogInterface.OnClickListener {
    public final JavaScriptWebViewActivity activity;
    public final FileDownloadArgs args;
    public final OrganizationContext context;


    public DownloadConfirmListener(JavaScriptWebViewActivity activity, FileDownloadArgs args, OrganizationContext context) {
        this.activity = activity;
        this.args = args;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        DownloadManager.Request downloadRequest = args.getDownloadRequest(activity, context);
        DownloadManager dM = (DownloadManager)activity.getSystemService(Context.DOWNLOAD_SERVICE);
        // The id returned by enqueue is discarded, so progress and completion are left to the
        // system download service.
        dM.enqueue(downloadRequest);
        Toast.makeText(activity, activity.getString(R.string.wp_webview_downloading_toast), Toast.LENGTH_SHORT).show();
    }
}
