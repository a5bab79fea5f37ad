// Stand-in for React Native's Arguments: builds bridge maps and arrays from Java values.
package com.facebook.react.bridge;

import android.os.Bundle;
import java.util.List;
import java.util.Map;

public class Arguments {
  public static WritableMap createMap() {
    return new WritableNativeMap();
  }

  public static WritableArray createArray() {
    return new WritableNativeArray();
  }

  public static WritableArray fromList(List<?> list) {
    WritableArray array = createArray();
    for (Object value : list) push(array, value);
    return array;
  }

  public static WritableNativeArray makeNativeArray(List<?> list) {
    return (WritableNativeArray) fromList(list);
  }

  public static WritableMap makeNativeMap(Map<String, ?> map) {
    WritableMap result = createMap();
    for (Map.Entry<String, ?> entry : map.entrySet()) put(result, entry.getKey(), entry.getValue());
    return result;
  }

  public static WritableMap fromBundle(Bundle bundle) {
    WritableMap map = createMap();
    if (bundle == null) return map;
    for (String key : bundle.keySet()) put(map, key, bundle.get(key));
    return map;
  }

  /**
   * Unmatched types and primitive arrays such as int[] become their toString text here, where
   * React Native's Arguments converts primitive arrays and throws IllegalArgumentException for
   * types it can't convert.
   */
  private static void put(WritableMap map, String key, Object value) {
    if (value == null) map.putNull(key);
    else if (value instanceof Boolean) map.putBoolean(key, (Boolean) value);
    else if (value instanceof Number) map.putDouble(key, ((Number) value).doubleValue());
    else if (value instanceof CharSequence) map.putString(key, value.toString());
    else if (value instanceof Bundle) map.putMap(key, fromBundle((Bundle) value));
    else if (value instanceof ReadableMap) map.putMap(key, (ReadableMap) value);
    else if (value instanceof ReadableArray) map.putArray(key, (ReadableArray) value);
    else if (value instanceof Map) map.putMap(key, makeNativeMap((Map<String, ?>) value));
    else if (value instanceof List) map.putArray(key, fromList((List<?>) value));
    else if (value.getClass().isArray() && value instanceof Object[]) map.putArray(key, fromList(java.util.Arrays.asList((Object[]) value)));
    else map.putString(key, value.toString());
  }

  /**
   * Unlike put here, and unlike React Native's fromList, this has no array branch, so even an
   * Object[] element becomes a string.
   */
  private static void push(WritableArray array, Object value) {
    if (value == null) array.pushNull();
    else if (value instanceof Boolean) array.pushBoolean((Boolean) value);
    else if (value instanceof Number) array.pushDouble(((Number) value).doubleValue());
    else if (value instanceof CharSequence) array.pushString(value.toString());
    else if (value instanceof Bundle) array.pushMap(fromBundle((Bundle) value));
    else if (value instanceof ReadableMap) array.pushMap((ReadableMap) value);
    else if (value instanceof ReadableArray) array.pushArray((ReadableArray) value);
    else if (value instanceof Map) array.pushMap(makeNativeMap((Map<String, ?>) value));
    else if (value instanceof List) array.pushArray(fromList((List<?>) value));
    else array.pushString(value.toString());
  }

  /** A bridge value as plain Java: maps to HashMap, arrays to ArrayList, the rest as it is. */
  static Object toJava(Object value) {
    if (value instanceof ReadableMap) return ((ReadableMap) value).toHashMap();
    if (value instanceof ReadableArray) return ((ReadableArray) value).toArrayList();
    return value;
  }
}
