/*
 * Checks the four picker dialogs under Robolectric, each shown over a PickerHost that records
 * every callback it receives. Each check shows a dialog and idles the main looper so fragment
 * transactions and layout run. It then reads rows, prices, titles and calendar days from the view,
 * and asserts both the recorded callback and whether the dialog is still added. Two more cases
 * cover the price format setting and dialogs rebuilt after the activity is recreated.
 */
package id.lanratec.android.feature.dialog

import android.graphics.Color
import android.os.Looper.getMainLooper
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.spans.DotSpan
import id.lanratec.android.R
import id.lanratec.android.models.DialogModel
import id.lanratec.android.models.addOn.AddOn
import id.lanratec.android.models.alokasi.Alokasi
import id.lanratec.android.models.product.Product
import id.lanratec.android.utils.AppConstant
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.threeten.bp.LocalDate

/** A screen that opens the pickers, as their callers do. */
class PickerHost : AppCompatActivity(), BottomDialog.Listener, BottomProductDialog.Listener,
    AddOnDialog.Listener, BookingDateDialog.Listener {
    /**
     * Holds each callback's arguments in call order, flattened, so one tap on a row adds two
     * entries.
     */
    val picked = mutableListOf<Any>()

    override fun onItemClicked(item: DialogModel, type: Int) { picked.addAll(listOf(item, type)) }
    override fun onItemClicked(item: Product, type: Int) { picked.addAll(listOf(item, type)) }
    /**
     * Records the TextView's text rather than the view itself, so assertions compare plain
     * strings.
     */
    override fun onAddOnSaved(addOn: AddOn, posisi: TextView) { picked.addAll(listOf(addOn, posisi.text.toString())) }
    override fun onDateClicked(date: CalendarDay, type: Int) { picked.addAll(listOf(date, type)) }
}

@RunWith(RobolectricTestRunner::class)
class DialogsTest {

    /**
     * JUnit builds a new instance for every test method, so each one gets its own host and an
     * empty picked list.
     */
    private val host = Robolectric.buildActivity(PickerHost::class.java).setup().get()

    @After
    fun resetSettings() {
        AppConstant.DECIMAL.decimalData = "No Decimal"
    }

    private fun show(dialog: DialogFragment): View {
        dialog.show(host.supportFragmentManager, "picker")
        // Idling commits the show transaction and creates the view; requireView would throw before
        // that.
        shadowOf(getMainLooper()).idle()
        return dialog.requireView()
    }

    private fun row(view: View, position: Int): View {
        // Idles so the list lays out its rows first. Children are counted in layout order, which
        // matches the item order while nothing is scrolled.
        shadowOf(getMainLooper()).idle()
        return view.findViewById<RecyclerView>(R.id.list).getChildAt(position)
    }

    private fun TextView.string() = text.toString()

    @Test
    fun bottomDialogChecksSelectedRowAndHandsOnTappedOne() {
        val items = listOf(DialogModel("1", "Pagi"), DialogModel("2", "Siang"))
        val dialog = BottomDialog.newInstance()
        // The preset has id 2 but a different value, yet row 1 gets the check, so selection is
        // matched by id.
        dialog.setData("Waktu", 4, items, DialogModel("2", "lain"))
        val view = show(dialog)
        assertEquals("Waktu", view.findViewById<TextView>(R.id.tv_title).string())
        assertEquals(View.INVISIBLE, row(view, 0).findViewById<View>(R.id.iv_check).visibility)
        assertEquals(View.VISIBLE, row(view, 1).findViewById<View>(R.id.iv_check).visibility)
        // A tap on the row's name text is enough to hand on the item and close the dialog.
        row(view, 0).findViewById<TextView>(R.id.tv_name).performClick()
        assertEquals(listOf(items[0], 4), host.picked)
        shadowOf(getMainLooper()).idle()
        assertFalse(dialog.isAdded)
    }

    @Test
    fun bottomDialogCloseButtonOnlyDismisses() {
        val dialog = BottomDialog.newInstance()
        dialog.setData("Waktu", 4, listOf(DialogModel("1", "Pagi")), null)
        show(dialog).findViewById<View>(R.id.close_btn).performClick()
        shadowOf(getMainLooper()).idle()
        assertFalse(dialog.isAdded)
        assertTrue(host.picked.isEmpty())
    }

    @Test
    fun productDialogShowsPriceAndHandsOnTappedProduct() {
        val product = Product("Pulsa 10", "Semua operator", "1500000")
        val dialog = BottomProductDialog.newInstance()
        dialog.setData("Nominal", 2, listOf(product), null)
        val first = row(show(dialog), 0)
        assertEquals("Pulsa 10", first.findViewById<TextView>(R.id.tv_name).string())
        assertEquals("Semua operator", first.findViewById<TextView>(R.id.tv_info).string())
        // "1500000" is dot-grouped under the default No Decimal setting.
        assertEquals("Rp 1.500.000", first.findViewById<TextView>(R.id.tv_price).string())
        first.performClick()
        assertEquals(listOf(product, 2), host.picked)
        shadowOf(getMainLooper()).idle()
        assertFalse(dialog.isAdded)
    }

    @Test
    fun addOnDialogGroupsNominalAndHandsOnRowPosition() {
        val items = listOf(AddOn("Keju", "Topping", "1500000"), AddOn("Saus", "Ekstra", "gratis"))
        val dialog = AddOnDialog.newInstance()
        dialog.setData("Tambahan", 0, items, null)
        val view = show(dialog)
        assertEquals("Rp 1.500.000", row(view, 0).findViewById<TextView>(R.id.tv_price).string())
        // A nominal that is not a number, here "gratis", shows as Rp 0.
        assertEquals("Rp 0", row(view, 1).findViewById<TextView>(R.id.tv_price).string())
        row(view, 1).performClick()
        // The second entry is the text of the TextView the dialog hands on, here the row's
        // name_addon.
        assertEquals(listOf(items[1], "Ekstra"), host.picked)
        shadowOf(getMainLooper()).idle()
        assertFalse(dialog.isAdded)
    }

    @Test
    fun addOnDialogShowsNominalAsGivenUnderOtherSetting() {
        // Any value other than No Decimal prints the nominal as given, without grouping or
        // rounding.
        AppConstant.DECIMAL.decimalData = "Decimal"
        val dialog = AddOnDialog.newInstance()
        dialog.setData("Tambahan", 0, listOf(AddOn("Keju", "Topping", "1500.50")), null)
        assertEquals("Rp 1500.50", row(show(dialog), 0).findViewById<TextView>(R.id.tv_price).string())
    }

    private fun day(view: View, number: Int): TextView {
        // The calendar's second child is the day grid; a day is found as the first cell whose text
        // is its number.
        val grid = view.findViewById<ViewGroup>(R.id.calendarView).getChildAt(1) as ViewGroup
        return (0 until grid.childCount).map { grid.getChildAt(it) as TextView }.first { it.string() == "$number" }
    }

    /**
     * The header is the calendar's first child, and its second child is the month title.
     */
    private fun title(view: View) = (view.findViewById<ViewGroup>(R.id.calendarView).getChildAt(0) as ViewGroup).getChildAt(1) as TextView

    @Test
    fun bookingDialogMarksBlockedDatesAndHandsOnFreeOne() {
        val dialog = BookingDateDialog.newInstance()
        // Shows May 2030 with days 5 to 25 selectable and the 15th blocked by its allocation.
        dialog.setDataDate(CalendarDay.from(2030, 5, 10), LocalDate.of(2030, 5, 5), LocalDate.of(2030, 5, 25), 7,
            listOf(Alokasi(listOf("2030-05-15"))))
        val view = show(dialog)
        assertEquals("Mei 2030", title(view).string())
        assertFalse(day(view, 4).isEnabled)
        assertFalse(day(view, 26).isEnabled)
        val blocked = day(view, 15).text as Spanned
        // Spans are looked up over the two characters of the day number.
        assertEquals(1, blocked.getSpans(0, 2, DotSpan::class.java).size)
        assertEquals(Color.GREEN, blocked.getSpans(0, 2, ForegroundColorSpan::class.java).single().foregroundColor)
        assertNull((day(view, 16).text as? Spanned)?.getSpans(0, 2, DotSpan::class.java)?.firstOrNull())

        // A blocked day neither hands on a date nor closes the dialog.
        day(view, 15).performClick()
        shadowOf(getMainLooper()).idle()
        assertTrue(host.picked.isEmpty())
        assertTrue(dialog.isAdded)

        day(view, 20).performClick()
        // A free day in range is handed on together with the type 7 given to setDataDate.
        assertEquals(listOf(CalendarDay.from(2030, 5, 20), 7), host.picked)
        shadowOf(getMainLooper()).idle()
        assertFalse(dialog.isAdded)
    }

    @Test
    fun pickersRebuiltBySystemCloseWithoutCrashing() {
        // Uses its own controller, since this case recreates the activity.
        val controller = Robolectric.buildActivity(PickerHost::class.java).setup()
        val fragments = controller.get().supportFragmentManager
        BottomDialog.newInstance().apply { setData("Waktu", 4, emptyList(), null) }.show(fragments, "a")
        BottomProductDialog.newInstance().apply { setData("Nominal", 2, emptyList(), null) }.show(fragments, "b")
        AddOnDialog.newInstance().apply { setData("Tambahan", 0, emptyList(), null) }.show(fragments, "c")
        BookingDateDialog.newInstance().apply { setDataDate(null, null, null, 1, emptyList()) }.show(fragments, "d")
        shadowOf(getMainLooper()).idle()
        // Recreation rebuilds the shown dialogs without the data that setData gave them, and each
        // must close instead of crashing.
        controller.recreate()
        shadowOf(getMainLooper()).idle()
        assertTrue(controller.get().supportFragmentManager.fragments.isEmpty())
    }

    @Test
    fun bookingDialogWithoutPresetShowsThisMonth() {
        val dialog = BookingDateDialog.newInstance()
        dialog.setDataDate(null, null, null, 1, emptyList())
        val view = show(dialog)
        val today = LocalDate.now()
        // The title is the current month's name from R.array.months plus the year, and today is
        // selectable.
        assertEquals(host.resources.getStringArray(R.array.months)[today.monthValue - 1] + " " + today.year, title(view).string())
        assertTrue(day(view, today.dayOfMonth).isEnabled)
    }
}
