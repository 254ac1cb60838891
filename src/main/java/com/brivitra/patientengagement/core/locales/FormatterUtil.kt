package com.brivitra.patientengagement.core.locales

import com.brivitra.patientengagement.core.component.util.getApplicationApi

import java.text.NumberFormat
import java.text.ParseException

/**
 * Number and currency formatting in the locales the application component reports (formatter
 * locale for numbers, currency formatter locale for amounts).
 */
object FormatterUtil {

    private val arabicLocales = listOf(PELocale.arabicAE, PELocale.arabicSA, PELocale.arabicLB)

    private val formatterLocale: PELocale
        get() = getApplicationApi()?.formatterLocale ?: PELocale.englishUS

    /** A number formatter with grouping, in the formatter locale. */
    @JvmStatic
    fun getEpicNumberFormatter(): NumberFormat = NumberFormat.getNumberInstance(formatterLocale.toLocale())

    /** Parses a number written in the formatter locale, e.g. "1,234.5" in en-US. */
    @JvmStatic
    @Throws(ParseException::class)
    fun parseDecimal(value: String?): Double {
        if (value.isNullOrBlank()) {
            throw ParseException("Empty number", 0)
        }
        return getEpicNumberFormatter().parse(value.trim())!!.toDouble()
    }

    /** The amount in the currency of the currency formatter locale, e.g. "$12.50". */
    @JvmStatic
    fun getFormattedCurrency(amount: Number?): String {
        val locale = getApplicationApi()?.currencyFormatterLocale ?: PELocale.englishUS
        return NumberFormat.getCurrencyInstance(locale.toLocale()).format(amount ?: 0)
    }

    /** Whether the current locale is Arabic in one of the Arabic regions. */
    @JvmStatic
    fun isArabicLangAndRegion(): Boolean {
        val currentLocale = getApplicationApi()?.currentLocale ?: return false
        return arabicLocales.contains(currentLocale)
    }

    /** Whether formatting in [locale] needs the Arabic substitution (Arabic language). */
    @JvmStatic
    fun needsArabicHandling(locale: PELocale): Boolean = locale.isArabicLang()
}
