package epic.mychart.android.library.trackmyhealth;

/**
 * A metadata row in the list of rows with readings; it starts without readings.
 */
public class FlowsheetFakeMetadataRowWithReadings extends FlowsheetRowWithReadings {

    public FlowsheetFakeMetadataRowWithReadings(FlowsheetFakeMetadataRow row) {
        super(row);
    }

    public FlowsheetFakeMetadataRow getMetadataRow() {
        return (FlowsheetFakeMetadataRow) getRow();
    }
}
