package epic.mychart.android.library.trackmyhealth;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.health.connect.client.records.metadata.Device;
import androidx.health.connect.client.records.metadata.Metadata;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.healthlinks.FlowsheetReadingUnit;
import epic.mychart.android.library.utilities.DateUtil;
import epic.mychart.android.library.utilities.LocaleUtil;
import epic.mychart.android.library.utilities.TextUtil;
import epic.mychart.android.library.utilities.XmlParserUtil;
import epic.mychart.android.library.utilities.NumberFormatUtil;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A reading in Track My Health within a flowsheet row.
 */
public class FlowsheetReading implements IParcelable{

    /**
     * Readings from the code-and-time constructors leave this null. Only the no-argument
     * constructor creates an empty option.
     */
    public CustomListOption getCustomListOption() {
        return customListOption;
    }

    /**
     * Needs a non-null option. This throws NullPointerException on readings built by the
     * code-and-time constructors unless an option was set first.
     */
    public String getCustomListName() {
        return this.getCustomListOption().getName();
    }

    /**
     * Has the same non-null option requirement as getCustomListName.
     */
    public String getCustomListText() {
        return this.getCustomListOption().getValue();
    }

    /**
     * Gets whether the reading is custom list
     */
    public boolean isCustomList() {
        return getValueType() == FlowsheetRowValueType.CUSTOM_LIST;
    }

    public int getCode() {
        return code;
    }

    public void setCustomListOption(CustomListOption customListOption) {
        this.customListOption = customListOption;
    }

    /**
     * Gets whether the reading is numeric
     */
    public boolean isNumeric() {
        return getValueType() == FlowsheetRowValueType.NUMERIC;
    }

    /**
     * Reading and writing a parcel must stay field-for-field in the same order. Change
     * writeToParcel and the Parcel constructor together.
     */
    public static final Parcelable.Creator<FlowsheetReading> CREATOR = new Parcelable.Creator<FlowsheetReading>() {
        @Override
        public FlowsheetReading createFromParcel(Parcel in) {return new FlowsheetReading(in);}
        @Override
        public FlowsheetReading[] newArray(int size) {return new FlowsheetReading[size];}
    };

    public boolean isCode32008() {
        return getCode() == 32008;
    }

    public boolean isCode32007() {
        return getCode() == 32007;
    }

    public boolean isCode32064() {return getCode() == 32064;}

    public boolean isCode32065() {return getCode() == 32065;}

    // These constants represent property keys that get put into the "values" HashMap
    private static final String VALUES_KEY_POS = "1";

    // Default number of decimals
    public final int defaultDecimals = 2;

    // Precision used for numeric readings shown in long form
    public final int numericPrecision = 5;

    /**
     * Stays UNKNOWN until a constructor, parse or setExternalSource replaces it. writeToParcel
     * writes its integer value, so it must not be null when parceled.
     */
    public FlowsheetReadingExternalSource externalSource = FlowsheetReadingExternalSource.UNKNOWN;
    public Date takenDate;
    /**
     * Initialized here because setExternalSource and the metadata setters put entries into it
     * while a constructor is still running.
     */
    public Map<String, String> attributes = new HashMap<>(); //all string key/value attributes
    /**
     * Raw map. Code that reads it casts keys and values to String, so only strings belong here.
     */
    public Map values = new HashMap();
    public String stringValue; //string value
    public double numericValue; //numeric value
    public boolean editable, abnormal;
    public int code;
    public int line;
    public Date originalTakenDate;
    public String rowId; //This is the ID that you would use with update record and column history.
    public FlowsheetRowValueType valueType;
    public CustomListOption customListOption;
    public FlowsheetReadingUnit unit;


    /**
     * Constructs a new, empty flowsheet reading.
     */
    public FlowsheetReading() {
        // Only this constructor creates an option, so getCustomListName and getCustomListText work
        // on a fresh reading.
        customListOption = new CustomListOption();
    }

    /**
     * Constructs a new flowsheet reading with the same information as the read in flowsheet reading.
     */
    public FlowsheetReading(FlowsheetReading reading) {
        // Copies references, not contents. The option, dates, values map and attributes map are
        // shared with the source reading, so changing a map through either reading changes both.
        customListOption = reading.getCustomListOption();
        code = reading.getCode();
        externalSource = reading.getExternalSource();
        takenDate = reading.getTakenDate();
        abnormal = reading.isAbnormal();
        editable = reading.isEditable();
        line = reading.getLine();
        numericValue = reading.getNumericValue();
        unit = reading.getUnit();
        originalTakenDate = reading.getOriginalTakenDate();
        rowId = reading.getRowId();
        stringValue = reading.getStringValue();
        valueType = reading.getValueType();
        values = reading.getValues();
        attributes = reading.getAttributes();
    }

    /**
     * Constructor used to build a FlowsheetReading from a parcel object.
     */
    public FlowsheetReading(Parcel in) {
        // Reads in exactly the order writeToParcel writes. Reordering or adding a field on one
        // side shifts every later read.
        customListOption = in.readParcelable(CustomListOption.class.getClassLoader());
        code = in.readInt();
        externalSource = FlowsheetReadingExternalSource.getExternalSource(in.readInt());
        takenDate = DateUtil.fromMillis(in.readLong());
        // Must have length 2 to match the written array, because Parcel.readBooleanArray throws
        // when the lengths differ.
        boolean[] boolVals = new boolean[2];
        in.readBooleanArray(boolVals);

        // Since our abnormal and editable primitive boolean values are not allowed to be null, in
        // order to write their values to a parcel, the values are stored in the array.  Therefore,
        // we need to retrieve the values from the array.
        abnormal = boolVals[0];
        editable = boolVals[1];

        line = in.readInt();
        numericValue = in.readDouble();
        originalTakenDate = DateUtil.fromMillis(in.readLong());
        rowId = in.readString();
        stringValue = in.readString();
        valueType = FlowsheetRowValueType.toRowValueType(in.readInt());
        //noinspection unchecked
        values = new HashMap<>();
        in.readMap(values, HashMap.class.getClassLoader());
        //noinspection unchecked
        attributes = new HashMap<>();
        in.readMap(attributes, HashMap.class.getClassLoader());
    }

    /**
     * Constructs a new flowsheet reading object with the specified parameters
     */
    public FlowsheetReading(int code, long takenTime, String stringValue, boolean isAllDayEvent,
                               FlowsheetReadingExternalSource externalSource) {
        // Marks the reading numeric but stores no value, so numericValue stays 0. The stringValue
        // argument is kept only as the OriginalSource attribute, and only for readings that are
        // not all-day.
        this.code = code;
        valueType = FlowsheetRowValueType.NUMERIC;
        setExternalSource(externalSource);
        setTakenTime(takenTime, isAllDayEvent);

        if (!isAllDayEvent) {
            setOriginalSource(stringValue);
        }
    }

    /**
     * Health Connect numeric reading. All-day readings skip the metadata, so they get no source
     * id, origin package, recording method or device attributes.
     */
    public FlowsheetReading(int code, long takenTime, double numericValue, FlowsheetReadingUnit unit,
                            boolean isAllDayEvent, Metadata metadata) {

        this.code = code;
        this.numericValue = numericValue;
        valueType = FlowsheetRowValueType.NUMERIC;
        this.unit = unit;

        setExternalSource(FlowsheetReadingExternalSource.HEALTH_CONNECT);
        setTakenTime(takenTime, isAllDayEvent);

        if (!isAllDayEvent) {
            applyMetadata(metadata);
        }
    }

    /**
     * Same as the numeric Health Connect constructor, but the value is kept as a STRING reading.
     */
    public FlowsheetReading(int code, long takenTime, String stringValue, FlowsheetReadingUnit unit, boolean isAllDay,
                            Metadata metadata) {
        this.code = code;
        this.stringValue = stringValue;
        this.valueType = FlowsheetRowValueType.STRING;
        this.unit = unit;

        setExternalSource(FlowsheetReadingExternalSource.HEALTH_CONNECT);
        setTakenTime(takenTime, isAllDay);

        if (!isAllDay) {
            applyMetadata(metadata);
        }
    }

    /**
     * Sets the instant the reading was taken.
     */
    public final void setTakenTime(long takenTime, boolean isAllDayEvent) {

        // Uses the default time zone. The same instant can therefore fall on another day, and an
        // all-day reading on another midnight, under a different zone.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(takenTime);


        // All-day readings move to the start of their local day. For example, 14:37:52.250 is
        // stored as 00:00:00.000 once the seconds are cleared below.
        if (isAllDayEvent) {
            calendar.set(Calendar.HOUR_OF_DAY, calendar.getActualMinimum(Calendar.HOUR_OF_DAY));
            calendar.set(Calendar.MINUTE, calendar.getActualMinimum(Calendar.MINUTE));
            calendar.set(Calendar.MILLISECOND, calendar.getActualMinimum(Calendar.MILLISECOND));
        }

        // Seconds are always cleared, but milliseconds only for all-day readings. A reading that
        // is not all-day at 14:37:52.250 is stored as 14:37:00.250.
        calendar.set(Calendar.SECOND, calendar.getActualMinimum(Calendar.SECOND));

        takenDate = calendar.getTime();
    }

    @Override
    public void parse(XmlPullParser xpp, String selfTag) throws IOException, XmlPullParserException {
        // Reads child elements until shouldContinue reports the end of selfTag.
        int eventType;
        do {
            eventType = xpp.next();
            if (eventType == XmlPullParser.START_TAG) {
                String tagName = XmlParserUtil.getTagName(xpp);

                // Tag names are lowercased, so matching ignores case. Unlisted tags are ignored,
                // and fields whose tag is absent keep their current values.
                switch (TextUtil.lowercase(tagName)) {
                    case "instanttaken":
                        String instantTaken = xpp.nextText();
                        // Blank text leaves takenDate unchanged instead of being handed to the
                        // date parser.
                        if (!StringUtils.isNullOrWhiteSpace(instantTaken)){
                            setTakenDate(DateUtil.parseDate(instantTaken));
                        }
                        break;
                    case "customlistvalue":
                        CustomListOption customListOption = new CustomListOption();
                        // The nested parse consumes input through the CustomListValue end tag, so
                        // this loop resumes after it.
                        customListOption.parse(xpp, "CustomListValue");
                        setCustomListOption(customListOption);
                        break;
                    case "numericvalue":
                        setNumericValue(TrackMyHealthUtils.parseDoubleOrNegativeOne(xpp.nextText()));
                        break;
                    case "stringvalue":
                        setStringValue(XmlParserUtil.decodeText(xpp.nextText(), true));
                        break;
                    case "line":
                        setLine(TrackMyHealthUtils.parseIntOrNegativeOne(xpp.nextText()));
                        break;
                    case "isabnormal":
                        setAbnormal(Boolean.parseBoolean(xpp.nextText()));
                        break;
                    case "iseditable":
                        setEditable(Boolean.parseBoolean(xpp.nextText()));
                        break;
                    case "datatype":
                        // The datatype element fills code, which the isCode checks compare
                        // against.
                        setCode(TrackMyHealthUtils.parseIntOrNegativeOne(xpp.nextText()));
                        break;
                    case "valuetype":
                        setValueType(FlowsheetRowValueType.toRowValueType(TrackMyHealthUtils.parseIntOrNegativeOne(xpp.nextText())));
                        break;
                    case "originalinstanttaken":
                        String originalInstanttaken = xpp.nextText();
                        if (!StringUtils.isNullOrWhiteSpace(originalInstanttaken)){
                            setOriginalTakenDate(DateUtil.parseDate(originalInstanttaken));
                        }
                        break;
                    case "rowid":
                        setRowId(xpp.nextText());
                        break;
                    case "strictmetadata":
                        // Replaces the whole values map. Entries set earlier, including a source
                        // id from setSourceId, are dropped.
                        setValues(XmlParserUtil.parseKeyValueMap(xpp, "strictmetadata"));
                        break;
                    case "externalsource":
                        String externalSourceNumber = xpp.nextText();
                        if(!StringUtils.isNullOrWhiteSpace(externalSourceNumber)) {
                            try {
                                // Text that is not an integer is ignored, and the previous source
                                // stays (UNKNOWN by default). A valid number also updates the
                                // SourceName attribute.
                                setExternalSource(FlowsheetReadingExternalSource.getExternalSource(Integer.parseInt(externalSourceNumber)));
                            } catch(NumberFormatException ignored) {

                            }
                        }
                        break;
                }
            }
        } while (XmlParserUtil.shouldContinue(xpp, eventType, selfTag));
    }

    /**
     * Returns the first non-empty label LabelResolver gives for an entry in values, or null when
     * none resolves. HashMap order is unspecified, so with several resolvable entries the chosen
     * label is not fixed.
     */
    public String getValueDisplayName(Context context) {
        // Keys and values are cast to String. Entries of any other type throw ClassCastException.
        for (String key : (Set<String>) values.keySet()) {
            String valueDisplayName = LabelResolver.resolve(context, key, (String) values.get(key));

            if (valueDisplayName != null && valueDisplayName.length() > 0) {
                return valueDisplayName;
            }
        }
        return null;
    }

    /**
     * Describes the kinds of special objects contained in this Parcelable's marshaled representation.
     *
     * @return A bitmask indicating the set of special object types marshaled by the Parcelable.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Returns a formatted value string representing the reading value.
     */
    public String formatValue(boolean plain, int decimals) {
        // valueType must be set, because switching on a null enum throws NullPointerException.
        // Every type other than NUMERIC and STRING is formatted as a custom list.
        switch (getValueType()) {
            case NUMERIC:
                return formatNumericValue(plain, decimals);
            case STRING:
                return getStringValue();
            case CUSTOM_LIST:
            default:
                // plain selects the option's name; otherwise its text is used.
                return plain ? getCustomListName() : getCustomListText();
        }
    }

    /**
     * Returns the value of the reading formatted in string form
     *
     * @param shortForm If true, the value will be formatted in a short string format.  If false, the
     *                  value will be formatted in string form.
     */
    public String getDisplayText(boolean shortForm) {
        // Long-form numeric readings use 5 decimals through formatPlain and skip the locale swap
        // in formatNumericValue. Everything else goes through formatValue with 2 decimals, with
        // shortForm passed as its plain flag.
        int decimalWidth = defaultDecimals;
        if (getValueType() == FlowsheetRowValueType.NUMERIC && !shortForm) {
            // Enable full precision for numeric flowsheet readings in long form
            decimalWidth = numericPrecision;
            return NumberFormatUtil.formatPlain(getNumericValue(), decimalWidth);
        }
        return formatValue(shortForm, decimalWidth);
    }

    /**
     * Returns the value of the reading formatted in string form
     *
     * @param context       Not used
     * @param decimalWidth  The number of decimal places to use when showing a float
     */
    public String getFormattedValue(Context context, int decimalWidth) {
        // Always formats in plain form. The context argument is ignored.
        return formatValue(true, decimalWidth);
    }

    /**
     * Returns a formatted string representing a numeric value.
     */
    private String formatNumericValue(boolean plain, int decimals) {
        String value;
        // Format with the app's formatter locale, then restore the default locale.
        Locale oldLocale = Locale.getDefault();
        Locale.setDefault(LocaleUtil.getAndroidFormatterLocale());
        if (plain) {
            value = NumberFormatUtil.formatDecimal(getNumericValue(), decimals);
        } else {
            value = NumberFormatUtil.formatWithDigits(getNumericValue(), decimals);
        }
        Locale.setDefault(oldLocale);
        return value;
    }

    /**
     * Sets the external source of this reading.
     */
    public void setExternalSource(FlowsheetReadingExternalSource externalSource) {
        // The field is assigned before the switch, so a null source is stored and then throws
        // NullPointerException in the switch. Only Google Fit and Health Connect add a SourceName,
        // and no source removes an existing one.
        this.externalSource = externalSource;

        String sourceName = null;
        switch (externalSource) {
            case GOOGLE_FIT:
                sourceName = "Google Fit";
                break;
            case HEALTH_CONNECT:
                sourceName = "Health Connect";
                break;
        }

        if (sourceName != null) {
            attributes.put("SourceName", sourceName);
        }
    }

    /**
     * Sets the original source of the reading.
     */
    public void setOriginalSource(String originalSource) {
        // The blank check applies to the normalized text. When it is blank, any earlier
        // OriginalSource is left in place.
        originalSource = TextUtil.normalize(originalSource);
        if (!StringUtils.isNullOrWhiteSpace(originalSource)) {
            attributes.put("OriginalSource", originalSource);
        }
    }

    /**
     * Sets the ID given to the reading by the source.
     */
    public void setSourceId(String sourceId) {
        // Stored in values under VALUES_KEY_POS. A blank id leaves any earlier one in place.
        if (!StringUtils.isNullOrWhiteSpace(sourceId)) {
            values.put(VALUES_KEY_POS, sourceId);
        }
    }

    /**
     * Applies data provided by the Metadata object to this FlowsheetReading
     */
    public void applyMetadata(Metadata metadata) {
        // A null metadata adds nothing and leaves attributes and values as they are.
        if (metadata == null) {
            return;
        }

        setSourceId(metadata.getId());
        setOriginalSource(metadata.getDataOrigin().getPackageName());
        setRecordingMethod(metadata.getRecordingMethod());
        applyDeviceMetadata(metadata.getDevice());
    }

    /**
     * Sets the recording method attribute on the FlowsheetReading
     */
    public void setRecordingMethod(int recordingMethod) {
        String recordingMethodString = null;
        // Any recording method not listed adds no RecordingMethod attribute.
        switch (recordingMethod) {
            case Metadata.RECORDING_METHOD_ACTIVELY_RECORDED:
                recordingMethodString = "Actively recorded";
                break;
            case Metadata.RECORDING_METHOD_AUTOMATICALLY_RECORDED:
                recordingMethodString = "Automatically recorded";
                break;
            case Metadata.RECORDING_METHOD_MANUAL_ENTRY:
                recordingMethodString = "Manual entry";
                break;
        }
        if (recordingMethodString != null) {
            this.attributes.put("RecordingMethod", recordingMethodString);
        }
    }

    /**
     * Applies data provided by the Device object to this FlowsheetReading
     */
    public void applyDeviceMetadata(Device device) {
        if (device == null) {
            return;
        }

        String deviceManufacturer = device.getManufacturer();
        if(!StringUtils.isNullOrWhiteSpace(deviceManufacturer)) {
            attributes.put("SourceDeviceManufacturer", deviceManufacturer);
        }

        String deviceModel = device.getModel();
        if(!StringUtils.isNullOrWhiteSpace(deviceModel)) {
            attributes.put("SourceDeviceModel", deviceModel);
        }

        String deviceType = null;
        // Device types not listed here add no SourceDeviceType attribute. Blank manufacturer and
        // model are skipped the same way above.
        switch (device.getType()) {
            case Device.TYPE_PHONE:
                deviceType = "Phone";
                break;
            case Device.TYPE_WATCH:
                deviceType = "Watch";
                break;
            case Device.TYPE_SCALE:
                deviceType = "Scale";
                break;
            case Device.TYPE_RING:
                deviceType = "Ring";
                break;
            case Device.TYPE_HEAD_MOUNTED:
                deviceType = "Head mounted";
                break;
            case Device.TYPE_FITNESS_BAND:
                deviceType = "Fitness band";
                break;
            case Device.TYPE_CHEST_STRAP:
                deviceType = "Chest strap";
                break;
            case Device.TYPE_SMART_DISPLAY:
                deviceType = "Smart display";
                break;
        }

        if(deviceType != null) {
            this.attributes.put("SourceDeviceType", deviceType);
        }
    }

    /**
     * Adds key value pairs to the values map.
     */
    public void addValues(Map values) {
        // Keys are copied into a String array, so a non-String key throws ArrayStoreException and
        // a non-String value throws ClassCastException. Keys already present are overwritten.
        Set<?> keys = values.keySet();
        for (String keyVal : keys.toArray(new String[keys.size()])) {
            this.values.put(keyVal, (String) values.get(keyVal));
        }
    }

    /**
     * Gets map of key/value pairs of strings with unidentified contents.
     */
    public Map getValues() {
        // Returns the live map, not a copy. Changes made by callers show in this reading and in
        // any parcel written later.
        return values;
    }

    /**
     * Gets map of attributes of the reading.
     */
    /**
     * The strict metadata of the reading (e.g. "2": the meal timing of a blood glucose reading).
     */
    @SuppressWarnings("unchecked")
    public Map<String, String> getStrictMetadata() {
        return values;
    }

    public Map getAttributes() {
        // Returns the live map, not a copy, as with getValues.
        return attributes;
    }

    /**
     * Gets external source of the reading.
     */
    public FlowsheetReadingExternalSource getExternalSource() {
        return externalSource;
    }

    /**
     * Gets the instant the reading was taken.
     */
    public Date getTakenDate() {
        return takenDate;
    }

    /**
     * Gets the line value of the reading.
     */
    public int getLine() {
        return line;
    }

    /**
     * Gets abnormality of the reading.
     */
    public boolean isAbnormal() {
        return abnormal;
    }

    /**
     * Gets editable status of the reading.
     */
    public boolean isEditable() {
        return editable;
    }

    /**
     * Gets the RowId of the FlowsheetReading.
     */
    public String getRowId() {
        return rowId;
    }

    /**
     * Gets the ValueType of the reading value.
     */
    public FlowsheetRowValueType getValueType() {
        return valueType;
    }

    /**
     * Gets the StringValue of this reading, if present, otherwise null.
     */
    public String getStringValue() {
        return stringValue;
    }

    /**
     * Gets the unit associated with the reading value.
     */
    public FlowsheetReadingUnit getUnit() {
        return unit;
    }

    public void setUnit(FlowsheetReadingUnit unit) {
        this.unit = unit;
    }

    /**
     * Gets the numeric value of the reading.
     */
    public double getNumericValue() {
        return numericValue;
    }

    /**
     * Gets the original instant taken of the reading.
     */
    public Date getOriginalTakenDate() {
        return originalTakenDate;
    }

    /**
     * Sets if the reading is abnormal.
     */
    private void setAbnormal(boolean abnormal) {
        this.abnormal = abnormal;
    }

    /**
     * Sets the string value of the reading.
     */
    public void setStringValue(String stringValue) {
        this.stringValue = stringValue;
    }

    /**
     * Sets the flowsheet code of the reading.
     */
    public void setCode(int code) {
        this.code = code;
    }

    /**
     * Sets whether or not the flowsheet reading can be modified
     */
    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    /**
     * Sets the RowId of the reading.
     */
    public void setRowId(String rowId) {
        this.rowId = rowId;
    }

    /**
     * Sets the ValueType of the reading value.
     */
    public void setValueType(FlowsheetRowValueType valueType) {
        this.valueType = valueType;
    }

    /**
     * Sets the numeric value of this reading.
     */
    public void setNumericValue(double value) {
        this.numericValue = value;
    }

    private void setLine(int line) {
        this.line = line;
    }

    public void setTakenDate(Date takenDate) {
        this.takenDate = takenDate;
    }

    public void setOriginalTakenDate(Date originalTakenDate) {
        this.originalTakenDate = originalTakenDate;
    }

    /**
     * Sets the strict metadata values of the reading.
     */
    private void setValues(Map values) {
        this.values = values;
    }

    /**
     * Flatten this object in to a Parcel.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the contract with the Parcel constructor, so change both together.
        // valueType and externalSource are dereferenced here and must be non-null before
        // parceling.
        dest.writeParcelable(customListOption, flags);
        dest.writeInt(code);
        dest.writeInt(externalSource.getValue());
        dest.writeLong(DateUtil.toMillis(takenDate));
        // Packed in the order the Parcel constructor unpacks by index: 0 is abnormal, 1 is
        // editable.
        boolean[] abnormalEditableArray = new boolean[2];
        abnormalEditableArray[0] = abnormal;
        abnormalEditableArray[1] = editable;
        dest.writeBooleanArray(abnormalEditableArray);
        dest.writeInt(this.line);
        dest.writeDouble(numericValue);
        dest.writeLong(DateUtil.toMillis(originalTakenDate));
        dest.writeString(rowId);
        dest.writeString(stringValue);
        dest.writeInt(valueType.getValue());
        dest.writeMap(values);
        dest.writeMap(attributes);
    }
}
