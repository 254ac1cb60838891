// Stand-in for the collapsible calendar library's view (com.github.branetec.collapsible.calendar,
// not served by Maven Central): a month grid of day cells that collapses to the week of the
// selected day. Days with an event carry an indicator; tapping a day selects it and tells the
// listener. Only the members the app calls are here.
package com.github.branetec.collapsible.calendar

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.Gravity
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.github.branetec.collapsible.calendar.model.CalendarEvent
import org.joda.time.LocalDate

class CollapsibleCalendarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    interface Listener {
        fun onDateSelected(date: LocalDate)
        fun onMonthChanged(month: LocalDate) {}
    }

    var listener: Listener? = null
    var selectedDate: LocalDate? = null
        private set
    var isExpanded: Boolean = true
        private set
    var minDate: LocalDate? = null
    private var events: List<CalendarEvent> = emptyList()
    private var month: LocalDate = LocalDate.now().withDayOfMonth(1)

    private val title = TextView(context).apply { id = R.id.title; gravity = Gravity.CENTER; setTypeface(typeface, Typeface.BOLD) }
    private val prev = Button(context).apply { id = R.id.prev; text = "<"; contentDescription = context.getString(R.string.time_prev) }
    private val next = Button(context).apply { id = R.id.next; text = ">"; contentDescription = context.getString(R.string.time_next) }
    private val weeks = LinearLayout(context).apply { id = R.id.weeks; orientation = VERTICAL }

    init {
        orientation = VERTICAL
        val header = LinearLayout(context).apply { id = R.id.header; orientation = HORIZONTAL; gravity = Gravity.CENTER_VERTICAL }
        header.addView(prev)
        header.addView(title, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        header.addView(next)
        addView(header)
        addView(weeks)
        prev.setOnClickListener { showMonth(month.minusMonths(1)) }
        next.setOnClickListener { showMonth(month.plusMonths(1)) }
        render()
    }

    /** Marks the days of these events and shows the month of the first one. */
    fun setEvents(list: List<CalendarEvent>) {
        events = list
        list.map { it.getDate() }.minOrNull()?.let { month = it.withDayOfMonth(1) }
        render()
    }

    fun hasEvent(date: LocalDate): Boolean = events.any { it.getDate() == date }

    /** Selects a day (showing its month) and tells the listener. */
    fun select(date: LocalDate) {
        selectedDate = date
        month = date.withDayOfMonth(1)
        render()
        listener?.onDateSelected(date)
    }

    /** Switches between the whole month and the week of the selected day. */
    fun toggle() {
        isExpanded = !isExpanded
        render()
    }

    fun showMonth(firstOfMonth: LocalDate) {
        month = firstOfMonth.withDayOfMonth(1)
        render()
        listener?.onMonthChanged(month)
    }

    private fun render() {
        title.text = month.toString("MMMM yyyy")
        weeks.removeAllViews()
        // Weeks start on Sunday; Joda's day of week is 1 (Monday) .. 7 (Sunday).
        var start = month.minusDays(month.dayOfWeek % 7)
        val focus = selectedDate?.takeIf { it.monthOfYear == month.monthOfYear && it.year == month.year }
        while (start.isBefore(month.plusMonths(1))) {
            val weekEnd = start.plusDays(6)
            if (isExpanded || focus == null || !focus.isBefore(start) && !focus.isAfter(weekEnd)) {
                weeks.addView(weekRow(start))
            }
            start = start.plusDays(7)
        }
    }

    private fun weekRow(firstDay: LocalDate): LinearLayout {
        val row = LinearLayout(context).apply { id = R.id.week; orientation = HORIZONTAL }
        for (i in 0 until 7) {
            val day = firstDay.plusDays(i)
            val cell = TextView(context).apply {
                id = R.id.day_view_text
                gravity = Gravity.CENTER
                text = if (day.monthOfYear == month.monthOfYear) day.dayOfMonth.toString() else ""
                tag = day
                val marked = hasEvent(day)
                if (day == selectedDate) setBackgroundColor(Color.LTGRAY)
                setTypeface(typeface, if (marked) Typeface.BOLD else Typeface.NORMAL)
                contentDescription = day.toString() + if (marked) " available" else ""
                val enabled = day.monthOfYear == month.monthOfYear && (minDate == null || !day.isBefore(minDate))
                isEnabled = enabled
                if (enabled) setOnClickListener { select(day) }
            }
            row.addView(cell, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        }
        return row
    }
}
