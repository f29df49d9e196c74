/*
 * Converts Dates to and from UTC ISO-8601 text with whole seconds and a Z suffix. It uses
 * java.time on API 26 and later, and SimpleDateFormat below that.
 */
package io.tormera.sdk

import android.os.Build
import java.text.SimpleDateFormat
import java.time.ZonedDateTime
import java.util.Date
import java.util.Locale
import java.util.TimeZone

internal fun Date.formatIso8601(): String =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        Iso8601Formatters.formatter.format(this.toInstant())
    } else {
        // Z is a quoted literal in this pattern, so setting the time zone to UTC is what makes the
        // output correct.
        @Suppress("SimpleDateFormat")
        val fmt = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ENGLISH)
        fmt.timeZone = TimeZone.getTimeZone("UTC")
        fmt.format(this)
    }

internal fun String.parseIso8601(): Date =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        Date.from(ZonedDateTime.parse(this, Iso8601Formatters.formatter).toInstant())
    } else {
        @Suppress("SimpleDateFormat")
        val fmt = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ENGLISH)
        fmt.timeZone = TimeZone.getTimeZone("UTC")
        // Malformed text throws ParseException; the !! turns a null result into
        // NullPointerException.
        fmt.parse(this)!!
    }

/**
 * The O+ form of the same shape: UTC, whole seconds, Z for the zone.
 */
internal object Iso8601Formatters {
    /**
     * XXX prints Z for a zero offset, and withZone(UTC) lets the formatter format a bare Instant.
     */
    val formatter: java.time.format.DateTimeFormatter = java.time.format.DateTimeFormatter
        .ofPattern("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.ENGLISH)
        .withZone(java.time.ZoneOffset.UTC)
}
