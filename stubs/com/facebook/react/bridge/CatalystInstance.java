// Stand-in for React Native's CatalystInstance, the JavaScript side of the bridge. No JavaScript
// runs here: every call it receives (function calls, emitted events, headless tasks) is written to
// the log under the tag "ReactNativeJS" with its arguments, so a run shows what JavaScript would get.
package com.facebook.react.bridge;

import android.util.Log;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class CatalystInstance {
  public static final String TAG = "ReactNativeJS";

  private final Map<Class<?>, Object> jsModules = new HashMap<>();
  private final Map<String, NativeModule> nativeModules;

  CatalystInstance(Map<String, NativeModule> nativeModules) {
    this.nativeModules = nativeModules;
  }

  public void callFunction(String module, String method, ReadableArray arguments) {
    Log.i(TAG, module + "." + method + "(" + arguments + ")");
  }

  @SuppressWarnings("unchecked")
  public synchronized <T extends JavaScriptModule> T getJSModule(Class<T> moduleInterface) {
    Object module = jsModules.get(moduleInterface);
    if (module == null) {
      module =
          Proxy.newProxyInstance(
              moduleInterface.getClassLoader(),
              new Class<?>[] {moduleInterface},
              (proxy, method, args) -> {
                if (method.getDeclaringClass() == Object.class) return method.invoke(this, args);
                Log.i(
                    TAG,
                    moduleInterface.getSimpleName()
                        + "."
                        + method.getName()
                        + (args == null ? "()" : Arrays.deepToString(args).replaceFirst("^\\[(.*)\\]$", "($1)")));
                return null;
              });
      jsModules.put(moduleInterface, module);
    }
    return (T) module;
  }

  @SuppressWarnings("unchecked")
  public <T extends NativeModule> T getNativeModule(Class<T> moduleClass) {
    for (NativeModule module : nativeModules.values()) {
      if (moduleClass.isInstance(module)) return (T) module;
    }
    return null;
  }

  public NativeModule getNativeModule(String name) {
    return nativeModules.get(name);
  }

  public void startHeadlessTask(int taskId, String taskKey, WritableMap data) {
    Log.i(TAG, "AppRegistry.startHeadlessTask(" + taskId + ", " + taskKey + ", " + data + ")");
  }
}
