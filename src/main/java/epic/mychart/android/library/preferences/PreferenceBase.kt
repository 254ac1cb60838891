package epic.mychart.android.library.preferences

/**
 * One row of the preferences screen.
 *
 * @param key the setting the row stands for
 * @param resourceId the row's title
 * @param optionalInt the row's description, when it has one
 * @param isEnabled whether the row can be used
 * @param isVisible whether the row is shown
 * @param isDefault whether the row is part of the default set shown to every user
 */
open class PreferenceBase(
    key: MyChartPreference,
    val resourceId: Int,
    val optionalInt: Int? = null,
    val isEnabled: Boolean = true,
    val isVisible: Boolean = true,
    val isDefault: Boolean = true
) {
    val preference: MyChartPreference = key
}

/** A row that does something when tapped (open a dialog or screen, clear a cache). */
class PreferenceAction(
    key: MyChartPreference, resourceId: Int,
    optionalInt: Int? = null,
    isEnabled: Boolean = true, isVisible: Boolean = true, isDefault: Boolean = true
) : PreferenceBase(key, resourceId, optionalInt, isEnabled, isVisible, isDefault)

/** A row holding free text that the user types (an address, a locale). */
class PreferenceInput(
    key: MyChartPreference, resourceId: Int,
    optionalInt: Int? = null,
    isEnabled: Boolean = true, isVisible: Boolean = true, isDefault: Boolean = true
) : PreferenceBase(key, resourceId, optionalInt, isEnabled, isVisible, isDefault)

/** A row whose value is picked from a list, or typed when it is not in the list. */
class PreferenceEntry(
    key: MyChartPreference, resourceId: Int,
    optionalInt: Int? = null,
    isEnabled: Boolean = true, isVisible: Boolean = true, isDefault: Boolean = true
) : PreferenceBase(key, resourceId, optionalInt, isEnabled, isVisible, isDefault)

/** A titled group of rows. */
class PreferenceSection(val titleResId: Int, val preferences: List<PreferenceBase>)
