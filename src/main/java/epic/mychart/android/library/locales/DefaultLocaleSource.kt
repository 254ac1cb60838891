/*
 * Serves a fixed default locale and allowed-locale list to ServerLocaleSourceReader callers; both
 * read methods ignore the context and return the constructor values.
 */
package epic.mychart.android.library.locales

import android.content.Context

import com.brivitra.patientengagement.core.locales.PELocale
import com.brivitra.patientengagement.core.locales.ServerLocaleSourceReader

class DefaultLocaleSource(
    val defaultLocale: PELocale,
    val allowedLocales: List<PELocale>
) : ServerLocaleSourceReader {
    override fun readDefaultLocale(context: Context): PELocale {
        return defaultLocale
    }

    override fun readLocales(context: Context): List<PELocale> {
        return allowedLocales
    }

}
