/*
 * Converts domain wait-time info into the UI model by copying each department field by field, in
 * the same order, into a new DirectionsERWaitTimesDepartment. Each department's latitude,
 * longitude and altitude go into a separate position object. An empty department list gives a
 * model with an empty list.
 */
package edu.ralritor.mobile.ui.waittimes

import edu.ralritor.mobile.domain.model.ERWaitTimesInfo

class ERWaitTimesAttributesMapper {

    fun toAttributesModel(erWaitTimes: ERWaitTimesInfo): ERWaitTimesAttributesModel {

        val eRWaitTimesDepartments = ArrayList<DirectionsERWaitTimesDepartment>()
        erWaitTimes.eRWaitTimesDepartments.forEach {
            eRWaitTimesDepartments.add(
                DirectionsERWaitTimesDepartment(
                    it.departmentID,
                    it.departmentName,
                    it.waitTimeInMinutes,
                    it.waitTime,
                    DirectionsERWaitTimesEntityPosition(
                        it.position.latitude,
                        it.position.longitude,
                        it.position.altitude
                    )
                )
            )
        }

        return ERWaitTimesAttributesModel(
            eRWaitTimesDepartments
        )
    }
}
