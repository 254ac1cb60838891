package epic.mychart.android.library.messages;

import android.content.Context;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.utilities.TextUtil;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Works out which message viewers the user may choose from, and the viewer list sent with a new
 * message.
 */
public final class ViewerListBuilder {

    private ViewerListBuilder() { }

    /**
     * The viewers offered for selection, in the given order. None when the organization does not
     * let the user choose viewers. The user, who always sees what they send, is not offered; for a
     * confidential message only the patient is.
     */
    public static List<MessageViewer> buildViewerOptions(Context context, List viewers,
                                                         GetMessageViewersResponse.MessageViewerSetting viewerSetting,
                                                         GetMessageViewersResponse.ConfidentialitySetting confidentialitySetting,
                                                         String userWpr, String patientWpr) {
        List<MessageViewer> options = new ArrayList<>();
        if (viewers == null || viewerSetting != GetMessageViewersResponse.MessageViewerSetting.ALL_VIEWERS) {
            return options;
        }
        boolean confidential = confidentialitySetting == GetMessageViewersResponse.ConfidentialitySetting.YES;
        for (Object item : viewers) {
            MessageViewer viewer = (MessageViewer) item;
            if (TextUtil.areEqual(viewer.getObjectId(), userWpr)) {
                continue;
            }
            if (confidential && !TextUtil.areEqual(viewer.getObjectId(), patientWpr)) {
                continue;
            }
            options.add(viewer);
        }
        return options;
    }

    /**
     * The comma-separated IDs of who may view the message: the user and the patient, then the
     * chosen viewers that are among the known viewers. Empty when there are no viewers (the
     * viewer service is off).
     */
    public static String buildViewersString(List selectedViewers, List viewers, String userWpr, String patientWpr) {
        if (viewers == null || viewers.isEmpty()) {
            return "";
        }
        Set<String> ids = new LinkedHashSet<>();
        if (!StringUtils.isNullOrWhiteSpace(userWpr)) {
            ids.add(userWpr);
        }
        if (!StringUtils.isNullOrWhiteSpace(patientWpr)) {
            ids.add(patientWpr);
        }
        if (selectedViewers != null) {
            for (Object item : selectedViewers) {
                MessageViewer viewer = (MessageViewer) item;
                if (viewers.contains(viewer) && !StringUtils.isNullOrWhiteSpace(viewer.getObjectId())) {
                    ids.add(viewer.getObjectId());
                }
            }
        }
        return TextUtil.join(ids, ",");
    }
}
