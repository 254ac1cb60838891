/*
 * Builds an explicit Intent for RecommendedCareActivity with the recommendation data as extras,
 * under fixed keys that the activity must read back.
 */
package edu.ralritor.mobile.ui.symptomcheckernative

import android.content.Context
import android.content.Intent

fun Context.createRecommendedCareIntent(
    scoreId: Int,
    title: String,
    description: String,
    conceptID: String,
    ageInDays: String,
    gender: String,
    pregnancyStatus: String?,
    menuItemArrayList: java.util.ArrayList<*>
) = Intent(this, RecommendedCareActivity::class.java).apply {
    putExtra("score_id", scoreId)
    putExtra("recommendation_title", title)
    putExtra("recommendation_description", description)
    putExtra("concept_id", conceptID)
    putExtra("age_in_days", ageInDays)
    putExtra("gender", gender)
    putExtra("PregnancyStatus", pregnancyStatus)
    // An ArrayList goes through the Serializable overload, so its elements must be serializable to
    // arrive.
    putExtra("menu_items_array", menuItemArrayList)
}
