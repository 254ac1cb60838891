package epic.mychart.android.library.trackmyhealth

/**
 * The category a flowsheet row is filed under when the readings of an episode are split into sections.
 */
enum class FlowsheetRowFilterCategory {
    ALL
}
