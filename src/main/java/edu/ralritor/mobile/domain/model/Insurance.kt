/*
 * Wraps a list of insurance records, each holding the plan name, subscriber and group identifiers,
 * member number, source and creation fields.
 */
package edu.ralritor.mobile.domain.model

data class Insurance (val insuranceList: List<InsuranceInfo>){
        /**
         * Only insuranceName and memberNumber are nullable; every other field must be non-null.
         */
        data class InsuranceInfo(val insuranceName: String?,
                                 val subscriberID: String,
                                 val groupNumber: String,
                                 val subscriberDOB: String,
                                 val relationshipToSubscriber: String,
                                 val memberNumber: String?,
                                 val subscriberName: String,
                                 val source: String,
                                 val instanceOfCreation: String)
}
