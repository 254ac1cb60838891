package edu.ralritor.mobile.ui.bookappointment

import com.github.branetec.collapsible.calendar.model.b
import org.joda.time.m

class CalendarDayModel(var date: String) : b() {
    /**
     * Re-reads date on every call, so reassigning date changes the result.
     */
    override fun a(): m {
        return m.C(date)
    }
}
