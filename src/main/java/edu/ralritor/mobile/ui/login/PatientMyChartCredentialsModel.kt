/*
 * Plain holder for the user name and password entered at login.
 */
package edu.ralritor.mobile.ui.login

class PatientMyChartCredentialsModel(
        val userName: String,
        val password: String
)
