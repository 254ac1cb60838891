/*
 * Gson model for one department's wait-time entry, read from capitalized JSON keys and holding a
 * nested position object.
 */
package edu.ralritor.mobile.data.remote.model

import com.google.gson.annotations.SerializedName

data class ERWaitTimesEntityDepartment(
    @SerializedName("DepartmentID")
    val departmentID: String,
    @SerializedName("DepartmentName")
    val departmentName: String,
    @SerializedName("WaitTimeInMinutes")
    val waitTimeInMinutes: String,
    @SerializedName("WaitTime")
    val waitTime: String,
    @SerializedName("Position")
    val position: ERWaitTimesEntityPosition
)
