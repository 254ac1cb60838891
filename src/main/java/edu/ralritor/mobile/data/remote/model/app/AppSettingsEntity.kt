/*
 * Describes the JSON shape of app settings that Gson fills by the SerializedName keys: a
 * schedule-days string, two flags, and nested groups of COVID-19 scheduling questions and texts.
 * Each question and each text is a LocalizedCOVID19Texts holding an English and a Spanish string,
 * so a caller picks a language by reading one of its two properties.
 */
package edu.ralritor.mobile.data.remote.model.app

import com.google.gson.annotations.SerializedName

data class AppSettingsEntity(

    @SerializedName("ProviderScheduleDays")
    val providerScheduleDays: String,

    @SerializedName("ManualHelloPatientEcheckinOptional")
    val manualHelloPatientECheckInOptional: Boolean,

    @SerializedName("SchedulingCovid19QuestionsEnabled")
    val schedulingCOVID19QuestionsEnabled: Boolean,

    @SerializedName("SchedulingCovid19Questions")
    val schedulingCOVID19Questions: SchedulingCOVID19Questions,

    @SerializedName("SchedulingCovid19Texts")
    val schedulingCOVID19Texts: SchedulingCOVID19Texts
) {

    /**
     * Every parameter has a default, so a language key missing from the JSON reads as an empty
     * string, while the nullable types still allow a null value.
     */
    data class LocalizedCOVID19Texts(

        @SerializedName("EN")
        val textInEnglish: String? = "",

        @SerializedName("ES")
        val textInSpanish: String? = ""
    )

    data class SchedulingCOVID19Questions(

        @SerializedName("Question1")
        val question1: LocalizedCOVID19Texts,

        @SerializedName("Question2")
        val question2: LocalizedCOVID19Texts,

        @SerializedName("Question3")
        val question3: LocalizedCOVID19Texts,

        @SerializedName("Question4")
        val question4: LocalizedCOVID19Texts
    )

    data class SchedulingCOVID19Texts(

        @SerializedName("ScheduleVideoVisitText1")
        val scheduleVideoVisitText1: LocalizedCOVID19Texts,

        @SerializedName("ScheduleVideoVisitText2")
        val scheduleVideoVisitText2: LocalizedCOVID19Texts?,

        @SerializedName("ScheduleVideoVisitText3")
        val scheduleVideoVisitText3: LocalizedCOVID19Texts?
    )
}
