/*
 * Wraps a mutable list of CompareOptionsData that stays editable after construction.
 */
package edu.ralritor.mobile.ui.carefinder

data class CompareOptionsDataModel internal constructor(
    val compareOptionsDataList: MutableList<CompareOptionsData>) {

}
