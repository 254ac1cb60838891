package epic.mychart.android.library.locales

import android.content.Context

import com.brivitra.patientengagement.core.locales.PELocale
import com.brivitra.patientengagement.core.locales.ServerLocaleSourceReader

import epic.mychart.android.library.prelogin.WebServer

/**
 * Reads the locale choices from the server's phonebook options: its default language and its
 * allowed languages (a comma-separated list of codes).
 */
class WebServerLocaleSource(private val webServer: WebServer) : ServerLocaleSourceReader {

    override fun readDefaultLocale(context: Context): PELocale {
        return PELocale.fromString(webServer.defaultLanguage)
    }

    override fun readLocales(context: Context): List<PELocale> {
        return webServer.allowedLanguages
            .split(",")
            .map { it.trim() }
            .filter { it.isNotEmpty() }
            .map { PELocale.fromString(it) }
    }
}
