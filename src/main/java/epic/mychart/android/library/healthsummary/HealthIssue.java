/*
 * Holds one health issue parsed from XML, together with its code list and organization info. After
 * parse, selectPrimaryCode picks the code used for education lookups, and only external issues get
 * one. The education source then chooses between a coded DIAGNOSES lookup and a KEYWORD_DIAGNOSES
 * search. It builds a search term from the name and the primary code. The anonymous source reads
 * the issue's fields each time it is called, so building it early still sees later changes. Only
 * the name and date travel through a Parcel.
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
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class HealthIssue implements IParcelable, IHealthSummaryPatientUpdate {

    /**
     * Android uses this creator to rebuild HealthIssue objects through the Parcel constructor.
     */
    public static final Parcelable.Creator<HealthIssue> CREATOR = new Parcelable.Creator<HealthIssue>() {
        @Override
        public HealthIssue createFromParcel(Parcel in) {
            return new HealthIssue(in);
        }

        @Override
        public HealthIssue[] newArray(int size) {
            return new HealthIssue[size];
        }
    };
    public String name;
    public Date date;
    public String id;
    /**
     * Stays null until a codelist element is parsed; selectPrimaryCode handles both null and
     * empty.
     */
    public List<HealthIssueCode> codes;
    public UpdateStatus status = UpdateStatus.RECONCILED;
    /**
     * Set only by selectPrimaryCode, so it is null until that method runs after parse.
     */
    public HealthIssueCode primaryCode;
    public List<OrganizationInfo> orgInfoList;

    public HealthIssue() {
        // An empty issue starts at epoch 0, while the Parcel constructor leaves the date null when
        // -1 was stored.
        date = new Date(0);
        orgInfoList = new ArrayList<>();
    }

    /**
     * Reads name then date, matching writeToParcel; id, codes and primaryCode stay null and status
     * keeps its RECONCILED default.
     */
    public HealthIssue(final Parcel in) {
        orgInfoList = new ArrayList<>();
        name = in.readString();
        long time = in.readLong();
        if (time != -1) {
            date = new Date(time);
        }
    }

    @Override
    public void parse(XmlPullParser parser, String upToName) throws IOException, XmlPullParserException {
        int eventType = parser.next();
        while (XmlParserUtil.isWithinElement(parser, eventType, upToName)) {
            if (eventType == XmlPullParser.START_TAG) {
                // Lower-casing with a US locale makes tag matching case-insensitive.
                String tagName = XmlParserUtil.getTagName(parser).toLowerCase(Locale.US);
                switch (tagName) {
                    case "orginfo":
                        setOrgInfoList(XmlParserUtil.parseList(parser, "OrganizationInfo", "orgInfo", OrganizationInfo.class).getItems());
                        break;
                    case "status":
                        // There is no blank check here, so empty or non-numeric status text makes
                        // Integer.parseInt throw NumberFormatException out of parse.
                        setStatus(UpdateStatus.fromInt(Integer.parseInt(parser.nextText())));
                        break;
                    case "name":
                        setName(parser.nextText());
                        break;
                    case "date":
                    // Both tags write the same field, so whichever appears later in the XML wins.
                    case "datenoted":
                        setDate(DateUtil.parseDateString(parser.nextText()));
                        break;
                    case "codelist":
                        // Replaces any earlier code list; the primary code is not chosen until
                        // selectPrimaryCode is called.
                        setCodes(XmlParserUtil.parseList(parser, "Code", "CodeList", HealthIssueCode.class).getItems());
                        break;
                    case "id":
                        setId(parser.nextText());
                        break;
                }
            }
            eventType = parser.next();
        }
    }

    // Only health issues from an external organization get a primary code
    public void selectPrimaryCode() {
        // With no codes, or for an internal issue, primaryCode is left unchanged.
        if (codes == null || codes.size() == 0)
            return;

        if (!hasExternalOrgInfo())
            return;

        // The first valid code wins: for codes [non-primary, primary with id "123" and system 2,
        // another valid one], the second is chosen.
        for (HealthIssueCode code : codes) {
            if (code.isValid()) {
                primaryCode = code;
                return;
            }
        }
    }

    @Override
    public UpdateStatus getUpdateStatus() {
        return status;
    }

    public void setStatus(UpdateStatus status) { this.status = status; }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setDate(Date dateNoted) {
        this.date = dateNoted;
    }

    public void setCodes(List<HealthIssueCode> codes) {
        this.codes = codes;
    }

    public Date getDate() {
        return date;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrgInfoList(List<OrganizationInfo> orgInfoList) { this.orgInfoList = orgInfoList; }

    /**
     * Transient, so it is not serialized; it caches the source built by prepareEducation.
     */
    private transient IInlineEducationSource educationInfo;

    /**
     * Builds the education source of the issue once, before it is bound to a row.
     */
    public void prepareEducation() {
        if (educationInfo == null) {
            educationInfo = getInlineEducationSource();
        }
    }

    /**
     * Builds the source on first access, so callers need not call prepareEducation themselves.
     */
    public IInlineEducationSource getEducationInfo() {
        prepareEducation();
        return educationInfo;
    }

    public IInlineEducationSource getInlineEducationSource() {
        return new IInlineEducationSource() {
            @Override
            public InlineEducationContextProvider.InlineEducationType getInlineEducationContext() {
                // An internal issue with an id, or an external one with a primary code, uses the
                // coded DIAGNOSES context; any other issue, such as an external one with no valid
                // code, falls back to a keyword search.
                if (!hasExternalOrgInfo() && !StringUtils.isNullOrWhiteSpace(getId()))
                    return InlineEducationContextProvider.InlineEducationType.DIAGNOSES;
                if (hasExternalOrgInfo() && HealthIssue.getPrimaryCode(HealthIssue.this) != null)
                    return InlineEducationContextProvider.InlineEducationType.DIAGNOSES;
                return InlineEducationContextProvider.InlineEducationType.KEYWORD_DIAGNOSES;
            }

            @Override
            public String getInlineEducationContextID() {
                return getId();
            }

            @Override
            public String getInlineEducationSearchTerm() {
                if (StringUtils.isNullOrWhiteSpace(getName())) {
                    return "";
                } else {
                    // The term joins the name, code id and code system with "^": name "Asthma", id
                    // "123", system 2 gives "Asthma^123^2".
                    if (HealthIssue.getPrimaryCode(HealthIssue.this) != null)
                        return getName() + "^" + HealthIssue.getPrimaryCode(HealthIssue.this).getId() + "^" + HealthIssue.getPrimaryCode(HealthIssue.this).getCodeSystem();
                    else if (!hasExternalOrgInfo() && !StringUtils.isNullOrWhiteSpace(getId()))
                        return "";
                    else
                        return getName();
                }
            }

            @Override
            public boolean hasEducationSource() {
                // No source when nothing identifies the issue: external without a primary code or
                // name, or internal without an id or name; otherwise it depends on whether the
                // chosen context is available.
                if (hasExternalOrgInfo() && HealthIssue.getPrimaryCode(HealthIssue.this) == null && StringUtils.isNullOrWhiteSpace(getName()))
                    return false;
                if (!hasExternalOrgInfo() && StringUtils.isNullOrWhiteSpace(getId()) && StringUtils.isNullOrWhiteSpace(getName()))
                    return false;
                return InlineEducationContextProvider.getInlineEducationContextProviderInstance().isContextAvailable(getInlineEducationContext());
            }
        };
    }

    public static HealthIssueCode getPrimaryCode(HealthIssue healthIssue) {
        return healthIssue.primaryCode;
    }

    public String getName() {
        return name;
    }

    public List<OrganizationInfo> getOrgInfoList() { return orgInfoList; }

    /**
     * Same rule as Allergy: only the first organization entry counts, and an empty list means
     * internal.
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
        // Only name and date are written; -1 marks a null date for the Parcel constructor.
        dest.writeString(name);
        dest.writeLong(date == null ? -1 : date.getTime());
    }
}
