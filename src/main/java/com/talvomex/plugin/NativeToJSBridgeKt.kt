package com.talvomex.plugin

import android.content.Intent
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableArray
import com.facebook.react.bridge.WritableMap
import com.facebook.react.bridge.WritableNativeArray
import com.talvomex.utils.getSerializable

const val NATIVE_EVENT_KEY = "event_type"

/**
 * Returns null when the intent has no URI path; the fragment may be null and is kept as a null
 * "action".
 */
fun Intent.getRawPath(): Map<String, String?>? {
    val rawPath = data?.path ?: return null
    val tabType = data?.encodedFragment
    return mapOf("raw_path" to rawPath, "action" to tabType)
}

fun Intent.toWritableMap(): WritableMap? {
    // Sources are tried in order: the serialized notification map, then the string extras, then
    // the URI path.
    val data = getSerializable("NOTIFICATION_EXTRA", HashMap::class.java)
        ?: this.extras?.let { bundle ->
          val keys = bundle.keySet()
          // Non-string extras map to null values and are dropped later.
          bundle.keySet()?.run { keys.associateWith { bundle.getString(it) } }
        } ?: getRawPath()

    return data?.let {
        // An empty map becomes null, so callers treat it like no data.
        if (data.isEmpty()) null
        else data.entries.fold(Arguments.createMap()) { map, (k, v) ->
            if (v != null) {
                // Null values are skipped; keys and values are stringified.
                map.putString(k.toString(), v.toString())
            }
            map
        }
    }
}

fun WritableNativeArray.pushItemsFromArray(array: Array<Any?>) {
    // Types not listed, including Long and Float, are pushed as null.
    array.fold(this) { a, v ->
        when (v) {
            is String -> a.pushString(v)
            is Boolean -> a.pushBoolean(v)
            is Int -> a.pushInt(v)
            is Double -> a.pushDouble(v)
            is WritableArray -> a.pushArray(v)
            is WritableMap -> a.pushMap(v)
            else -> a.pushNull()
        }
        a
    }
}
