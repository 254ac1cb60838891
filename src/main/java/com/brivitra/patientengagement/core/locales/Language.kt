package com.brivitra.patientengagement.core.locales

/**
 * The language part of a [PELocale], by its ISO 639 code ("en", "mn"...).
 */
data class Language(val code: String) {

    override fun toString(): String = code

    companion object {
        @JvmStatic val english = Language("en")
        @JvmStatic val arabic = Language("ar")
        @JvmStatic val mongolian = Language("mn")
    }
}
