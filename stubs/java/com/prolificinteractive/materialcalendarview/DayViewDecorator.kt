/*
 * Stand-in for material-calendarview 2.x: a decorator picks days and adds spans to their text
 * through a DayViewFacade.
 */
package com.prolificinteractive.materialcalendarview

interface DayViewDecorator {
    fun shouldDecorate(day: CalendarDay?): Boolean

    fun decorate(view: DayViewFacade?)
}

/**
 * Keeps only spans; the library's facade can also set backgrounds, selection drawables and disable
 * days.
 */
class DayViewFacade {
    internal val spans = mutableListOf<Any>()

    fun addSpan(span: Any) {
        spans.add(span)
    }
}

fun interface OnDateSelectedListener {
    fun onDateSelected(widget: MaterialCalendarView, date: CalendarDay, selected: Boolean)
}
