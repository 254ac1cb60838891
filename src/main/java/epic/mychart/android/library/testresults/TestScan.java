/*
 * Describes one scan attached to a test result. Its blob key and display name come from XML or a
 * Parcel, and the file bytes are set after a download. Only the key and the name go into a Parcel.
 * fileData is not written, so a scan rebuilt from a Parcel has no bytes until setFileData is
 * called again.
 */
package epic.mychart.android.library.testresults;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.utilities.TextUtil;
import epic.mychart.android.library.utilities.XmlParserUtil;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A scanned document attached to a test result (a PDF), and its file once it was downloaded.
 */
public class TestScan implements IParcelable {
    private String blobKey;
    private String name;
    private transient byte[] fileData;

    public TestScan() {
    }

    /**
     * Reads the two strings in the order writeToParcel writes them; fileData stays null.
     */
    public TestScan(Parcel in) {
        blobKey = in.readString();
        name = in.readString();
    }

    public static final Parcelable.Creator<TestScan> CREATOR = new Parcelable.Creator<TestScan>() {
        @Override
        public TestScan createFromParcel(Parcel in) {
            return new TestScan(in);
        }

        @Override
        public TestScan[] newArray(int size) {
            return new TestScan[size];
        }
    };

    public String getBlobKey() {
        return blobKey;
    }

    public String getName() {
        return name;
    }

    public byte[] getFileData() {
        return fileData;
    }

    /**
     * The given array is stored as is, and later changes to it show through getFileData.
     */
    public void setFileData(byte[] fileData) {
        this.fileData = fileData;
    }

    @Override
    public void parseXml(XmlPullParser xpp, String endTag) throws IOException, XmlPullParserException {
        int eventType;
        do {
            eventType = xpp.next();
            if (eventType == XmlPullParser.START_TAG) {
                // Tag names are lower-cased before matching. Any other child tag is passed over.
                switch (TextUtil.toLowerCase(XmlParserUtil.getTagName(xpp))) {
                    case "blobkey":
                        blobKey = xpp.nextText();
                        break;
                    case "name":
                        name = xpp.nextText();
                        break;
                }
            }
        } while (XmlParserUtil.shouldContinueParsing(xpp, eventType, endTag));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(blobKey);
        dest.writeString(name);
    }
}
