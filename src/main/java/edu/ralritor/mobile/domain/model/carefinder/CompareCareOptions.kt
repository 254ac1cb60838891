/*
 * Describes a comparison: CareOptions groups questions, each question lists answers tagged with a
 * service id, and CallToAction pairs a service id with its action text.
 */
package edu.ralritor.mobile.domain.model.carefinder

data class CompareCareOptions(
        val careOptionsList: List<*>,
        val callToAction: List<CallToAction>
) {

    data class CallToAction(
            val serviceId: String,
            val callActionText: String
    )

    data class CareOptions(
            val title: String,
            val mobileTitle: String,
            val questions: List<Questions>
    ) {
        data class Questions(
                val questionTitle: String,
                val services: List<Services>
        ) {
            /**
             * One answer cell; id names the service it belongs to.
             */
            data class Services(
                    val id: String,
                    val answer: String
            )
        }
    }
}
