/*
 * Builds the Intent that opens ChatActivity with the chat's parameters as extras, which the
 * receiver must read back under these exact keys. pregnancyStatus may be null, and then a null
 * string extra is stored.
 */
package edu.ralritor.mobile.ui.symptomcheckernative

import android.content.Context
import android.content.Intent

object ChatIntents {
fun createChatIntent(context: Context, title: String, symptomArea: String, symptomAreaIssue: String, conceptId: String, ageInDays: String, gender: String, pregnancyStatus: String?, chatMethod: ChatMethod): Intent
{
    val intent = Intent(context, ChatActivity::class.java)
    intent.putExtra("ChatTitle", title)
    intent.putExtra("ChatSymptomArea", symptomArea)
    intent.putExtra("ChatSymptomAreaIssue", symptomAreaIssue)
    intent.putExtra("concept_id", conceptId)
    intent.putExtra("age_in_days", ageInDays)
    intent.putExtra("gender", gender)
    intent.putExtra("PregnancyStatus", pregnancyStatus)
    intent.putExtra("chat_method", chatMethod)
    return intent
}
}
