/*
 * Rewrites known misheard voice transcriptions into the intended phrases by exact match. Any other
 * text is returned unchanged apart from one trailing period.
 */
package edu.ralritor.mobile.ui.symptomcheckernative

class TextCorrectionHelper {
    companion object {
        /// To correct the common phonetic spelling issues in symptom conversation for improvement of the transcription.
        fun correctText(text: String?): String? {
            if (text == null) return null


            // Only one trailing period is removed, so "setting." becomes "settings" but
            // "setting.." stays "setting.".
            val str: String =
                if (text.endsWith(".")) text.substring(0, text.length - 1) else text
            // Comparisons are case-sensitive, so "Setting" is not corrected and "Cheer team" needs
            // its capital C.
            return if (str == "indore directions" || str == "indore direction") {
                "indoor directions"
            } else if (str == "setting") {
                "settings"
            } else if (str == "message") {
                "messages"
            } else if (str == "health reminder") {
                "health reminders"
            } else if (str == "mail") {
                "male"
            } else if ((str == "doctor") || (text == "dr.") || (text == "dr")) {
                "doctors"
            } else if (str == "Cheer team" || str == "your team") {
                "care team"
            } else if (str == "primary care position") {
                "primary care physician"
            } else if (str == "disappointment") {
                "this appointment"
            } else if (str == "i'm sure" || str == "i am sure") {
                "unsure"
            } else if (str == "makeup ointment" || str == "makeup oinment") {
                "make appointment"
            } else {
                // Unmatched input comes back without its trailing period, so "hello." gives
                // "hello".
                str
            }
        }
    }
}
