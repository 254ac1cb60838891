package epic.mychart.android.library.messages;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.custominterfaces.XmlElementParser;
import epic.mychart.android.library.utilities.TextUtil;
import epic.mychart.android.library.utilities.XmlParserUtil;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Represents a service topic available under a given message type.
 */
public class CustomerServiceTopic implements Parcelable, XmlElementParser {
    public String title;
    public String topicId;

    /**
     * Creates a default instance of the CustomerServiceTopic class.
     */
    public CustomerServiceTopic() {}

    /**
     * Element names are lower-cased, so tag case does not matter. Elements other than topic id and
     * title are ignored.
     */
    @Override
    public void parseXml(XmlPullParser parser, String endTag) throws IOException, XmlPullParserException {
        //Gather properties of service topic
        int eventType = parser.next();
        while(XmlParserUtil.isInsideElement(parser, eventType, endTag)) {
            if(eventType == XmlPullParser.START_TAG) {
                String localName = TextUtil.toLowerCase(XmlParserUtil.getElementName(parser));

                switch (localName) {
                    case "topicid":
                        setTopicId(parser.nextText());
                        break;
                    case "title":
                        setTitle(parser.nextText());
                        break;
                }
            }

            eventType = parser.next();
        }
    }

    /**
     * @return The unique identifier for the topic.
     */
    public String getTopicId() {
        return topicId;
    }

    /**
     * Sets the unique identifier for a topic.
     * @param topicId The unique identifier for the service topic.
     */
    public void setTopicId(String topicId){
        this.topicId = topicId;
    }

    /**
     * @return The title (name) of a service topic.
     */
    public String getTitle() {
        return title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Sets the title of a service topic.
     * @param title The name of the service topic.
     */
    public void setTitle(String title){
        this.title = title;
    }

    /**
     * Two topics are equal when their topic ids match; titles are ignored. This topic's topicId
     * must be non-null, or the comparison throws.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CustomerServiceTopic)) {
            return false;
        }

        CustomerServiceTopic topic = (CustomerServiceTopic) o;
        return topicId.equals(topic.getTopicId());
    }

    /**
     * Returns the title, which is null if none was read.
     */
    @Override
    public String toString() {
        return getTitle();
    }

    /**
     * Reads title and then topic id, matching writeToParcel.
     */
    public CustomerServiceTopic(Parcel parcel){
        title = parcel.readString();
        topicId = parcel.readString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(title);
        parcel.writeString(topicId);
    }

    public static final Parcelable.Creator<CustomerServiceTopic> CREATOR = new Parcelable.Creator<CustomerServiceTopic>() {
        public CustomerServiceTopic createFromParcel(Parcel in) {
            return new CustomerServiceTopic(in);
        }

        public CustomerServiceTopic[] newArray(int size) {
            return new CustomerServiceTopic[size];
        }
    };
}
