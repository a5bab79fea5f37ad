// Stand-in for React Native's ReactContextBaseJavaModule: a native module that holds its context.
package com.facebook.react.bridge;

import android.app.Activity;

public abstract class ReactContextBaseJavaModule extends BaseJavaModule {
  private final ReactApplicationContext reactApplicationContext;

  public ReactContextBaseJavaModule() {
    this(null);
  }

  public ReactContextBaseJavaModule(ReactApplicationContext reactContext) {
    reactApplicationContext = reactContext;
  }

  /**
   * Null after the no-argument constructor; React Native's asserts it isn't.
   */
  public final ReactApplicationContext getReactApplicationContext() {
    return reactApplicationContext;
  }

  public final Activity getCurrentActivity() {
    return reactApplicationContext.getCurrentActivity();
  }
}
