/*
 * Stand-in for material-calendarview 2.x (not served here; only 1.4.x is): shows one month with
 * titled paging, the selected day, the minimum and maximum dates (days outside cannot be tapped)
 * and the decorators' spans; a tap on a day selects it and calls the date listener.
 */
package com.prolificinteractive.materialcalendarview

import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.util.AttributeSet
import android.view.Gravity
import android.widget.Button
import android.widget.GridLayout
import android.widget.LinearLayout
import android.widget.TextView
import org.threeten.bp.LocalDate

/**
 * Apart from the superclass, the mcv_ layout attributes are ignored; the library reads them, for
 * example selection color and first day of week.
 */
class MaterialCalendarView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    private var titles: Array<String>? = null
    private var selected: CalendarDay? = null
    private var minimum: LocalDate? = null
    private var maximum: LocalDate? = null
    private var month: LocalDate = LocalDate.now().withDayOfMonth(1)
    private val decorators = mutableListOf<DayViewDecorator>()
    private var listener: OnDateSelectedListener? = null
    private val title = TextView(context)
    private val grid = GridLayout(context)

    init {
        orientation = VERTICAL
        title.gravity = Gravity.CENTER
        grid.columnCount = 7
        val header = LinearLayout(context)
        header.addView(Button(context).apply { text = "<"; setOnClickListener { month = month.minusMonths(1); render() } })
        header.addView(title, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        header.addView(Button(context).apply { text = ">"; setOnClickListener { month = month.plusMonths(1); render() } })
        addView(header)
        addView(grid)
        render()
    }

    fun setTitleMonths(arrayRes: Int) {
        titles = resources.getStringArray(arrayRes)
        render()
    }

    fun setSelectedDate(day: CalendarDay?) {
        selected = day
        if (day != null) month = day.date.withDayOfMonth(1)
        render()
    }

    fun addDecorator(decorator: DayViewDecorator) {
        decorators.add(decorator)
        render()
    }

    fun setOnDateChangedListener(listener: OnDateSelectedListener?) {
        this.listener = listener
    }

    fun state() = State()

    inner class State {
        fun edit() = StateBuilder()
    }

    /**
     * Carries only the minimum and maximum dates, while the library's builder also keeps first day
     * of week and calendar mode.
     */
    inner class StateBuilder {
        private var min = minimum
        private var max = maximum

        fun setMinimumDate(day: CalendarDay?) = apply { min = day?.date }

        fun setMaximumDate(day: CalendarDay?) = apply { max = day?.date }

        fun commit() {
            minimum = min
            maximum = max
            render()
        }
    }

    private fun render() {
        title.text = "${titles?.get(month.monthValue - 1) ?: month.month} ${month.year}"
        grid.removeAllViews()
        // The week starts on Sunday: leave blank cells before the first day.
        repeat(month.dayOfWeek.value % 7) { grid.addView(cell()) }
        for (number in 1..month.lengthOfMonth()) {
            val date = month.withDayOfMonth(number)
            val day = CalendarDay.from(date)
            val facade = DayViewFacade()
            decorators.filter { it.shouldDecorate(day) }.forEach { it.decorate(facade) }
            val text = SpannableString(number.toString())
            facade.spans.forEach { text.setSpan(it, 0, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) }
            val view = cell()
            view.text = text
            // Always this fixed light blue, while the library draws selection in its configurable
            // selection color.
            if (day == selected) view.setBackgroundColor(Color.rgb(0xBB, 0xDE, 0xFB))
            view.isEnabled = minimum?.let { !date.isBefore(it) } ?: true && maximum?.let { !date.isAfter(it) } ?: true
            if (view.isEnabled) view.setOnClickListener {
                selected = day
                render()
                listener?.onDateSelected(this, day, true)
            }
            grid.addView(view)
        }
    }

    private fun cell() = TextView(context).apply {
        gravity = Gravity.CENTER
        setPadding(0, 16, 0, 16)
        layoutParams = GridLayout.LayoutParams(GridLayout.spec(GridLayout.UNDEFINED), GridLayout.spec(GridLayout.UNDEFINED, 1f))
            .apply { width = 0 }
    }
}
