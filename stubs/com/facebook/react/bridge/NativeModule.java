// Stand-in for React Native's NativeModule: a module that JavaScript reaches by its name.
package com.facebook.react.bridge;

public interface NativeModule {
  String getName();

  default void initialize() {}

  default void invalidate() {}
}
