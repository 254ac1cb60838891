package com.brivitra.patientengagement.core.locales

import java.util.Locale

/**
 * A locale as the server names it: language, optional script and region, with the code form
 * ("en-US") used in settings and the command form sent in request headers.
 */
data class PELocale(val language: String, val script: String = "", val region: String = "") {

    /** The BCP-47 code, e.g. "en-US" or "zh-Hant-TW". */
    fun getCode(): String = listOf(language, script, region).filter { it.isNotEmpty() }.joinToString("-")

    /** The code the server expects in the X-Epic-Locale header. */
    fun getCommandCode(): String = getCode()

    fun toLocale(): Locale = Locale.Builder().setLanguage(language).setScript(script).setRegion(region).build()

    fun getDisplayName(): String = toLocale().displayName

    override fun toString(): String = getCode()

    companion object {
        @JvmStatic val englishUS = PELocale("en", "", "US")
        @JvmStatic val englishGB = PELocale("en", "", "GB")
        @JvmStatic val russian = PELocale("ru", "", "RU")
        @JvmStatic val arabicAE = PELocale("ar", "", "AE")
        @JvmStatic val arabicSA = PELocale("ar", "", "SA")
        @JvmStatic val arabicLB = PELocale("ar", "", "LB")
        /** Pseudo-locale for testing translations. */
        @JvmStatic val gibberish = PELocale("qps", "", "ploc")
        @JvmStatic val unspecified = PELocale("", "", "")
        @JvmStatic val translatedLocales: List<PELocale> = listOf(englishUS, englishGB, russian, arabicAE, arabicSA, arabicLB)

        /** Parses "en-US", "en_US" or "zh-Hant-TW"; a four-letter part is the script. */
        @JvmStatic
        fun fromString(code: String?): PELocale {
            if (code.isNullOrBlank()) return unspecified
            val parts = code.trim().split('-', '_').filter { it.isNotEmpty() }
            val language = parts[0].lowercase(Locale.US)
            var script = ""
            var region = ""
            for (part in parts.drop(1)) {
                if (part.length == 4 && script.isEmpty()) {
                    script = part.lowercase(Locale.US).replaceFirstChar { it.uppercaseChar() }
                } else if (region.isEmpty()) {
                    region = part.uppercase(Locale.US)
                }
            }
            return PELocale(language, script, region)
        }

        @JvmStatic
        fun fromStringArray(codes: Array<String>?): List<PELocale> = codes?.map { fromString(it) } ?: emptyList()

        @JvmStatic
        fun fromStringArray(codes: List<String>?): List<PELocale> = codes?.map { fromString(it) } ?: emptyList()

        @JvmStatic
        fun fromLocale(locale: Locale): PELocale = PELocale(locale.language, locale.script, locale.country)
    }
}
