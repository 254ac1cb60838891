package epic.mychart.android.library.trackmyhealth;

/**
 * Wrapper class to make Flowsheet values header values.
 */

class FlowsheetSectionHeader extends Flowsheet {
    public final String title;

    /**
     * A header carries only a title; the inherited Flowsheet state is left as the superclass
     * default.
     */
    public FlowsheetSectionHeader(String title) {

        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
