package com.brivitra.patientengagement.core.locales

import java.util.Locale

/**
 * A locale as the server names it: language, optional region and script, with the code form
 * ("en-US") used in settings and the command form sent in request headers.
 */
data class PELocale(val language: Language, val region: String = "", val script: String = "") {

    /** The BCP-47 code, e.g. "en-US" or "zh-Hant-TW". */
    val code: String
        get() = listOf(language.code, script, region).filter { it.isNotEmpty() }.joinToString("-")

    /** The code the server expects in the X-Epic-Locale header. */
    fun getCommandCode(): String = code

    fun toLocale(): Locale = Locale.Builder().setLanguage(language.code).setScript(script).setRegion(region).build()

    fun getDisplayName(): String = toLocale().displayName

    fun isArabicLang(): Boolean = language == Language.arabic

    /** True when both name the same language and script, whatever their regions. */
    fun languageAndScriptMatch(other: PELocale): Boolean = language == other.language && script == other.script

    override fun toString(): String = code

    companion object {
        @JvmStatic val englishUS = PELocale(Language.english, "US")
        @JvmStatic val englishGB = PELocale(Language.english, "GB")
        @JvmStatic val russian = PELocale(Language("ru"), "RU")
        @JvmStatic val arabicAE = PELocale(Language.arabic, "AE")
        @JvmStatic val arabicSA = PELocale(Language.arabic, "SA")
        @JvmStatic val arabicLB = PELocale(Language.arabic, "LB")
        /** Pseudo-locale for testing translations. */
        @JvmStatic val gibberish = PELocale(Language("qps"), script = "Ploc")
        @JvmStatic val unspecified = PELocale(Language(""), "", "")
        /** A new list on each call, so a caller may add to it. */
        @JvmStatic val translatedLocales: MutableList<PELocale> get() = arrayListOf(englishUS, englishGB, russian, arabicAE, arabicSA, arabicLB)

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
            return PELocale(Language(language), region, script)
        }

        @JvmStatic
        fun fromStringArray(codes: Array<String>?): List<PELocale> = codes?.map { fromString(it) } ?: emptyList()

        @JvmStatic
        fun fromStringArray(codes: List<String>?): List<PELocale> = codes?.map { fromString(it) } ?: emptyList()

        @JvmStatic
        fun fromLocale(locale: Locale): PELocale = PELocale(Language(locale.language), locale.country, locale.script)
    }
}
