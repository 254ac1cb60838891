/*
 * Enumerates 40 question types, with UNKNOWN as one ordinary entry rather than the last. Ordinals
 * follow declaration order, so inserting or moving entries changes ordinal() and the order of
 * values().
 */
package edu.ralritor.mobile.ui.symptomcheckernative

enum class QuestionsType {
    COVID_19,
    MAKE_APPOINTMENTS,
    CARE_TEAM,
    SYMPTOMS_NATIVE,
    DIRECTIONS,
    BILLING,
    TEST_RESULTS,
    GOALS,
    HEALTH_REMINDERS,
    HEALTH_TRACKING,
    HEALTH_SUMMARY,
    MEDICAL_ADVICE,
    MESSAGES,
    TRANSPORTATION,
    QUESTIONNAIRES,
    SOCIAL_MEDIA,
    HEALTH_MAP,
    ACCOUNT_SETTINGS,
    HEALTH_RECORDS,
    E_VISIT,
    BLUE_BUTTON,
    ER_WAITING_TIME,
    SHARE_EVERY_WHERE,
    TODO,
    YOUR_MEDICATIONS,
    INDOOR_DIRECTIONS,
    LETTERS,
    GIVING,
    HELP,
    CUSTOM_SYMPTOM,
    SYMPTOM_CHECKER_WITH_ID,
    PAST_FUTURE_APPOINTMENTS,
    MY_PROFILE,
    INSURANCE_DETAILS,
    PATIENT_INFO,
    HOME_SCREEN,
    UPDATE_PHOTO,
    CHANGE_PATIENT,
    UNKNOWN,
    SYMPTOM_MENU
}
