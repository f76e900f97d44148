package com.dralatia.loan.utils

import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Number, money and masking helpers for the screens. Amounts come as numeric strings; a blank or
 * non-numeric one counts as 0. Results carry no thousands separators, so they parse back with
 * toDouble().
 */
object MoneyFormatter {

    private val symbols = DecimalFormatSymbols(Locale.US)

    private fun decimal(pattern: String, mode: RoundingMode = RoundingMode.HALF_UP): DecimalFormat {
        val format = DecimalFormat(pattern, symbols)
        format.roundingMode = mode
        format.isGroupingUsed = false
        return format
    }

    private fun number(value: String?): BigDecimal {
        return value?.trim()?.toBigDecimalOrNull() ?: BigDecimal.ZERO
    }

    /** Two decimals, e.g. "1234.5" → "1234.50". */
    fun format(value: String?): String = decimal("0.00").format(number(value))

    fun format(value: Double): String = decimal("0.00").format(value)

    /** Two decimals, e.g. "1234.5" → "1234.50". */
    fun formatMoney(value: String?): String = format(value)

    /** A rate or a percentage with up to two decimals, e.g. "8.50" → "8.5". */
    fun formatLv(value: String?): String = decimal("0.##").format(number(value))

    /** A rate or a percentage as a whole number (cut, not rounded), e.g. "75.8" → "75". */
    fun formatRate(value: String?): String = decimal("0", RoundingMode.DOWN).format(number(value))

    /** Yuan in 万 (ten thousands) with up to two decimals, e.g. "50000" → "5". */
    fun formatWan(value: String?): String = decimal("0.##").format(number(value).divide(BigDecimal(10000)))

    /** value / 10000 with two decimals, plain digits so it can be applied again (元 → 万 → 亿). */
    fun toTenThousandUnit(value: String?): String = decimal("0.00").format(number(value).divide(BigDecimal(10000)))

    /** Yuan in 万; "--" when there is no amount. */
    fun toTenThousand(value: String?): String = if (value.isNullOrBlank()) "--" else formatWan(value)

    /** Stars over the characters from start (inclusive) to end (exclusive), e.g. ("13812345678", 3, 7) → "138****5678". */
    fun mask(value: String?, start: Int, end: Int): String {
        val text = value ?: ""
        val from = start.coerceIn(0, text.length)
        val to = end.coerceIn(from, text.length)
        return text.substring(0, from) + "*".repeat(to - from) + text.substring(to)
    }

    /** True when a is numerically greater than b. */
    fun isGreater(a: String?, b: String?): Boolean = number(a) > number(b)

    /** Today as "yyyy-MM-dd". */
    fun today(): String = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())

    /**
     * Whole days from the date `from` to the date `to`, both read from their first ten characters
     * ("yyyy-MM-dd", a "T…" time part is ignored); "0" when either cannot be read.
     */
    fun daysBetween(from: String?, to: String?): String {
        val format = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        return try {
            val start = format.parse(from!!.trim().take(10))
            val end = format.parse(to!!.trim().take(10))
            TimeUnit.MILLISECONDS.toDays(end.time - start.time).toString()
        } catch (e: Exception) {
            "0"
        }
    }
}
