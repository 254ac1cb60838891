/*
 * Turns the remote app-settings payload into the domain AppSettings in a single pass, copying each
 * flag and nested text field by name. The COVID-19 scheduling questions and video-visit texts are
 * rebuilt as domain LocalizedCOVID19Texts pairs, each holding an English and a Spanish string.
 */
package edu.ralritor.mobile.data.mapper

import edu.ralritor.mobile.data.remote.model.app.AppSettingsEntity
import edu.ralritor.mobile.domain.model.app.AppSettings

/**
 * Holds no state, so one instance can be reused for any number of conversions.
 */
class AppSettingsMapper {
    /**
     * The four questions and scheduleVideoVisitText1 are read with plain member access, so the
     * mapper relies on them being present. scheduleVideoVisitText2 and scheduleVideoVisitText3 use
     * safe calls, so a missing one still yields a LocalizedCOVID19Texts object with both texts
     * null.
     */
    fun toAppSettings(appSettingsEntity: AppSettingsEntity): AppSettings {
        // The result's myChartNowEnabled is always false, whatever the entity holds; the other
        // scalar settings are copied unchanged.
        return AppSettings(
            providerScheduleDays = appSettingsEntity.providerScheduleDays,
            myChartNowEnabled = false,
            manualHelloPatientECheckInOptional = appSettingsEntity.manualHelloPatientECheckInOptional,
            schedulingCOVID19QuestionsEnabled = appSettingsEntity.schedulingCOVID19QuestionsEnabled,
            schedulingCOVID19Questions = AppSettings.SchedulingCOVID19Questions(
                question1 = AppSettings.LocalizedCOVID19Texts(
                    textInEnglish = appSettingsEntity.schedulingCOVID19Questions.question1.textInEnglish,
                    textInSpanish = appSettingsEntity.schedulingCOVID19Questions.question1.textInSpanish
                ),
                question2 = AppSettings.LocalizedCOVID19Texts(
                    textInEnglish = appSettingsEntity.schedulingCOVID19Questions.question2.textInEnglish,
                    textInSpanish = appSettingsEntity.schedulingCOVID19Questions.question2.textInSpanish
                ),
                question3 = AppSettings.LocalizedCOVID19Texts(
                    textInEnglish = appSettingsEntity.schedulingCOVID19Questions.question3.textInEnglish,
                    textInSpanish = appSettingsEntity.schedulingCOVID19Questions.question3.textInSpanish
                ),
                question4 = AppSettings.LocalizedCOVID19Texts(
                    textInEnglish = appSettingsEntity.schedulingCOVID19Questions.question4.textInEnglish,
                    textInSpanish = appSettingsEntity.schedulingCOVID19Questions.question4.textInSpanish
                )
            ),
            schedulingCOVID19Texts = AppSettings.SchedulingCOVID19Texts(
                scheduleVideoVisitText1 = AppSettings.LocalizedCOVID19Texts(
                    textInEnglish = appSettingsEntity.schedulingCOVID19Texts.scheduleVideoVisitText1.textInEnglish,
                    textInSpanish = appSettingsEntity.schedulingCOVID19Texts.scheduleVideoVisitText1.textInSpanish
                ),
                scheduleVideoVisitText2 = AppSettings.LocalizedCOVID19Texts(
                    textInEnglish = appSettingsEntity.schedulingCOVID19Texts.scheduleVideoVisitText2?.textInEnglish,
                    textInSpanish = appSettingsEntity.schedulingCOVID19Texts.scheduleVideoVisitText2?.textInSpanish
                ),
                scheduleVideoVisitText3 = AppSettings.LocalizedCOVID19Texts(
                    textInEnglish = appSettingsEntity.schedulingCOVID19Texts.scheduleVideoVisitText3?.textInEnglish,
                    textInSpanish = appSettingsEntity.schedulingCOVID19Texts.scheduleVideoVisitText3?.textInSpanish
                )
            )
        )
    }
}
