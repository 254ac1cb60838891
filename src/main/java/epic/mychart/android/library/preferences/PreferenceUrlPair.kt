/*
 * Names a server URL; defaultUrl is the first listed server environment's URL.
 */
package epic.mychart.android.library.preferences

class PreferenceUrlPair(val name: String, val url: String) {
    companion object {
        val defaultUrl: String
            get() = PreferenceSections.serverEnvironments.first().url
    }
}
