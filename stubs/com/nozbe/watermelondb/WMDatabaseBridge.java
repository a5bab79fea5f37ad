// Stand-in for WatermelonDB's WMDatabaseBridge, the module through which JavaScript reaches the
// database. Here it is the module with its name: JavaScript's database calls don't run.
package com.nozbe.watermelondb;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

public class WMDatabaseBridge extends ReactContextBaseJavaModule {
  public WMDatabaseBridge(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public String getName() {
    return "WMDatabaseBridge";
  }
}
