/*
 * Groups chat options under an id, title and localized question, all nullable. toString labels
 * them with capitalized names unlike the properties.
 */
package edu.ralritor.mobile.ui.symptomcheckernative

data class Group(
        val groupId: String?,
        val groupTitle: String?,
        val groupQuestionPLLocalized: String?,
        val options: List<ChatOption>
) {
    override fun toString(): String {
        return "Group(GroupID=$groupId, GroupTitle=$groupTitle, GroupQuestionPLLocalized=$groupQuestionPLLocalized, Options=$options)"
    }
}
