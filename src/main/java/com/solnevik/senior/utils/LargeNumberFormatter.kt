/*
 * Shortens a count to one decimal place with half-up rounding: counts above 100000000 are shown in
 * 亿, counts above 10000 get a w suffix, and anything smaller is printed unchanged.
 */
package com.solnevik.senior.utils

import java.math.BigDecimal

/**
 * 格式化数量 ，最多为亿
 *
 * @param count 数量
 */
fun formatCount(count: Long): String {
    return if (count > 100000000) {
        val d =
            BigDecimal(count.toDouble() / 100000000).setScale(1, BigDecimal.ROUND_HALF_UP)
                .toDouble()
        "${d}亿"
    } else if (count > 10000) {
        // The bounds are strict, so 10000 stays "10000". 120000 becomes 12.0 and prints "12.0w".
        val d =
            BigDecimal(count.toDouble() / 10000).setScale(1, BigDecimal.ROUND_HALF_UP).toDouble()
        "${d}w"
    } else {
        "$count"
    }
}

/** formatCount under the name its callers import. */
object LargeNumberFormatter {
    fun formatCount(count: Long): String = com.solnevik.senior.utils.formatCount(count)
}
