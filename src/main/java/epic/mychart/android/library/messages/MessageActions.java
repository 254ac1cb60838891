package epic.mychart.android.library.messages;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.brivitra.patientengagement.core.session.IPEPerson;
import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.R;
import epic.mychart.android.library.general.SessionContext;
import epic.mychart.android.library.utilities.TextUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * What can be done with a message shown to the user: open its attachments and find out who else
 * can read it.
 */
public final class MessageActions {

    /** Told when an attachment could not be shown. */
    public interface AttachmentOpenListener {
        void onAttachmentOpenFailed(Attachment attachment);
    }

    private MessageActions() { }

    /**
     * Shows the attachment in an app that can view its type. An attachment held in memory is
     * written to the cache first. Without such an app the listener is told, or a toast shown.
     */
    public static void openAttachment(Attachment attachment, Activity activity, AttachmentOpenListener listener) {
        if (attachment == null || activity == null) {
            return;
        }
        Uri uri = attachment.getUri();
        if (uri == null) {
            if (StringUtils.isNullOrWhiteSpace(attachment.getFilePath())) {
                attachment.saveToCache(activity);
            }
            if (!StringUtils.isNullOrWhiteSpace(attachment.getFilePath())) {
                try {
                    uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", new File(attachment.getFilePath()));
                } catch (IllegalArgumentException e) {
                    uri = null;
                }
            }
        }
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(TextUtil.normalize(attachment.getExtension()));
        if (uri != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, mimeType);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                activity.startActivity(intent);
                return;
            } catch (ActivityNotFoundException ignored) {
                // Reported below.
            }
        }
        if (listener != null) {
            listener.onAttachmentOpenFailed(attachment);
        } else {
            Toast.makeText(activity, R.string.wp_attach_filenotfounderror, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The people of this session (the user and the patients they can act for) who can read the
     * message, by their account IDs among the recipients. The one viewing it now (by account ID or
     * identifier) is left out. Recipients of another organization are not people of this session,
     * so a message of an external organization has no such viewers.
     */
    public static ArrayList<MessageViewer> getViewers(Context context, List<String> recipientIds, String viewerId,
                                                      String viewerIdentifier, String viewerOrgId) {
        ArrayList<MessageViewer> viewers = new ArrayList<>();
        if (recipientIds == null) {
            return viewers;
        }
        for (String recipientId : recipientIds) {
            if (StringUtils.isNullOrWhiteSpace(recipientId) || TextUtil.areEqual(recipientId, viewerId)) {
                continue;
            }
            IPEPerson person = SessionContext.findPerson(recipientId);
            if (person == null || TextUtil.areEqual(person.getIdentifier(), viewerIdentifier)) {
                continue;
            }
            MessageViewer viewer = new MessageViewer(person.getFullname(), recipientId);
            if (!viewers.contains(viewer)) {
                viewers.add(viewer);
            }
        }
        return viewers;
    }
}
