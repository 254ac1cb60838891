package com.brivitra.patientengagement.core.locales

import android.content.Context

/**
 * Where an organisation's locale choices come from: its default locale and the locales it allows.
 */
interface ServerLocaleSourceReader {

    fun readDefaultLocale(context: Context): PELocale

    fun readLocales(context: Context): List<PELocale>
}
