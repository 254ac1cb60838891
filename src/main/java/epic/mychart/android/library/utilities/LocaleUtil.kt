package epic.mychart.android.library.utilities

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.LocaleList
import android.telephony.PhoneNumberUtils
import android.text.Editable

import com.brivitra.patientengagement.core.component.ComponentAPIKey
import com.brivitra.patientengagement.core.component.ComponentAPIProvider
import com.brivitra.patientengagement.core.component.IApplicationComponentAPI
import com.brivitra.patientengagement.core.component.IHomePageComponentAPI
import com.brivitra.patientengagement.core.locales.AndroidDeviceLocaleSettings
import com.brivitra.patientengagement.core.locales.FormatterUtil
import com.brivitra.patientengagement.core.locales.Language
import com.brivitra.patientengagement.core.locales.LocaleSettings
import com.brivitra.patientengagement.core.locales.PELocale
import com.brivitra.patientengagement.core.locales.PreloginLocaleManager
import com.brivitra.patientengagement.core.utilities.DateUtil
import com.brivitra.patientengagement.core.utilities.StringUtils

import epic.mychart.android.library.customobjects.MyChartManager
import epic.mychart.android.library.prelogin.WebServer

import java.text.SimpleDateFormat
import java.util.Locale

/**
 * A helper class for locale logic.
 *
 */
class LocaleUtil {
    companion object {
        /**
         * Each organization gets its own stored preference because the orgId is appended to this
         * key. For example, orgId "123" gives "STORED_PREFERRED_LOCALE#123".
         */
        const val STORED_PREFERRED_LOCALE_KEY = "STORED_PREFERRED_LOCALE#"

        /**
         * When non-null, currentPELocale returns this value without consulting any server or the
         * prelogin locale.
         */
        @JvmStatic
        var currentLocaleOverride: PELocale? = null

        /**
         * When non-null, formatterLocale and currencyFormatterLocale return this value unchanged.
         * That skips the per-server formatter override, the Arabic substitution and the language
         * merge.
         */
        @JvmStatic
        var formatterLocaleOverride: PELocale? = null

        @JvmStatic
        private fun doLocaleSwitchIfNeeded(context: Context) {
            // A mismatch means the device language list differs from the recorded preferred
            // languages. In that case the locales are recomputed and the home page is notified
            // before a context is built.
            val currentLocale = LocaleList.getDefault().toLanguageTags()
            if (currentLocale != AndroidDeviceLocaleSettings.getUserPreferredLanguages()) {
                handleLocaleSwitch(context)
            }
        }

        /**
         * Returns a formatter locale with the current user selected language and the region defined by [formatterLocale].
         */
        private fun formatterRegionWithCurrentLanguage(formatterLocale: PELocale): PELocale {
            // Language and script come from the current locale and region from the formatter
            // locale. For example, current "fr" with formatter "en-US" gives French with region
            // US.
            return PELocale(currentPELocale.language, formatterLocale.region, currentPELocale.script)
        }

        private fun getBaseFormatterLocale(): PELocale {
            return if (MyChartManager.isBrandedApp()) {
                getBaseFormatterLocaleForBrandedApp()
            } else {
                getBaseFormatterLocaleForStandardApp()
            }
        }

        private fun getBaseFormatterLocaleForBrandedApp(): PELocale {
            // Branded apps fall back to the cached branded server and then to en-US. They never
            // use the prelogin locale.
            val formatterAndCommandLocale =
                WebServer.currentServer?.primaryLocale
                    ?: WebServer.getCachedBrandedServer()?.primaryLocale

            return formatterAndCommandLocale ?: PELocale.englishUS
        }

        private fun getBaseFormatterLocaleForStandardApp(): PELocale {
            val primaryLocale = WebServer.currentServer?.primaryLocale
            if (primaryLocale != null) {
                return primaryLocale
            }

            // A server without a primary locale still supplies its formatter locale string. Only
            // when there is no server at all is the prelogin locale used.
            val currentServer = WebServer.currentServer
            return if (currentServer != null) {
                PELocale.fromString(currentServer.formatterLocale)
            } else {
                PreloginLocaleManager.getPreloginLocale()
            }
        }

        /**
         * Formats a phone number based on the country of the formatter locale.
         */
        @JvmStatic
        fun formatNumber(phoneNumber: Editable): CharSequence {
            // Separators are stripped before formatting. The region comes from
            // androidFormatterLocale, so formatterLocaleOverride also changes phone formatting.
            return PhoneNumberUtils.formatNumber(
                PhoneNumberUtils.normalizeNumber(phoneNumber.toString()),
                androidFormatterLocale.country
            )
        }

        /**
         * @return The list of allowed locales for the app. It may be empty!
         */
        @JvmStatic
        fun getAllowedLocales(context: Context): List<PELocale> {
            return when {
                // The current server wins over the cached branded server. The cached branded
                // server is only consulted in branded apps.
                WebServer.currentServer != null -> {
                    WebServer.currentServer!!.getAllowedLocales(context)
                }

                MyChartManager.isBrandedApp() && WebServer.getCachedBrandedServer() != null -> {
                    WebServer.getCachedBrandedServer()!!.getAllowedLocales(context)
                }

                else -> {
                    // For standard apps with no web server, or if a brand web server is not set.
                    ArrayList()
                }
            }
        }

        /**
         * The appropriate Android [Locale] for all date and numeric formatters.
         * Equivalent to [formatterLocale].
         */
        @JvmStatic
        val androidFormatterLocale: Locale
            get() {
                return formatterLocale.toLocale()
            }

        /**
         * The appropriate command locale.
         * Equivalent to [currentPELocale], except Mongolian returns [PELocale.gibberish].
         */
        @JvmStatic
        val commandLocale: PELocale
            get() {
                // The getter resolves the locale anew on each access, so it is read once and the
                // check and the result agree.
                val currentLocale = currentPELocale
                return if (currentLocale.language == Language.mongolian) {
                    PELocale.gibberish
                } else {
                    currentLocale
                }
            }

        /**
         * The appropriate locale for currency formatting.
         */
        @JvmStatic
        val currencyFormatterLocale: PELocale
            get() {
                // Unlike formatterLocale, this path ignores the server's formatter override and
                // the Arabic substitution.
                return if (formatterLocaleOverride != null) {
                    formatterLocaleOverride!!
                } else {
                    formatterRegionWithCurrentLanguage(getBaseFormatterLocale())
                }
            }

        /**
         * The current locale, as described by [currentPELocale] but as a [Locale].
         */
        @JvmStatic
        val currentLocale: Locale
            get() {
                return currentPELocale.toLocale()
            }

        /**
         * `Create And Return the Locale Aware Context`
         *
         * @param context The application context
         */
        @JvmStatic
        fun getCurrentLocaleAwareContext(context: Context): Context {
            // Resyncing first makes currentLocale reflect any device language change made since
            // the last check.
            doLocaleSwitchIfNeeded(context)
            val locale = currentLocale
            return getLocaleAwareContext(context, locale)
        }

        /**
         * @return The locale settings for the current web server.
         */
        @JvmStatic
        fun getCurrentLocaleSettingsForDebug(): LocaleSettings? {
            val app = ComponentAPIProvider.getComponentAPIProvider().get(
                ComponentAPIKey.Application, IApplicationComponentAPI::class.java
            )
            // Only return debug locale settings for internal builds.
            return if (app != null && app.isInternalBuild) {
                // The current server is used only when it has locale settings. Otherwise the
                // cached branded server is used, which may itself be null.
                if (WebServer.currentServer?.hasLocaleSettings() == true) {
                    WebServer.currentServer?.localeSettings
                } else {
                    WebServer.getCachedBrandedServer()?.localeSettings
                }
            } else {
                null
            }
        }

        /**
         * The PELocale that represents the specific regional and language combination to be used in the app.
         * ex. 'en-US' or 'es-ES'.
         */
        @JvmStatic
        val currentPELocale: PELocale
            get() {
                // If there's an override specified, return that - it takes precedence!
                if (currentLocaleOverride != null) {
                    // Precedence is: override, then current server with locale settings, then
                    // cached branded server, then prelogin locale. Here the cached branded server
                    // is used even outside branded apps.
                    return currentLocaleOverride!!
                }

                // If there's a current server set and it has locale settings, return the current PELocale.
                if (WebServer.currentServer?.hasLocaleSettings() == true) {
                    // The !! throws if the server reports locale settings but has no current
                    // locale.
                    return WebServer.currentServer?.currentLocale!!
                }

                // Otherwise check if we have a stored branded server, and if so then return the current PELocale for it.
                if (WebServer.getCachedBrandedServer() != null) {
                    return WebServer.getCachedBrandedServer()?.currentLocale!!
                }

                // Otherwise use the prelogin fallback locale.
                return PreloginLocaleManager.getPreloginLocale()
            }

        /**
         * The default PELocale for the app. May be the same as the current PELocale.
         */
        @JvmStatic
        val defaultLocale: PELocale
            get() {
                // Unlike currentPELocale, this never uses the prelogin locale; the final fallback
                // is en-US.
                if (WebServer.currentServer?.hasLocaleSettings() == true) {
                    return WebServer.currentServer?.defaultLocale!!
                } else if (WebServer.getCachedBrandedServer() != null) {
                    // If there is a cached branded server, return the default locale from it.
                    return WebServer.getCachedBrandedServer()?.defaultLocale!!
                }

                // Otherwise use the english_us fallback locale.
                return PELocale.englishUS
            }

        /**
         * The appropriate locale for general formatting of numbers and dates.
         */
        @JvmStatic
        val formatterLocale: PELocale
            get() {
                // If there's an override specified, return that - it takes precedence!
                if (formatterLocaleOverride != null) {
                    return formatterLocaleOverride!!
                }

                // Get the region for the locale.
                val baseLocale = getBaseFormatterLocale()

                // Attempt to get the formatter locale override from the current server; if that is null, use the cached branded server.
                val currentServer = WebServer.currentServer ?: WebServer.getCachedBrandedServer()
                // A server formatter override replaces only the region source; the language still
                // comes from currentPELocale.
                val formatterOverride = currentServer?.getFormatterPELocale()
                val regionForLocale = formatterOverride ?: baseLocale

                // Regions needing Arabic handling always yield en-GB, whatever the current
                // language is.
                return if (FormatterUtil.needsArabicHandling(regionForLocale)) {
                    // If this region needs Arabic handling, we intentionally switch to english_gb.
                    PELocale.englishGB
                } else {
                    // Otherwise use the region for the formatter locale, and the current language.
                    formatterRegionWithCurrentLanguage(regionForLocale)
                }
            }

        /**
         * `Create and return a Locale aware context`
         *
         * @param context The application context
         * @param locale  The locale to set the context to
         * @return The context that is locale aware
         */
        @JvmStatic
        fun getLocaleAwareContext(context: Context, locale: Locale): Context {
            val config = Configuration(context.resources.configuration)
            config.setLocale(locale)
            // This changes the process-wide default, so any later Locale.getDefault() based
            // formatting follows it too.
            Locale.setDefault(locale)
            return context.createConfigurationContext(config)
        }

        /**
         * The appropriate server locale.
         * This is the primary PELocale for the current server; or if that is not set, the formatter locale; or if that is not set, the fallback locale [PELocale.englishUS].
         */
        @JvmStatic
        val serverLocale: PELocale
            get() {
                // This ignores the cached branded server and the prelogin locale. With no current
                // server the result is always en-US.
                val primaryLocale = WebServer.currentServer?.primaryLocale
                if (primaryLocale != null) {
                    return primaryLocale
                }

                val formatterLocale = WebServer.currentServer?.formatterLocale
                if (formatterLocale != null) {
                    return PELocale.fromString(formatterLocale)
                }

                return PELocale.englishUS
            }

        /**
         * Handles locale switch scenario
         *
         * @param context The application context
         */
        @JvmStatic
        fun handleLocaleSwitch(context: Context) {
            // Locales are recomputed first so that the menu reload and feed invalidation see the
            // new locale.
            recomputeLocales(context)

            val homePageComponentAPI = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.HomePage, IHomePageComponentAPI::class.java)
            // If no home page component is registered, only the recompute happens.
            if (homePageComponentAPI != null) {
                homePageComponentAPI.notifyReloadMenu(context)
                homePageComponentAPI.notifyFeedInvalidated(context)
            }
        }

        /**
         * @return Whether we should order date strings with Days before Months or vice versa
         */
        @JvmStatic
        fun isOrderMonthWeekday(): Boolean {
            // These Arabic locales always order days before months.
            if (listOf(PELocale.arabicAE, PELocale.arabicSA, PELocale.arabicLB).contains(currentPELocale)) {
                return false
            }
            // Only the first pattern character decides. For example, "MMM d" gives true and "d
            // MMM" gives false. Any other first character, a blank pattern, or a
            // non-SimpleDateFormat formatter gives true.
            val dateFormat = DateUtil.getDateFormat(DateUtil.DateFormatStringType.MONTH_DATE_SHORT)
            if (dateFormat is SimpleDateFormat) {
                val format = dateFormat.toPattern()
                if (!StringUtils.isNullOrWhiteSpace(format)) {
                    when (format.substring(0, 1).lowercase(Locale.ROOT)) {
                        "m" -> return true
                        "d" -> return false
                    }
                }
            }
            // Default to months before days.
            return true
        }

        /**
         * Attempts to match appropriate PELocale from a list of PELocales according to the web server preferences
         *
         * @param context       The application context
         * @param deviceLocales a list of locale to match against
         * @return the most appropriate PELocale from the given list, according to the web server preferences
         */
        @JvmStatic
        fun match(context: Context, deviceLocales: List<PELocale>): PELocale {
            return when {
                WebServer.currentServer != null -> {
                    // Same precedence as getAllowedLocales. Standard apps without a server use the
                    // prelogin match and ignore deviceLocales.
                    WebServer.currentServer!!.matchLocale(context, deviceLocales)
                }
                MyChartManager.isBrandedApp() && WebServer.getCachedBrandedServer() != null -> {
                    WebServer.getCachedBrandedServer()!!.matchLocale(context, deviceLocales)
                }
                else -> {
                    // For standard apps with no web server, or if a brand web server is not set.
                    PreloginLocaleManager.match()
                }
            }
        }

        /**
         * Proactively initializes device locale settings and app locale settings.
         * NOTE: Only call this method in scenarios where properly updating the current device locale is desired.
         *
         * @param context The application context
         */
        @JvmStatic
        fun recomputeLocales(context: Context) {
            AndroidDeviceLocaleSettings.updateUserPreferredLanguages()
            // This has no effect when no server is selected; the prelogin locale is still updated.
            WebServer.currentServer?.refreshLocaleSettings(context)
            PreloginLocaleManager.updatePreloginLocale()
        }
    }

    /**
     * A receiver that upon a locale change, reloads the menu items and refreshes the feed,
     * unless the application locale was synchronized instead.
     */
    class LocaleSwitchReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // When the app locale was just synchronized, the menu reload and feed invalidation are
            // skipped for this broadcast.
            if (StoredLocaleHelper.syncApplicationLocale(context)) {
                return
            }
            handleLocaleSwitch(context)
        }
    }
}
