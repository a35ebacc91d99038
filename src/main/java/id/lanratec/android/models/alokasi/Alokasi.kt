/*
 * The dates stay in a private field, read only through the getter.
 */
package id.lanratec.android.models.alokasi

/** An allocation whose dates (yyyy-MM-dd) can no longer be booked. */
data class Alokasi(private val blocked_dates: List<String>) {
    fun getBlockedDates(): List<String> = blocked_dates
}
