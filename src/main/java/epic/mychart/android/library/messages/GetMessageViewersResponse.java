/*
 * Holds the result of a message-viewers request: a list of MessageViewer entries, a viewer
 * setting, a confidentiality setting, and the user and patient account ids used to rank viewers.
 * It is filled from XML by readFromXml or rebuilt from a Parcel. Both ids first come from
 * SessionContext at construction, and either source can overwrite them. getSortedViewers returns a
 * copy of the viewers ordered with the user first, then the patient, then everyone else.
 */
package epic.mychart.android.library.messages;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.general.SessionContext;
import epic.mychart.android.library.utilities.TextUtil;
import epic.mychart.android.library.utilities.XmlParserUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetMessageViewersResponse implements IParcelable {
    /**
     * Holds MessageViewer objects; parcelling uses MessageViewer.CREATOR. readFromXml replaces the
     * list's contents rather than appending to them.
     */
    public ArrayList viewers = new ArrayList<>(0); // ArrayList<MessageViewer>
    public MessageViewerSetting viewerSetting;
    public ConfidentialitySetting confidentialitySetting;
    /**
     * These initializers run in every constructor, including the Parcel one, so SessionContext
     * must have a current user even when unparcelling. patientWpr stays null when there is no
     * patient context.
     */
    public String userWpr = SessionContext.getCurrentUser().getAccountId();
    public String patientWpr = SessionContext.getPatientContext() == null ? null
            : SessionContext.getCurrentPatient().getAccountId();

    public GetMessageViewersResponse() {
    }

    public enum MessageViewerSetting {
        UNSPECIFIED(-1),
        NO_VIEWERS(0),
        ALL_VIEWERS(1);

        private final int type;
        MessageViewerSetting(int type) {this.type = type;}

        /**
         * A value with no matching constant falls back to NO_VIEWERS, not UNSPECIFIED. For
         * example, 1 gives ALL_VIEWERS, -1 gives UNSPECIFIED and 7 gives NO_VIEWERS.
         */
        public static MessageViewerSetting toMessageViewerSetting(int type) {
            for(MessageViewerSetting viewerSetting : MessageViewerSetting.values()) {
                if (viewerSetting.getType() == type) return viewerSetting;
            }
            return NO_VIEWERS;
        }

        public int getType() {return type;}
    }

    public enum MessageViewerDisplayMode {
        HIDE, SPECIFIC_NAMES, GENERIC
    }

    public enum ConfidentialitySetting {
        UNSPECIFIED(-1),
        NO(0),
        YES(1);

        private final int type;
        ConfidentialitySetting(int type) {this.type = type;}

        /**
         * Uses the same lookup as the viewer setting, but an unknown value such as 3 maps to NO.
         */
        public static ConfidentialitySetting toConfidentialitySetting(int type) {
            for (ConfidentialitySetting confidentialitySetting : ConfidentialitySetting.values()) {
                if (confidentialitySetting.getType() == type) return confidentialitySetting;
            }
            return NO;
        }

        public int getType() {return type;}
    }

    public GetMessageViewersResponse(Parcel parcel) {
        // Reads into the list already created by the field initializer. Reads follow the order
        // writeToParcel wrote: viewers, the two setting ints, then the user and patient ids.
        parcel.readTypedList(viewers, MessageViewer.CREATOR);
        viewerSetting = MessageViewerSetting.toMessageViewerSetting(parcel.readInt());
        confidentialitySetting = ConfidentialitySetting.toConfidentialitySetting(parcel.readInt());
        userWpr = parcel.readString();
        patientWpr = parcel.readString();
    }

    public static int rankViewer(MessageViewer viewer, String userWpr, String patientWpr) {
        return computeRank(viewer, userWpr, patientWpr);
    }

    @Override
    public void readFromXml(XmlPullParser parser, String endTag) throws IOException, XmlPullParserException {
        int eventType = parser.next();

        while (XmlParserUtil.isInsideElement(parser, eventType, endTag)) {
            if (eventType == XmlPullParser.START_TAG) {
                String localName = XmlParserUtil.getElementName(parser);

                if (localName.equalsIgnoreCase("viewers")) {
                    viewers.clear();
                    // XmlParserUtil.readList consumes the whole Viewers element, reading each
                    // MessageViewer child.
                    viewers.addAll(XmlParserUtil.readList(parser, "MessageViewer", "Viewers", MessageViewer.class).getItems());
                } else if (localName.equalsIgnoreCase("ViewerSetting")) {
                    // Integer.valueOf is not guarded here, so non-numeric text throws
                    // NumberFormatException out of readFromXml.
                    viewerSetting = MessageViewerSetting.toMessageViewerSetting(Integer.valueOf(parser.nextText()));
                } else if (localName.equalsIgnoreCase("ConfidentialitySetting")) {
                    confidentialitySetting = ConfidentialitySetting.toConfidentialitySetting(Integer.valueOf(parser.nextText()));
                } else if (localName.equalsIgnoreCase("UserWPR")) {
                    // Ids read from XML overwrite the ones taken from SessionContext at
                    // construction.
                    userWpr = parser.nextText();
                } else if (localName.equalsIgnoreCase("PatientWPR")) {
                    patientWpr = parser.nextText();
                }
            }

            eventType = parser.next();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeTypedList(viewers);
        // Both settings must be non-null here, since getType is called on them. Only readFromXml
        // or the Parcel constructor sets them.
        parcel.writeInt(viewerSetting.getType());
        parcel.writeInt(confidentialitySetting.getType());
        parcel.writeString(userWpr);
        parcel.writeString(patientWpr);
    }

    public static final Parcelable.Creator<GetMessageViewersResponse> CREATOR = new Parcelable.Creator<GetMessageViewersResponse>() {
        public GetMessageViewersResponse createFromParcel(Parcel in) {
            return new GetMessageViewersResponse(in);
        }

        public GetMessageViewersResponse[] newArray(int size) {
            return new GetMessageViewersResponse[size];
        }
    };

    public String getUserWpr() {return userWpr;}

    public String getPatientWpr() {return patientWpr;}

    public MessageViewerSetting getViewerSetting() {return viewerSetting;}

    public ConfidentialitySetting getConfidentialitySetting() {
        return confidentialitySetting;
    }

    public ArrayList getSortedViewers() {
        return sortViewers(this.viewers, userWpr, patientWpr);
    }

    /**
     * The user match is checked first, so a viewer matching both ids ranks 2.
     */
    public static int computeRank(MessageViewer viewer, String userWpr, String patientWpr) {
        if(TextUtil.areEqual(viewer.getObjectId(), userWpr)) return 2;
        if(TextUtil.areEqual(viewer.getObjectId(), patientWpr)) return 1;
        return 0;
    }

    public static ArrayList sortViewers(ArrayList viewers, final String userWpr, final String patientWpr) {
        // Works on a copy, so the caller's list keeps its order.
        ArrayList sortedViewers = new ArrayList(viewers);
        Collections.sort(sortedViewers, new Comparator<MessageViewer>(){
            @Override
            public int compare(MessageViewer v1, MessageViewer v2) {
                // Subtracting v1's rank from v2's sorts by descending rank. Collections.sort is
                // stable, so viewers of equal rank keep their original order. For example, [other,
                // patient, user] has ranks 0, 1, 2 and sorts to [user, patient, other].
                return rankViewer(v2, userWpr, patientWpr) - rankViewer(v1, userWpr, patientWpr);
            }
        });
        return sortedViewers;
    }
}
