/*
 * Groups the wait-time entries of several emergency departments into one result.
 */
package edu.ralritor.mobile.domain.model

data class ERWaitTimesInfo(
    val eRWaitTimesDepartments: List<ERWaitTimesDepartment>
)
