/*
 * Holds one organisation's info together with the medications it lists, filled either from an XML
 * element by parseXml or from a Parcel by the parcel constructor. parseXml walks the element's
 * children. An "organization" child becomes a new OrganizationInfo, a "medications" child replaces
 * the medication list, and any other tag is passed over. writeToParcel writes the organisation and
 * then the typed medication list, and the parcel constructor reads them back in that same order,
 * so the two methods must change together.
 */
package epic.mychart.android.library.medications;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;
import epic.mychart.android.library.utilities.TextUtil;
import epic.mychart.android.library.utilities.XmlParserUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * The medications one organisation (this one or a linked one) holds for the patient.
 */
public class CommunityMedication implements IParcelable {
    /**
     * Starts as an empty OrganizationInfo rather than null, so getOrganization has an object to
     * return before any parse.
     */
    private OrganizationInfo organization = new OrganizationInfo();
    /**
     * Final, so the getter, readTypedList and parseXml all work on this one list; parseXml refills
     * it in place instead of replacing it.
     */
    private final List<Medication> medications = new ArrayList<>();

    public CommunityMedication() {
    }

    public CommunityMedication(Parcel in) {
        organization = in.readParcelable(OrganizationInfo.class.getClassLoader());
        // readTypedList fills the existing list, which is why the field can stay final.
        in.readTypedList(medications, Medication.CREATOR);
    }

    public static final Parcelable.Creator<CommunityMedication> CREATOR = new Parcelable.Creator<CommunityMedication>() {
        @Override
        public CommunityMedication createFromParcel(Parcel in) {
            return new CommunityMedication(in);
        }

        @Override
        public CommunityMedication[] newArray(int size) {
            return new CommunityMedication[size];
        }
    };

    public OrganizationInfo getOrganization() {
        return organization;
    }

    public List<Medication> getMedications() {
        return medications;
    }

    @Override
    public void parseXml(XmlPullParser xpp, String endTag) throws IOException, XmlPullParserException {
        int eventType;
        do {
            eventType = xpp.next();
            if (eventType == XmlPullParser.START_TAG) {
                // Tag names are compared in lower case, so "Organization" and "ORGANIZATION" both
                // match the cases below.
                switch (TextUtil.toLowerCase(XmlParserUtil.getTagName(xpp))) {
                    case "organization":
                        OrganizationInfo info = new OrganizationInfo();
                        info.parseXml(xpp, XmlParserUtil.getTagName(xpp));
                        // The new info replaces the field only once its own parse has returned, so
                        // an exception thrown while parsing it keeps the earlier organisation.
                        organization = info;
                        break;
                    case "medications":
                        // Cleared first, so a second "medications" element replaces the list
                        // rather than appending to it.
                        medications.clear();
                        medications.addAll(XmlParserUtil.parseList(xpp, "Medication", "Medications", Medication.class).getItems());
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
        dest.writeParcelable(organization, flags);
        dest.writeTypedList(medications);
    }
}
