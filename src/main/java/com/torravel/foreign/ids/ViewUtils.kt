/*
 * Provides date formatting through DateUtils and unique view id generation.
 */
package com.torravel.foreign.ids

import android.os.Build
import android.view.View
import com.torravel.foreign.domain.time.DateUtils
import java.util.Date
import java.util.concurrent.atomic.AtomicInteger

fun Date.format(format: String): String {
    return DateUtils.formatWithPattern(this, format)
}

private val viewIdCounter = AtomicInteger(0x1)

@Suppress("DEPRECATION")
fun nextViewId(): Int {
    // Before API 17, ids come from a shared atomic counter that starts at 1. The compare-and-set
    // loop retries whenever another thread moved the counter. After 0xFFFFFF is handed out, the
    // stored value wraps to 1.
    return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
        var result: Int
        do {
            result = viewIdCounter.get()
            var newValue = result + 1
            if (newValue > 0xFFFFFF) newValue = 1
            if (viewIdCounter.compareAndSet(result, newValue)) {
                break
            }
        } while (true)
        result
    } else {
        View.generateViewId()
    }
}
