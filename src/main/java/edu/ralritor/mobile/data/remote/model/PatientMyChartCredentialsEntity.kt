/*
 * Holds a user name and password as plain strings; as a non-data class it uses reference equality.
 */
package edu.ralritor.mobile.data.remote.model

class PatientMyChartCredentialsEntity(
    val userName:String,
    val password:String
)
