/*
 * Describes one e-check-in step as a step category, a status category and the instant it was
 * completed. readFromXml walks the step element's children and hands step and status elements to
 * new Category objects. The Parcel constructor and writeToParcel carry the same three values in
 * the same order.
 */
package epic.mychart.android.library.appointments.Models;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.customobjects.Category;
import epic.mychart.android.library.utilities.XmlParserUtil;

import java.io.IOException;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * One step of an appointment's e-check-in (a step category with its status category).
 */
public class ECheckInStep implements IParcelable {
    /**
     * A step read from XML without a step or status element still returns an empty Category rather
     * than null.
     */
    private Category step = new Category();
    private Category status = new Category();
    private String completedInstant;

    public ECheckInStep() {
    }

    protected ECheckInStep(Parcel in) {
        // Read with Category's class loader, in the same order writeToParcel writes them.
        step = in.readParcelable(Category.class.getClassLoader());
        status = in.readParcelable(Category.class.getClassLoader());
        completedInstant = in.readString();
    }

    public Category getStep() {
        return step;
    }

    public Category getStatus() {
        return status;
    }

    public String getCompletedInstant() {
        return completedInstant;
    }

    /**
     * A step counts as completed only when the completion instant is present and non-empty; its
     * value is not parsed.
     */
    public boolean isCompleted() {
        return completedInstant != null && !completedInstant.isEmpty();
    }

    @Override
    public void readFromXml(XmlPullParser parser, String endTag) throws IOException, XmlPullParserException {
        int type = parser.next();
        while (XmlParserUtil.isInsideElement(parser, type, endTag)) {
            if (type == XmlPullParser.START_TAG) {
                String name = XmlParserUtil.getElementName(parser);
                switch (name.toLowerCase(Locale.ROOT)) {
                    case "step":
                        // A fresh Category replaces the default each time. It is read up to the
                        // end tag named exactly as this element appeared, not the lower-cased
                        // form.
                        step = new Category();
                        step.readFromXml(parser, name);
                        break;
                    case "status":
                        status = new Category();
                        status.readFromXml(parser, name);
                        break;
                    case "completedinstant":
                        completedInstant = parser.nextText();
                        break;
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
        dest.writeParcelable(step, flags);
        dest.writeParcelable(status, flags);
        dest.writeString(completedInstant);
    }

    public static final Parcelable.Creator<ECheckInStep> CREATOR = new Parcelable.Creator<ECheckInStep>() {
        @Override
        public ECheckInStep createFromParcel(Parcel in) {
            return new ECheckInStep(in);
        }

        @Override
        public ECheckInStep[] newArray(int size) {
            return new ECheckInStep[size];
        }
    };
}
