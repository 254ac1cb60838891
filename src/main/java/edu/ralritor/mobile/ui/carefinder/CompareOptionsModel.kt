/*
 * Immutable data for comparing care options. Each option holds questions, and each question holds
 * answers keyed by service id. callToAction pairs a service id with its action text.
 */
package edu.ralritor.mobile.ui.carefinder

data class CompareOptionsModel(
  val careOptionsList: List<CareOptions>,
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

      data class Services(
        val id: String,
        val answer: String
      )
    }
  }
}
