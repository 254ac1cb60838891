/*
 * Converts the remote emergency-room wait-times response into ERWaitTimesInfo. Each department is
 * mapped, in the same order, to an ERWaitTimesDepartment with its ID, name, wait values and map
 * position.
 */
package edu.ralritor.mobile.data.mapper

import edu.ralritor.mobile.data.remote.model.ERWaitTimesEntity
import edu.ralritor.mobile.domain.model.ERWaitTimesDepartment
import edu.ralritor.mobile.domain.model.ERWaitTimesInfo
import edu.ralritor.mobile.domain.model.WaitTimesEntityPosition

class ERWaitTimesMapper {
    fun toERWaitTimes(erWaitTimes: ERWaitTimesEntity): ERWaitTimesInfo{
        val erWaitTimesDepartmentList = ArrayList<ERWaitTimesDepartment>()
        erWaitTimes.departments.forEach {
            // The position is built from positional arguments in the order latitude, longitude,
            // altitude, so they must match the parameter order of WaitTimesEntityPosition.
            erWaitTimesDepartmentList.add(
                ERWaitTimesDepartment(
                    departmentID = it.departmentID,
                    departmentName = it.departmentName,
                    waitTimeInMinutes = it.waitTimeInMinutes,
                    waitTime = it.waitTime,
                    position = WaitTimesEntityPosition(
                        it.position.latitude,
                        it.position.longitude,
                        it.position.altitude,
                    )
                )
            )

        }
       return ERWaitTimesInfo(erWaitTimesDepartmentList)
    }
}
