/*
 * Formats a price string for display: whole values drop their decimals, and other values are
 * rounded to two places with trailing zeros removed.
 */
package com.solnevik.senior.coin

import android.text.TextUtils
import java.text.DecimalFormat

fun format2(price: String?): String {
	try {
		if (TextUtils.isEmpty(price)) {
			return ""
		}

		var v: Double? = price?.toDouble()
		// For example, "12.0" becomes "12", "3.50" becomes "3.5", and unparsable input is returned
		// as given.
		if (v == v?.toInt()?.toDouble()) {
			return v?.toInt().toString()
		}
		var format: String = DecimalFormat("0.00").format(v)
		while (format.endsWith("0") && format.contains(".")) {
			format = format.substring(0, format.length - 1)
		}
		if (format.endsWith(".")) {
			format = format.substring(0, format.length - 1)
		}
		return format
	} catch (ex: Exception) {
		return price ?: ""
	}
}
