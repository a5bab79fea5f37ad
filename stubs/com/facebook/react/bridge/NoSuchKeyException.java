// Stand-in for React Native's NoSuchKeyException: a map read of a key that isn't there.
package com.facebook.react.bridge;

public class NoSuchKeyException extends RuntimeException {
  public NoSuchKeyException(String key) {
    super(key);
  }
}
