/*
 * Converts between date strings, epoch milliseconds and display text. Parsing and formatting both
 * go through getFormat, which builds a fresh formatter for each DateFormatType: a fixed yyyy-MM-dd
 * pattern for backend dates, or default-locale date and time styles for display. formatDate can
 * swap a date for localized "today" or "yesterday" text using isDifferentDay, and getAge parses a
 * backend date of birth.
 */
package com.alvira.datingapp.date

import android.content.Context
import com.appogee.mdates.R
import java.text.DateFormat
import java.text.Format
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.TimeZone
import kotlin.math.abs

class DateUtils {
    companion object DateOps {
        // True if both timestamps are more than a day apart or fall on different calendar days
        fun isDifferentDay(date: Long, anotherDate: Long = Date().time): Boolean {
            // The absolute value makes argument order irrelevant; 86400000 ms is 24 hours, so
            // anything further apart is a different day without a calendar check.
            val differenceInMillis = abs(date - anotherDate)
            if (differenceInMillis > 86400000)
                return true
            // Within 24 hours two times can still straddle midnight, e.g. 23:30 and 00:10, so day
            // of year and year are compared in the default time zone.
            val cal1 = Calendar.getInstance()
            cal1.timeInMillis = date
            val cal2 = Calendar.getInstance()
            cal2.timeInMillis = anotherDate
            return !(cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR) && cal1.get(Calendar.YEAR) == cal2.get(
                Calendar.YEAR
            ))
        }

        /**
         * Same time of day, one calendar day earlier; this is the reference point for "yesterday".
         */
        private fun getYesterdayMillis() =
            Calendar.getInstance().apply {
                add(Calendar.DATE, -1)
            }.timeInMillis

        fun getAge(dateString: String?): Int {
            if (dateString != null) {
                val now = Calendar.getInstance()
                val dob = Calendar.getInstance()
                dob.timeInMillis = getMillis(dateString, DateFormatType.BACKEND_DATE)
                val year = now.get(Calendar.YEAR) - dob.get(Calendar.YEAR)
                // Month and day are packed as month*100+day so one comparison tells whether the
                // birthday has passed; born 2000-08-15, on 2024-03-10 this gives 210 < 715, so 24
                // - 1 = 23.
                return if (now.get(Calendar.MONTH) * 100 + now.get(Calendar.DAY_OF_MONTH) < dob.get(Calendar.MONTH) * 100 + dob.get(Calendar.DAY_OF_MONTH)) year - 1 else year
            }
            return 0
        }

        fun getMillis(date: String, fromFormat: DateFormatType): Long {
            val calendar = Calendar.getInstance()
            val dateFormat = getFormat(fromFormat)
            // A blank string returns 0; a malformed non-blank string lets the ParseException from
            // parse propagate.
            if (!date.isBlank()) {
                if (dateFormat is SimpleDateFormat) calendar.time = dateFormat.parse(date)
                else if (dateFormat is DateFormat) calendar.time = dateFormat.parse(date)
            } else return 0
            return calendar.timeInMillis
        }

        fun getTimeZoneOffset(): String {
            val calendar = Calendar.getInstance(TimeZone.getDefault())
            val format = SimpleDateFormat("Z")
            val date: String = format.format(calendar.time)
            // The "Z" pattern yields a sign and four digits such as +0530, split into GMT+05:30.
            return "GMT" + date.substring(0, 3) + ":" + date.substring(3, 5);
        }

        fun formatDate(context: Context, millis: Long, format: DateFormatType): String {
            // Only the WITH_TODAY types check today and yesterday; older dates and other types use
            // the plain formatter.
            if (format == DateFormatType.FRONTEND_DATE_SHORT_WITH_TODAY || format == DateFormatType.FRONTEND_DATE_LONG_WITH_TODAY) {
                if (!isDifferentDay(millis, System.currentTimeMillis()))
                    return context.getString(R.string.today)
                else if (!isDifferentDay(millis, getYesterdayMillis()))
                    return context.getString(R.string.yesterday)
            }
            return getFormat(format).format(Date(millis)).toString()
        }

        fun formatDate(
            context: Context,
            date: String, fromFormat: DateFormatType, toFormat: DateFormatType
        ): String {
            return formatDate(context, getMillis(date, fromFormat), toFormat)
        }

        fun getFormat(format: DateFormatType): Format {
            return when (format) {
                DateFormatType.BACKEND_DATE -> SimpleDateFormat("yyyy-MM-dd")
                DateFormatType.FRONTEND_DATE_SHORT,
                DateFormatType.FRONTEND_DATE_SHORT_WITH_TODAY -> {
                    DateFormat.getDateInstance(DateFormat.SHORT)
                }
                DateFormatType.FRONTEND_DATE_LONG,
                DateFormatType.FRONTEND_DATE_LONG_WITH_TODAY -> {
                    DateFormat.getDateInstance(DateFormat.LONG)
                }
                DateFormatType.FRONTEND_TIME -> {
                    DateFormat.getTimeInstance(DateFormat.SHORT)
                }
            }
        }
    }
}
