/* Stand-in for material-calendarview 2.x: draws a small dot under a day's number. */
package com.prolificinteractive.materialcalendarview.spans

import android.graphics.Canvas
import android.graphics.Paint
import android.text.style.LineBackgroundSpan

/**
 * Only the no-argument form, with radius 3; the library also takes a radius and a color.
 */
class DotSpan : LineBackgroundSpan {
    override fun drawBackground(
        canvas: Canvas, paint: Paint, left: Int, right: Int, top: Int, baseline: Int, bottom: Int,
        text: CharSequence, start: Int, end: Int, lineNumber: Int
    ) {
        canvas.drawCircle((left + right) / 2f, bottom + 3f, 3f, paint)
    }
}
