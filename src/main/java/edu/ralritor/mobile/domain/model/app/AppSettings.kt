/*
 * Describes app feature settings with a default for every field, so an instance can be built with
 * no arguments: providerScheduleDays is the string "90", the three flags start false, and every
 * localized text slot starts empty. Only myChartNowEnabled and schedulingCOVID19QuestionsEnabled
 * are var, so they can change after construction.
 */
package edu.ralritor.mobile.domain.model.app

data class AppSettings(
    val providerScheduleDays: String = "90",
    var myChartNowEnabled: Boolean = false,
    val manualHelloPatientECheckInOptional: Boolean = false,
    var schedulingCOVID19QuestionsEnabled: Boolean = false,
    val schedulingCOVID19Questions: SchedulingCOVID19Questions = SchedulingCOVID19Questions(
        question1 = LocalizedCOVID19Texts(),
        question2 = LocalizedCOVID19Texts(),
        question3 = LocalizedCOVID19Texts(),
        question4 = LocalizedCOVID19Texts()),
    val schedulingCOVID19Texts: SchedulingCOVID19Texts = SchedulingCOVID19Texts(
        scheduleVideoVisitText1 = LocalizedCOVID19Texts(),
        scheduleVideoVisitText2 = LocalizedCOVID19Texts(),
        scheduleVideoVisitText3 = LocalizedCOVID19Texts()
    )) {

    /**
     * Both texts default to empty strings but are nullable, so either can also be set to null
     * explicitly.
     */
    data class LocalizedCOVID19Texts(
        val textInEnglish: String? = "",
        val textInSpanish: String? = ""
    )

    data class SchedulingCOVID19Questions(
        val question1: LocalizedCOVID19Texts,
        val question2: LocalizedCOVID19Texts,
        val question3: LocalizedCOVID19Texts,
        val question4: LocalizedCOVID19Texts
    )

    /**
     * Unlike the four questions, these three slots are nullable, though the default settings fill
     * each one.
     */
    data class SchedulingCOVID19Texts(
        val scheduleVideoVisitText1: LocalizedCOVID19Texts?,
        val scheduleVideoVisitText2: LocalizedCOVID19Texts?,
        val scheduleVideoVisitText3: LocalizedCOVID19Texts?
    )
}
