// Stand-in for @react-native-community/netinfo's module: the module's Android code ships only through npm builds. Here it is a
// module with its name and nothing more.
package com.reactnativecommunity.netinfo;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

public class NetInfoModule extends ReactContextBaseJavaModule {
  public NetInfoModule(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public String getName() {
    return "RNCNetInfo";
  }
}
