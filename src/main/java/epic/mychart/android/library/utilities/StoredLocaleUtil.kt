package epic.mychart.android.library.utilities

import android.app.LocaleManager
import android.content.Context
import android.os.Build
import android.os.LocaleList
import android.widget.Toast

import androidx.appcompat.app.AppCompatDelegate
import androidx.core.os.LocaleListCompat

import com.brivitra.patientengagement.core.component.ComponentAPIKey
import com.brivitra.patientengagement.core.component.ComponentAPIProvider
import com.brivitra.patientengagement.core.component.IApplicationComponentAPI
import com.brivitra.patientengagement.core.locales.PELocale
import com.brivitra.patientengagement.core.session.IPEPhonebookEntry
import com.brivitra.patientengagement.core.utilities.guard

import epic.mychart.android.library.R
import epic.mychart.android.library.customobjects.MyChartManager
import epic.mychart.android.library.prelogin.WebServer

/**
 * Helper responsible for managing stored user locale preferences.
 *
 * This helper provides functionality for:
 * - Reading and writing stored user locale preferences.
 * - Checking stored preferences against the server's allowed locales.
 * - Applying stored locale preferences.
 * - Falling back to system locale behavior if needed.
 */
class StoredLocaleHelper {
    companion object {

        /**
         * Reads the stored locale preference for the org of the given phonebook entry
         * and applies it as the app locale.
         *
         * If the stored preference is no longer in the server's allowed locales,
         * it is cleared and a toast is shown. If no preference exists, the system
         * locale is restored.
         *
         * @param context   Context used for the allowed locales, resources and the toast.
         * @param phonebook The phonebook entry containing the org ID and allowed locale list.
         */
        @JvmStatic
        fun applyStoredLocale(context: Context, phonebook: IPEPhonebookEntry) {
            guard(isLanguagePickerEnabled(context))?.let { return }

            // Only WebServer entries are handled; any other phonebook implementation leaves the
            // app locale unchanged.
            val webServer = phonebook as? WebServer ?: return
            val allowedLocales = webServer.getAllowedLocales(context)

            val storedLocaleKey = PreferenceUtils.getString(
                LocaleUtil.STORED_PREFERRED_LOCALE_KEY + webServer.orgId, null
            )

            if (storedLocaleKey != null) {
                // A stored tag that is no longer allowed is removed, which also resets to the
                // system locale, and the user is told by toast.
                guard(allowedLocales.contains(PELocale.fromString(storedLocaleKey)))?.let {
                    clearStoredLocale(context, webServer.orgId)
                    showLocaleNotAllowedToast(context)
                    return
                }
                // The stored string is read as a language tag list, so storeLocale must be given
                // tags in that form.
                val list = LocaleListCompat.forLanguageTags(storedLocaleKey)
                AppCompatDelegate.setApplicationLocales(list)
            } else {
                // Since preferences are per org, switching to an org without one drops a locale
                // chosen under another org.
                resetToSystemLocale(context)
            }
        }

        /**
         * Determines whether the language picker should be displayed.
         *
         * Conditions:
         * - The language picker is enabled for this build.
         * - More than one locale is allowed.
         *
         * @return `true` if the language picker should be shown, `false` otherwise.
         */
        @JvmStatic
        fun shouldShowLocalePicker(context: Context): Boolean {
            if (!isLanguagePickerEnabled(context)) return false
            // The picker needs at least two choices. An empty list, such as a standard app without
            // a server, hides it.
            return LocaleUtil.getAllowedLocales(context).size > 1
        }

        /**
         * Synchronizes the application's locale with the locale stored in the
         * OS [LocaleManager], checked against the allowed locales from
         * [LocaleUtil.getAllowedLocales] and resolved with [LocaleUtil.match].
         * The resolved locale is applied through [LocaleManager].
         *
         * @param context [Context] used to access system services and locale configuration APIs.
         * @return `true` if a locale was applied; `false` otherwise.
         *
         * @see LocaleManager
         * @see LocaleUtil.getAllowedLocales
         * @see LocaleUtil.match
         */
        @JvmStatic
        fun syncApplicationLocale(context: Context): Boolean {
            val app = ComponentAPIProvider.getComponentAPIProvider().get(
                ComponentAPIKey.Application, IApplicationComponentAPI::class.java
            )
            if (app != null && guard(app.isBrandedApp) != null) return false
            guard(isLanguagePickerEnabled(context))?.let { return false }
            // LocaleManager is only available from Android 13 (TIRAMISU) on.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) return false

            // Only the first per-app locale is considered; with no per-app locale set, nothing is
            // applied.
            val osLocale = context.getSystemService(LocaleManager::class.java)
                .applicationLocales.get(0) ?: return false

            val peLocale = PELocale.fromLocale(osLocale)

            val allowedLocales = LocaleUtil.getAllowedLocales(context)
            guard(!allowedLocales.contains(peLocale))?.let { return false }

            // Matching runs against a single-element list, so the server may still map it to a
            // different locale.
            val matched = LocaleUtil.match(
                context, listOf(peLocale)
            )

            context.getSystemService(LocaleManager::class.java)
                .applicationLocales = LocaleList(matched.toLocale())

            return true
        }

        /**
         * Displays a toast warning to the user that their stored locale preference
         * is no longer permitted by the server.
         */
        fun showLocaleNotAllowedToast(context: Context) {
            Toast.makeText(
                context,
                context.getString(R.string.wp_language_picker_stored_locale_no_longer_allowed_notification),
                Toast.LENGTH_LONG
            ).show()
        }

        /**
         * Clears the stored locale preference for the given organization and
         * then resets to the system locale.
         *
         * @param orgId The organization ID whose stored locale preference should be cleared.
         */
        fun clearStoredLocale(context: Context, orgId: String) {
            PreferenceUtils.remove(
                LocaleUtil.STORED_PREFERRED_LOCALE_KEY + orgId
            )
            // Removing the preference also drops any app locale override, but only when the picker
            // is enabled.
            resetToSystemLocale(context)
        }

        /**
         * Persists the user's selected locale for the given organization.
         */
        fun storeLocale(orgId: String, localeCode: String) {
            // The code is stored without validation; applyStoredLocale later parses it with
            // PELocale.fromString and as language tags.
            PreferenceUtils.putString(
                LocaleUtil.STORED_PREFERRED_LOCALE_KEY + orgId,
                localeCode
            )
        }

        /**
         * Checks whether the language picker is enabled: requires Android 13 or later,
         * and for self-submitted apps the branding setting.
         */
        fun isLanguagePickerEnabled(context: Context): Boolean {
            return when {
                Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU -> false
                // Self-submitted apps depend on the branding resource; all other apps enable the
                // picker on Android 13 and later.
                MyChartManager.isSelfSubmittedApp() -> context.resources.getBoolean(R.bool.Branding_Show_Language_Picker)
                else -> true
            }
        }

        /**
         * Whether more than one locale is allowed, so there is something to pick.
         */
        fun hasMultipleAllowedLocales(context: Context): Boolean {
            return LocaleUtil.getAllowedLocales(context).size > 1
        }

        /**
         * Clears any app-specific locale override so the app follows the
         * device's system default locale again.
         */
        fun resetToSystemLocale(context: Context) {
            guard(isLanguagePickerEnabled(context))?.let { return }
            AppCompatDelegate.setApplicationLocales(
                LocaleListCompat.getEmptyLocaleList()
            )
        }
    }
}

/**
 * The stored locale preferences under the name the library's screens use; each call goes to
 * [StoredLocaleHelper], which [helper] also gives.
 */
object StoredLocaleUtil {
    @JvmStatic
    val helper: StoredLocaleHelper.Companion = StoredLocaleHelper

    @JvmStatic
    fun applyStoredLocale(context: Context, phonebook: IPEPhonebookEntry) = StoredLocaleHelper.applyStoredLocale(context, phonebook)

    @JvmStatic
    fun shouldShowLocalePicker(context: Context): Boolean = StoredLocaleHelper.shouldShowLocalePicker(context)

    @JvmStatic
    fun clearStoredLocale(context: Context, orgId: String) = StoredLocaleHelper.clearStoredLocale(context, orgId)

    @JvmStatic
    fun storeLocale(orgId: String, localeCode: String) = StoredLocaleHelper.storeLocale(orgId, localeCode)
}
