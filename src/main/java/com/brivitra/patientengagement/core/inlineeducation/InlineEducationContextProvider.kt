package com.brivitra.patientengagement.core.inlineeducation

/**
 * Which kinds of inline patient education the organisation's server offers. The server sends
 * them at login as a bit field (EducationContentSourceFlags), one bit per [InlineEducationType].
 */
class InlineEducationContextProvider private constructor() {

    /** The kinds of record education can be looked up for, with the server's bit for each. */
    enum class InlineEducationType(val flag: Int) {
        ALLERGIES(1),
        DIAGNOSES(2),
        KEYWORD_DIAGNOSES(4),
    }

    @Volatile
    private var availableContexts: Int = 0

    /** Replaces the available kinds with the server's bit field. */
    fun setAvailableContexts(flags: Int) {
        availableContexts = flags
    }

    fun isContextAvailable(type: InlineEducationType?): Boolean {
        return type != null && (availableContexts and type.flag) != 0
    }

    companion object {
        private val instance = InlineEducationContextProvider()

        @JvmStatic
        fun getInlineEducationContextProviderInstance(): InlineEducationContextProvider = instance
    }
}
