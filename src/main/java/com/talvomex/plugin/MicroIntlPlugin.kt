/*
 * Offers synchronous locale-aware formatting to JavaScript for dates, numbers, plural categories
 * and string comparison. Each kind is driven by an options map with a "locale" key. Each call
 * builds an ICU formatter from the options and uses it once, and only collators are kept, keyed by
 * locale. Date formats come from an ICU skeleton assembled from the recognized option keys.
 */
package com.talvomex.plugin

import android.icu.text.Collator
import android.icu.text.DateFormat
import android.icu.text.NumberFormat
import android.icu.text.PluralRules
import android.icu.text.SimpleDateFormat
import android.icu.util.Currency
import android.icu.util.ULocale
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.ReadableType
import java.util.Date

class MicroIntlPlugin(val reactContext: ReactApplicationContext) :
  ReactContextBaseJavaModule(reactContext) {

  companion object {
    const val NAME = "MicroIntlPlugin"
  }

  private fun getULocale(options: ReadableMap): ULocale {
    val locale = options.getString("locale")
    return ULocale(locale)
  }

  /**
   * Every string-valued option that matches a DateOptions entry adds its format piece to the
   * skeleton. Other keys and non-string values are skipped.
   */
  private fun createDateTimeFormat(options: ReadableMap): DateFormat {
    val uLocale = getULocale(options)

    val iterator = options.keySetIterator()
    var skeleton: String = ""

    while (iterator.hasNextKey()) {
      val key = iterator.nextKey()
      val value = if (options.getType(key) == ReadableType.String) options.getString(key) else null

      val selectedSkeleton = DateOptions.entries.find {
        // For the hour key the entry depends on the device's 24-hour setting: HOUR when it is on
        // and HOUR_12 otherwise.
        if (key == DateOptions.HOUR.optionName) {
          val is24Hour = android.text.format.DateFormat.is24HourFormat(reactContext)

          if (is24Hour) {
            it == DateOptions.HOUR
          } else {
            it == DateOptions.HOUR_12
          }
        } else it.optionName == key
      }

      if (selectedSkeleton != null && value != null) {
        // Pieces are appended in the map's key order, each after a space.
        skeleton += " ${selectedSkeleton.getFormat(value)}"
      }
    }

    // getPatternInstance picks the locale's best pattern for the skeleton. With no recognized
    // option the locale's short date format is used.
    return if (skeleton.isNotBlank()) {
      SimpleDateFormat.getPatternInstance(skeleton, uLocale)
    } else {
      SimpleDateFormat.getDateInstance(SimpleDateFormat.SHORT, uLocale)
    }
  }

  private fun createNumberFormat(options: ReadableMap): NumberFormat {
    val uLocale = getULocale(options)

    // A missing or unknown style falls back to the plain number format, the same one "decimal"
    // gives.
    return when (options.getString("style")) {
      "currency" -> {
        val currencyCode: String? = options.getString("currency")
        val format = NumberFormat.getCurrencyInstance(uLocale)

        // Without a currency code the format keeps the locale's default currency.
        if (currencyCode !== null) {
          format.currency = Currency.getInstance(currencyCode)
        }

        if (options.hasKey("minimumFractionDigits")) {
          format.maximumFractionDigits = options.getInt("minimumFractionDigits")
        }

        return format
      }

      "percent" -> NumberFormat.getPercentInstance(uLocale)
      "decimal" -> NumberFormat.getNumberInstance(uLocale)
      else -> NumberFormat.getNumberInstance(uLocale)
    }
  }

  // Collators are cached per locale

  private val cachedCollators: MutableMap<ULocale, Collator> by lazy { mutableMapOf() }

  private fun createCollator(options: ReadableMap): Collator {
    val uLocale = getULocale(options)

    return cachedCollators.getOrPut(uLocale) {
      // The collator is frozen so the instance shared through the cache cannot be modified.
      Collator.getInstance(uLocale).freeze()
    }
  }

  @ReactMethod(isBlockingSynchronousMethod = true)
  fun formatDateTime(timestamp: Double, options: ReadableMap): String {
    val dateTimeFormatter = createDateTimeFormat(options)
    // The millisecond timestamp is truncated to a whole Long, so 1500.9 becomes 1500.
    val date = Date(timestamp.toLong())
    return dateTimeFormatter.format(date)
  }

  @ReactMethod(isBlockingSynchronousMethod = true)
  fun formatNumber(value: Double, options: ReadableMap): String {
    val format = createNumberFormat(options)
    return format.format(value)
  }

  @ReactMethod(isBlockingSynchronousMethod = true)
  fun selectPlural(value: Double, options: ReadableMap): String {
    val uLocale = getULocale(options)
    val pluralRules = PluralRules.forLocale(uLocale)
    // Returns the locale's plural keyword for the value, such as "one" or "other".
    return pluralRules.select(value)
  }

  @ReactMethod(isBlockingSynchronousMethod = true)
  fun compareStrings(a: String, b: String, options: ReadableMap): Int {
    val collator = createCollator(options)
    // Returns a negative number, zero or a positive number as a sorts before, equal to or after b
    // under the locale's rules.
    return collator.compare(a, b)
  }

  override fun getName() = NAME
}
