// Stand-in for React Native's PromiseImpl: settles a promise through JavaScript's resolve and reject
// callbacks; the reject callback gets a map with code and message.
package com.facebook.react.bridge;

public class PromiseImpl implements Promise {
  private Callback resolve;
  private Callback reject;

  public PromiseImpl(Callback resolve, Callback reject) {
    this.resolve = resolve;
    this.reject = reject;
  }

  @Override
  public void resolve(Object value) {
    if (resolve != null) resolve.invoke(value);
    resolve = null;
    reject = null;
  }

  @Override
  public void reject(String code, String message) {
    reject(code, message, null);
  }

  @Override
  public void reject(String code, Throwable throwable) {
    reject(code, throwable.getMessage(), throwable);
  }

  @Override
  public void reject(Throwable throwable) {
    reject("EUNSPECIFIED", throwable.getMessage(), throwable);
  }

  @Override
  public void reject(String code, String message, Throwable throwable) {
    if (reject != null) {
      // Only code and message; React Native also adds stack and userInfo.
      WritableMap error = Arguments.createMap();
      error.putString("code", code);
      error.putString("message", message);
      reject.invoke(error);
    }
    resolve = null;
    reject = null;
  }
}
