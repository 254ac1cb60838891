/*
 * UI-layer list of MyChart security question strings, kept in the order the mapper gives.
 */
package edu.ralritor.mobile.ui.patientregistration

data class MyChartSecurityQuestionsModel(val questions : List<String>)
