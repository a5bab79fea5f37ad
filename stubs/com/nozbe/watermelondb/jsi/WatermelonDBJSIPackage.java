// Stand-in for WatermelonDB's JSI package, which installs the database into the JavaScript runtime.
// No JavaScript runtime runs here, so it registers nothing.
package com.nozbe.watermelondb.jsi;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import java.util.Collections;
import java.util.List;

public class WatermelonDBJSIPackage implements ReactPackage {
  @Override
  public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
    return Collections.emptyList();
  }
}
