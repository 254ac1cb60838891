// Stand-in for the collapsible calendar library's event model (com.github.branetec.collapsible.calendar,
// not served by Maven Central): a day the calendar marks with an indicator.
package com.github.branetec.collapsible.calendar.model

import org.joda.time.LocalDate

abstract class CalendarEvent {
    abstract fun getDate(): LocalDate
}
