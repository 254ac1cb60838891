package epic.mychart.android.library.trackmyhealth;

/**
 * A reading to be used when there is no intended data to show in the row. Should
 * be considered as a transient class for internal workings of the flowsheet templates.
 */
class DummyReading extends FlowsheetReading {
    /**
     * Shown as-is. The String constructor replaces the default "-".
     */
    public String value = "-";

    // Empty rows are given a standard indicator ("-"),
    // but readings can specify their own filler text.
    public DummyReading() {
    }

    public DummyReading(String text) {
        value = text;
    }

    @Override
    public FlowsheetRowValueType getValueType() {
        // Always STRING, so the filler is rendered as plain text whatever the row's real type.
        return FlowsheetRowValueType.STRING;
    }

    @Override
    public String getStringValue() {
        return value;
    }

    @Override
    public boolean isAbnormal() {
        // A filler is never flagged abnormal but still counts as editable, so the user can enter a
        // value in its place.
        return false;
    }

    @Override
    public boolean isEditable() {
        return true;
    }
}
