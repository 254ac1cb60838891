package epic.mychart.android.library.trackmyhealth;

/**
 * The two insulin rows (32064 and 32065) shown as one row; for entry they are split back into the
 * two rows with their readings.
 */
public class FlowsheetInsulinRowWithReadings extends FlowsheetTwoRowsWithReadings {
    private final FlowsheetRowWithReadings firstRowWithReadings;
    private final FlowsheetRowWithReadings secondRowWithReadings;

    public FlowsheetInsulinRowWithReadings(FlowsheetRowWithReadings firstRow, FlowsheetRowWithReadings secondRow,
                                           String label, String format) {
        super(firstRow, secondRow, label, format);
        this.firstRowWithReadings = firstRow;
        this.secondRowWithReadings = secondRow;
    }

    public FlowsheetRowWithReadings getFirstRowWithReadings() {
        return firstRowWithReadings;
    }

    public FlowsheetRowWithReadings getSecondRowWithReadings() {
        return secondRowWithReadings;
    }
}
