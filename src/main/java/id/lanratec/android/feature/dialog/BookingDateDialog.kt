/*
 * Shows a full-height bottom sheet with a month calendar, marks blocked days and sends one chosen
 * day back to a listener together with the caller's type code. setDataDate supplies the starting
 * selection, optional min and max bounds, the type and the allocation list, and onViewCreated
 * reads them once to set up the calendar. Blocked days come from each Alokasi's getBlockedDates
 * strings and stay selectable on the calendar, but picking one is only logged and keeps the sheet
 * open. Any other pick reaches the listener and closes the sheet.
 */
package id.lanratec.android.feature.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.gson.Gson
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.DayViewDecorator
import com.prolificinteractive.materialcalendarview.DayViewFacade
import com.prolificinteractive.materialcalendarview.MaterialCalendarView
import com.prolificinteractive.materialcalendarview.spans.DotSpan
import id.lanratec.android.R
import id.lanratec.android.models.alokasi.Alokasi
import org.threeten.bp.LocalDate

/**
 * Bottom sheet for picking one date. Its state comes only from setDataDate, so that must run
 * before the view is created; a sheet rebuilt by the system without it closes.
 */
class BookingDateDialog : BottomSheetDialogFragment() {
    private var mListener: Listener? = null
    private var selected: CalendarDay? = null
    private var minDate: LocalDate? = null
    private var maxDate: LocalDate? = null
    /**
     * Echoed back unchanged in onDateClicked, so one listener can tell which caller opened the
     * sheet.
     */
    private var type: Int = 0
    /**
     * Must be non-null by onViewCreated. An empty list is allowed and gives no marked days.
     */
    private var dateblokir: List<Alokasi>? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_single_date_dialog, container, false)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // The parent fragment, or else the host activity, must implement Listener, or this cast
        // throws during attach. Any listener set earlier through setListener is replaced here.
        mListener = if (parentFragment != null)
            parentFragment as Listener?
        else
            context as Listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        dialog.window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        // Open the bottom sheet fully expanded at full height
        dialog.setOnShowListener { dialogInterface: DialogInterface ->
            val bottomSheetDialog = dialogInterface as BottomSheetDialog
            val bottomSheet = bottomSheetDialog.findViewById(R.id.design_bottom_sheet) as FrameLayout?

            val layoutParams = bottomSheet!!.layoutParams
            layoutParams?.height = ViewGroup.LayoutParams.MATCH_PARENT
            val behavior = BottomSheetBehavior.from(bottomSheet)
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
        return dialog
    }

    override fun onDetach() {
        mListener = null

        super.onDetach()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if (context == null) {
            return
        }
        if (dateblokir == null) return dismiss()
        val currentDate = LocalDate.now()
        // With no starting date given, today is preselected.
        if (selected == null) {
            selected = CalendarDay.from(currentDate)
        }

        requireView().findViewById<MaterialCalendarView>(R.id.calendarView).setTitleMonths(R.array.months)
        this.requireView().findViewById<MaterialCalendarView>(R.id.calendarView).setSelectedDate(selected)


        // Both bounds are applied in one state edit, and commit makes them take effect. Either
        // bound may be absent, which leaves that side open.
        if (minDate != null || maxDate != null) {
            val dateLimit =
                requireView().findViewById<MaterialCalendarView>(R.id.calendarView).state()
                    .edit()
            if (minDate != null) {
                dateLimit.setMinimumDate(CalendarDay.from(minDate!!))
            }
            if (maxDate != null) {
                dateLimit.setMaximumDate(CalendarDay.from(maxDate!!))
            }
            dateLimit.commit()
        }

        // Each string is parsed as an ISO local date in "yyyy-MM-dd" form. Two allocations with
        // three and two strings yield five CalendarDay values, with duplicates kept.
        val blockedDates: List<CalendarDay> = parseBlockedDatesFromList(dateblokir)
        if (blockedDates.isNotEmpty()) {
            requireView().findViewById<MaterialCalendarView>(R.id.calendarView).addDecorator(
                BlockedDatesDecorator(blockedDates)
            )
        }

        requireView().findViewById<MaterialCalendarView>(R.id.calendarView).setOnDateChangedListener { _, date, selected ->
            if (selected) {
                // contains relies on CalendarDay equality by year, month and day. A blocked day
                // stays highlighted as selected, since only the log line runs.
                if (blockedDates.contains(date)) {
                    Log.d("onDateBlocked", "Tanggal ini diblokir: ${date.year}-${date.month}-${date.day}")
                } else {
                    Log.d("onDateSelected", "Tanggal dipilih: ${date.year}-${date.month}-${date.day}")
                    // If mListener is null here, the pick is dropped but the sheet still closes.
                    mListener?.onDateClicked(date, type)

                    dismiss()
                }
            }
        }

        requireView().findViewById<ImageView>(R.id.close_btn).setOnClickListener {
            dismiss()
        }
    }


    /**
     * Stores the values for onViewCreated and logs the allocation list as JSON. Calling it after
     * the view exists changes nothing on screen.
     */
    fun setDataDate(selected: CalendarDay?, minDate: LocalDate?, maxDate: LocalDate?, type: Int,dateblokir: List<Alokasi>) {
        this.selected = selected
        this.minDate = minDate
        this.maxDate = maxDate
        this.type = type
        this.dateblokir = dateblokir
        val daftar = Gson().toJson(dateblokir)

        Log.d("tglnyaoke", daftar)
    }

    interface Listener {
        fun onDateClicked(date: CalendarDay,type:Int)
    }

    /**
     * Replaced by onAttach if called before attach.
     */
    fun setListener(listener: Listener) {
        mListener = listener
    }



    private fun parseBlockedDatesFromList(dateBlockedList: List<Alokasi>?): List<CalendarDay> {
        // Null and empty both give an empty list, so no decorator is added.
        return if (!dateBlockedList.isNullOrEmpty()) {
            dateBlockedList.flatMap { alokasi ->
                alokasi.getBlockedDates().map { dateStr ->
                    val date = LocalDate.parse(dateStr)
                    CalendarDay.from(date.year, date.monthValue, date.dayOfMonth)
                }
            }
        } else {
            emptyList()
        }
    }

    companion object {
        const val TAG = "BookingDateDialog"

        fun newInstance(): BookingDateDialog {
            val fragment = BookingDateDialog()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Marks each blocked day with a dot and green text. shouldDecorate does a linear search of the
     * list for every day the calendar draws.
     */
    class BlockedDatesDecorator(private val blockedDates: List<CalendarDay>) : DayViewDecorator {


        override fun shouldDecorate(day: CalendarDay?): Boolean {
            return blockedDates.contains(day)
        }

        override fun decorate(view: DayViewFacade?) {
            view?.addSpan(DotSpan())
            view?.addSpan(ForegroundColorSpan(Color.GREEN))
        }

    }

    override fun getTheme(): Int {
        return R.style.BottomSheetDialogTheme
    }
    override fun onDestroyView() {
        super.onDestroyView()
    }

}
