/*
 * Wraps symptoms, each with an integer id, a name and keywords.
 */
package edu.ralritor.mobile.domain.model.carefinder

data class SymptomsList(
        val symptomsList: List<Symptoms>
) {

    data class Symptoms(
            val id: Int,
            val name: String,
            val keywords: List<*>
    )
}
