/*
 * Holds one task attached to a message: its name, object ID, numeric type, completion flag and
 * ticket ID. Instances are filled either by parseFromXml, which reads the child elements of a task
 * node from a pull parser, or by the Parcel constructor, which reads back exactly what
 * writeToParcel wrote, so the two Parcel methods must keep the same field order.
 */
package epic.mychart.android.library.messages;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.custominterfaces.XmlElementParser;
import epic.mychart.android.library.utilities.XmlParserUtil;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Fields are public and also reachable through accessors; ticketId has only a private setter, so
 * outside code sets it directly or through parsing.
 */
public class MessageTask implements XmlElementParser, Parcelable {
    public String name;
    public String objectId;
    public int type;
    public boolean completed;
    public String ticketId;

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isCompleted() {
        return completed;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTicketId() {
        return ticketId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(name);
        parcel.writeString(objectId);
        parcel.writeInt(type);
        // The flag is written as a one-element boolean array, so the Parcel constructor must read
        // it back with readBooleanArray into an array of length one.
        parcel.writeBooleanArray(new boolean[]{completed});
        parcel.writeString(ticketId);
    }

    private void setTicketId(String ticketId) {
        this.ticketId = ticketId;
    }

    @Override
    public void parseFromXml(XmlPullParser xpp, String nodeName) throws IOException, XmlPullParserException {
        // Starts at the event after the task's own start tag and stops when
        // XmlParserUtil.isWithinElement reports leaving nodeName; tag names match
        // case-insensitively and unknown tags are skipped.
        int eventType = xpp.next();
        while (XmlParserUtil.isWithinElement(xpp, eventType, nodeName)) {
            if (eventType == XmlPullParser.START_TAG) {
                String tagName = XmlParserUtil.getTagName(xpp);
                if (tagName.equalsIgnoreCase("Name")) {
                    setName(xpp.nextText());
                } else if (tagName.equalsIgnoreCase("ObjectID")) {
                    setObjectId(xpp.nextText());
                } else if (tagName.equalsIgnoreCase("IsCompleted")){
                    // Boolean.valueOf yields true only for the text true in any letter case, so an
                    // empty or other value leaves completed false.
                    setCompleted(Boolean.valueOf(xpp.nextText()));
                } else if (tagName.equalsIgnoreCase("Type")) {
                    try{
                        // If the text is not an integer, such as an empty element, type keeps its
                        // earlier value, which is 0 for a new instance.
                        setType(Integer.parseInt(xpp.nextText()));
                    }
                    catch (NumberFormatException nfe){
                        // Do nothing if we can't parse the number.
                    }
                } else if(tagName.equalsIgnoreCase("TicketId")){
                    setTicketId(xpp.nextText());
                }
            }
            eventType = xpp.next();
        }
    }

    public static final Parcelable.Creator<MessageTask> CREATOR = new Parcelable.Creator<MessageTask>() {
        @Override
        public MessageTask createFromParcel(Parcel source) {
            return new MessageTask(source);
        }

        @Override
        public MessageTask[] newArray(int size) {
            return new MessageTask[size];
        }
    };

    // Constructor(s)  --------------------------------------------------------------------/

    public MessageTask() { }

    public MessageTask(Parcel source) {
        boolean[] boolArray = new boolean[1];
        this.name = source.readString();
        this.objectId = source.readString();
        this.type = source.readInt();
        source.readBooleanArray(boolArray);
        this.completed = boolArray[0];
        this.ticketId = source.readString();
    }

}
