package epic.mychart.android.library.trackmyhealth;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.graphics.GraphView;
import epic.mychart.android.library.utilities.TextUtil;
import epic.mychart.android.library.utilities.XmlParserUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Flowsheet row definition parsed from XML and passed around as a Parcelable. The writeToParcel
 * order must match the Parcel constructor.
 */
public class FlowsheetRow  implements IParcelable {

    //region Fields
    public FlowsheetRowValueType valueType;

    /**
     * Internal
     */
    public int code;

    /**
     * Display id.
     */
    public String id;

    public String name;
    /**
     * Empty by default, so getDisplayName and getDisplayLabel fall back to name and id until a
     * value is set.
     */
    public String displayName = "";
    public String displayLabel = "";

    /**
     * List of accumulation periods.
     */
    public final List accumulationPeriods;

    /**
     * List of custom list options. May be empty for non-custom list flowsheet rows.
     */
    public final List customList;

    /**
     * Number of decimals to display.
     */
    public int decimals;

    /**
     * List of graph types.
     */
    public final List graphTypes;

    public String instructions;

    /**
     * Warning maximum value.
     */
    public double warningMaxValue = -1;

    /**
     * Warning minimum value
     */
    public double warningMinValue = -1;

    /**
     * Maximum allowed value.
     */
    public double maxValue = -1;

    /**
     * Minimum allowed value
     */
    public double minValue = -1;

    /**
     * Display unit
     */
    public String unit;
    //endregion

    public static final Parcelable.Creator<FlowsheetRow> CREATOR = new Parcelable.Creator<FlowsheetRow>() {
        @Override
        public FlowsheetRow createFromParcel(Parcel in) {return new FlowsheetRow(in);}

        @Override
        public FlowsheetRow[] newArray(int size) {return new FlowsheetRow[size];}
    };

    //region Constructors
    public FlowsheetRow() {
        // These lists are final. Parsing and setCustomList fill them in place instead of replacing
        // them.
        accumulationPeriods = new ArrayList();
        customList = new ArrayList();
        graphTypes = new ArrayList();
    }

    /**
     * Shares the three lists with the source row, so later changes to either row's lists show in
     * both.
     */
    public FlowsheetRow(FlowsheetRow row) {
        accumulationPeriods = row.getAccumulationPeriods();
        customList = row.getCustomList();
        code = row.getCode();
        decimals = row.getDecimals();
        graphTypes = row.getGraphTypes();
        id = row.getId();
        instructions = row.getInstructions();
        maxValue = row.getMaxValue();
        minValue = row.getMinValue();
        name = row.getName();
        unit = row.getUnit();
        valueType = row.getValueType();
        warningMaxValue = row.getWarningMaxValue();
        warningMinValue = row.getWarningMinValue();
        // Read through getters that apply fallbacks, so blank display fields are copied as the id
        // and name. For example, displayName "" with name "Weight" gives a copy whose displayName
        // is "Weight".
        displayLabel = row.getDisplayLabel();
        displayName = row.getDisplayName();
    }

    public FlowsheetRow(Parcel in) {
        accumulationPeriods = new ArrayList();
        customList = new ArrayList();
        graphTypes = new ArrayList();

        // Reads in exactly the order writeToParcel writes, so both sides must change together.
        in.readStringList(accumulationPeriods);
        in.readList(customList, CustomListOption.class.getClassLoader());
        code = in.readInt();
        decimals = in.readInt();
        in.readStringList(graphTypes);
        id = in.readString();
        instructions = in.readString();
        maxValue = in.readDouble();
        minValue = in.readDouble();
        name = in.readString();
        unit = in.readString();
        valueType = FlowsheetRowValueType.toRowValueType(in.readInt());
        warningMaxValue = in.readDouble();
        warningMinValue = in.readDouble();
        displayLabel = in.readString();
        displayName = in.readString();
    }
    //endregion

    //region Getters
    /**
     * Gets the display name if available, otherwise gets the regular name.
     *
     * @return The flowsheet row display name.
     */
    public String getDisplayName() {
        // A null, empty or whitespace-only displayName falls back to name, which may itself be
        // null.
        return StringUtils.isNullOrWhiteSpace(displayName) ? getName() : displayName;
    }

    public List getAccumulationPeriods() {
        return accumulationPeriods;
    }

    public List getCustomList() {
        return customList;
    }

    /**
     * @return The code which is an internal identifier.
     */
    public int getCode() {
        return code;
    }

    public int getDecimals() {
        return decimals;
    }

    public GraphView.GraphType getGraphType() {
        // Check order matters. Non-numeric rows get POINT before the code is tested, and code
        // 32012 gets LINE even when graphTypes names another type. Only the first graph type is
        // consulted, and an empty list means LINE.
        if (!isNumeric()) {
            // Non-numeric rows always graph as points.
            return GraphView.GraphType.POINT;
        }
        else if (getCode() == 32012) {
            return GraphView.GraphType.LINE;
        }
        else if (graphTypes.size() > 0) {
            return GraphView.GraphType.getEnum((String)graphTypes.get(0));
        }
        else {
            return GraphView.GraphType.LINE;
        }
    }

    public List getGraphTypes() {
        return graphTypes;
    }

    public String getId() { return id; }

    public String getInstructions() { return instructions; }

    public double getMaxValue() { return maxValue; }

    public double getMinValue(){ return minValue; }

    public String getName() { return name; }

    public FlowsheetRowValueType getValueType() { return valueType; }

    /**
     * Returns the unit to display next to the value for this flowsheet row.
     */
    public String getUnit() {
        return unit;
    }

    public double getWarningMaxValue() { return warningMaxValue; }

    public double getWarningMinValue() { return warningMinValue; }

    /**
     * A limit counts as present only when it is non-negative, so the -1 default and any negative
     * limit both read as absent. For example, minValue -5 makes hasMinValue false.
     */
    public boolean hasMaxValue() { return maxValue >= 0; }

    public boolean hasMinValue(){ return minValue >= 0; }

    public boolean hasWarningMaxValue() { return warningMaxValue >= 0; }

    public boolean hasWarningMinValue() { return warningMinValue >= 0; }
    //endregion

    //region Checks types and calculations
    /**
     * Returns whether the first graph type of the flowsheet row is "2".
     */
    public boolean hasSecondGraphType() {
        // Only the first entry is compared. A null or empty list gives false.
        return getGraphTypes() != null && getGraphTypes().size() != 0 &&
                getGraphTypes().get(0).equals("2");
    }

    /**
     * Gets whether or not the flowsheet row is accumulative.
     *
     * @return true if the flowsheet row is accumulative, false otherwise.
     */
    public boolean isAccumulative() {
        if(accumulationPeriods != null && !accumulationPeriods.isEmpty()) {
            // Only the first accumulation period decides, compared as the string "3".
            return accumulationPeriods.get(0).equals("3");
        }
        else {
            return false;
        }
    }

    public boolean isCode32064() {return getCode() == 32064;}

    public boolean isCode32065() {return getCode() == 32065;}

    /**
     * Gets whether or not the flowsheet row represents a custom list.
     */
    public boolean isCustomList() {
        return getValueType() == FlowsheetRowValueType.CUSTOM_LIST;
    }

    public boolean isCode32008() {
        return getCode() == 32008;
    }

    public boolean isCode32007() {
        return getCode() == 32007;
    }

    /**
     * Gets whether or not the flowsheet row represents a numeric value
     *
     * @return true if the flowsheet row is a numeric value, false otherwise.
     */
    public boolean isNumeric() {
        return getValueType() == FlowsheetRowValueType.NUMERIC;
    }

    /**
     * Gets whether or not the flowsheet row represents a string value
     *
     * @return true if the flowsheet row is a string value, false otherwise.
     */
    public boolean isString() {
        return getValueType() == FlowsheetRowValueType.STRING;
    }
    //endregion

    //region IParcelable Methods
    @Override
    public void parse(XmlPullParser xpp, String selfTag) throws IOException, XmlPullParserException {
        int eventType;
        do {
            eventType = xpp.next();
            if (eventType == XmlPullParser.START_TAG) {
                String tagName = XmlParserUtil.getTagName(xpp);
                // Tag names are lowercased, so matching ignores case. Unlisted tags are ignored,
                // and fields whose tag is absent keep their current values.
                switch (TextUtil.lowercase(tagName)) {
                    case "id":
                        setId(xpp.nextText());
                        break;
                    case "name":
                        setName(xpp.nextText());
                        break;
                    case "unit":
                        setUnit(xpp.nextText());
                        break;
                    case "datatype":
                        this.setCode(TrackMyHealthUtils.parseIntOrNegativeOne(xpp.nextText()));
                        break;
                    case "valuetype":
                        this.setValueType(FlowsheetRowValueType.toRowValueType(TrackMyHealthUtils.parseIntOrNegativeOne(xpp.nextText())));
                        break;
                    case "decimals":
                        this.setDecimals(TrackMyHealthUtils.parseIntOrNegativeOne(xpp.nextText()));
                        break;
                    case "maxvalue":
                        this.setMaxValue(TrackMyHealthUtils.parseDoubleOrNegativeOne(xpp.nextText()));
                        break;
                    case "minvalue":
                        this.setMinValue(TrackMyHealthUtils.parseDoubleOrNegativeOne(xpp.nextText()));
                        break;
                    case "warningmaxvalue":
                        this.setWarningMaxValue(TrackMyHealthUtils.parseDoubleOrNegativeOne(xpp.nextText()));
                        break;
                    case "warningminvalue":
                        this.setWarningMinValue(TrackMyHealthUtils.parseDoubleOrNegativeOne(xpp.nextText()));
                        break;
                    case "instructions":
                        this.setInstructions(xpp.nextText());
                        break;
                    case "customlist":
                        // Goes through setCustomList, which replaces the existing options rather
                        // than appending to them.
                        this.setCustomList(XmlParserUtil.parseObjectList(xpp, "CustomListOption", "CustomList", CustomListOption.class)
                                .getItems());
                        break;
                    case "accumulationperiods":
                        // Fills the existing final list in place.
                        XmlParserUtil.readStringList(xpp, eventType, accumulationPeriods, "AccumulationPeriods");
                        break;
                    case "graphtypes":
                        XmlParserUtil.readStringList(xpp, eventType, graphTypes, "GraphTypes");
                        break;
                }
            }
        } while (XmlParserUtil.shouldContinue(xpp, eventType, selfTag));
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
     * Flatten this object in to a Parcel.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the contract with the Parcel constructor, and valueType must be
        // non-null here. The raw display fields are written rather than the getters, so a blank
        // value stays blank and still falls back after unparceling.
        dest.writeStringList(accumulationPeriods);
        dest.writeList(customList);
        dest.writeInt(code);
        dest.writeInt(decimals);
        dest.writeStringList(graphTypes);
        dest.writeString(id);
        dest.writeString(instructions);
        dest.writeDouble(maxValue);
        dest.writeDouble(minValue);
        dest.writeString(name);
        dest.writeString(unit);
        dest.writeInt(valueType.getValue());
        dest.writeDouble(warningMaxValue);
        dest.writeDouble(warningMinValue);
        dest.writeString(displayLabel);
        dest.writeString(displayName);
    }
    //endregion

    //region Private Setters
    private void setMaxValue(double maxValue) { this.maxValue = maxValue; }

    /**
     * Sets the internal code of the flowsheet row
     */
    private void setCode(int code) {
        this.code = code;
    }

    private void setMinValue(double minValue) { this.minValue = minValue; }

    private void setWarningMaxValue(double warningMaxValue) { this.warningMaxValue = warningMaxValue; }

    private void setInstructions(String instructions) {
        if(!StringUtils.isNullOrWhiteSpace(instructions)) {
            // HTML in the instructions is reduced to plain text. Null or blank input stores an
            // empty string rather than null.
            this.instructions = Html.fromHtml(instructions).toString();
        }
        else {
            this.instructions = "";
        }
    }

    private void setName(String name) {
        this.name = name;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
    //endregion

    //region Public Setters
    public void setValueType(FlowsheetRowValueType valueType) {
        this.valueType = valueType;
    }


    /**
     * Sets the display label.
     */
    public void setDisplayLabel(String displayLabel) {
        this.displayLabel = displayLabel;
    }

    public void setCustomList(List optionList) {
        // Clears and refills the same final list, so anyone holding getCustomList sees the new
        // options. Passing getCustomList() itself leaves the list empty, because the clear runs
        // first.
        customList.clear();
        customList.addAll(optionList);
    }

    public void setDecimals(int decimals) {
        this.decimals = decimals;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }


    public final void setWarningMinValue(double warningMinValue) { this.warningMinValue = warningMinValue; }

    public void setId(String id) {
        this.id = id;
    }

    //endregion

    //region Getters
    /**
     * Gets the display label. If this value is not available, then the ID will be used as a fallback.
     */
    public String getDisplayLabel() {
        // A null, empty or whitespace-only label falls back to id, which may itself be null.
        return StringUtils.isNullOrWhiteSpace(this.displayLabel) ? getId() : displayLabel;
    }
    //endregion
}
