/*
 * Models one device linked to a patient account. A Device is filled from server XML by
 * readFromXml, from the current handset by the three-argument constructor, or from a Parcel
 * written by writeToParcel. Two nested enums map server integer codes to device and push statuses,
 * and each falls back to a default for codes it does not list. Static helpers keep a per-account
 * device-saved flag and push status in preferences, under keys built from storage identifiers, a
 * custom-strings identifier and the current session's account id. equals and hashCode rest only on
 * the device id and app id title, and copyFrom leaves both untouched.
 */
package epic.mychart.android.library.accountsettings;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.customobjects.MyChartManager;
import epic.mychart.android.library.general.CustomStrings;
import epic.mychart.android.library.general.SessionContext;
import epic.mychart.android.library.utilities.DateUtil;
import epic.mychart.android.library.utilities.DeviceStorage;
import epic.mychart.android.library.utilities.PreferenceUtils;
import epic.mychart.android.library.utilities.TextUtil;
import epic.mychart.android.library.utilities.XmlParserUtil;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * <p>
 * Device
 * </p>
 * The Device class represents a device connected to a MyChart patient account.
 *
 */
public class Device implements IParcelable {

    public String getName () {
        return this.name;
    }

    public Date getLinkedDate () {
        return this.linkedDate;
    }

    public Date getLastLoginDate () {
        return this.lastLoginDate;
    }

    public String getDeviceId () {
        return this.deviceId;
    }

    /**
     * Falls back to the name only when the model is null or empty and the name is not; otherwise
     * it returns the model even if that is empty. For example, model "" and name "Tablet" gives
     * "Tablet", while a null model and null name gives null.
     */
    public String getDisplayName () {
        if (TextUtil.isNullOrEmpty(this.model) && !TextUtil.isNullOrEmpty(this.name)) {
            return this.name;
        }

        return this.model;
    }

    /**
     * Returns All device statuses.
     */
    public enum Status {
        UNKNOWN(-1),
        ACTIVE(0),
        PASSWORD_CHANGE(1),
        MULTIPLE_LINKS(2),
        DEVICE_LOGIN_FAIL(3),
        SECONDARY_VALIDATION_ONLY(4);

        private final int status;


        Status (final int status) {
            this.status = status;
        }


        public int getStatus () {
            return status;
        }


        /**
         * Linear search over the constants; a code not listed, such as 7, maps to UNKNOWN, and -1
         * also reaches UNKNOWN by matching its own code.
         */
        public static Status toStatus (final int status) {
            for (Status t : Status.values()) {
                if (t.getStatus() == status) {
                    return t;
                }
            }

            return UNKNOWN;
        }
    }

    /**
     * Returns All push notification statuses.
     */
    public enum PnStatus {
        UNKNOWN(-1),
        OFF(0),
        ON(1);

        private final int pnStatus;


        PnStatus (final int pnStatus) {
            this.pnStatus = pnStatus;
        }


        public int getPnStatus () {
            return pnStatus;
        }


        /**
         * Unlike Status.toStatus, an unmatched code such as 5 maps to OFF rather than UNKNOWN,
         * while -1 still matches UNKNOWN directly.
         */
        public static PnStatus toPnStatus (final int pnStatus) {
            for (PnStatus t : PnStatus.values()) {
                if (t.getPnStatus() == pnStatus) {
                    return t;
                }
            }

            return OFF;
        }
    }

    public Device () {}

    /**
     * Reads and constructs this object from its matching XML definition in the specified parser.
     *
     * @param xpp    The XML parser in the start state
     * @param endTag The name of the end tag.
     *               Parsing will terminate once this tag has been reached.
     * @throws IOException            Thrown if there is an error accessing the XML.
     * @throws XmlPullParserException Thrown if there is an issue in the XML structure.
     */
    @Override
    public void readFromXml (final XmlPullParser xpp, final String endTag)
        throws IOException, XmlPullParserException {

        // Moves past the start tag the caller is on. The loop runs until shouldContinueParsing
        // stops it at the end tag, and only START_TAG events are examined, so text and end events
        // just advance.
        int eventType = xpp.next();

        while (XmlParserUtil.shouldContinueParsing(xpp, eventType, endTag)) {
            if (eventType == XmlPullParser.START_TAG) {
                String parserName = TextUtil.toLowerCase(XmlParserUtil.getTagName(xpp));

                if (parserName.equals("app") || parserName.equals("appid")) {
                    // nextText reads the element's text and leaves the parser on its end tag, so
                    // the next() at the bottom of the loop moves to the following sibling. An
                    // empty app id falls back to the current app id, and "2" is replaced by the
                    // same literal that getAppId returns in review mode.
                    String appId = xpp.nextText().trim();
                    if (appId.isEmpty()) {
                        setAppId(MyChartManager.getAppId());
                    } else if (appId.equals("2")) {
                        setAppId("EpicMyChart-Android");
                    } else {
                        setAppId(appId);
                    }
                } else if (parserName.equals("id")) {
                    setDeviceId(xpp.nextText().trim());
                } else if (parserName.equals("lastlogininstantutc")) {
                    String date = xpp.nextText().trim();
                    // Blank dates become null instead of being passed to DateUtil.parseDate, and
                    // writeToParcel later writes null dates as -1.
                    setLastLoginDate(TextUtil.isNullOrEmpty(date) ? null : DateUtil.parseDate(date));
                } else if (parserName.equals("linkedinstantutc")) {
                    String date = xpp.nextText().trim();
                    setLinkedDate(TextUtil.isNullOrEmpty(date) ? null : DateUtil.parseDate(date));
                } else if (parserName.equals("model")) {
                    setModel(xpp.nextText().trim());
                } else if (parserName.equals("name")) {
                    setName(xpp.nextText().trim());
                } else if (parserName.equals("status")) {
                    // A blank status becomes -1, which maps to UNKNOWN. Non-numeric text makes
                    // Integer.valueOf throw NumberFormatException, which propagates out of
                    // readFromXml.
                    final String status = xpp.nextText().trim();
                    setStatus(Status.toStatus(
                        TextUtil.isNullOrEmpty(status) ? -1 : Integer.valueOf(status)));
                } else if (parserName.equals("osversion")) {
                    this.osVersion = xpp.nextText().trim();
                } else if (parserName.equals("pnstatus")) {
                    final String pnStatus = xpp.nextText().trim();
                    // A blank pnstatus keeps the current value, which is OFF from the field
                    // initializer unless it was set earlier.
                    if (!pnStatus.isEmpty()) {
                        this.pnStatus = PnStatus.toPnStatus(Integer.valueOf(pnStatus));
                    }
                } else if (parserName.equals("pntoken")) {
                    this.pnToken = xpp.nextText().trim();
                } else if (parserName.equals("senderid")) {
                    this.senderId = xpp.nextText().trim();
                } else if (parserName.equals("appidtitle")) {
                    this.appIdTitle = xpp.nextText().trim();
                }
            }

            eventType = xpp.next();
        }
    }

    /**
     * Initializes a new Device object filling in values appropriate to the current device.
     */
    public Device (final String deviceId, final String name, final String model) {
        // Describes the current handset: app id and title both take the current app id, status
        // starts ACTIVE, push starts OFF with an empty token and sender id, and the OS version
        // comes from Build.VERSION.RELEASE.
        this.deviceId = deviceId;
        this.name = name;
        this.model = model;
        this.appIdTitle = this.appId = MyChartManager.getAppId();
        // The chained assignment stores one Date instance in both fields, so mutating either one
        // through its getter also changes the other.
        this.linkedDate = this.lastLoginDate = Calendar.getInstance().getTime();
        this.status = Status.ACTIVE;
        this.osVersion = Build.VERSION.RELEASE;
        this.pnStatus = PnStatus.OFF;
        this.pnToken = "";
        this.senderId = "";
    }

    /**
     * Returns true if the last load or save of the device succeeded, false otherwise.
     */
    public static boolean isDeviceSaved () {
        // Reads a flag scoped to this handset's identifiers, the custom-strings identifier and the
        // signed-in account, so another account on the same handset reads a different flag.
        final String key = deviceSavedKey();

        return PreferenceUtils.getBoolean(key);
    }

    /**
     * Set the deviceSaved status
     *
     * @param saved true if the save succeeded
     */
    public static void setDeviceSaved (final boolean saved) {
        final String key = deviceSavedKey();

        PreferenceUtils.putBoolean(key, saved);
    }

    /**
     * Joins five parts with "^"; for example primary "p1", secondary "s1", identifier "c" and
     * account "42" give "p1^s1^c^42^devicesaved". It reads the session's current user, so a user
     * must be in session when this runs.
     */
    private static String deviceSavedKey () {
        final String accountId = SessionContext.getCurrentUser().accountId;
        return (DeviceStorage.getInstance().getPrimaryIdentifier() + "^" +
                DeviceStorage.getInstance().getSecondaryIdentifier() + "^" +
                CustomStrings.getIdentifier() + "^" +
                accountId + "^" + "devicesaved");
    }

    /**
     * Returns the push notification status.
     */
    public static PnStatus loadPnStatus () {
        // The default -1 is UNKNOWN's code, so a missing preference yields UNKNOWN, while a stored
        // code other than -1, 0 or 1 yields OFF through toPnStatus.
        return PnStatus.toPnStatus(PreferenceUtils.getInt(pnStatusKey(), PnStatus.UNKNOWN.getPnStatus()));
    }

    /**
     * Set the push notification status
     *
     * @param status push status
     */
    public static void savePnStatus (final PnStatus status) {
        PreferenceUtils.putInt(pnStatusKey(), status.getPnStatus());
    }

    /**
     * Same layout as deviceSavedKey but with a different last part, so the flag and the push
     * status are stored under separate keys.
     */
    private static String pnStatusKey () {
        final String accountId = SessionContext.getCurrentUser().accountId;
        return (DeviceStorage.getInstance().getPrimaryIdentifier() + "^" +
                DeviceStorage.getInstance().getSecondaryIdentifier() + "^" +
                CustomStrings.getIdentifier() + "^" +
                accountId + "^" + "pnstatus");
    }

    private void setDeviceId (final String deviceId) {
        this.deviceId = deviceId;
    }

    private void setName (final String name) {
        this.name = name;
    }

    private void setModel (final String model) {
        this.model = model;
    }

    private void setLastLoginDate (final Date date) {
        this.lastLoginDate = date;
    }

    private void setLinkedDate (final Date date) {
        this.linkedDate = date;
    }

    /**
     * Refreshes the descriptive fields from another device but keeps deviceId, appId and
     * appIdTitle, so equals and hashCode results do not change. model takes the other device's
     * display name, so a source with no model but a name copies that name into model.
     */
    public void copyFrom (final Device device) {
        this.lastLoginDate = device.getLastLoginDate();
        this.linkedDate = device.getLinkedDate();
        this.model = device.getDisplayName();
        this.name = device.getName();
        this.status = device.getStatus();
        this.osVersion = device.getOsVersion();
        this.pnStatus = device.getPnStatus();
        this.pnToken = device.getPnToken();
        this.senderId = device.getSenderId();
    }

    public final void setStatus (final Status status) {
        this.status = status;
    }

    public String getOsVersion () {
        return osVersion;
    }

    public void setSenderId (final String senderId) {
        this.senderId = senderId;
    }

    public String getSenderId () {
        return senderId;
    }

    public PnStatus getPnStatus () {
        return pnStatus;
    }

    public void setPnStatus (final PnStatus pnStatus) {
        this.pnStatus = pnStatus;
    }

    public void setPnToken (final String pnToken) {
        this.pnToken = pnToken;
    }

    public String getPnToken () {
        return pnToken;
    }

    private void setAppId (final String appId) {
        this.appId = appId;
    }

    public String getAppId () {

        // In app review mode the stored value is ignored and a fixed literal is returned.
        // writeToParcel writes the field itself, so the stored value survives a parcel round trip.
        if (MyChartManager.isAppReviewModeEnabled()) {
            return "EpicMyChart-Android";
        }

        return this.appId;
    }

    public String getAppIdTitle () {

        // equals and hashCode go through this getter, so in review mode two devices with the same
        // id compare equal whatever titles they store.
        if (MyChartManager.isAppReviewModeEnabled()) {
            return "EpicMyChart-Android";
        }

        return this.appIdTitle;
    }

    public Status getStatus () {
        return status;
    }

    // Parcelable-related methods

    public final long dateToMillis (Date date) {
        // -1 marks a null date in the parcel, so a Date whose time is exactly -1 ms reads back as
        // null.
        return (date == null ? -1 : date.getTime());
    }

    public final Date millisToDate (long millis) {
        return (millis == -1 ? null : new Date(millis));
    }

    @Override
    public int describeContents () {
        return 0;
    }

    @Override
    public void writeToParcel (Parcel dest, int flags) {
        // Parcel reads are positional, so this write order must match the Device(Parcel)
        // constructor field for field; a new field must go at the same position in both.
        dest.writeString(this.appId);
        dest.writeString(this.appIdTitle);
        dest.writeString(this.deviceId);
        dest.writeLong(dateToMillis(this.lastLoginDate));
        dest.writeLong(dateToMillis(this.linkedDate));
        dest.writeString(this.model);
        dest.writeString(this.name);
        // A null status is written as -1, so the reader's toStatus produces UNKNOWN.
        dest.writeInt(this.status == null ? Status.UNKNOWN.getStatus() : this.status.getStatus());
        dest.writeString(this.osVersion);
        dest.writeInt(this.pnStatus.getPnStatus());
        dest.writeString(this.pnToken);
        dest.writeString(senderId);
    }

    public Device (Parcel source) {
        this.appId = source.readString();
        this.appIdTitle = source.readString();
        this.deviceId = source.readString();
        this.lastLoginDate = millisToDate(source.readLong());
        this.linkedDate = millisToDate(source.readLong());
        this.model = source.readString();
        this.name = source.readString();
        this.status = Status.toStatus(source.readInt());
        this.osVersion = source.readString();
        // A push code other than -1, 0 or 1 reads back as OFF.
        this.pnStatus = PnStatus.toPnStatus(source.readInt());
        this.pnToken = source.readString();
        this.senderId = source.readString();
    }

    public static final Parcelable.Creator<Device> CREATOR = new Parcelable.Creator<Device>() {
        @Override
        public Device createFromParcel (Parcel source) {
            return new Device(source);
        }


        @Override
        public Device[] newArray (int size) {
            return new Device[size];
        }
    };

    @Override
    public boolean equals (Object another) {
        if (this == another) { return true; }

        // Two devices are equal when their device ids and app id titles match through
        // TextUtil.areEqual; name, model, dates and statuses are ignored.
        if (another instanceof Device) {
            final Device device = (Device)another;
            return TextUtil.areEqual(this.getDeviceId(), device.getDeviceId()) &&
                   TextUtil.areEqual(this.getAppIdTitle(), device.getAppIdTitle());
        }

        return false;
    }

    @Override
    public int hashCode () {
        // Hashes the same two values that equals compares, starting at 17 and multiplying by 31,
        // with a null value adding 0. For example, with both null the result is 31 * (31 * 17) =
        // 16337.
        int result = 17;

        final String deviceId = this.getDeviceId();
        final String appIdTitle = this.getAppIdTitle();
        result = 31 * result + (deviceId == null ? 0 : deviceId.hashCode());
        result = 31 * result + (appIdTitle == null ? 0 : appIdTitle.hashCode());

        return result;
    }

    public String appId;
    public String appIdTitle;
    public String deviceId;
    public String name;
    public String model;
    public Date   lastLoginDate;
    public Date   linkedDate;
    public Status status;
    public String osVersion;
    public String pnToken;
    public String senderId;
    /**
     * Defaults to OFF, so writeToParcel, which reads this field's code directly, still has a value
     * when the XML has no pnstatus element.
     */
    public PnStatus pnStatus = PnStatus.OFF;
}
