/*
 * Lists care options, each with an id, a name and its available services.
 */
package edu.ralritor.mobile.domain.model.carefinder

data class ConditionsTreatedList(

        val careOptionsList: List<CareOptions>
) {

    data class CareOptions(
            val id: String,
            val name: String,
            val availableServices: List<*>
    )
}
