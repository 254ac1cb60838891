/*
 * Bundles an encounter token, an app intent type and a follow-up value, all nullable strings.
 */
package edu.ralritor.mobile.ui.symptomcheckernative

data class ChannelData(val encounterToken: String?, val appIntentType: String?, val isFollowUp: String?)
