package com.pc.hikariapp.utils

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import java.text.DecimalFormat

object Utils {
    /**
     * Runs block on the main thread once ms milliseconds have passed.
     */
    fun doAfter(ms: Int, block: () -> Unit) {
        Handler(Looper.getMainLooper()).postDelayed(block, ms.toLong())
    }

    /**
     * Rounded to whole pixels, as HomeActivity.dpToPx does.
     */
    fun dpToPx(context: Context, dp: Int): Int {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), context.resources.displayMetrics))
    }

    /**
     * The short figure the rows show for a count: 950 gives "950", 1200 gives "1.2K" and
     * 3400000 gives "3.4M".
     */
    fun format(value: Double): String {
        val suffixes = arrayOf("", "K", "M", "B", "T")
        var short = value
        var index = 0
        while (short >= 1000 && index < suffixes.size - 1) {
            short /= 1000
            index++
        }
        return DecimalFormat("#.#").format(short) + suffixes[index]
    }
}
