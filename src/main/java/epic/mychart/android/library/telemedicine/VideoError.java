/*
 * Holds a code and a message, filled either from XML by readFromXml or from a parcel.
 * writeToParcel and the Parcel constructor use the same order, code then message, and CREATOR
 * connects them for the framework. hasError reports whether either field carries any text.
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
 * The error part of a video visit answer: a code and a message for the patient.
 */
public class VideoError implements IParcelable {
    private String code;
    private String message;

    public VideoError() {
    }

    protected VideoError(Parcel in) {
        code = in.readString();
        message = in.readString();
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /**
     * True when either field is non-empty. For example, an empty code with message "x" counts as
     * an error, while two nulls or two empty strings do not.
     */
    public boolean hasError() {
        return (code != null && !code.isEmpty()) || (message != null && !message.isEmpty());
    }

    @Override
    public void readFromXml(XmlPullParser parser, String endTag) throws IOException, XmlPullParserException {
        // The first next() steps past the opening tag, and the loop runs until XmlParserUtil
        // reports that endTag was reached; tags other than Code and Message are stepped over, and
        // names match regardless of case.
        int type = parser.next();
        while (XmlParserUtil.isInsideTag(parser, type, endTag)) {
            if (type == XmlPullParser.START_TAG) {
                String name = XmlParserUtil.getTagName(parser);
                if (name.equalsIgnoreCase("Code")) {
                    // nextText consumes up to the element's end tag, so the next() at the bottom
                    // of the loop moves on to the following sibling.
                    code = parser.nextText();
                } else if (name.equalsIgnoreCase("Message")) {
                    message = parser.nextText();
                }
            }
            type = parser.next();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor, or the fields swap on the way back.
        dest.writeString(code);
        dest.writeString(message);
    }

    public static final Parcelable.Creator<VideoError> CREATOR = new Parcelable.Creator<VideoError>() {
        @Override
        public VideoError createFromParcel(Parcel in) {
            return new VideoError(in);
        }

        @Override
        public VideoError[] newArray(int size) {
            return new VideoError[size];
        }
    };
}
