/*
 * Holds one allergy record, filled either by streaming XML through parse or by reading back a
 * Parcel that writeToParcel produced. The two Parcel routines must handle the fields in the same
 * order. The organization list decides whether the allergy counts as external.
 * getInlineEducationSource uses that, with the id and name, to choose between an id-based lookup
 * and a name search. The update status read from XML is exposed through getUpdateStatus.
 */
package epic.mychart.android.library.healthsummary;

import android.os.Parcel;
import android.os.Parcelable;

import com.brivitra.patientengagement.core.inlineeducation.IInlineEducationSource;
import com.brivitra.patientengagement.core.inlineeducation.InlineEducationContextProvider;
import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;
import epic.mychart.android.library.utilities.DateUtil;
import epic.mychart.android.library.utilities.XmlParserUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class Allergy implements IParcelable, IHealthSummaryPatientUpdate{

    /**
     * Android uses this creator to rebuild Allergy objects from a Parcel; each one goes through
     * the Parcel constructor.
     */
    public static final Parcelable.Creator<Allergy> CREATOR = new Parcelable.Creator<Allergy>() {
        @Override
        public Allergy createFromParcel(Parcel in) {
            return new Allergy(in);
        }

        @Override
        public Allergy[] newArray(int size) {
            return new Allergy[size];
        }
    };
    public String name;
    public Date date;
    public List<String> reactions = new ArrayList<>();
    public String id;
    /**
     * type stays UNKNOWN and mStatus stays RECONCILED unless the XML supplies a non-blank value
     * for them.
     */
    public AllergyType type = AllergyType.UNKNOWN;
    public UpdateStatus mStatus = UpdateStatus.RECONCILED;
    /**
     * Only the first entry is consulted by hasExternalOrgInfo; an empty list means the allergy is
     * treated as internal.
     */
    public List<OrganizationInfo> orgInfoList;

    public Allergy() {
        orgInfoList = new ArrayList<>();
    }

    @Override
    public void parse(XmlPullParser parser, String upToName) throws IOException, XmlPullParserException {
        int eventType = parser.next();
        String tagName;
        while (XmlParserUtil.isWithinElement(parser, eventType, upToName)) {
            if (eventType == XmlPullParser.START_TAG) {
                // Tags are lower-cased with a US locale so matching ignores case, for example
                // "OrgInfo" matches "orginfo"; unmatched tags fall through the switch and are
                // stepped past.
                tagName = StringUtils.usLowerCase(XmlParserUtil.getTagName(parser));
                switch (tagName) {
                    case "name":
                        setName(parser.nextText());
                        break;
                    case "id":
                        id = parser.nextText();
                        break;
                    case "reactions":
                        // A fresh list replaces the field rather than appending to it, so a
                        // repeated reactions element leaves only the last one's entries.
                        List<String> reactions = new ArrayList<>();
                        XmlParserUtil.parseStringList(parser, eventType, reactions, "Reactions");
                        setReactions(reactions);
                        break;
                    case "type":
                        String typeStr = parser.nextText();
                        if (!StringUtils.isNullOrWhiteSpace(typeStr)) {
                            // A non-numeric value makes Integer.valueOf throw
                            // NumberFormatException out of parse.
                            type = AllergyType.getType(Integer.valueOf(typeStr));
                        }
                        break;
                    case "status":
                        String status = parser.nextText();
                        if(!StringUtils.isNullOrWhiteSpace(status)) {
                            mStatus = UpdateStatus.fromInt(Integer.parseInt(status));
                        }
                        break;
                    case "orginfo":
                        // Replaces the empty list created by the no-argument constructor.
                        orgInfoList = XmlParserUtil.parseList(parser, "OrganizationInfo", "orgInfo", OrganizationInfo.class).getItems();
                        break;
                    case "date":
                        setDate(DateUtil.parseDateString(parser.nextText()));
                        break;
                }

            }
            eventType = parser.next();
        }
    }

    /**
     * Reads in the exact order writeToParcel writes: date, name, reactions, id, type code, status
     * code; a stored -1 means the date was null.
     */
    public Allergy(final Parcel in) {
        long time = in.readLong();
        if (time != -1) {
            date = new Date(time);
        }
        name = in.readString();
        // Fills the list already created by the field initializer.
        in.readStringList(reactions);
        id = in.readString();
        type = AllergyType.getType(in.readInt());
        mStatus = UpdateStatus.fromInt(in.readInt());
        // Organization info is not part of the Parcel form, so the rebuilt object starts with an
        // empty list.
        orgInfoList = new ArrayList<>();
    }

    public IInlineEducationSource getInlineEducationSource() {
        return new IInlineEducationSource() {
            @Override
            public InlineEducationContextProvider.InlineEducationType getInlineEducationContext() {
                return InlineEducationContextProvider.InlineEducationType.ALLERGIES;
            }

            @Override
            public String getInlineEducationContextID() {
                return Allergy.getId(Allergy.this);
            }

            @Override
            public String getInlineEducationSearchTerm() {
                // A blank name gives an empty term; an external allergy named "Peanut" gives
                // "Peanut".
                if (StringUtils.isNullOrWhiteSpace(getName())) {
                    return "";
                } else {
                    // Internal allergies with an ID are looked up by ID rather than by name
                    if (!hasExternalOrgInfo() && !StringUtils.isNullOrWhiteSpace(Allergy.getId(Allergy.this)))
                        return "";
                    else
                        return getName();
                }
            }

            @Override
            public boolean hasEducationSource() {
                // Reports no source when nothing can be looked up: an external allergy without a
                // name, or an internal one with neither id nor name; otherwise it depends on
                // whether the provider has the ALLERGIES context.
                if (hasExternalOrgInfo() && StringUtils.isNullOrWhiteSpace(getName()))
                    return false;
                if (!hasExternalOrgInfo() && StringUtils.isNullOrWhiteSpace(Allergy.getId(Allergy.this)) && StringUtils.isNullOrWhiteSpace(getName()))
                    return false;
                return InlineEducationContextProvider.getInlineEducationContextProviderInstance().isContextAvailable(getInlineEducationContext());
            }
        };
    }

    @Override
    public UpdateStatus getUpdateStatus() {
        return mStatus;
    }

    public static String getId(Allergy allergy) {
        return allergy.id;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setOrgInfoList(List<OrganizationInfo> orgInfoList) { this.orgInfoList = orgInfoList; }

    public AllergyType getType() { return type; }

    public void setReactions(List<String> reactions) {
        this.reactions = reactions;
    }

    public String getName() {
        return name;
    }

    public List<OrganizationInfo> getOrgInfoList() { return orgInfoList; }

    public List<String> getReactions() {
        return reactions;
    }

    /**
     * getOrgInfoList must not be null here; a list whose first entry is external gives true
     * regardless of later entries, and an empty list gives false.
     */
    public boolean hasExternalOrgInfo() {
        boolean hasExternalOrg = false;
        if (getOrgInfoList().size() > 0) {
            hasExternalOrg = getOrgInfoList().get(0).isExternal();
        }
        return hasExternalOrg;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // -1 stands in for a null date so the Parcel constructor can tell the two apart.
        dest.writeLong(date == null ? -1 : date.getTime());
        dest.writeString(name);
        dest.writeStringList(reactions);
        dest.writeString(id);
        // Enums are stored as their int codes and mapped back by AllergyType.getType and
        // UpdateStatus.fromInt.
        dest.writeInt(type.getValue());
        dest.writeInt(mStatus.getStatus());
    }


}
