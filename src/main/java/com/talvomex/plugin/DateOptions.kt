/*
 * Maps an Intl-style date option and style ("numeric", "2-digit", "short", "narrow", "long") to a
 * date pattern, which is one letter repeated a set number of times. Each entry overrides all five
 * style methods. A style that does not apply to that field calls unexpectedFormat, which throws.
 * getFormat is the single entry point: for example, MONTH with "short" gives "MMM" and YEAR with
 * "2-digit" gives "yy".
 */
package com.talvomex.plugin

enum class DateOptions(val optionName: String, val formatLetter: String) {
    WEEKDAY("weekday", "E") {
        override fun twoDigitFormat() = unexpectedFormat("twoDigit")
        override fun numericFormat() = unexpectedFormat("numeric")
        override fun shortFormat() = formatLetter.repeat(3)
        // Narrow gives the same three letters as short here.
        override fun narrowFormat() = formatLetter.repeat(3)
        override fun longFormat() = formatLetter.repeat(4)
    },
    YEAR("year", "y") {
        override fun numericFormat() = formatLetter.repeat(4)
        override fun twoDigitFormat() = formatLetter.repeat(2)
        override fun shortFormat() = unexpectedFormat("short")
        override fun narrowFormat() = unexpectedFormat("narrow")
        override fun longFormat() = unexpectedFormat("long")
    },
    MONTH("month", "M") {
        override fun numericFormat() = formatLetter.repeat(1)
        override fun twoDigitFormat() = formatLetter.repeat(2)
        override fun shortFormat() = formatLetter.repeat(3)
        // Narrow gives "MMM", the same as short, not a five-letter pattern.
        override fun narrowFormat() = formatLetter.repeat(3)
        override fun longFormat() = formatLetter.repeat(4)
    },
    DAY("day", "d") {
        override fun numericFormat() = formatLetter.repeat(1)
        override fun twoDigitFormat() = formatLetter.repeat(2)
        override fun shortFormat() = unexpectedFormat("short")
        override fun narrowFormat() = unexpectedFormat("narrow")
        override fun longFormat() = unexpectedFormat("long")
    },
    HOUR("hour", "H") {
        override fun numericFormat() = formatLetter.repeat(1)
        override fun twoDigitFormat() = formatLetter.repeat(2)
        override fun shortFormat() = unexpectedFormat("short")
        override fun narrowFormat() = unexpectedFormat("narrow")
        override fun longFormat() = unexpectedFormat("long")
    },
    /**
     * HOUR_12 shares the option name "hour" with HOUR. The two differ only in the letter: "h" is
     * the 1–12 hour and "H" is the 0–23 hour.
     */
    HOUR_12("hour", "h") {
        override fun numericFormat() = formatLetter.repeat(1)
        override fun twoDigitFormat() = formatLetter.repeat(2)
        override fun shortFormat() = unexpectedFormat("short")
        override fun narrowFormat() = unexpectedFormat("narrow")
        override fun longFormat() = unexpectedFormat("long")
    },
    MINUTE("minute", "m") {
        override fun numericFormat() = formatLetter.repeat(1)
        override fun twoDigitFormat() = formatLetter.repeat(2)
        override fun shortFormat() = unexpectedFormat("short")
        override fun narrowFormat() = unexpectedFormat("narrow")
        override fun longFormat() = unexpectedFormat("long")
    },
    SECOND("second", "s") {
        override fun numericFormat() = formatLetter.repeat(1)
        override fun twoDigitFormat() = formatLetter.repeat(2)
        override fun shortFormat() = unexpectedFormat("short")
        override fun narrowFormat() = unexpectedFormat("narrow")
        override fun longFormat() = unexpectedFormat("long")
    },
    TIMEZONE_NAME("timeZoneName", "z") {
        override fun twoDigitFormat() = unexpectedFormat("twoDigit")
        override fun numericFormat() = unexpectedFormat("numeric")
        // Short gives "zzz" and long gives "zzzz", and every other style throws.
        override fun shortFormat() = formatLetter.repeat(3)
        override fun narrowFormat() = unexpectedFormat("narrow")
        override fun longFormat() = formatLetter.repeat(4)
    },
    ERA("era", "G") {
        override fun twoDigitFormat() = unexpectedFormat("twoDigit")
        override fun numericFormat() = unexpectedFormat("numeric")
        // Short is the abbreviated era, three letters ("GGG"), and narrow is five ("GGGGG").
        override fun shortFormat() = formatLetter.repeat(3)
        override fun narrowFormat() = formatLetter.repeat(5)
        override fun longFormat() = formatLetter.repeat(4)
    };

    /**
     * A null or unknown style reaches the else branch, so null throws "Unexpected format 'null'
     * for MONTH" when called on MONTH.
     */
    fun getFormat(format: String?): String = when(format) {
        "numeric" -> numericFormat()
        "2-digit" -> twoDigitFormat()
        "short" -> shortFormat()
        "narrow" -> narrowFormat()
        "long" -> longFormat()
        else -> unexpectedFormat(format.toString())
    }

    abstract fun numericFormat(): String
    abstract fun twoDigitFormat(): String
    abstract fun shortFormat(): String
    abstract fun narrowFormat(): String
    abstract fun longFormat(): String
    /**
     * The return type is Nothing, so each override that calls this still type-checks as returning
     * String. The message uses the enum constant's name, such as HOUR_12, not optionName.
     */
    fun unexpectedFormat(format: String): Nothing = throw Exception("Unexpected format '${format}' for $name")
}
