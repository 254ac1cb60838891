/*
 * Extends FlowsheetRowWithReadings with a second FlowsheetRow and its own readings list, kept
 * alongside the inherited first row and readings. The pairing constructor copies both rows' data,
 * then overwrites the first row's display label and display name with the given label and format.
 * The second* accessors mirror the inherited ones against secondRow, and hasReadings counts
 * readings from either row. Parceling appends the second row and its readings after everything the
 * superclass writes, and the Parcel constructor reads them in that same order.
 */
package epic.mychart.android.library.trackmyhealth;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * A flowsheet row with its readings, paired with a second row and its readings.
 */
class FlowsheetTwoRowsWithReadings extends FlowsheetRowWithReadings {
    public final FlowsheetRow secondRow;
    public final List<FlowsheetReading> secondReadings;

    public FlowsheetTwoRowsWithReadings() {
        super();
        this.secondRow = new FlowsheetRow();
        this.secondReadings = new ArrayList<>();
    }

    /**
     * label goes to the first row's display label through setReadingLabel and format to its
     * display name through setFormat; the second row keeps its own values.
     */
    public FlowsheetTwoRowsWithReadings(final FlowsheetRowWithReadings firstRow, final FlowsheetRowWithReadings secondRow, final String label, final String format) {
        super(firstRow);
        this.secondRow = new FlowsheetRow(secondRow.getRow());
        // A new list holding the same reading objects as secondRow's list, so adding to one list
        // does not change the other.
        this.secondReadings = new ArrayList<>(secondRow.getReadings());
        this.setReadingLabel(label);
        this.setFormat(format);
    }

    public FlowsheetTwoRowsWithReadings(FlowsheetTwoRowsWithReadings row) {
        super(row);
        this.secondRow = new FlowsheetRow(row.getSecondRow());
        this.secondReadings = new ArrayList<>(row.getSecondReadings());
    }

    /**
     * Constructor for parcel. NOTE: Order of parcel read should always be the same as it was written.
     */
    public FlowsheetTwoRowsWithReadings(Parcel in) {
        // super(in) consumes the first row and its readings, leaving the parcel positioned at the
        // second row, where writeToParcel put it.
        super(in);
        secondRow = in.readParcelable(FlowsheetRow.class.getClassLoader());
        secondReadings = new ArrayList<>();
        in.readList(secondReadings, FlowsheetReading.class.getClassLoader());
    }

    /**
     * writeParcelable records the runtime class and reads back through that class's CREATOR, so
     * this field is what keeps a paired row from coming back as a plain FlowsheetRowWithReadings.
     */
    public static final Parcelable.Creator<FlowsheetTwoRowsWithReadings> CREATOR = new Parcelable.Creator<FlowsheetTwoRowsWithReadings>() {
        @Override
        public FlowsheetTwoRowsWithReadings createFromParcel(Parcel in) {
            return new FlowsheetTwoRowsWithReadings(in);
        }

        @Override
        public FlowsheetTwoRowsWithReadings[] newArray(int size) {
            return new FlowsheetTwoRowsWithReadings[size];
        }
    };

    public FlowsheetRow getSecondRow() {
        return this.secondRow;
    }

    public String getSecondUnitName() {
        return secondRow.getUnit();
    }

    @Override
    public boolean hasReadings() {
        // True when either row has readings; for example, zero first readings and two second
        // readings gives true.
        return super.hasReadings() || (this.secondReadings.size() > 0);
    }

    public String getSecondDescription() {
        return this.secondRow.getId();
    }

    @Override
    public FlowsheetTwoRowsWithReadings copy() {
        // The copy constructor already gives both lists fresh copies; the two refills below repeat
        // that with new lists, and the reading objects inside stay shared with this object.
        final FlowsheetTwoRowsWithReadings newCopy = new FlowsheetTwoRowsWithReadings(this);
        final List<FlowsheetReading> firstNewReadings = new ArrayList<>(super.getReadings());
        newCopy.setReadings(firstNewReadings);
        final List<FlowsheetReading> secondNewReadings = new ArrayList<>(getSecondReadings());
        newCopy.replaceSecondReadings(secondNewReadings);
        return newCopy;
    }

    public String getSecondRowId() {
        return secondRow.getName();
    }

    public boolean isSecondFlagged() {
        return secondRow.isAccumulative();
    }

    public boolean isSecondDeletable() {
        return secondRow.isCode32008();
    }

    public boolean isSecondChartable() {
        return secondRow.isNumeric();
    }

    public boolean hasSecondGraph() {
        return secondRow.isCode32007();
    }

    public boolean isSecondSummarized() {
        return secondRow.hasWarningMaxValue();
    }

    public boolean isSecondEmpty() {
        return secondRow.hasWarningMinValue();
    }

    public double getSecondMinValue() {
        return secondRow.getWarningMinValue();
    }

    public double getSecondMaxValue() {
        return secondRow.getWarningMaxValue();
    }

    public String getSecondUnitText() {
        return secondRow.getInstructions();
    }

    public int getSecondDecimals() {
        return secondRow.getDecimals();
    }

    public void clearSecondReadings() {
        getSecondReadings().clear();
    }

    public void addSecondReading(FlowsheetReading reading) {
        getSecondReadings().add(reading);
    }

    /**
     * Clears before adding, so the argument must be a different list from secondReadings or the
     * result is empty.
     */
    private void replaceSecondReadings(List<FlowsheetReading> secondReadings) {
        this.secondReadings.clear();
        this.secondReadings.addAll(secondReadings);
    }

    public int getSecondReadingCount() {
        return getSecondReadings().size();
    }

    public List<FlowsheetReading> getSecondReadings() {
        return secondReadings;
    }

    @Override
    public void parseFromXml(XmlPullParser parser, String namespace) {
        // Nothing to parse from XML.
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(secondRow, flags);
        dest.writeList(secondReadings);
    }
}
