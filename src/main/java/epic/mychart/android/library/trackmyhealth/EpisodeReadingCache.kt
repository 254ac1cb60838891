package epic.mychart.android.library.trackmyhealth

/**
 * Holds cached data per episode.
 * This cache persists for the entire duration the app is running.
 *
 * When the app is killed the data is deleted.
 */
object EpisodeReadingCache {

    private val readingsByEpisode = hashMapOf<String, List<FlowsheetReading>>()
    private val sectionsByEpisode = hashMapOf<String, HashMap<FlowsheetRowFilterCategory, MutableMap<String, EpisodeReadingRowSection>>>()
    private val groupsByEpisode = hashMapOf<String, HashMap<String, FlowsheetRowGroup>>()
    private val rowsByEpisode = hashMapOf<String, ArrayList<FlowsheetRowWithReadings>>()

    /**
     * All four maps are cleared together so no episode keeps partial data.
     */
    fun clearAll() {
        readingsByEpisode.clear()
        sectionsByEpisode.clear()
        groupsByEpisode.clear()
        rowsByEpisode.clear()
    }

    fun getReadings(episodeId: String) = readingsByEpisode[episodeId]

    fun putReadings(episodeId: String, readings: List<FlowsheetReading>) {
        // Replaces any earlier readings for the episode rather than merging.
        readingsByEpisode[episodeId] = readings
    }

    /**
     * Returns the live cached list. The first call creates it, and later calls and addRow share
     * that same list.
     */
    fun getOrCreateRows(episodeId: String): ArrayList<FlowsheetRowWithReadings> {
        return rowsByEpisode.computeIfAbsent(episodeId) { ArrayList() }
    }

    fun addRow(episodeId: String, rowWithReadings: FlowsheetRowWithReadings) {
        getOrCreateRows(episodeId).add(rowWithReadings)
    }

    fun getOrCreateSections(episodeId: String): HashMap<FlowsheetRowFilterCategory, MutableMap<String, EpisodeReadingRowSection>> {
        return sectionsByEpisode.computeIfAbsent(episodeId) { HashMap() }
    }

    fun getOrCreateGroups(episodeId: String) = groupsByEpisode.computeIfAbsent(episodeId) { HashMap() }
}
