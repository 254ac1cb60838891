/*
 * Keeps five separate maps in one process-wide object, each keyed by episode ID: readings,
 * sections by filter category, groups, rows with their readings, and last reading dates. The
 * getOrCreate methods and getLastReadingDates add an empty container the first time an episode is
 * asked for and return that live mutable collection, so callers write into it directly rather than
 * storing it back. clearAll empties all five maps together.
 */
package epic.mychart.android.library.trackmyhealth

/**
 * Holds cached data per episode.
 * This cache persists for the entire duration the app is running.
 *
 * When the app is killed the data is deleted.
 */
object EpisodeReadingCache {

    private val readingsByEpisode = hashMapOf<String, List<FlowsheetReading>>()
    /**
     * Two levels under each episode: first the filter category, then a string key that leads to a
     * section.
     */
    private val sectionsByEpisode = hashMapOf<String, HashMap<FlowsheetRowFilterCategory, MutableMap<String, EpisodeReadingRowSection>>>()
    private val groupsByEpisode = hashMapOf<String, HashMap<String, FlowsheetRowGroup>>()
    private val rowsByEpisode = hashMapOf<String, ArrayList<FlowsheetRowWithReadings>>()
    private val lastReadingDatesByEpisode = hashMapOf<String, HashMap<String, java.util.Date>>()

    @JvmStatic
    fun clearAll() {
        readingsByEpisode.clear()
        sectionsByEpisode.clear()
        groupsByEpisode.clear()
        rowsByEpisode.clear()
        lastReadingDatesByEpisode.clear()
    }

    @JvmStatic
    fun getReadings(episodeId: String) = readingsByEpisode[episodeId]

    @JvmStatic
    fun putReadings(episodeId: String, readings: List<FlowsheetReading>) {
        readingsByEpisode[episodeId] = readings
    }

    @JvmStatic
    fun getOrCreateRows(episodeId: String): ArrayList<FlowsheetRowWithReadings> {
        return rowsByEpisode.computeIfAbsent(episodeId) { ArrayList() }
    }

    @JvmStatic
    fun addRow(episodeId: String, rowWithReadings: FlowsheetRowWithReadings) {
        getOrCreateRows(episodeId).add(rowWithReadings)
    }

    @JvmStatic
    fun getOrCreateSections(episodeId: String): HashMap<FlowsheetRowFilterCategory, MutableMap<String, EpisodeReadingRowSection>> {
        return sectionsByEpisode.computeIfAbsent(episodeId) { HashMap() }
    }

    @JvmStatic
    fun getOrCreateGroups(episodeId: String) = groupsByEpisode.computeIfAbsent(episodeId) { HashMap() }

    @JvmStatic
    fun getLastReadingDates(episodeId: String): HashMap<String, java.util.Date> =
        lastReadingDatesByEpisode.computeIfAbsent(episodeId) { HashMap() }
}
