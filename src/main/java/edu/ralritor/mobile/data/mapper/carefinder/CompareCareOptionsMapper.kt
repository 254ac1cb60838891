/*
 * Converts the care-option comparison entity into the domain CompareCareOptions by rebuilding a
 * three-level tree of options, questions and services, then separately rebuilding the
 * call-to-action list. The two lists are mapped independently, and no serviceId is checked against
 * any service id.
 */
package edu.ralritor.mobile.data.mapper.carefinder

import edu.ralritor.mobile.data.remote.model.carefinder.CompareCareOptionsEntity
import edu.ralritor.mobile.domain.model.carefinder.CompareCareOptions

class CompareCareOptionsMapper {
    fun toCompareCareOptions(
        compareCareOptionsEntity: CompareCareOptionsEntity
    ): CompareCareOptions {
        // Both output lists are filled in entity order; empty input lists give empty output lists.
        val careOptionsItems = arrayListOf<CompareCareOptions.CareOptions>()
        val callToActions = arrayListOf<CompareCareOptions.CallToAction>()

        compareCareOptionsEntity.careOptionsList.forEach { options ->

            val careQuestions = arrayListOf<CompareCareOptions.CareOptions.Questions>()
            // A new questions list is made for each option, and a new services list for each
            // question, so children never carry over between parents. Example: 2 options with 3
            // questions of 4 services each give 2 options, 6 questions and 24 services.
            options.questions.forEach { questions ->

                val careServices = arrayListOf<CompareCareOptions.CareOptions.Questions.Services>()
                questions.services.forEach { services ->
                    careServices.add(
                        CompareCareOptions.CareOptions.Questions.Services(
                            id = services.id,
                            answer = services.answer
                        )
                    )
                }

                careQuestions.add(
                    CompareCareOptions.CareOptions.Questions(
                        questionTitle = questions.questionTitle,
                        services = careServices
                    )
                )
            }

            careOptionsItems.add(
                CompareCareOptions.CareOptions(
                    title = options.title,
                    mobileTitle = options.mobileTitle,
                    questions = careQuestions
                )
            )
        }

        compareCareOptionsEntity.callToAction.forEach { action ->
            callToActions.add(
                CompareCareOptions.CallToAction(
                    serviceId = action.serviceId,
                    callActionText = action.callActionText
                )
            )
        }


        return CompareCareOptions(
            careOptionsList = careOptionsItems,
            callToAction = callToActions
        )
    }
}
