/*
 * Stand-in for material-calendarview 2.x (its CalendarDay on LocalDate is not served here; only 1.4.x
 * is): a day of the calendar, month 1-12, equal by date.
 */
package com.prolificinteractive.materialcalendarview

import org.threeten.bp.LocalDate

data class CalendarDay(val year: Int, val month: Int, val day: Int) {

    /**
     * An invalid day throws only when date is read, not at construction as in the library.
     */
    val date: LocalDate
        get() = LocalDate.of(year, month, day)

    companion object {
        fun from(date: LocalDate) = CalendarDay(date.year, date.monthValue, date.dayOfMonth)

        fun from(year: Int, month: Int, day: Int) = CalendarDay(year, month, day)
    }
}
