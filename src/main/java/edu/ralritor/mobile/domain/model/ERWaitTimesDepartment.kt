/*
 * Holds one emergency department's wait entry; both wait values are kept as strings, not numbers.
 */
package edu.ralritor.mobile.domain.model

data class ERWaitTimesDepartment(
    val departmentID: String,
    val departmentName: String,
    val waitTimeInMinutes: String,
    val waitTime: String,
    val position: WaitTimesEntityPosition

)
