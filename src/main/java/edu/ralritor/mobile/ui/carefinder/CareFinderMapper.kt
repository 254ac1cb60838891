/*
 * Builds the compare-options screen data in two steps: mapCompareCareOptions copies the domain
 * CompareCareOptions into a CompareOptionsModel, and combineServices joins that model with a
 * ServicesModel so that each service gets its own entry. combineServices first pairs every service
 * with every compare category, keeping for each pair the questions that name that service. It then
 * regroups those pairs per service into sub-name headers and one flat question list. The
 * call-to-action list is built once and shared by every resulting entry.
 */
package edu.ralritor.mobile.ui.carefinder

import edu.ralritor.mobile.domain.model.carefinder.CompareCareOptions

class CareFinderMapper {
    fun combineServices(
            compareOptions: CompareOptionsModel?,
            careOptions: ServicesModel?
    ): CompareOptionsDataModel {
        // If careOptions or its list is null, services is null, both service loops are skipped,
        // and the result holds an empty list.
        val services = careOptions?.careOptionsList
        val combinedQuestionList = ArrayList<CareOptions>()
        val callToActions = ArrayList<CallToAction>()

        // Every service is paired with every category, and a pair is added even when none of its
        // questions lists the service. With 2 services and 3 categories this gives 6 entries, so
        // each service later gets 3 sub-names.
        services?.forEach { services ->

            compareOptions?.careOptionsList?.forEach { question ->
                val innerQuestionList = ArrayList<CareOptions.Questions>()

                question.questions.forEach {
                    // Only the first answer whose id matches the service is used, and a question
                    // with no matching answer is left out of this pair.
                    val service = it.services.firstOrNull { service ->
                        service.id == services.id
                    }

                    if (service != null) {
                        innerQuestionList.add(
                            CareOptions.Questions(
                                it.questionTitle,
                                services.id,
                                service.answer,
                                services.headline,
                                question.title,
                                question.mobileTitle,
                                false
                            )
                        )
                    }
                }

                combinedQuestionList.add(
                    CareOptions(
                        services.headline, question.title, question.mobileTitle, services.id, innerQuestionList
                    )
                )
            }
        }

        // Built once: the same list object is passed to every CompareOptionsData, and the adapter
        // later picks the entry whose serviceId matches its group.
        compareOptions?.callToAction?.forEach {
            callToActions.add(CallToAction(it.serviceId, it.callActionText))
        }

        val compareOptionsData = ArrayList<CompareOptionsData>()

        services?.forEach { services ->
            val serviceData = combinedQuestionList.filter { it.serviceId == services.id } as ArrayList<CareOptions>

            val questionData = ArrayList<CareOptions.Questions>()
            val subNames = ArrayList<ServiceSubNameInfo>()
            serviceData.forEach { serviceItem ->
                subNames.add(ServiceSubNameInfo(serviceItem.serviceSubName, serviceItem.mobileTitle))

                // Keeps only questions whose service id and name equal those of their parent
                // entry; each kept question is copied into one flat list for the service.
                val filterData = serviceItem.questions.filter { questions ->
                    questions.serviceId == serviceItem.serviceId && questions.serviceName == serviceItem.serviceName
                }

                filterData.forEach {
                    questionData.add(
                        CareOptions.Questions(
                            it.questionTitle,
                            services.id,
                            it.answer,
                            services.headline,
                            it.serviceSubName,
                            it.mobileTitle,
                            false
                        )
                    )
                }
            }

            val serviceDetails = ServiceInfo(questionData)

            compareOptionsData.add(
                CompareOptionsData(
                    services.headline,
                    services.id,
                    subNames,
                    serviceDetails,
                    callToActions
                )
            )
        }

        return CompareOptionsDataModel(
            compareOptionsData
        )
    }

    /**
     * Copies the domain model field by field into fresh lists with no filtering or reordering, so
     * order and duplicates pass through unchanged.
     */
    fun mapCompareCareOptions(compareCareOptions: CompareCareOptions): CompareOptionsModel {
        val careOptions = ArrayList<CompareOptionsModel.CareOptions>()
        val callToActions = ArrayList<CompareOptionsModel.CallToAction>()

        compareCareOptions.careOptionsList.forEach { quesAns ->
            quesAns as CompareCareOptions.CareOptions
            val questions = ArrayList<CompareOptionsModel.CareOptions.Questions>()

            quesAns.questions.forEach {
                val services = ArrayList<CompareOptionsModel.CareOptions.Questions.Services>()

                it.services.forEach { servicesItem ->
                    services.add(CompareOptionsModel.CareOptions.Questions.Services(
                        servicesItem.id,
                        servicesItem.answer
                    ))
                }

                questions.add(
                    CompareOptionsModel.CareOptions.Questions(
                        it.questionTitle,
                        services
                    )
                )
            }

            careOptions.add(
                CompareOptionsModel.CareOptions(
                    quesAns.title,
                    quesAns.mobileTitle,
                    questions
                )
            )
        }

        compareCareOptions.callToAction.forEach {
            callToActions.add(
                CompareOptionsModel.CallToAction(
                    it.serviceId,
                    it.callActionText
                )
            )
        }

        return CompareOptionsModel(careOptions, callToActions)
    }
}
