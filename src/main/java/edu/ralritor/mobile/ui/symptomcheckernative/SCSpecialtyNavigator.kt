package edu.ralritor.mobile.ui.symptomcheckernative

import android.content.Context
import android.content.Intent

/**
 * Helpers for conveniently navigating to [SCSpecialtyActivity].
 */
abstract class SCSpecialtyNavigator {
    companion object {
        /**
         * Creates an [Intent] that can be used to navigate to [SCSpecialtyActivity].
         *
         * @param conceptID The concept id.
         */
        fun Context.createIntent(conceptID: String, ageInDays: String, gender: String): Intent {
            // The activity has to read back these same three extra keys.
            return Intent(this, SCSpecialtyActivity::class.java).apply {
                putExtra("concept_id", conceptID)
                putExtra("age_in_days", ageInDays)
                putExtra("gender", gender)
            }
        }
    }
}
