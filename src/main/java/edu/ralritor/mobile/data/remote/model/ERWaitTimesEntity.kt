/*
 * Gson wrapper that maps the JSON array under Departments into department models.
 */
package edu.ralritor.mobile.data.remote.model

import com.google.gson.annotations.SerializedName

data class ERWaitTimesEntity(
    @SerializedName("Departments")
    val departments: List<ERWaitTimesEntityDepartment>
)
