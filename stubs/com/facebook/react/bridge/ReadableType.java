// Stand-in for React Native's ReadableType: the kinds of value a bridge map or array holds.
package com.facebook.react.bridge;

public enum ReadableType {
  Null,
  Boolean,
  Number,
  String,
  Map,
  Array;

  static ReadableType of(Object value) {
    if (value == null) return Null;
    if (value instanceof Boolean) return Boolean;
    if (value instanceof Number) return Number;
    if (value instanceof CharSequence) return String;
    if (value instanceof ReadableMap) return Map;
    return Array;
  }
}
