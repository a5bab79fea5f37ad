@file:JvmName("NozbeUtilsKt")

package com.talvomex.utils

import android.content.Intent
import android.os.Build
import android.os.Parcelable
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import java.io.Serializable
import java.util.ArrayList
import java.util.HashMap

const val QUICK_ADD_SHORTCUT_ID = "QUICK_ADD_SHORTCUT_ID"

fun <K, V> ReadableMap.toHashMapTyped(): HashMap<K, V> {
  // An unchecked cast: the element types are not verified, and a wrong K, V or T only fails later,
  // where an element is used.
  return this.toHashMap() as HashMap<K, V>
}

fun <T> ReadableArray.toArrayListTyped(): ArrayList<T> {
  return this.toArrayList() as ArrayList<T>
}

fun <T : Serializable> Intent.getSerializable(name: String, clazz: Class<T>): T? {
  // API 33 (Tiramisu) adds type-checked extra getters. Older versions fall back to the deprecated
  // untyped ones.
  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
    return getSerializableExtra(name, clazz)
  else
    @Suppress("DEPRECATION") return getSerializableExtra(name) as T?
}

fun <T : Parcelable> Intent.getParcelable(name: String, clazz: Class<T>): T? {
  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
    return getParcelableExtra(name, clazz)
  else
    @Suppress("DEPRECATION") return getParcelableExtra(name) as? T?
}

fun <T : Parcelable> Intent.getParcelableArray(name: String, clazz: Class<T>): Array<T>? {
  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
    return getParcelableArrayExtra(name, clazz)
  else
    @Suppress("DEPRECATION") return getParcelableArrayExtra(name) as? Array<T>?
}
