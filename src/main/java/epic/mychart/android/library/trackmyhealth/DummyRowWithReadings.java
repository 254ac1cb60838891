package epic.mychart.android.library.trackmyhealth;

/**
 * A row to be used when data is expected to appear, but has not been retrieved yet.
 * It only holds the row ID.
 */
final class DummyRowWithReadings extends FlowsheetRowWithReadings {
    /**
     * Only the row ID is stored, and getRowId2 returns it.
     */
    public String rowId;

    public DummyRowWithReadings(String rowId) {
        this.rowId = rowId;
    }

    public String getRowId2() {
        return rowId;
    }
}
