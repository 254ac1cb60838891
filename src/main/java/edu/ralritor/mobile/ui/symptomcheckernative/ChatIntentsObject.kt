package edu.ralritor.mobile.ui.symptomcheckernative

import android.content.Context
import android.content.Intent

/**
 * The chat screen's intent as the chat button of every screen (BaseFragment, BaseActivityHelper)
 * and SymptomsActivity ask for it. It carries the same extras as [createChatIntent] and names
 * ChatActivity by class name, so the screens that open the chat do not need ChatActivity itself
 * to be compiled with them.
 */
object ChatIntents {
    private const val CHAT_ACTIVITY = "edu.ralritor.mobile.ui.symptomcheckernative.ChatActivity"

    fun createChatIntent(context: Context, title: String, symptomArea: String, symptomAreaIssue: String, conceptId: String, ageInDays: String, gender: String, pregnancyStatus: String?, chatMethod: ChatMethod): Intent {
        val intent = Intent().setClassName(context, CHAT_ACTIVITY)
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
