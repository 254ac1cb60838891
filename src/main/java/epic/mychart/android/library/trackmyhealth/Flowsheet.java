/*
 * Holds one flowsheet's settings, rows and row groups as read from XML, and copies them through a
 * Parcel. Beside the rows it keeps a lazily built map from row ID to row. That map also holds
 * extra metadata rows made from some rows. The map is never parcelled. It is discarded by
 * initialize, clearTemporaryData and a new rows element, and is then rebuilt from the current rows
 * on next use. initialize rebuilds it with a Context, while getRowMap() builds it with a null
 * Context when no map exists yet.
 */
package epic.mychart.android.library.trackmyhealth;

import epic.mychart.android.library.graphics.GraphLegend;
import epic.mychart.android.library.graphics.GraphView;
import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.utilities.TextUtil;
import epic.mychart.android.library.utilities.XmlParserUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A Track My Health flowsheet of an episode: its rows (what the patient records), how the rows are
 * grouped, and whether readings are entered per day or per time. Read from XML and passed between
 * screens as a Parcelable.
 */
public class Flowsheet implements IParcelable {
    public String flowsheetId;
    public String episodeId;
    public String name;
    public String instructions;
    public boolean active;
    public boolean dateOnly;
    public boolean dayEntry;
    /**
     * The list is public and final. Changing it after the row map was built does not update the
     * map; initialize or clearTemporaryData must discard the map.
     */
    public final List<FlowsheetRow> rows = new ArrayList<>();
    public final List<FlowsheetRowGroup> rowGroups = new ArrayList<>();
    /**
     * transient and not written by writeToParcel, so a Flowsheet rebuilt from a Parcel starts
     * without a map and builds one on first use.
     */
    private transient Map<String, FlowsheetRow> rowMap;

    public Flowsheet() {
    }

    /**
     * Reads in the same order writeToParcel writes. The three flags are read as one array indexed
     * active, dateOnly, dayEntry.
     */
    public Flowsheet(Parcel in) {
        flowsheetId = in.readString();
        episodeId = in.readString();
        name = in.readString();
        instructions = in.readString();
        boolean[] flags = new boolean[3];
        in.readBooleanArray(flags);
        active = flags[0];
        dateOnly = flags[1];
        dayEntry = flags[2];
        in.readTypedList(rows, FlowsheetRow.CREATOR);
        in.readTypedList(rowGroups, FlowsheetRowGroup.CREATOR);
    }

    public static final Parcelable.Creator<Flowsheet> CREATOR = new Parcelable.Creator<Flowsheet>() {
        @Override
        public Flowsheet createFromParcel(Parcel in) {
            return new Flowsheet(in);
        }

        @Override
        public Flowsheet[] newArray(int size) {
            return new Flowsheet[size];
        }
    };

    public String getFlowsheetId() {
        return flowsheetId;
    }

    public String getEpisodeId() {
        return episodeId;
    }

    public String getName() {
        return name;
    }

    public String getInstructions() {
        return instructions;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isDateOnly() {
        return dateOnly;
    }

    public boolean isDayEntry() {
        return dayEntry;
    }

    public List<FlowsheetRow> getRows() {
        return rows;
    }

    public List<FlowsheetRowGroup> getRowGroups() {
        return rowGroups;
    }

    /**
     * Readies the flowsheet for display: the metadata rows are rebuilt with their names and option
     * texts.
     */
    public void initialize(android.content.Context context) {
        // Nulling first forces a rebuild even when a map exists, so metadata rows built earlier
        // with a null Context are replaced by ones built with this Context.
        rowMap = null;
        getRowMap(context);
    }

    /**
     * Drops what was built for display, so the next initialize starts from the flowsheet's own rows.
     */
    public void clearTemporaryData() {
        // The next getRowMap or initialize rebuilds the map from the rows as they are then.
        rowMap = null;
    }

    /** Both blood pressure rows (systolic 32007 and diastolic 32008) are part of the flowsheet. */
    public boolean hasBloodPressure() {
        return hasRowCode(32007) && hasRowCode(32008);
    }

    /** Both insulin rows (32064 and 32065) are part of the flowsheet. */
    public boolean hasInsulin() {
        return hasRowCode(32064) && hasRowCode(32065);
    }

    /** Rows are shown under their group names when the flowsheet groups them. */
    public boolean showsGroupHeaders() {
        return !rowGroups.isEmpty();
    }

    /**
     * Linear scan over the rows that stops at the first row with the code.
     */
    private boolean hasRowCode(int code) {
        for (FlowsheetRow row : rows) {
            if (row.getCode() == code) {
                return true;
            }
        }
        return false;
    }

    public Map<String, FlowsheetRow> getRowMap() {
        // If initialize ran first, its map is returned unchanged. Otherwise the map is built here
        // with a null Context.
        return getRowMap(null);
    }

    /**
     * The rows by row ID, including the metadata rows of the blood glucose (32012) and VO2 max
     * (32069) rows, under the metadata row IDs their readings use.
     */
    private Map<String, FlowsheetRow> getRowMap(android.content.Context context) {
        // Built once and reused until initialize, clearTemporaryData or a new rows element sets it
        // to null.
        if (rowMap == null) {
            // LinkedHashMap keeps insertion order, so each metadata row sits right after the row
            // it came from. Rows A (code 32012) and B give the order A, A's metadata row, B. A
            // later row with an ID already present replaces the value but keeps the earlier
            // position.
            rowMap = new LinkedHashMap<>();
            for (FlowsheetRow row : rows) {
                rowMap.put(row.getId(), row);
                if (row.getCode() == 32012) {
                    // The metadata row takes the source row and is put under its own getId.
                    FlowsheetRow metadataRow = new FlowsheetFakeMetadataRow(context, GraphLegend.MetadataType.BLOOD_GLUCOSE, row);
                    rowMap.put(metadataRow.getId(), metadataRow);
                } else if (row.getCode() == 32069) {
                    FlowsheetRow metadataRow = new FlowsheetFakeMetadataRow(context, GraphLegend.MetadataType.VO2_MAX, row);
                    rowMap.put(metadataRow.getId(), metadataRow);
                }
            }
        }
        return rowMap;
    }

    @Override
    public void parseXml(XmlPullParser xpp, String endTag) throws IOException, XmlPullParserException {
        int eventType;
        do {
            eventType = xpp.next();
            if (eventType == XmlPullParser.START_TAG) {
                switch (TextUtil.toLowerCase(XmlParserUtil.getTagName(xpp))) {
                    case "flowsheetid":
                        flowsheetId = xpp.nextText();
                        break;
                    case "episodeid":
                        episodeId = xpp.nextText();
                        break;
                    case "name":
                        name = xpp.nextText();
                        break;
                    case "instructions":
                        instructions = xpp.nextText();
                        break;
                    case "isactive":
                        active = Boolean.parseBoolean(xpp.nextText());
                        break;
                    case "isdateonly":
                        dateOnly = Boolean.parseBoolean(xpp.nextText());
                        break;
                    case "isdayentry":
                        dayEntry = Boolean.parseBoolean(xpp.nextText());
                        break;
                    // Clearing first makes a repeated rows element replace the list instead of
                    // appending.
                    case "rows":
                        rows.clear();
                        rows.addAll(XmlParserUtil.parseList(xpp, "FlowsheetRow", "Rows", FlowsheetRow.class).getItems());
                        // The old map was built from the old rows, so it is dropped. Row groups
                        // never enter the map and need no reset.
                        rowMap = null;
                        break;
                    case "rowgroups":
                        rowGroups.clear();
                        rowGroups.addAll(XmlParserUtil.parseList(xpp, "FlowsheetRowGroup", "RowGroups", FlowsheetRowGroup.class).getItems());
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
        dest.writeString(flowsheetId);
        dest.writeString(episodeId);
        dest.writeString(name);
        dest.writeString(instructions);
        // Index order active, dateOnly, dayEntry must match the array the Parcel constructor
        // unpacks.
        dest.writeBooleanArray(new boolean[]{active, dateOnly, dayEntry});
        // The row map is not written; the receiving side rebuilds it from these rows.
        dest.writeTypedList(rows);
        dest.writeTypedList(rowGroups);
    }
}
