package epic.mychart.android.library.locales

import androidx.appcompat.app.AppCompatDelegate

import com.brivitra.patientengagement.core.locales.PELocale
import com.brivitra.patientengagement.core.session.UserContext

import epic.mychart.android.library.utilities.LocaleUtil
import epic.mychart.android.library.utilities.PreferenceUtils

/**
 * The locale values the language picker works with.
 */
object LocaleConstants {
    /** The "system default" choice: no locale of the app's own, the device's locale applies. */
    @JvmField
    val DEFAULT: PELocale = PELocale.unspecified

    /**
     * The locale the user chose for the organisation of [userContext]; otherwise the locale
     * applied to the app, or [DEFAULT] when the app follows the device.
     */
    @JvmStatic
    fun getLocaleForUser(userContext: UserContext?): PELocale {
        val orgId = userContext?.organization?.identifier
        if (orgId != null) {
            val stored = PreferenceUtils.getString(LocaleUtil.STORED_PREFERRED_LOCALE_KEY + orgId, null)
            if (!stored.isNullOrBlank()) {
                return PELocale.fromString(stored)
            }
        }
        return AppCompatDelegate.getApplicationLocales().get(0)?.let { PELocale.fromLocale(it) } ?: DEFAULT
    }
}
