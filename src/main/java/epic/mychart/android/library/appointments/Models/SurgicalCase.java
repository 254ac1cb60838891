/*
 * Holds a surgical case's id, two kinds of instruction text and its list of procedures.
 * readFromXml fills them from the case's children and hands the procedures element to
 * XmlParserUtil.parseList, with SurgicalProcedure as the item type. getInstructions picks which
 * text to show. The Parcel constructor reads the fields back in the order writeToParcel writes
 * them.
 */
package epic.mychart.android.library.appointments.Models;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.utilities.XmlParserUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A surgical case of an upcoming admission: its procedures and the instructions for the patient.
 */
public class SurgicalCase implements IParcelable {
    private String id;
    private String surgicalInstructions;
    private String patientInstructions;
    /**
     * Final and refilled in place; getProcedures returns this live list.
     */
    private final List<SurgicalProcedure> procedures = new ArrayList<>();

    public SurgicalCase() {
    }

    protected SurgicalCase(Parcel in) {
        id = in.readString();
        surgicalInstructions = in.readString();
        patientInstructions = in.readString();
        // The procedures come last, so this read must stay after the three strings.
        in.readTypedList(procedures, SurgicalProcedure.CREATOR);
    }

    public String getId() {
        return id;
    }

    /**
     * The preoperative (surgical) instructions of the case.
     */
    public String getSurgicalInstructions() {
        return surgicalInstructions;
    }

    public String getPatientInstructions() {
        return patientInstructions;
    }

    /**
     * The instructions shown for the case: the surgical instructions, or the patient instructions
     * when there are none.
     */
    public String getInstructions() {
        // Whitespace-only surgical text counts as missing. For a value of three spaces, the
        // patient instructions are returned, and they may themselves be null.
        if (surgicalInstructions != null && !surgicalInstructions.trim().isEmpty()) {
            return surgicalInstructions;
        }
        return patientInstructions;
    }

    public List<SurgicalProcedure> getProcedures() {
        return procedures;
    }

    @Override
    public void readFromXml(XmlPullParser parser, String endTag) throws IOException, XmlPullParserException {
        int type = parser.next();
        while (XmlParserUtil.isInsideElement(parser, type, endTag)) {
            if (type == XmlPullParser.START_TAG) {
                switch (XmlParserUtil.getElementName(parser).toLowerCase(Locale.ROOT)) {
                    case "id":
                        id = parser.nextText();
                        break;
                    case "surgicalinstructions":
                    // Both element names fill the same field, and the later one wins.
                    case "preopinstructions":
                        surgicalInstructions = parser.nextText();
                        break;
                    case "patientinstructions":
                        patientInstructions = parser.nextText();
                        break;
                    case "procedures":
                        // Clearing first makes a repeated procedures element replace the list.
                        procedures.clear();
                        // Unlike the other readers here, the list's end tag is the fixed name
                        // Procedures. Each Procedure child becomes a SurgicalProcedure.
                        procedures.addAll(XmlParserUtil
                                .parseList(parser, "Procedure", "Procedures", SurgicalProcedure.class)
                                .getItems());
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
        dest.writeString(id);
        dest.writeString(surgicalInstructions);
        dest.writeString(patientInstructions);
        // writeTypedList writes the list's size and then each procedure, which is the layout
        // readTypedList expects.
        dest.writeTypedList(procedures);
    }

    public static final Parcelable.Creator<SurgicalCase> CREATOR = new Parcelable.Creator<SurgicalCase>() {
        @Override
        public SurgicalCase createFromParcel(Parcel in) {
            return new SurgicalCase(in);
        }

        @Override
        public SurgicalCase[] newArray(int size) {
            return new SurgicalCase[size];
        }
    };
}
