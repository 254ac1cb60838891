/*
 * Holds one health maintenance topic, filled either from XML by parseXml or from a Parcel, and
 * written out by writeToParcel. The parcel constructor must read the fields in exactly the order
 * writeToParcel writes them: id, title, status as its int, the due and last-done dates as epoch
 * milliseconds, then canMarkComplete as a byte. The fields are protected so subclasses such as the
 * list header entry can set status directly.
 */
package epic.mychart.android.library.healthadvisories;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.utilities.DateUtil;
import epic.mychart.android.library.utilities.TextUtil;
import epic.mychart.android.library.utilities.XmlParserUtil;

import java.io.IOException;
import java.util.Date;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A health maintenance topic of the patient (a screening, a vaccine due): when it is due, when it was
 * last done and whether the patient may mark it complete.
 */
public class HealthAdvisory implements IParcelable {

    /**
     * Where the topic stands; the number is the portal's Status.
     */
    public enum Status {
        Unknown(0),
        Overdue(1),
        Due(2),
        NotDue(3),
        Pending(4),
        Completed(5);

        private final int value;

        Status(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Searches the six constants in order. Any number outside 0 to 5, e.g. 7 or -1, gives
         * Unknown instead of throwing.
         */
        public static Status fromValue(int value) {
            for (Status status : values()) {
                if (status.value == value) {
                    return status;
                }
            }
            return Unknown;
        }
    }

    protected String id;
    protected String title;
    /**
     * Starts as Unknown so an advisory with no status element still has a non-null status, which
     * writeToParcel relies on when it calls getValue.
     */
    protected Status status = Status.Unknown;
    protected Date dueDate;
    protected Date lastDoneDate;
    protected boolean canMarkComplete;

    public HealthAdvisory() {
    }

    public HealthAdvisory(Parcel in) {
        id = in.readString();
        title = in.readString();
        status = Status.fromValue(in.readInt());
        long due = in.readLong();
        dueDate = due == -1 ? null : new Date(due);
        long done = in.readLong();
        lastDoneDate = done == -1 ? null : new Date(done);
        canMarkComplete = in.readByte() != 0;
    }

    public static final Parcelable.Creator<HealthAdvisory> CREATOR = new Parcelable.Creator<HealthAdvisory>() {
        @Override
        public HealthAdvisory createFromParcel(Parcel in) {
            return new HealthAdvisory(in);
        }

        @Override
        public HealthAdvisory[] newArray(int size) {
            return new HealthAdvisory[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public Status getStatus() {
        return status;
    }

    public Date getDueDate() {
        return dueDate;
    }

    public Date getLastDoneDate() {
        return lastDoneDate;
    }

    public boolean canMarkComplete() {
        return canMarkComplete;
    }

    @Override
    public void parseXml(XmlPullParser xpp, String endTag) throws IOException, XmlPullParserException {
        int eventType;
        do {
            eventType = xpp.next();
            if (eventType == XmlPullParser.START_TAG) {
                // Tag names are lower-cased, so DueDate and duedate both match. Unrecognised tags
                // are passed over, and the loop goes on until shouldContinueParsing ends it.
                switch (TextUtil.toLowerCase(XmlParserUtil.getTagName(xpp))) {
                    case "id":
                        id = xpp.nextText();
                        break;
                    // Either a name or a title element sets the title; if both appear, the later
                    // one wins.
                    case "name":
                    case "title":
                        title = xpp.nextText();
                        break;
                    case "status":
                        // The text is trimmed first, so " 2 " gives Due. Blank or non-numeric text
                        // makes parseInt throw, and the status is set to Unknown.
                        try {
                            status = Status.fromValue(Integer.parseInt(xpp.nextText().trim()));
                        } catch (NumberFormatException e) {
                            status = Status.Unknown;
                        }
                        break;
                    case "duedate":
                        dueDate = DateUtil.parseDateString(xpp.nextText());
                        break;
                    case "lastdonedate":
                        lastDoneDate = DateUtil.parseDateString(xpp.nextText());
                        break;
                    case "canmarkcomplete":
                        // Gives true only for the text "true" in any case; anything else,
                        // including an empty element, gives false.
                        canMarkComplete = Boolean.parseBoolean(xpp.nextText());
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
        dest.writeString(id);
        dest.writeString(title);
        dest.writeInt(status.getValue());
        // -1 stands for a missing date; the parcel constructor turns -1 back into null.
        dest.writeLong(dueDate == null ? -1 : dueDate.getTime());
        dest.writeLong(lastDoneDate == null ? -1 : lastDoneDate.getTime());
        dest.writeByte((byte) (canMarkComplete ? 1 : 0));
    }
}
