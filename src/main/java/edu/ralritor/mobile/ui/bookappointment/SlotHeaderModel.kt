/*
 * Header row in the slot list: icon text and part-of-day label, view type 1.
 */
package edu.ralritor.mobile.ui.bookappointment

data class SlotHeaderModel(
    val icon: String,
    val partOfDay: String
) : SlotModel() {
    override val viewType = 1
}
