/*
 * Holds one provider, resource or class record and lets it be built from XML, from JSON through
 * the Gson annotations, from another IWPProvider, as a copy or from a Parcel. parse walks XML
 * start tags and sends each lowercased tag name to a field, while writeToParcel and the Parcel
 * constructor must keep the same field order. Three per-feature maps from organization to provider
 * ID take precedence over the plain _id and the first org info entry: the getters use the first
 * map entry when there is one and fall back otherwise. withDirectScheduleOrg and withMessageOrg
 * return copies whose ID and org list are narrowed to one feature. Equality and hashing depend
 * only on the ID, and ordering puts PCPs first and then sorts by locale-collated name.
 */
package epic.mychart.android.library.sharedmodel;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.brivitra.patientengagement.core.component.IAppointmentComponentAPI;
import com.brivitra.patientengagement.core.images.IProviderImageDataSource;
import com.brivitra.patientengagement.core.model.PEOrganizationInfo;
import com.brivitra.patientengagement.core.utilities.GsonUtil;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

import epic.mychart.android.library.R;
import epic.mychart.android.library.api.interfaces.IWPProvider;
import epic.mychart.android.library.clinical.RoleInfo;
import epic.mychart.android.library.clinical.VisitType;
import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.custominterfaces.CheckableItem;
import epic.mychart.android.library.customobjects.Category;
import epic.mychart.android.library.utilities.DateUtil;
import epic.mychart.android.library.utilities.LocaleUtil;
import epic.mychart.android.library.utilities.TextUtil;
import epic.mychart.android.library.utilities.XmlParserUtil;

import java.io.IOException;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class Provider implements IParcelable, CheckableItem, Comparable<Provider>, IWPProvider, IProviderImageDataSource, IAppointmentComponentAPI.IAppointmentProvider {

    public enum ProviderCareTeamStatus {
        @SerializedName("0") NoStatus(0),
        @SerializedName("1") Hidden(1);

        private int _value;

        private ProviderCareTeamStatus(int val) {
            _value = val;
        }

        public int getValue() {
            return _value;
        }

        /**
         * Linear scan over the two constants. Any value other than 0 or 1, such as a parcel byte
         * of 2, yields null rather than a default.
         */
        public static ProviderCareTeamStatus fromValue(int value) {
            for (ProviderCareTeamStatus ps : ProviderCareTeamStatus.values()) {
                if (ps.getValue() == value) {
                    return ps;
                }
            }

            return null;
        }
    }

    /**
     * Kind of record, stored in providerType. ERROR(-1) is also what the int valueOf returns for
     * codes outside this list.
     */
    public enum ProviderType {
        ERROR(-1),
        UNKNOWN(0),
        PROVIDER(1),
        RESOURCE(2),
        CLASS(3);

        private int value;

        /**
         * Overloads the built-in name-based valueOf(String) with a lookup by code. An unknown code
         * such as 7 maps to ERROR instead of throwing.
         */
        public static ProviderType valueOf(int value) {
            for (ProviderType type : ProviderType.values()) {
                if (type.getValue() == value) {
                    return type;
                }
            }

            return ERROR;
        }

        ProviderType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Drives equals, hashCode and compareTo's first test. It is also the fallback provider ID for
     * messaging and scheduling when the per-org maps are empty.
     */
    @SerializedName("ObjectID")
    private String _id = "";

    /**
     * compareTo sorts providers with this flag set ahead of the others.
     */
    public boolean pcp;
    @SerializedName("HasPhotoOnBlob")
    private boolean _hasProviderImageOnBlob;
    /**
     * These capability flags are only part of the answer: the is*Enabled methods also treat a
     * non-empty per-org map as enabling the feature when the flag is false.
     */
    @SerializedName("CanDirectSchedule")
    private boolean _canDirectSchedule = false;
    @SerializedName("CanRequestAppointment") private boolean _canRequestAppointment = false;
    @SerializedName("CanMessage")
    private boolean _canMessage = false;
    @SerializedName("HasAccessToCommCenter")
    private boolean _hasAccessToCommCenter;
    public boolean canRequestCustomAppointment = false;
    public boolean hasNoProviderRecord = false;
    /**
     * When set, getName removes HTML on every read, and the stored _name keeps its original
     * markup.
     */
    public boolean stripNameHtml = false;

    @SerializedName("IsNewSchedulingEnabled")
    private boolean _isNewSchedulingEnabled = false;

    /**
     * Reported by isIdEncrypted and carried through the Parcel. No XML tag sets it.
     */
    public boolean idEncrypted = false;

    /**
     * Filled as strings by XmlParserUtil.parseStringList and by readStringList.
     */
    public final ArrayList departmentIds = new ArrayList();
    public final ArrayList languages = new ArrayList(1);

    @SerializedName("ProviderCareTeamStatus")
    private ProviderCareTeamStatus _providerCareTeamStatus;

    @SerializedName("Name")
    private String _name = "";

    @SerializedName("PhotoURL")
    private String _photoUrl = "";

    /**
     * Wins over _photoUrl in getPhotoUrl when it is non-null and non-empty. No XML tag sets it,
     * but it is parceled and copied.
     */
    public String photoUrlOverride;
    @SerializedName("Specialties")
    private final ArrayList<Category> _specialties = new ArrayList<>(1);
    public ProviderType providerType;
    public String departmentName = "";
    public String phone = "";
    public String pcpType = "";
    /**
     * sex and department are final and created up front because parse fills them in place. The
     * copy constructor assigns the base provider's own instances instead of making new ones.
     */
    public final Category sex;
    /**
     * Stays 0 when the XML value is missing or not a number.
     */
    public int waitTimeSeconds;
    public String outOfContactEndDateText = "";
    public final Department department;
    public String address = "";

    /**
     * Read in order by getRoleName, and the first source for getPrimaryCategoryName.
     */
    @SerializedName("ProviderRoles") private List<RoleInfo> _providerRoles = new ArrayList<>();
    public List schedulableVisitTypes = new ArrayList();
    /**
     * The third source for getPrimaryCategoryName. It is separate from the single department
     * object, which is used for location and display name.
     */
    @SerializedName("Departments")
    private List<Department> _departments = new ArrayList<>();

    public String infoBlurbUrl = "";
    public String webPageUrl = "";

    /**
     * Its first entry acts as the default organization. The list is final, so setOrgInfo replaces
     * its contents in place.
     */
    @SerializedName("orgInfo")
    private final List<OrganizationInfo> _orgInfo = new ArrayList<>();

    /**
     * Gson reads these maps through a list-to-map adapter. Each maps an organization to the
     * provider ID valid there for messaging, direct scheduling or appointment requests. The
     * getters use only the first entry in HashMap iteration order, which is not insertion order.
     */
    @JsonAdapter(GsonUtil.ListToMapAdapter.class)
    @SerializedName("MessageOrgsWithProvIDs")
    private Map<OrganizationInfo, String> _messageOrgsWithProvIDs = new HashMap<>();
    @JsonAdapter(GsonUtil.ListToMapAdapter.class)
    @SerializedName("DirectScheduleOrgsWithProvIDs")
    private Map<OrganizationInfo, String> _directScheduleOrgsWithProvIDs = new HashMap<>();
    @JsonAdapter(GsonUtil.ListToMapAdapter.class)
    @SerializedName("RequestAppointmentOrgsWithProvIDs") private Map<OrganizationInfo, String> _requestAppointmentOrgsWithProvIDs = new HashMap<>();


    /**
     * Creates the final sex and department so later parsing can fill them. Most other constructors
     * chain here.
     */
    public Provider() {
        sex = new Category();
        department = new Department();
    }

    public Provider(boolean stripNameHtml) {
        this();
        this.stripNameHtml = stripNameHtml;
    }

    /**
     * canDirectSchedule goes into a single OrganizationInfo rather than into _canDirectSchedule,
     * so that flag stays false. category and specialty become the titles of one RoleInfo. Clearing
     * both lists before adding leaves exactly one org entry and one role.
     */
    public Provider(String id, String name, String photoUrl, String photoUrlOverride, String outOfContactEndDateText, boolean canMessage, boolean stripNameHtml, boolean hasProviderImageOnBlob, boolean pcp, String pcpType, boolean canDirectSchedule, String category, String specialty, boolean idEncrypted) {
        this();
        setId(id);
        setName(name);
        setPhotoUrl(photoUrl);
        this.photoUrlOverride = photoUrlOverride;
        setOutOfContactEndDate(outOfContactEndDateText);
        this._canMessage = canMessage;
        this.stripNameHtml = stripNameHtml;
        this._hasProviderImageOnBlob = hasProviderImageOnBlob;
        this.pcp = pcp;
        setPcpType(pcpType);
        OrganizationInfo organizationInfo = new OrganizationInfo(canDirectSchedule);
        _orgInfo.clear();
        _orgInfo.add(organizationInfo);

        Category providerRoleCategory = new Category();
        providerRoleCategory.setTitle(category);
        Category providerRoleSpecialty = new Category();
        providerRoleSpecialty.setTitle(specialty);
        RoleInfo roleInfo = new RoleInfo(providerRoleCategory, providerRoleSpecialty);
        _providerRoles.clear();
        _providerRoles.add(roleInfo);

        setIdEncrypted(idEncrypted);
    }

    /**
     * Create a provider based off the given IWPProvider object
     *
     * @param baseProvider the provider to construct a Provider from
     */
    public Provider(IWPProvider baseProvider) {
        // This constructor does not chain to this(), so the final sex and department must be
        // created here.
        sex = new Category();
        department = new Department();
        this._id = baseProvider.getId();
        this._name = baseProvider.getName();
        this.pcpType = baseProvider.getPcpType();
        this.pcp = baseProvider.isPcp();
        // The date is kept as text and parsed again on demand by getOutOfContactEndDate.
        this.outOfContactEndDateText = DateUtil.formatDate(baseProvider.getOutOfContactEndDate(), "yyyy-MM-dd");
        this._photoUrl = baseProvider.getPhotoUrl();
        _orgInfo.clear();
        // Only the source's messaging organization is kept, as the single org entry. The flags and
        // per-org maps stay at their defaults, so isMessageEnabled is false for the result.
        _orgInfo.add(new OrganizationInfo(baseProvider.getPEOrganizationForMessage()));
    }

    /**
     * Copy-Constructor. Creates a new provider from the given base provider.
     *
     * @param baseProvider The base provider to copy from.
     */
    public Provider(Provider baseProvider) {
        // Copies only some fields. Specialties, languages, roles, departments, phone, address,
        // URLs and stripNameHtml keep their defaults. departmentIds and _orgInfo get new lists
        // holding the same elements, while sex, department and the three maps are the base's own
        // objects, so changes made through either provider show in both.
        departmentIds.addAll(baseProvider.departmentIds);
        _id = baseProvider._id;
        pcp = baseProvider.pcp;
        _canDirectSchedule = baseProvider._canDirectSchedule;
        _canRequestAppointment = baseProvider._canRequestAppointment;
        _canMessage = baseProvider._canMessage;
        _name = baseProvider._name;
        _photoUrl = baseProvider._photoUrl;
        sex = baseProvider.sex;
        departmentName = baseProvider.departmentName;
        pcpType = baseProvider.pcpType;
        department = baseProvider.department;
        photoUrlOverride = baseProvider.photoUrlOverride;
        _orgInfo.addAll(baseProvider._orgInfo);
        _providerCareTeamStatus = baseProvider._providerCareTeamStatus;
        _messageOrgsWithProvIDs = baseProvider._messageOrgsWithProvIDs;
        _directScheduleOrgsWithProvIDs = baseProvider._directScheduleOrgsWithProvIDs;
        _requestAppointmentOrgsWithProvIDs = baseProvider._requestAppointmentOrgsWithProvIDs;
    }

    /**
     * Reads in exactly the order writeToParcel writes. A change on one side must be mirrored on
     * the other, or every later field is read from the wrong position.
     */
    public Provider(Parcel in) {
        in.readStringList(departmentIds);
        _id = in.readString();
        // The array length must equal the written array's length. The index order matches the
        // array literal in writeToParcel; for example, index 3 is _canMessage on both sides.
        boolean[] trueFalseFlags = new boolean[11];
        in.readBooleanArray(trueFalseFlags);
        pcp = trueFalseFlags[0];
        _canDirectSchedule = trueFalseFlags[1];
        _canRequestAppointment = trueFalseFlags[2];
        _canMessage = trueFalseFlags[3];
        canRequestCustomAppointment = trueFalseFlags[4];
        hasNoProviderRecord = trueFalseFlags[5];
        stripNameHtml = trueFalseFlags[6];
        _isNewSchedulingEnabled = trueFalseFlags[7];
        _hasProviderImageOnBlob = trueFalseFlags[8];
        _hasAccessToCommCenter = trueFalseFlags[9];
        idEncrypted = trueFalseFlags[10];
        _name = in.readString();
        _photoUrl = in.readString();
        sex = in.readParcelable(Category.class.getClassLoader());
        departmentName = in.readString();
        phone = in.readString();
        pcpType = in.readString();
        outOfContactEndDateText = in.readString();
        address = in.readString();
        in.readTypedList(languages, Category.CREATOR);
        in.readTypedList(_specialties, Category.CREATOR);
        department = in.readParcelable(Department.class.getClassLoader());
        photoUrlOverride = in.readString();
        in.readList(_providerRoles, RoleInfo.class.getClassLoader());
        in.readList(schedulableVisitTypes, VisitType.class.getClassLoader());
        in.readList(_departments, Department.class.getClassLoader());
        infoBlurbUrl = in.readString();
        webPageUrl = in.readString();
        in.readList(_orgInfo, OrganizationInfo.class.getClassLoader());

        // The status travels as one byte; fromValue maps 0 to NoStatus and 1 to Hidden.
        byte byteStatus = in.readByte();
        _providerCareTeamStatus = Provider.ProviderCareTeamStatus.fromValue(byteStatus);
        // Entries are read into the existing HashMaps. The OrganizationInfo class loader lets the
        // keys be rebuilt.
        in.readMap(_messageOrgsWithProvIDs, OrganizationInfo.class.getClassLoader());
        in.readMap(_directScheduleOrgsWithProvIDs, OrganizationInfo.class.getClassLoader());
        in.readMap(_requestAppointmentOrgsWithProvIDs, OrganizationInfo.class.getClassLoader());
    }

    //********************************************************************************
    // Getters/Setters
    //********************************************************************************
    private void setPcp(String pcp) {
        // Boolean.parseBoolean returns true only for "true", ignoring case. Null or any other text
        // gives false.
        this.pcp = Boolean.parseBoolean(pcp);
    }

    private void setName(String _name) {
        this._name = _name;
    }

    private void setOutOfContactEndDate(String outOfContactEndDateText) {
        this.outOfContactEndDateText = outOfContactEndDateText;
    }

    private List getDepartments() {
        return _departments;
    }

    private void setPcpType(String pcpType) {
        this.pcpType = pcpType;
    }

    private void setPhotoUrl(String photoUrl) {
        this._photoUrl = photoUrl;
    }

    /**
     * Non-numeric or null text is caught here, and unknown numbers are mapped by valueOf, so both
     * end as ERROR.
     */
    private void setProviderType(String type) {
        try {
            providerType = ProviderType.valueOf(Integer.parseInt(type));
        } catch (Exception e) {
            providerType = ProviderType.ERROR;
        }
    }

    /**
     * Missing or non-numeric text gives a wait of 0 seconds instead of an exception.
     */
    private void setWaitTimeSeconds(String waitTime) {
        try {
            waitTimeSeconds = Integer.parseInt(waitTime);
        } catch (Exception e) {
            waitTimeSeconds = 0;
        }
    }

    private List getProviderRoles() {
        return _providerRoles;
    }

    @Override
    public boolean isIdEncrypted() {
        return idEncrypted;
    }

    @SuppressWarnings("SameParameterValue")
    private void setIdEncrypted(boolean value) {
        idEncrypted = value;
    }

    private void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    private void setId(String _id) {
        this._id = _id;
    }

    /**
     * Returns the location where the user will meet the provider.
     *
     * @return A string representing where the user will meet the provider. This string can be a department name or an address.
     * Note: Can be null or empty.
     */
    public String getDisplayLocation() {
        // Uses the department's location name first, then its address text, then the provider's
        // own address field. Whitespace-only values count as absent.
        if (department != null) {
            if (!StringUtils.isNullOrWhiteSpace(department.getLocationName())) {
                return department.getLocationName();
            }
            else if (department.getAddress() != null && !StringUtils.isNullOrWhiteSpace(department.getAddress().toString())) {
                return department.getAddress().toString();
            }
        }

        return address;
    }

    public Department getDepartment() {
        return department;
    }

    /**
     * Returns the department display name for this provider.
     *
     * @return This provider's department display name.
     */
    public String getDepartmentDisplayName() {
        // The department display name wins unless it is blank. Otherwise the result is the
        // departmentName parsed from XML, with its HTML already removed.
        if (department != null && !StringUtils.isNullOrWhiteSpace(department.getDisplayName()))
            return department.getDisplayName();
        else
            return departmentName;
    }

    /**
     * Returns an empty OrganizationInfo when direct scheduling is off, the first map key when the
     * map is non-empty, and otherwise the first org entry, which is null if _orgInfo is empty.
     */
    public OrganizationInfo getDirectScheduleOrganization() {
        if (!isDirectScheduleEnabled()) {
            return new OrganizationInfo();
        } else if (_directScheduleOrgsWithProvIDs != null && _directScheduleOrgsWithProvIDs.size() > 0) {
            return _directScheduleOrgsWithProvIDs.entrySet().iterator().next().getKey();
        }
        return getOrganization();
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Follows the same three-way choice as getDirectScheduleOrganization, but uses the messaging
     * map and flag.
     */
    public OrganizationInfo getMessageOrganization() {
        if (!isMessageEnabled()) {
            return new OrganizationInfo();
        } else if (_messageOrgsWithProvIDs != null && _messageOrgsWithProvIDs.size() > 0) {
            return _messageOrgsWithProvIDs.entrySet().iterator().next().getKey();
        }
        return getOrganization();
    }

    /**
     * Follows the same three-way choice, using the appointment-request map and flag.
     */
    public OrganizationInfo getRequestAppointmentOrganization() {
       if (!isRequestAppointmentEnabled()) {
          return new OrganizationInfo();
       } else if (_requestAppointmentOrgsWithProvIDs != null && _requestAppointmentOrgsWithProvIDs.size() > 0) {
          return _requestAppointmentOrgsWithProvIDs.entrySet().iterator().next().getKey();
       }
       return getOrganization();
    }

    /**
     * Overwrites the same _id that getId, equals and hashCode use. The with* methods call it on
     * copies to switch to a feature-specific provider ID.
     */
    public void setSchedulingId(String id) {
        this._id = id;
    }

    public List getOrgInfo() {
        return _orgInfo;
    }

    /**
     * Returns null when the list is empty, and callers such as getPEOrganization guard against
     * that.
     */
    public OrganizationInfo getOrganization() {
        if (getOrgInfo().size() > 0) {
            return (OrganizationInfo) getOrgInfo().get(0);
        }
        return null;
    }

    public String getPhone() {
        return phone;
    }

    @Override
    public String getPcpType() {
        return pcpType;
    }

    @Override
    public String getPhotoUrl() {
        // For example, an override of "" falls back to _photoUrl, while any non-empty override
        // hides _photoUrl.
        return !TextUtil.isNullOrEmpty(photoUrlOverride) ? photoUrlOverride : _photoUrl;
    }

    @Override
    public String getProviderID() {
        return TextUtil.normalizeId(getId());
    }

    public final ArrayList getSpecialties() {
        return _specialties;
    }

    /**
     * The caller's elements are copied into this provider's own final list. Passing getOrgInfo()
     * itself would clear the list before copying, leaving it empty.
     */
    public void setOrgInfo(List orgInfo) {
        _orgInfo.clear();
        _orgInfo.addAll(orgInfo);
    }

    @Override
    public void parse(XmlPullParser xpp, String ns) throws IOException, XmlPullParserException {
        // Starts one event past the provider's start tag and runs until XmlParserUtil.isWithinTag
        // reports the matching end. Each pass handles one event, and only start tags are acted on.
        int eventType = xpp.next();
        String currentTag;

        // parse data until it reaches the matching end tag
        while (XmlParserUtil.isWithinTag(xpp, eventType, ns)) {
            // only start tags carry data
            if (eventType == XmlPullParser.START_TAG) {
                currentTag = XmlParserUtil.getTagName(xpp);

                // Tag names are lowercased in Locale.US so matching does not depend on the device
                // locale. Tags not listed are ignored, and the loop moves on to their child
                // events.
                switch (currentTag.toLowerCase(Locale.US)) {
                    // Both objectid and id set _id, so whichever appears later in the XML wins.
                    case "objectid":
                    case "id":
                        setId(xpp.nextText());
                        break;
                    case "name":
                        setName(xpp.nextText());
                        break;
                    case "photourl":
                        setPhotoUrl(xpp.nextText());
                        break;
                    case "type":
                        setProviderType(xpp.nextText());
                        break;
                    case "specialties":
                        // List sections append to what is already held, so parsing twice into one
                        // provider accumulates items.
                        _specialties.addAll(XmlParserUtil.parseList(xpp, "Specialty", "Specialties", Category.class).getItems());
                        break;
                    case "departmentname":
                        // HTML is stripped when the name is parsed, so getDepartmentDisplayName
                        // returns plain text on its fallback path.
                        setDepartmentName(StringUtils.removeHtml(xpp.nextText()));
                        break;
                    case "phone":
                        setPhone(xpp.nextText());
                        break;
                    case "sex":
                        sex.parse(xpp, "Sex");
                        break;
                    case "languages":
                        languages.addAll(XmlParserUtil.parseList(xpp, "Language", "Languages", Category.class).getItems());
                        break;
                    case "pcptype":
                        setPcpType(xpp.nextText());
                        break;
                    case "waittimeseconds":
                        setWaitTimeSeconds(xpp.nextText());
                        break;
                    case "oocenddate":
                        setOutOfContactEndDate(xpp.nextText());
                        break;
                    case "departments":
                        _departments.addAll(XmlParserUtil.parseList(xpp, "Department", "Departments", Department.class).getItems());
                        break;
                    case "department":
                        // Parsed into the pre-created final object rather than by replacing it.
                        department.parse(xpp, "Department");
                        break;
                    case "address":
                        setAddress(xpp.nextText());
                        break;
                    case "canrequestcustomappointment":
                        canRequestCustomAppointment = Boolean.parseBoolean(xpp.nextText());
                        break;
                    case "providerroles":
                        _providerRoles.addAll(XmlParserUtil.parseList(xpp, "RoleInfo", "ProviderRoles", RoleInfo.class).getItems());
                        break;
                    case "schedulablevisittypes":
                        schedulableVisitTypes.addAll(XmlParserUtil.parseList(xpp, "VisitType", "SchedulableVisitTypes", VisitType.class).getItems());
                        break;
                    case "infoblurburl":
                        infoBlurbUrl = xpp.nextText();
                        break;
                    case "webpageurl":
                        webPageUrl = xpp.nextText();
                        break;
                    case "ispcp":
                        setPcp(xpp.nextText());
                        break;
                    case "hasphotoonblob":
                        _hasProviderImageOnBlob = Boolean.parseBoolean(xpp.nextText());
                        break;
                    case "canmessage":
                        _canMessage = Boolean.parseBoolean(xpp.nextText());
                        break;
                    case "candirectschedule":
                        _canDirectSchedule = Boolean.parseBoolean(xpp.nextText());
                        break;
                    case "canrequestappointment":
                        _canRequestAppointment = Boolean.parseBoolean(xpp.nextText());
                        break;
                    case "hasaccesstocommcenter":
                        _hasAccessToCommCenter = Boolean.parseBoolean(xpp.nextText());
                        break;
                    case "orginfo":
                        // orgInfo and organizations both replace the org list instead of
                        // appending, so whichever appears later wins.
                        setOrgInfo(XmlParserUtil.parseList(xpp, "OrganizationInfo", "orgInfo", OrganizationInfo.class).getItems());
                        break;
                    case "organizations":
                        setOrgInfo(XmlParserUtil.parseList(xpp, "OrganizationInfo", "Organizations", OrganizationInfo.class).getItems());
                        break;
                    case "providercareteamstatus":
                        // This is the name-based Enum.valueOf, so the text must match a constant
                        // name such as Hidden exactly. Any other text throws
                        // IllegalArgumentException out of parse.
                        _providerCareTeamStatus = Provider.ProviderCareTeamStatus.valueOf(xpp.nextText());
                        break;
                    case "departmentids":
                        XmlParserUtil.parseStringList(xpp, eventType, departmentIds, "DepartmentIDs");
                        break;
                    case "isnewschedulingenabled":
                        _isNewSchedulingEnabled = Boolean.parseBoolean(xpp.nextText());
                        break;
                    case "hasnoproviderrecord":
                        hasNoProviderRecord = Boolean.parseBoolean(xpp.nextText());
                        break;
                    case "messageorgswithprovids":
                        // The result is reassigned because parseOrgsWithProvIds creates a new map
                        // when given null. With a non-null map it clears and refills that same
                        // map.
                        _messageOrgsWithProvIDs = parseOrgsWithProvIds("MessageOrgsWithProvIDs", "key", "value",xpp, _messageOrgsWithProvIDs);
                        break;
                    case "directscheduleorgswithprovids":
                        _directScheduleOrgsWithProvIDs = parseOrgsWithProvIds("DirectScheduleOrgsWithProvIDs", "key", "value",xpp, _directScheduleOrgsWithProvIDs);
                        break;
                    case "requestappointmentorgswithprovids":
                        _requestAppointmentOrgsWithProvIDs = parseOrgsWithProvIds("RequestAppointmentOrgsWithProvIDs", "key" , "value", xpp, _requestAppointmentOrgsWithProvIDs);
                        break;
                }
            }
            // Advancing here after a handled tag moves past the end event that nextText or a
            // sub-parse has left as current.
            eventType = xpp.next();
        }
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Parses organization / provider ID pairs from xml into the given map, which is cleared or created first.
     */
    public final Map parseOrgsWithProvIds(String messageOrgsTag, String keyTag, String valueTag, XmlPullParser parser, Map messageOrgsMap) throws IOException, XmlPullParserException {
        int eventType;
        if (messageOrgsMap == null) {
            messageOrgsMap = new HashMap<>();
        } else {
            messageOrgsMap.clear();
        }
        eventType = parser.next();
        // A default key exists before any key tag is seen. Each key tag replaces it, and the next
        // value tag is stored under it. For example, key A, value "123", key B, value "456" gives
        // {A: "123", B: "456"}, while two values after one key leave only the second.
        OrganizationInfo key = new OrganizationInfo();
        // Stops at the end tag named messageOrgsTag, compared ignoring case, or at the end of the
        // document, so a truncated stream ends the loop instead of spinning.
        for (; !(eventType == XmlPullParser.END_TAG && XmlParserUtil.getTagName(parser).equalsIgnoreCase(messageOrgsTag)); eventType = parser.next()) {
            if (eventType == XmlPullParser.END_DOCUMENT) {
                break;
            }
            if (eventType == XmlPullParser.START_TAG && XmlParserUtil.getTagName(parser).equalsIgnoreCase(keyTag)) {
                key = new OrganizationInfo();
                key.parse(parser, keyTag);
            } else if (eventType == XmlPullParser.START_TAG && XmlParserUtil.getTagName(parser).equalsIgnoreCase(valueTag)) {
                messageOrgsMap.put(key, parser.nextText());
            }
        }
        return messageOrgsMap;
    }

    /**
     * Set only by the HasAccessToCommCenter JSON field, its XML tag or the Parcel.
     */
    public boolean canAccessCommCenter() {
        return _hasAccessToCommCenter;
    }

    @Override
    public boolean canDirectSchedule() {
        return _canDirectSchedule;
    }

    public boolean isDirectScheduleEnabled() {
        // Enabled when any direct-schedule mapping exists or the flag is set. For example, a false
        // flag with one map entry still counts as enabled.
        return ((_directScheduleOrgsWithProvIDs != null && _directScheduleOrgsWithProvIDs.size() > 0) || _canDirectSchedule);
    }

    /**
     * Works on a copy so this provider keeps its general ID and orgs. Direct scheduling takes
     * precedence over appointment requests, and when neither applies the copy is returned
     * unchanged.
     */
    public Provider withDirectScheduleOrg() {
        Provider copy = new Provider(this);
        List<OrganizationInfo> orgInfo = new ArrayList<>();
        if (copy.isDirectScheduleEnabled()) {
            // The ID and the organization both come from the first entry of the same unchanged
            // map, so they stay paired.
            copy.setSchedulingId(copy.getDirectScheduleProviderId());
            orgInfo.add(copy.getDirectScheduleOrganization());
            copy.setOrgInfo(orgInfo);
        } else if (copy.isRequestAppointmentEnabled()) {
            copy.setSchedulingId(copy.getRequestAppointmentProviderId());
            orgInfo.add(copy.getRequestAppointmentOrganization());
            copy.setOrgInfo(orgInfo);
        }
        return copy;
    }

    /**
     * Unlike withDirectScheduleOrg, there is no enabled check. With messaging off, the copy gets a
     * null ID from getMessageProviderId and an empty OrganizationInfo.
     */
    public Provider withMessageOrg() {
        Provider copy = new Provider(this);
        copy.setSchedulingId(copy.getMessageProviderId());
        List<OrganizationInfo> orgInfo = new ArrayList<>();
        orgInfo.add(copy.getMessageOrganization());
        copy.setOrgInfo(orgInfo);
        return copy;
    }

    public boolean isExternal2() {
        // Returns false when there is no first org entry.
        return getOrganization() != null ? getOrganization().isExternal() : false;
    }

    public boolean isCareTeamHidden() {
        // A null status, such as one from JSON without the field, counts as not hidden.
        return _providerCareTeamStatus == Provider.ProviderCareTeamStatus.Hidden;
    }

    public boolean isNewSchedulingEnabled() {
        return _isNewSchedulingEnabled;
    }

    public boolean isMessageEnabled() {
        return ((_messageOrgsWithProvIDs != null && _messageOrgsWithProvIDs.size() > 0) || _canMessage);
    }

    /**
     * Returns null when the feature is off, the first mapped provider ID when the map is
     * non-empty, and otherwise this provider's own _id.
     */
    public String getDirectScheduleProviderId() {
        if (!isDirectScheduleEnabled()) {
            return null;
        } else if (_directScheduleOrgsWithProvIDs != null && _directScheduleOrgsWithProvIDs.size() > 0) {
            return _directScheduleOrgsWithProvIDs.entrySet().iterator().next().getValue();
        }
        return getId();
    }

    public boolean isRequestAppointmentEnabled() {
        return ((_requestAppointmentOrgsWithProvIDs != null && _requestAppointmentOrgsWithProvIDs.size() > 0) || _canRequestAppointment);
    }

    /**
     * Uses the same null, map-value and own-ID order for appointment requests.
     */
    public String getRequestAppointmentProviderId() {
        if (!isRequestAppointmentEnabled()) {
            return null;
        } else if (_requestAppointmentOrgsWithProvIDs != null && _requestAppointmentOrgsWithProvIDs.size() > 0) {
            return _requestAppointmentOrgsWithProvIDs.entrySet().iterator().next().getValue();
        }
        return getId();
    }

    /**
     * Uses the same null, map-value and own-ID order for messaging.
     */
    public String getMessageProviderId() {
        if (!isMessageEnabled()) {
            return null;
        } else if (_messageOrgsWithProvIDs != null && _messageOrgsWithProvIDs.size() > 0) {
            return _messageOrgsWithProvIDs.entrySet().iterator().next().getValue();
        }
        return getId();
    }

    @Override
    public String getId() {
        return _id;
    }

    @Override
    public Date getOutOfContactEndDate() {
        // Parsed again on every call from the stored text, so callers get a fresh Date each time.
        return DateUtil.parseDate(outOfContactEndDateText, DateUtil.DateFormatType.SERVER_DATE);
    }

    @Override
    public PEOrganizationInfo getPEOrganization() {
        OrganizationInfo orgInfo;

        // Preference order is direct scheduling, then appointment requests, then the default first
        // org entry.
        if (isDirectScheduleEnabled()) {
            orgInfo = getDirectScheduleOrganization();
        } else if (isRequestAppointmentEnabled()) {
            orgInfo = getRequestAppointmentOrganization();
       } else {
            orgInfo = getOrganization();
        }

        // getOrganization returns null when _orgInfo is empty. Substituting an empty object keeps
        // the field reads below from failing.
        if (orgInfo == null) {
            orgInfo = new OrganizationInfo(); // fall back to a generic organization
        }

        return new PEOrganizationInfo(orgInfo.getOrganizationID(),
                                      orgInfo.getOrganizationName(),
                                      orgInfo.getImageURL(),
                                      orgInfo.getLinkStatus(),
                                      orgInfo.isExternal());
    }

    @Override
    public PEOrganizationInfo getPEOrganizationForMessage() {
        OrganizationInfo orgInfo;

        // Only messaging matters here, and scheduling organizations are ignored.
        if (isMessageEnabled()) {
            orgInfo = getMessageOrganization();
        } else {
            orgInfo = getOrganization();
        }

        if (orgInfo == null) {
            orgInfo = new OrganizationInfo(); // fall back to a generic organization
        }

        return new PEOrganizationInfo(orgInfo.getOrganizationID(),
                                      orgInfo.getOrganizationName(),
                                      orgInfo.getImageURL(),
                                      orgInfo.getLinkStatus(),
                                      orgInfo.isExternal());
    }

    @Override
    public boolean isPcp() {
        return pcp;
    }

    @Override
    public String getName() {
        // Stripping happens on read, so both display and compareTo's name ordering see the
        // stripped form.
        if (stripNameHtml){
            return StringUtils.removeHtml(_name);
        }
        return _name;
    }

    @Override
    public String getImageURL() {
        return getPhotoUrl();
    }

    @Override
    public boolean hasImageOnBlob() {
        return _hasProviderImageOnBlob;
    }

    public boolean isProviderIdEncrypted() {
        // Returns false regardless of idEncrypted, which isIdEncrypted reports instead.
        return false;
    }

    public CharSequence getRoleName(Context context) {
        // Scans roles in order and returns the first usable label. That is a non-blank role name;
        // otherwise, for a category with code "1", the localized PCP string; otherwise a non-blank
        // category title. With no match the result is an empty string; for example, a code "1"
        // category yields the PCP string even when it also has a title.
        List<RoleInfo> roles = getProviderRoles();
        if (roles != null && roles.size() > 0) {
            for (RoleInfo role : roles) {
                if (role.getRole() != null && !StringUtils.isNullOrWhiteSpace(role.getRole().getName())) {
                    return role.getRole().getName();
                } else if (role.getCategory() != null) {
                    if ("1".equals(role.getCategory().getCode())) {
                        return context.getString(R.string.wp_provider_pcp);
                    } if (!StringUtils.isNullOrWhiteSpace(role.getCategory().getTitle())) {
                        return role.getCategory().getTitle();
                    }
                }
            }
        }

        return "";
    }

    /**
     * Returns the first non-blank name found. For example, with no roles and specialties [blank,
     * "Cardiology"], the result is "Cardiology".
     */
    public CharSequence getPrimaryCategoryName() {
        // Check in provider roles first.
        List<RoleInfo> roles = getProviderRoles();
        if (roles != null && roles.size() > 0) {
            for (RoleInfo role : roles) {
                Category category = role.getSpecialty();
                if (category != null && !StringUtils.isNullOrWhiteSpace(category.getName())) {
                    return category.getName();
                }
            }
        }

        // Now check provider specialties.
        List<Category> specialties = getSpecialties();
        if (specialties != null && specialties.size() > 0) {
            for (Category specialty : specialties) {
                if (specialty != null && !StringUtils.isNullOrWhiteSpace(specialty.getName())) {
                    return specialty.getName();
                }
            }
        }

        // Finally, check departmental specialties.
        List<Department> departments = getDepartments();
        if (departments != null && departments.size() > 0) {
            for (Department dept : departments) {
                Category specialty = dept.getSpecialty();
                if (specialty != null && !StringUtils.isNullOrWhiteSpace(specialty.getName())) {
                    return specialty.getName();
                }
            }
        }

        return "";
    }

    @Override
    public boolean equals(Object item) {
        // Identity short-circuits. Otherwise only the IDs are compared, so two providers with the
        // same ID but different names are equal, and hashCode hashes the same ID to keep the
        // equals and hashCode contract.
        if (item == this) {
            return true;
        } else if (!(item instanceof Provider)) {
            return false;
        }

        Provider toCompareTo = (Provider) item;
        return toCompareTo.getId().equals(getId());
    }

    @Override
    public int hashCode() {
        return getId().hashCode();
    }

    @Override
    public int compareTo(Provider another) {
        // Equal IDs give 0 before any other test. Then PCPs sort first; for example, a PCP against
        // a non-PCP gives -1. Otherwise the names are compared.
        if (equals(another)) {
            return 0;
        }

        if (pcp && !another.isPcp()) {
            return -1;
        }

        if (another.isPcp() && !pcp) {
            return 1;
        }

        Locale locale = LocaleUtil.getCurrentLocale();
        // A new Collator is built for each comparison. SECONDARY strength ignores case differences
        // but still separates accents, and canonical decomposition makes composed and decomposed
        // accented letters compare equal.
        Collator collator = Collator.getInstance(locale);
        collator.setDecomposition(Collator.CANONICAL_DECOMPOSITION);
        collator.setStrength(Collator.SECONDARY);

        return collator.compare(getName(), another.getName());
    }


    //********************************************************************************
    // Parcelable
    //********************************************************************************

    public static final Parcelable.Creator<Provider> CREATOR = new Parcelable.Creator<Provider>() {
        @Override
        public Provider createFromParcel(Parcel in) {
            // Delegates to the Parcel constructor, which mirrors writeToParcel's order.
            return new Provider(in);
        }

        @Override
        public Provider[] newArray(int size) {
            return new Provider[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no content flags to report.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the format the Parcel constructor reads. A new field must go in
        // at the matching position on both sides.
        dest.writeStringList(departmentIds);
        dest.writeString(_id);
        // Adding a flag means growing the size-11 array in the Parcel constructor too, since
        // readBooleanArray needs matching lengths.
        boolean[] trueFalseFlags = new boolean[]{
                pcp,
                _canDirectSchedule,
                _canRequestAppointment,
                _canMessage,
                canRequestCustomAppointment,
                hasNoProviderRecord,
                stripNameHtml,
                _isNewSchedulingEnabled,
                _hasProviderImageOnBlob,
                _hasAccessToCommCenter,
                idEncrypted};
        dest.writeBooleanArray(trueFalseFlags);
        dest.writeString(_name);
        dest.writeString(_photoUrl);
        dest.writeParcelable(sex, flags);
        dest.writeString(departmentName);
        dest.writeString(phone);
        dest.writeString(pcpType);
        dest.writeString(outOfContactEndDateText);
        dest.writeString(address);
        dest.writeTypedList(languages);
        dest.writeTypedList(_specialties);
        dest.writeParcelable(department, flags);
        dest.writeString(photoUrlOverride);
        dest.writeList(_providerRoles);
        dest.writeList(schedulableVisitTypes);
        dest.writeList(_departments);
        dest.writeString(infoBlurbUrl);
        dest.writeString(webPageUrl);
        dest.writeList(_orgInfo);
        // A null status is written as NoStatus (0), so a provider parceled without a status comes
        // back as NoStatus rather than null.
        ProviderCareTeamStatus status = _providerCareTeamStatus == null ? Provider.ProviderCareTeamStatus.NoStatus : _providerCareTeamStatus;
        dest.writeByte((byte) status.getValue());
        // writeMap writes each key and value with writeValue, so the OrganizationInfo keys must
        // themselves be writable to a Parcel.
        dest.writeMap(_messageOrgsWithProvIDs);
        dest.writeMap(_directScheduleOrgsWithProvIDs);
        dest.writeMap(_requestAppointmentOrgsWithProvIDs);
    }
}
