/*
 * Pairs one FlowsheetRow with a mutable list of its FlowsheetReadings and exposes the row's
 * properties through one-line delegating accessors, several of which read a row property under a
 * different name. The readings field is final and is only changed in place, so getReadings hands
 * callers the live list. FlowsheetRowDetailActivity builds its title from getTitle and getUnitName
 * and shows its range tabs only when isChartable is true. Instances move between screens by
 * Parcel, written as the row followed by the readings list.
 */
package epic.mychart.android.library.trackmyhealth;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.graphics.GraphView;

import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class FlowsheetRowWithReadings implements IParcelable {
    public final FlowsheetRow row;
    public final List<FlowsheetReading> readings;

    public FlowsheetRowWithReadings() {
        this.row = new FlowsheetRow();
        this.readings = new ArrayList<>();
    }

    /**
     * Wraps a new FlowsheetRow built from the given one and starts with no readings.
     */
    public FlowsheetRowWithReadings(FlowsheetRow row) {
        this.row = new FlowsheetRow(row);
        this.readings = new ArrayList<>();
    }

    /**
     * The new readings list holds the same FlowsheetReading objects as the source; only the list
     * itself is new.
     */
    public FlowsheetRowWithReadings(FlowsheetRowWithReadings row) {
        this.row = new FlowsheetRow(row.getRow());
        this.readings = new ArrayList<>(row.getReadings());
    }

    /**
     * Constructor for parcel. NOTE: Order of parcel read should always be the same as it was written.
     */
    public FlowsheetRowWithReadings(Parcel in) {
        // Must mirror writeToParcel: the row first, then the readings list, each resolved with its
        // own class loader.
        row = in.readParcelable(FlowsheetRow.class.getClassLoader());
        readings = new ArrayList<>();
        in.readList(readings, FlowsheetReading.class.getClassLoader());
    }

    public static final Parcelable.Creator<FlowsheetRowWithReadings> CREATOR = new Parcelable.Creator<FlowsheetRowWithReadings>() {
        @Override
        public FlowsheetRowWithReadings createFromParcel(Parcel in) {
            return new FlowsheetRowWithReadings(in);
        }

        @Override
        public FlowsheetRowWithReadings[] newArray(int size) {
            return new FlowsheetRowWithReadings[size];
        }
    };

    public FlowsheetRow getRow() {
        return this.row;
    }

    public String getUnitName() {
        return row.getUnit();
    }

    public boolean hasReadings() {
        return (readings.size() > 0);
    }

    public String getTitle() {
        return this.row.getDisplayName();
    }

    public String getDescription() {
        return this.row.getId();
    }

    /**
     * The copy constructor already gives the copy its own list; setReadings then refills it from a
     * second fresh list of the same entries, so the reading objects stay shared with this one.
     */
    public FlowsheetRowWithReadings copy() {
        final FlowsheetRowWithReadings newCopy = new FlowsheetRowWithReadings(this);
        final List<FlowsheetReading> newReadings = new ArrayList<>(getReadings().size());
        newReadings.addAll(getReadings());
        newCopy.setReadings(newReadings);
        return newCopy;
    }

    /**
     * The row ID here is the row's name, while getDescription above returns the row's ID.
     */
    public String getRowId() {
        return row.getName();
    }

    /**
     * getFormat and getLabel both read the display label, while setFormat writes the display name,
     * so a value set through setFormat is not what getFormat returns.
     */
    public String getFormat() {
        return row.getDisplayLabel();
    }

    /**
     * The label the row's readings are entered and announced under (the row's display label).
     */
    public String getLabel() {
        return row.getDisplayLabel();
    }

    public boolean isFlagged() {
        return row.isAccumulative();
    }

    public boolean isAbnormal() {
        return row.hasSecondGraphType();
    }

    public boolean isTrackable() {
        return row.isCode32064();
    }

    public boolean isEditable() {
        return row.isCode32065();
    }

    public boolean isGraphable() {
        return row.isCustomList();
    }

    public boolean isDeletable() {
        return row.isCode32008();
    }

    public boolean isChartable() {
        return row.isNumeric();
    }

    public boolean hasGraph() {
        return row.isCode32007();
    }

    public boolean isSummarized() {
        return row.hasWarningMaxValue();
    }

    public boolean isEmpty() {
        return row.hasWarningMinValue();
    }

    public void clearReadings() {
        getReadings().clear();
    }

    public void addReading(FlowsheetReading reading) {
        getReadings().add(reading);
    }

    /**
     * Clears before adding, so passing this object's own readings list leaves it empty.
     */
    public void setReadings(List<FlowsheetReading> readings) {
        this.readings.clear();
        this.readings.addAll(readings);
    }

    public void setReadingLabel(String value) {
        row.setDisplayLabel(value);
    }

    public void setFormat(String value) {
        row.setDisplayName(value);
    }

    /**
     * Writes the row's unit, which getUnitName then returns.
     */
    public void setName(String value) {
        row.setUnit(value);
    }

    public double getMinValue() {
        return row.getWarningMinValue();
    }

    public double getMaxValue() {
        return row.getWarningMaxValue();
    }

    public String getUnitText() {
        return row.getInstructions();
    }

    public int getDecimals() {
        return row.getDecimals();
    }

    public void setDecimalPlaces(int val) {
        row.setDecimals(val);
    }

    public int getReadingCount() {
        return getReadings().size();
    }

    public List<FlowsheetReading> getReadings() {
        return readings;
    }

    public int getPrecision() {
        return row.getCode();
    }

    public GraphView.GraphType getGraphType() {
        return row.getGraphType();
    }

    @Override
    public void parseFromXml(XmlPullParser parser, String namespace) {
        // Nothing to parse from XML.
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(row, flags);
        dest.writeList(readings);
    }
}
