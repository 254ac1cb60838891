package epic.mychart.android.library.trackmyhealth

/**
 * One section of an episode's cached rows: the rows of a category, keyed in the cache by row ID.
 */
class EpisodeReadingRowSection(val rowId: String, val row: FlowsheetRowWithReadings)
