/*
 * Base for slot list rows; each subtype fixes the viewType code AppointmentSlotAdapter switches
 * on.
 */
package edu.ralritor.mobile.ui.bookappointment

sealed class SlotModel {
    abstract val viewType: Int
}
