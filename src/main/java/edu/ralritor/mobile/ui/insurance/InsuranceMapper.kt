/*
 * Flattens a domain Insurance into the InsuranceModel used by the list screen. Each plan gets a
 * display title built from its name and member number. Each of its declared fields except three is
 * read by reflection into a map keyed by field name.
 */
package edu.ralritor.mobile.ui.insurance

import edu.ralritor.mobile.domain.model.Insurance
import edu.ralritor.mobile.domain.model.Insurance.InsuranceInfo

class InsuranceMapper {

    // region Methods

    fun mapToModel(insurance: Insurance): InsuranceModel {
        val insuranceInfo = arrayListOf<InsuranceModel.Insurance>()

        for (insuranceInf in insurance.insuranceList) {
            val map = hashMapOf<String, String>()

            // The title joins both parts when both are non-blank, for example "Plan A" and "123"
            // give "Plan A, 123". If one part is blank the other is used alone, and if both are
            // blank the title is an empty string.
            val insuranceName =
                if (insuranceInf.insuranceName.isNullOrBlank().not() && insuranceInf.memberNumber.isNullOrBlank().not())
                    "${insuranceInf.insuranceName}, ${insuranceInf.memberNumber}"
                else if (insuranceInf.insuranceName.isNullOrBlank().not())
                    insuranceInf.insuranceName
                else if (insuranceInf.memberNumber.isNullOrBlank().not())
                    insuranceInf.memberNumber
                else
                    ""

            val javaClass = InsuranceInfo::class.java
            // declaredFields includes private fields, so isAccessible is set before each is read.
            val fields = javaClass.declaredFields
            for (property in fields) {
                property.isAccessible = true
                // These three fields are left out of the details map.
                if (property.name != "source" && property.name != "instanceOfCreation" && property.name != "relationshipToSubscriber") {
                    // A null or non-String field value is stored as an empty string, so the map
                    // never holds null.
                    if (property.get(insuranceInf) is String) {
                        map[property.name] = property.get(insuranceInf).toString()
                    } else {
                        map[property.name] = ""
                    }
                }
            }

            insuranceInfo.add(InsuranceModel.Insurance(insuranceName, map))
        }
        return InsuranceModel(insuranceInfo)
    }

    // endregion
}
