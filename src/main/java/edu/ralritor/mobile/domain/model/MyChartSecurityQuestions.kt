/*
 * Wraps a list of security question strings as one value.
 */
package edu.ralritor.mobile.domain.model

data class MyChartSecurityQuestions(val questions: List<String>)
