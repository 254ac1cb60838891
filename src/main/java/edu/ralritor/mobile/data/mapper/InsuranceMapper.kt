/*
 * Converts a remote insurance response into the domain Insurance model. Each entry of
 * insuranceList is copied field for field into an Insurance.InsuranceInfo, keeping order, and an
 * empty source list yields an Insurance with an empty list.
 */
package edu.ralritor.mobile.data.mapper

import edu.ralritor.mobile.data.remote.model.InsuranceEntity
import edu.ralritor.mobile.domain.model.Insurance

class InsuranceMapper {

    fun toInsurance(insuranceEntity: InsuranceEntity): Insurance {
        val insuranceList = arrayListOf<Insurance.InsuranceInfo>()
        insuranceEntity.insuranceList.forEach {
            val insuranceInfo = Insurance.InsuranceInfo(
                insuranceName = it.insuranceName,
                subscriberID = it.subscriberID,
                groupNumber = it.groupNumber,
                subscriberDOB = it.subscriberDOB,
                relationshipToSubscriber = it.relationshipToSubscriber,
                memberNumber = it.memberNumber,
                subscriberName = it.subscriberName,
                source = it.source,
                instanceOfCreation = it.instanceOfCreation
            )
            // Each converted entry is appended, so the result has exactly as many entries as the
            // source.
            insuranceList.add(insuranceInfo)
        }

        return Insurance(
            insuranceList = insuranceList
        )
    }
}
