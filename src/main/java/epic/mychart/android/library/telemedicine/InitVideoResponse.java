/*
 * Carries the reply to a video-initialization request: the visit key, a numeric status, whether
 * joining is allowed and why not, plus a nested VideoError. readFromXml fills these fields by
 * matching tags case-insensitively and sends the error element to VideoError's own parser. The
 * Parcel constructor reads the fields in the exact order writeToParcel writes them: key, status
 * int, error, a one-element boolean array, and reason int. Unknown or non-numeric codes become
 * Undefined or UNDEFINED.
 */
package epic.mychart.android.library.telemedicine;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.utilities.XmlParserUtil;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

                    /**
 * For telemedicine. Response to init video request, including error details.
 *
 */
public class InitVideoResponse implements IParcelable {

    // <editor-fold desc="Members">

    public String videoVisitKey = "";
    /**
     * Has no initializer, so it stays null until setStatus runs; writeToParcel sends null as
     * Undefined.
     */
    public Status status;
    public boolean canJoinVideoVisit = false;
    public TelemedicineCannotJoinReason cannotJoinReason = TelemedicineCannotJoinReason.UNDEFINED;
    /**
     * Created once in the no-argument constructor and filled in place by readFromXml. The Parcel
     * constructor instead takes whatever readParcelable returns.
     */
    public final VideoError error;
    //</editor-fold>

    // <editor-fold desc="Constructors">

    /**
     * Constructor for InitVideoResponse
     */
    public InitVideoResponse() {

        error = new VideoError();
    }

    /**
     * Constructor for InitVideoResponse
     * @param in The Parcel in.
     */
    public InitVideoResponse(Parcel in) {
        // The read order must mirror writeToParcel exactly; swapping any two steps would misread
        // every value that follows.
        this.videoVisitKey = in.readString();
        this.status = Status.getEnum(in.readInt());
        this.error = in.readParcelable(VideoError.class.getClassLoader());
        boolean[] videoVisitArray = new boolean[1];
        in.readBooleanArray(videoVisitArray);
        this.canJoinVideoVisit = videoVisitArray[0];
        this.cannotJoinReason = TelemedicineCannotJoinReason.getEnum(in.readInt());
    }
    //</editor-fold>

    // <editor-fold desc="Public Methods">

    /**
     * IParcelable method which performs creation of InitVideoResponse model from xml response.
     * @param xpp XML parser filled with data.
     * @param endTag Name of XML tag.
     * @throws IOException
     * @throws XmlPullParserException
     */
    @Override
    public void readFromXml(XmlPullParser xpp, String endTag) throws IOException, XmlPullParserException {
        int nEventType = xpp.next();
        while (XmlParserUtil.isInsideTag(xpp, nEventType, endTag)) {
            if (nEventType == XmlPullParser.START_TAG) {
                String strTagName = XmlParserUtil.getTagName(xpp);

                if (strTagName.equalsIgnoreCase("VideoVisitKey")) {
                    this.setVideoVisitKey(xpp.nextText());
                } else if (strTagName.equalsIgnoreCase("Status")) {
                    // Non-numeric text gives Undefined. Otherwise "1" gives Successful, "0" gives
                    // Unsuccessful, and any other number, such as "7", gives Undefined.
                    this.setStatus(Status.getEnum(xpp.nextText()));
                } else if (strTagName.equalsIgnoreCase("error")) {
                    // The parsing is handed to VideoError with this tag name as its end tag, so it
                    // consumes the whole error element before this loop continues.
                    error.readFromXml(xpp, strTagName);
                } else if (strTagName.equalsIgnoreCase("CanJoinVideoVisit")) {
                    this.setCanJoinVideoVisit(Boolean.parseBoolean(xpp.nextText()));
                } else if (strTagName.equalsIgnoreCase("CannotJoinReason")) {
                    this.setCannotJoinReason((TelemedicineCannotJoinReason.getEnum(xpp.nextText())));
                }
            }
            nEventType = xpp.next();
        }
    }

    public String getVideoVisitKey() {
        return videoVisitKey;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public void setVideoVisitKey(String videoVisitKey) {
        this.videoVisitKey = videoVisitKey;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.videoVisitKey);
        // status has no default; when it was never set it is written as Undefined.
        dest.writeInt(status == null ? Status.Undefined.getValue() : status.getValue());
        dest.writeParcelable(this.error, flags);
        dest.writeBooleanArray(new boolean[] {canJoinVideoVisit});
        dest.writeInt(this.cannotJoinReason.getValue());
    }

    public static final Parcelable.Creator<InitVideoResponse> CREATOR
            = new Parcelable.Creator<InitVideoResponse>() {
        public InitVideoResponse createFromParcel(Parcel in) {
            return new InitVideoResponse(in);
        }

        public InitVideoResponse[] newArray(int size) {
            return new InitVideoResponse[size];
        }
    };
    //</editor-fold>

    // <editor-fold desc="Setters">

    public final void setCannotJoinReason(TelemedicineCannotJoinReason cannotJoinReason) {
        this.cannotJoinReason = cannotJoinReason;
    }

    private void setCanJoinVideoVisit(Boolean canJoinVideoVisit) {
        this.canJoinVideoVisit = canJoinVideoVisit;
    }
    //</editor-fold>

    // <editor-fold desc="Enums">

    public enum Status {
        /**
         * These integers are the codes used both in the XML text and in the Parcel.
         */
        Undefined(-1), Unsuccessful(0), Successful(1);

        private int value;

        private Status(int val) {
            value = val;
        }

        public int getValue() {
            return value;
        }

        /**
         * Integer.valueOf throws NumberFormatException for null or non-numeric text, so both cases
         * fall back to Undefined.
         */
        public static Status getEnum(String value){
            try {
                return getEnum(Integer.valueOf(value));
            } catch (NumberFormatException e) {
                return Undefined;
            }
        }

        public static Status getEnum(int value){
            // Only 0 and 1 are matched; -1 and any other value fall through to Undefined.
            switch(value){
                case 0:
                    return    Unsuccessful;
                case 1:
                    return    Successful;
            }

            return    Undefined;
        }
    }

    public enum TelemedicineCannotJoinReason {
        NONE(0),
        OUTSIDE_WINDOW(1),
        ECHECK_IN_INCOMPLETE(2),
        CONFERENCE_FULL(3),
        HAS_DENY_JOINING_VISIT_SECURITY_POINT(4),
        RULE_PREVENTING_JOINING_VIDEO_VISIT(5),
        UNDEFINED(-1);

        private int value;

        private TelemedicineCannotJoinReason(int val) {
            value = val;
        }

        public int getValue() {
            return value;
        }

        /**
         * Same fallback as Status: null or non-numeric text yields UNDEFINED.
         */
        public static TelemedicineCannotJoinReason getEnum(String value){
            try {
                return getEnum(Integer.valueOf(value));
            } catch (NumberFormatException e) {
                return UNDEFINED;
            }
        }

        public static TelemedicineCannotJoinReason getEnum(int value){
            // Linear search by code; for example, 3 gives CONFERENCE_FULL and 9 matches nothing,
            // so it returns UNDEFINED.
            for (TelemedicineCannotJoinReason v : values()){
                if (v.getValue() == value){
                    return v;
                }
            }
            return    UNDEFINED;
        }
    }
    //</editor-fold>
}
