/*
 * Wraps an ISO date string as a calendar event; getDate parses it with Joda on every call.
 */
package edu.ralritor.mobile.ui.bookappointment

import com.github.branetec.collapsible.calendar.model.CalendarEvent
import org.joda.time.LocalDate

class CalendarDayModel(var date: String) : CalendarEvent() {
    override fun getDate(): LocalDate {
        return LocalDate.parse(date)
    }
}
