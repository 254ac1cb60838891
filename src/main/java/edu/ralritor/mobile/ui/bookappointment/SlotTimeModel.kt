/*
 * Selectable time row, view type 2; isSelected is mutable so the adapter toggles selection in
 * place.
 */
package edu.ralritor.mobile.ui.bookappointment

data class SlotTimeModel(
    val time: String,
    var isSelected: Boolean = false
) : SlotModel() {
    override val viewType = 2
}
