/*
 * Formats prices for display; fractions are rounded half-even, so 1500.50 gives 1.500.
 */
package id.lanratec.android.utils

import java.text.DecimalFormat

object Helper {
    /** A whole amount grouped with dots, as in 1.500.000; a value that is not a number gives 0. */
    fun convertToCurrency(value: String): String =
        DecimalFormat("#,###").format(value.toDoubleOrNull() ?: 0.0).replace(",", ".")
}
