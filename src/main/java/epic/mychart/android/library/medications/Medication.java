/*
 * Holds one medication's details and flags, filled either by parseXml from the element's children
 * or by the parcel constructor. writeToParcel writes the fields in a fixed order: seven strings,
 * one five-element boolean array, the start date, the alert, the due date, and then the
 * organisation. The constructor must read them back in exactly that order. A date that is absent
 * is null in memory and -1 in the parcel. canRefill and hasRefillAlert are derived from the stored
 * fields rather than stored themselves.
 */
package epic.mychart.android.library.medications;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;
import epic.mychart.android.library.utilities.DateUtil;
import epic.mychart.android.library.utilities.TextUtil;
import epic.mychart.android.library.utilities.XmlParserUtil;

import java.io.IOException;
import java.util.Date;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * One medication of the patient: what it is (name, common name, strength, how to take it), whether it
 * can be refilled, and the states shown on its card (pending update, possible duplicate, future
 * start, refill alert).
 */
public class Medication implements IParcelable {
    /**
     * Filled from either an "orderid" or an "id" child.
     */
    private String orderId;
    private String name;
    private String commonName;
    private String strength;
    private String instructions;
    private String prescriber;
    /**
     * Kept as the raw text of "lastupdateinstant" and never parsed into a date here.
     */
    private String lastUpdate;
    /**
     * The raw server flag; canRefill also requires that no update is pending.
     */
    private boolean refillable;
    /**
     * Never set by parseXml; only setSelected and the parcel change it, so a freshly parsed
     * medication is unselected.
     */
    private boolean selected;
    private Date startDate;
    /**
     * Parsed and carried along with the start date; nothing in this class reads it.
     */
    private boolean ignoreStartDate;
    private boolean pendingUpdate;
    private boolean possibleDuplicate;
    private String refillAlert;
    private Date refillDueDate;
    /**
     * Has no XML tag here, so it stays null after parseXml until setOrganization is called; the
     * parcel carries it.
     */
    private OrganizationInfo organization;

    public Medication() {
    }

    public Medication(Parcel in) {
        orderId = in.readString();
        name = in.readString();
        commonName = in.readString();
        strength = in.readString();
        instructions = in.readString();
        prescriber = in.readString();
        lastUpdate = in.readString();
        // The five flags travel as one array, with index 0 refillable, 1 selected, 2
        // ignoreStartDate, 3 pendingUpdate and 4 possibleDuplicate, matching writeToParcel.
        // readBooleanArray needs the array length to equal the count written.
        boolean[] flags = new boolean[5];
        in.readBooleanArray(flags);
        refillable = flags[0];
        selected = flags[1];
        ignoreStartDate = flags[2];
        pendingUpdate = flags[3];
        possibleDuplicate = flags[4];
        long start = in.readLong();
        // -1 is reserved for no date, so a Date whose getTime() is -1 would come back as null.
        startDate = start == -1 ? null : new Date(start);
        refillAlert = in.readString();
        long due = in.readLong();
        refillDueDate = due == -1 ? null : new Date(due);
        // The class loader is passed so that the OrganizationInfo written by writeParcelable can
        // be rebuilt.
        organization = in.readParcelable(OrganizationInfo.class.getClassLoader());
    }

    public static final Parcelable.Creator<Medication> CREATOR = new Parcelable.Creator<Medication>() {
        @Override
        public Medication createFromParcel(Parcel in) {
            return new Medication(in);
        }

        @Override
        public Medication[] newArray(int size) {
            return new Medication[size];
        }
    };

    public String getOrderId() {
        return orderId;
    }

    public String getName() {
        return name;
    }

    public String getCommonName() {
        return commonName;
    }

    public void setCommonName(String commonName) {
        this.commonName = commonName;
    }

    public String getStrength() {
        return strength;
    }

    public void setStrength(String strength) {
        this.strength = strength;
    }

    public String getInstructions() {
        return instructions;
    }

    public String getPrescriber() {
        return prescriber;
    }

    /** The server's instant of the medication's last change, sent back with a refill request. */
    public String getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(String lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public boolean isRefillable() {
        return refillable;
    }

    public void setRefillable(boolean refillable) {
        this.refillable = refillable;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /** A refill may be asked for when the order is refillable and no change to it is pending. */
    public boolean canRefill() {
        // For example, refillable true with pendingUpdate true gives false, and
        // MedRefillListActivity then lists no row for it.
        return refillable && !pendingUpdate;
    }

    public Date getStartDate() {
        return startDate;
    }

    public boolean shouldIgnoreStartDate() {
        return ignoreStartDate;
    }

    public boolean isPendingUpdate() {
        return pendingUpdate;
    }

    public boolean isPossibleDuplicate() {
        return possibleDuplicate;
    }

    public boolean hasRefillAlert() {
        // Null and "" both count as no alert, but whitespace-only text counts as one.
        return refillAlert != null && !refillAlert.isEmpty();
    }

    public String getRefillAlert() {
        return refillAlert;
    }

    /** When the next refill is due; null when unknown. */
    public Date getRefillDueDate() {
        return refillDueDate;
    }

    public OrganizationInfo getOrganization() {
        return organization;
    }

    public void setOrganization(OrganizationInfo organization) {
        this.organization = organization;
    }

    @Override
    public void parseXml(XmlPullParser xpp, String endTag) throws IOException, XmlPullParserException {
        int eventType;
        do {
            eventType = xpp.next();
            if (eventType == XmlPullParser.START_TAG) {
                // Tags are matched in lower case; unknown tags are passed over and leave their
                // fields unchanged.
                switch (TextUtil.toLowerCase(XmlParserUtil.getTagName(xpp))) {
                    case "orderid":
                    case "id":
                        orderId = xpp.nextText();
                        break;
                    case "name":
                        name = xpp.nextText();
                        break;
                    case "commonname":
                        commonName = xpp.nextText();
                        break;
                    case "strength":
                        strength = xpp.nextText();
                        break;
                    // "sig" is accepted as another name for the instructions.
                    case "instructions":
                    case "sig":
                        instructions = xpp.nextText();
                        break;
                    case "prescriber":
                        prescriber = xpp.nextText();
                        break;
                    case "lastupdateinstant":
                        lastUpdate = xpp.nextText();
                        break;
                    case "isrefillable":
                        // Boolean.parseBoolean is true only for "true" in any case; "1" or "yes"
                        // give false.
                        refillable = Boolean.parseBoolean(xpp.nextText());
                        break;
                    case "startdate":
                        // The date text is handed to DateUtil as it is, without trimming.
                        startDate = DateUtil.parseDateString(xpp.nextText());
                        break;
                    case "ignorestartdate":
                        ignoreStartDate = Boolean.parseBoolean(xpp.nextText());
                        break;
                    case "ispendingupdate":
                        pendingUpdate = Boolean.parseBoolean(xpp.nextText());
                        break;
                    case "ispossibleduplicate":
                        possibleDuplicate = Boolean.parseBoolean(xpp.nextText());
                        break;
                    case "refillalert":
                        refillAlert = xpp.nextText();
                        break;
                    case "refillduedate":
                        refillDueDate = DateUtil.parseDateString(xpp.nextText());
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
        dest.writeString(orderId);
        dest.writeString(name);
        dest.writeString(commonName);
        dest.writeString(strength);
        dest.writeString(instructions);
        dest.writeString(prescriber);
        dest.writeString(lastUpdate);
        // Order here must match the index mapping read back in the parcel constructor.
        dest.writeBooleanArray(new boolean[]{refillable, selected, ignoreStartDate, pendingUpdate, possibleDuplicate});
        // A null date is written as -1, which the constructor turns back into null.
        dest.writeLong(startDate == null ? -1 : startDate.getTime());
        dest.writeString(refillAlert);
        dest.writeLong(refillDueDate == null ? -1 : refillDueDate.getTime());
        dest.writeParcelable(organization, flags);
    }
}
