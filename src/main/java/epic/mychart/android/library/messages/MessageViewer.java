/*
 * Holds a person who may have viewed a message: name, object ID and an optional read date. It is
 * filled from XML by parseFromXml or rebuilt from a Parcel written by writeToParcel, and it
 * compares and hashes by object ID alone, so two viewers with the same ID but different names or
 * dates are equal.
 */
package epic.mychart.android.library.messages;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.utilities.DateUtil;
import epic.mychart.android.library.utilities.XmlParserUtil;

import java.io.IOException;
import java.util.Date;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A person who may have viewed a message, with the date it was read.
 */
public class MessageViewer implements IParcelable {

    /* Member Fields  --------------------------------------------------------------------------*/

    public String name;
    public String objectId;
    /**
     * Null when no read date was parsed or when the Parcel held the -1 marker.
     */
    public Date readDate;

    /* Getters & Setters  ----------------------------------------------------------------------*/

    public String getObjectId() {
        return objectId;
    }

    public String getName() {
        return name;
    }

    /* Constructor(s)  -------------------------------------------------------------------------*/

    public MessageViewer() { super(); }
    public MessageViewer(String name, String objectId) {
        this.name = name;
        this.objectId = objectId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(name);
        parcel.writeString(objectId);
        // A null date is stored as -1 because a long cannot be null; the Parcel constructor turns
        // -1 back into null.
        parcel.writeLong(readDate == null ? -1 : readDate.getTime());
    }

    public static final Parcelable.Creator<MessageViewer> CREATOR = new Parcelable.Creator<MessageViewer>() {
        @Override
        public MessageViewer createFromParcel(Parcel source) {
            return new MessageViewer(source);
       }

        @Override
        public MessageViewer[] newArray(int size) {
            return new MessageViewer[size];
        }
    };

    public MessageViewer(Parcel source) {
        this.name = source.readString();
        this.objectId = source.readString();
        // Fields are read in the same order writeToParcel wrote them: name, objectId, then the
        // date as epoch milliseconds.
        long readDateMs = source.readLong();
        // For example, a stored 0 becomes the epoch date, while -1 leaves readDate null.
        if (readDateMs != -1) {
            readDate = new Date(readDateMs);
        }
    }

    // epic/xmlparseable implementation  -------------------------------------------------------------------------/

    @Override
    public void parseFromXml(XmlPullParser xpp, String nodeName) throws IOException, XmlPullParserException {

        // Reads events after the viewer's start tag until isWithinElement reports leaving
        // nodeName; only Name, ObjectID and ReadDate, matched case-insensitively, set fields, and
        // the ReadDate text goes through DateUtil.parseDate.
        int eventType = xpp.next();
        while (XmlParserUtil.isWithinElement(xpp, eventType, nodeName)) {
            if (eventType == XmlPullParser.START_TAG) {
                String tagName = XmlParserUtil.getTagName(xpp);

                if (tagName.equalsIgnoreCase("Name"))
                    setName(xpp.nextText());
                else if (tagName.equalsIgnoreCase("ObjectID"))
                    setObjectId(xpp.nextText());
                else if (tagName.equalsIgnoreCase("ReadDate"))
                    setReadDate(DateUtil.parseDate(xpp.nextText()));
            }

            eventType = xpp.next();
        }
    }

    // Equals override --------------------------------------------------------------------------/

    @Override
    public boolean equals(Object o){
        if(!(o instanceof MessageViewer)){
            return false;
        }
        MessageViewer other = (MessageViewer)o;
        // Only objectId decides equality; name and readDate are ignored.
        return this.objectId.equals(other.getObjectId());
    }

    @Override
    public int hashCode() {
        // Kept consistent with equals by hashing objectId alone, with 0 for a null ID.
        return objectId == null ? 0 : objectId.hashCode();
    }

    // Setters --------------------------------------------------------------------------/

    public void setName(String name) {
        this.name = name;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public void setReadDate(Date readDate) {
        this.readDate = readDate;
    }
}
