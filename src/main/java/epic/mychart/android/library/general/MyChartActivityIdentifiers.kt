package epic.mychart.android.library.general

import java.util.Locale

/**
 * Library screens named by the feature name of the deep link that opens them.
 */
enum class MyChartActivityIdentifiers(val featureName: String) {
    ACCOUNT_DEACTIVATION("accountdeactivation"),
    DOCUMENT_HUB("documenthub"),
    IMPLANTS("implants");

    companion object {
        /**
         * The screen for a deep link's feature name (case-insensitive), or null when none matches.
         */
        @JvmStatic
        fun fromFeatureName(featureName: String?): MyChartActivityIdentifiers? {
            val name = featureName?.trim()?.lowercase(Locale.US) ?: return null
            return values().firstOrNull { it.featureName == name }
        }
    }
}
