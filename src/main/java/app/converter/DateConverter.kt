package app.converter

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Date <-> TEXT for the date columns, as "yyyy-MM-dd HH:mm:ss.SSS", which sorts in date order.
 */
class DateConverter {
    private val format get() = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US)

    fun toDate(value: String?): Date? = value?.let { format.parse(it) }

    fun fromDate(date: Date?): String? = date?.let { format.format(it) }
}
